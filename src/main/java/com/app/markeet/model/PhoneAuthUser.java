/*
 * A phone-login user copied from a Firebase AuthResult, with the provider type fixed to phone.
 */
package com.app.markeet.model;

import com.google.firebase.auth.AuthResult;

public class PhoneAuthUser {

    String uid;
    String providerId;
    String providerType;
    String phoneNumber;

    /**
     * Not called inside this class; code outside it can reach this only through reflection.
     */
    private PhoneAuthUser () {

    }

    public PhoneAuthUser(AuthResult authResult) {
        this.providerType = "phone";
        this.uid = authResult.getUser().getUid();
        this.providerId = authResult.getUser().getProviderId();
        this.phoneNumber = authResult.getUser().getPhoneNumber();
    }

    public String getUid() {
        return uid;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getProviderType() {
        return providerType;
    }

    /**
     * Adds a leading + when missing and keeps it, so 60123 becomes +60123; the number must be
     * non-null and non-empty because charAt(0) is read.
     */
    public String getPhoneNumber() {
        if (phoneNumber.charAt(0) != '+') {
            phoneNumber = "+" + phoneNumber;
        }
        return phoneNumber;
    }
}
