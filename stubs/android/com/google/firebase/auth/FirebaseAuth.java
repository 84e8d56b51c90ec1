// Stand-in for Firebase Auth: signs in locally by checking the code the phone verification
// stand-in wrote to the log. Nothing is sent anywhere.
package com.google.firebase.auth;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    // Phone numbers that have signed in during this process.
    private final Set<String> signedInNumbers = new HashSet<>();

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public void setLanguageCode(String languageCode) {
        Log.d(PhoneAuthProvider.TAG, "Language code: " + languageCode);
    }

    /**
     * Succeeds only with the code last sent for the credential's verification id. The user's uid
     * is a name-based UUID of the phone number, so it is the same for every sign-in of that
     * number.
     */
    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String phoneNumber = credential == null ? null : PhoneAuthProvider.getInstance()
                .checkCode(credential.getVerificationId(), credential.getSmsCode());
        if (phoneNumber == null) {
            Log.w(PhoneAuthProvider.TAG, "Sign-in rejected: wrong verification code.");
            return Tasks.forException(
                    new FirebaseAuthInvalidCredentialsException("The verification code is invalid."));
        }

        boolean newUser;
        synchronized (signedInNumbers) {
            newUser = signedInNumbers.add(phoneNumber);
        }
        String uid = UUID.nameUUIDFromBytes(("phone:" + phoneNumber).getBytes(StandardCharsets.UTF_8))
                .toString();
        Log.i(PhoneAuthProvider.TAG, "Signed in " + phoneNumber + " as " + uid);

        FirebaseUser user = new FirebaseUser(uid, "phone", phoneNumber);
        return Tasks.forResult(new AuthResult(user, new AdditionalUserInfo(newUser)));
    }
}
