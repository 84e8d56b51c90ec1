/*
 * Gives beforeTextChanged and onTextChanged empty defaults, so implementers write only
 * afterTextChanged.
 */
package com.app.markeet.utils;

import android.text.TextWatcher;

public interface SimpleTextWatcher extends TextWatcher {

    @Override
    default void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    default void onTextChanged(CharSequence s, int start, int before, int count) {

    }

}
