/*
 * A callback with one method that receives the submitted search word.
 */
package com.sysato.kankan.view;

/**
 * Told of a word the user submits for a search.
 */
public interface SearchListener {
    void onSubmit(String key);
}
