/*
 * Holds a name, phone and comment given to the constructor; only getters are exposed, so they do
 * not change afterwards.
 */
package com.app.markeet.model;

public class Contact {

    private String name;
    private String phone;
    private String comment;

    public Contact(String name, String phone, String comment) {
        this.name = name;
        this.phone = phone;
        this.comment = comment;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getComment() {
        return comment;
    }
}
