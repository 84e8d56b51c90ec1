// Stand-in for Firebase phone verification: sends no SMS. The code for a number is written to
// android.util.Log (tag "FirebaseAuth") and onCodeSent is then called on the main thread.
// The timeout and the activity are not used, and no automatic verification happens.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    static final String TAG = "FirebaseAuth";

    private static PhoneAuthProvider instance;

    // verification id -> { phone number, code last sent }
    private final Map<String, String[]> verifications = new HashMap<>();
    private final Random random = new SecureRandom();

    private PhoneAuthProvider() {
    }

    public static synchronized PhoneAuthProvider getInstance() {
        if (instance == null) {
            instance = new PhoneAuthProvider();
        }
        return instance;
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        verifyPhoneNumber(phoneNumber, timeout, unit, activity, callbacks, null);
    }

    /**
     * With a token from an earlier onCodeSent for the same number, the same verification id is
     * kept and only the code is replaced.
     */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks,
                                  ForceResendingToken token) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        if (phoneNumber == null || phoneNumber.trim().isEmpty()) {
            final FirebaseException error = new FirebaseException("No phone number given.");
            mainHandler.post(() -> callbacks.onVerificationFailed(error));
            return;
        }

        final String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        final String verificationId;
        synchronized (verifications) {
            String[] previous = token == null ? null : verifications.get(token.verificationId);
            if (previous != null && previous[0].equals(phoneNumber)) {
                verificationId = token.verificationId;
            } else {
                verificationId = UUID.randomUUID().toString();
            }
            verifications.put(verificationId, new String[] {phoneNumber, code});
        }

        Log.i(TAG, "SMS to " + phoneNumber + ": your verification code is " + code);

        final ForceResendingToken newToken = new ForceResendingToken(verificationId);
        mainHandler.post(() -> callbacks.onCodeSent(verificationId, newToken));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    /**
     * Returns the phone number of the verification if the code is the one last sent for it,
     * otherwise null.
     */
    String checkCode(String verificationId, String code) {
        synchronized (verifications) {
            String[] entry = verifications.get(verificationId);
            if (entry == null || !entry[1].equals(code)) {
                return null;
            }
            return entry[0];
        }
    }

    public static class ForceResendingToken {

        final String verificationId;

        ForceResendingToken(String verificationId) {
            this.verificationId = verificationId;
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public void onCodeAutoRetrievalTimeOut(String verificationId) {
        }
    }
}
