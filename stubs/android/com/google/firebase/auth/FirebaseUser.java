// Stand-in for Firebase Auth's signed-in user: uid, provider id and phone number.
package com.google.firebase.auth;

public class FirebaseUser {

    private final String uid;
    private final String providerId;
    private final String phoneNumber;

    FirebaseUser(String uid, String providerId, String phoneNumber) {
        this.uid = uid;
        this.providerId = providerId;
        this.phoneNumber = phoneNumber;
    }

    public String getUid() {
        return uid;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
