/*
 * Serializable holder for a status string and an AppInit payload.
 */
package com.app.markeet.connection.callbacks;

import com.app.markeet.model.AppInit;

import java.io.Serializable;

public class CallbackInfo implements Serializable {
    public String status = "";
    public AppInit info = null;
}
