/*
 * Mutable holder for feedback form state; type starts at -1 rather than 0.
 */
package com.sysato.kankan;

class FeedbackForm {

    int type;
    int code;
    String content;
    String contact;
    String extra;
    boolean flag;

    FeedbackForm() {
        type = -1;
    }
}
