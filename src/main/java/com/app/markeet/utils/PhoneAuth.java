/*
 * Runs a phone sign-in dialog: the user enters a local number, Firebase sends an SMS code, and the
 * verified credential signs the user in to Firebase and then registers them with the app's API.
 * The constructor builds and shows the dialog at once and wires its buttons, and
 * mVerificationCallback receives Firebase's verification results. signIn, submit and onRegistered
 * then run in that order, the last reached through RegisterHandler. The request button doubles as
 * a resend countdown whose remaining seconds live in its tag and are ticked by updateTime.
 * mVerificationId and mForceResendToken are set only once a code has been sent.
 */
package com.app.markeet.utils;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.app.markeet.R;
import com.app.markeet.ThisApplication;
import com.app.markeet.connection.API;
import com.app.markeet.connection.Handler;
import com.app.markeet.data.SharedPref;
import com.app.markeet.model.Customer;
import com.app.markeet.model.CustomerInfo;
import com.app.markeet.model.PhoneAuthUser;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class PhoneAuth {

    /**
     * Used both as Firebase's verification timeout and as the countdown length before a resend is
     * offered.
     */
    public static final int RESEND_PERIOD = 60; //in seconds

    View mDialogView;
    Dialog mDialog;
    Activity mActivity;
    Handler<Customer> mCallback;
    PhoneAuthProvider.ForceResendingToken mForceResendToken;
    String mVerificationId;
    EditText etLogin, etVerificationCode;
    Button btnCancel, btnAction, btnAction2;

    public PhoneAuth(Activity activity, Handler<Customer> callback) {

        FirebaseAuth.getInstance().setLanguageCode("en");
        mActivity = activity;
        mCallback = callback;
        mDialogView = activity.getLayoutInflater().inflate(R.layout.dialog_register, null, false);
        etLogin = mDialogView.findViewById(R.id.etLogin);
        etVerificationCode = mDialogView.findViewById(R.id.etVerificationCode);
        btnAction = mDialogView.findViewById(R.id.btnAction);
        btnAction2 = mDialogView.findViewById(R.id.btnAction2);
        btnCancel = mDialogView.findViewById(R.id.btnCancel);

        // Not cancelable, so back presses and outside taps leave it open; only btnCancel or a
        // successful registration dismisses it.
        mDialog = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog)
                .setView(mDialogView)
                .setCancelable(false)
                .create();

        btnAction.setOnClickListener(view -> {

            // Validation runs on the prefixed number that getNumber builds, not on the raw field
            // text.
            if (!Tools.isMobileNumber(getNumber())) {
                Toast.makeText(activity, R.string.msg_wrong_phone_format, Toast.LENGTH_LONG).show();
                return;
            }

            btnAction.setEnabled(false);
            // The tag holds the seconds left; updateTime casts and decrements it, so it must be an
            // Integer before the first tick.
            btnAction.setTag(RESEND_PERIOD);
            PhoneAuthProvider.getInstance().verifyPhoneNumber(
                    getNumber(),
                    RESEND_PERIOD,
                    TimeUnit.SECONDS,
                    mActivity,
                    mVerificationCallback);

            // First countdown tick after one second; updateTime keeps rescheduling itself from
            // there.
            Queue.onUI(mActivity, this::updateTime, 1000);
        });

        btnCancel.setOnClickListener(view -> mDialog.dismiss());

        mDialog.show();

        // Resize mode is set a second after show; any exception, such as from a null window, is
        // swallowed so the dialog stays usable.
        Queue.onUI(mActivity, () -> {
            try {
                mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            } catch (Exception ignored) {
            }
        }, 1000);

        etVerificationCode.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {

                // The confirm button appears only once at least six characters are typed, and
                // deleting below six hides it again.
                if (editable.length() >= 6) btnAction2.setVisibility(View.VISIBLE);
                else btnAction2.setVisibility(View.GONE);
            }
        });

        btnAction2.setOnClickListener(view -> {

            // Pairs the typed code with mVerificationId, which onCodeSent sets.
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, etVerificationCode.getText().toString());
            signIn(credential);
        });
    }

    PhoneAuthProvider.OnVerificationStateChangedCallbacks mVerificationCallback = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onVerificationCompleted(PhoneAuthCredential credential) {

            // Firebase can finish verification without the typed code, in which case sign-in
            // starts directly.
            signIn(credential);
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {

            // Failure only informs the user and reports the error; the countdown started by the
            // click keeps running, so a retry waits for it.
            e.printStackTrace();
            Toast.makeText(mActivity, R.string.msg_unknown_error, Toast.LENGTH_LONG).show();
            FirebaseCrash.report(e);
        }

        @Override
        public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
            super.onCodeSent(verificationId, token);

            // Kept for the confirm button's credential and for onResendClicked, which passes the
            // token to force a new SMS.
            mVerificationId = verificationId;
            mForceResendToken = token;

            Toast.makeText(mActivity, "SMS Verification Code Sent.", Toast.LENGTH_LONG).show();
            // The code field is revealed a second later through Queue.
            Queue.onUI(mActivity, () -> etVerificationCode.setVisibility(View.VISIBLE), 1000);
        }

        @Override
        public void onCodeAutoRetrievalTimeOut(String s) {
            super.onCodeAutoRetrievalTimeOut(s);
        }
    };

    /**
     * With the tag at 60, each tick shows one less, 59 down to 0, one second apart; the tick that
     * finds 0 swaps the click handler to onResendClicked and re-enables the button, about 61
     * seconds after the request.
     */
    void updateTime() {

        int time = (int) btnAction.getTag();
        if (time == 0) {
            btnAction.setText(R.string.ac_request_code_retry);
            // From here the button resends instead of sending the first request, so the
            // phone-format check is not repeated.
            btnAction.setOnClickListener(this::onResendClicked);
            btnAction.setEnabled(true);
            return;
        }

        time--;
        btnAction.setText(String.format(
                Locale.getDefault(),
                mActivity.getResources().getString(R.string.ac_request_code_retry_counting),
                time));
        btnAction.setTag(time);

        Queue.onUI(mActivity, this::updateTime, 1000);
    }

    private void onResendClicked(View view) {

        btnAction.setEnabled(false);
        // Resets the countdown; the same updateTime cycle runs again and ends by binding
        // onResendClicked once more.
        btnAction.setTag(RESEND_PERIOD);
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                getNumber(),
                RESEND_PERIOD,
                TimeUnit.SECONDS,
                mActivity,
                mVerificationCallback,
                mForceResendToken);

        Queue.onUI(mActivity, this::updateTime, 1000);
    }

    private String getNumber() {
        // The field holds the number without its "+60" prefix; for input "123456789" Firebase
        // receives "+60123456789".
        return "+60" + etLogin.getText().toString();
    }

    void signIn(PhoneAuthCredential credential) {

        // The listener is tied to mActivity through the Activity overload of
        // addOnCompleteListener.
        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener(mActivity, task -> {

                    if (task.isSuccessful()) {
                        Log.d("Sign in success.");
                        submit(task.getResult());

                    } else {
                        if (task.getException() != null) {
                            task.getException().printStackTrace();
                            FirebaseCrash.report(task.getException());
                        }
                        // A wrong or expired code gets its own message, and every other failure
                        // gets the generic one.
                        if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                            Toast.makeText(mActivity, R.string.sms_invalid_auth_code, Toast.LENGTH_LONG).show();

                        } else {
                            Toast.makeText(mActivity, R.string.msg_unknown_error, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    void submit(AuthResult authResult) {

        // Read before building the customer so onRegistered can later choose the register or login
        // message.
        boolean newUser = authResult.getAdditionalUserInfo().isNewUser();

        CustomerInfo info = new CustomerInfo().setAuth(new PhoneAuthUser(authResult));
        // The phone number becomes the identity and the Firebase uid is sent as the password.
        Customer customer = new Customer()
                .setIdentity(info.getAuth().getPhoneNumber())
                .setInfo(info)
                .setPassword(info.getAuth().getUid())
                .setFcmRegId(FirebaseInstanceId.getInstance().getToken())
                ;

        // RegisterHandler carries this customer and the newUser flag to onRegistered when the API
        // answers.
        API.create().registerCustomer(customer).enqueue(new RegisterHandler(this, customer, newUser));
    }

    final void onRegistered(Customer customer, boolean newUser, Customer response) {

        // The locally built customer is stored, while mCallback receives the API's response
        // object.
        SharedPref.getInstance().setCustomer(customer);
        Toast.makeText(mActivity, newUser ? R.string.msg_register_success : R.string.msg_login_success, Toast.LENGTH_LONG).show();

        mDialog.dismiss();

        ThisApplication.getInstance().getToken();

        // mCallback may be null, in which case registration ends after the dialog closes with no
        // further notice.
        if (mCallback != null) mCallback.onData(response);
    }
}
