package com.bravovio.callback;

/** A listener for the results of a screen's requests; its implementers declare their methods. */
public interface ResultListener {
}
