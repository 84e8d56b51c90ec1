package com.app.markeet.connection;

/**
 * Static form of API.create(), with the name that the callers use.
 */
public abstract class API$$CC {

    public static API create$$STATIC$$() {
        return API.create();
    }
}
