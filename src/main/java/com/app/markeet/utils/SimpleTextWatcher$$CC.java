package com.app.markeet.utils;

/**
 * Static no-op forms of the SimpleTextWatcher defaults, with the watcher passed first.
 */
public abstract class SimpleTextWatcher$$CC {

    public static void beforeTextChanged(SimpleTextWatcher _this, CharSequence s, int start, int count, int after) {

    }

    public static void onTextChanged(SimpleTextWatcher _this, CharSequence s, int start, int before, int count) {

    }

}
