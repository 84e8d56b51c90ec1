package com.app.markeet.model;

/**
 * A customer as registered with the server: the phone number is the identity, the sign-in uid the
 * password. Setters return this.
 */
public class Customer {

    private String identity;
    private String password;
    private String fcmRegId;
    private CustomerInfo info;

    public CustomerInfo getInfo() {
        return info;
    }

    public Customer setIdentity(String identity) {
        this.identity = identity;
        return this;
    }

    public Customer setInfo(CustomerInfo info) {
        this.info = info;
        return this;
    }

    public Customer setPassword(String password) {
        this.password = password;
        return this;
    }

    public Customer setFcmRegId(String fcmRegId) {
        this.fcmRegId = fcmRegId;
        return this;
    }
}
