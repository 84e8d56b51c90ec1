/*
 * Server reply wrapper whose getStatus is true only for the status text success; status and msg
 * default to empty strings.
 */
package com.app.markeet.model;

public class Respond <T> {

    private String status = "";
    private String msg = "";
    private T data;

    public boolean getStatus() {
        return status.equals("success");
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
