/*
 * Passes the API's registration reply back to PhoneAuth.onRegistered, together with the customer
 * and newUser flag captured in submit, which the reply alone does not carry.
 */
package com.app.markeet.utils;

import com.app.markeet.connection.Handler;
import com.app.markeet.model.Customer;

final class RegisterHandler implements Handler<Customer> {

    private final PhoneAuth phoneAuth;
    private final Customer customer;
    private final boolean newUser;

    RegisterHandler(PhoneAuth phoneAuth, Customer customer, boolean newUser) {
        this.phoneAuth = phoneAuth;
        this.customer = customer;
        this.newUser = newUser;
    }

    @Override
    public void onData(Customer data) {
        phoneAuth.onRegistered(customer, newUser, data);
    }
}
