/*
 * Receives a dialog's positive or negative button press, along with that dialog.
 */
package com.app.markeet.utils;

import android.app.Dialog;

public interface CallbackDialog {

    void onPositiveClick(Dialog dialog);

    void onNegativeClick(Dialog dialog);
}
