// Stand-in for the Firebase base exception: a plain checked exception with a message.
package com.google.firebase;

public class FirebaseException extends Exception {

    public FirebaseException(String message) {
        super(message);
    }
}
