/*
 * Holds a customer's phone-auth user; setAuth returns this for chaining.
 */
package com.app.markeet.model;

public class CustomerInfo {
    PhoneAuthUser auth;

    public PhoneAuthUser getAuth() {
        return auth;
    }

    public CustomerInfo setAuth(PhoneAuthUser auth) {
        this.auth = auth;
        return this;
    }
}
