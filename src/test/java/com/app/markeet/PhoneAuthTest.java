/*
 * Drives the phone login dialog that AppManager.login opens. The first test tries a malformed
 * number, then a valid number that gets a code, then a wrong code and then the right one, which
 * registers the customer and stores a token and the number with a +60 prefix. Codes are read from
 * the log that phone verification writes under the tag FirebaseAuth. The second test waits out the
 * resend countdown and checks that resending logs a new code.
 */
package com.app.markeet;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.app.markeet.connection.Handler;
import com.app.markeet.data.SharedPref;
import com.app.markeet.manager.AppManager;
import com.app.markeet.model.Customer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Phone login through the sign-in stand-in and registerCustomer. */
public class PhoneAuthTest extends AppTest {

    /**
     * Takes the last six characters of the newest FirebaseAuth log line. Sign-in attempts log
     * under the same tag, so this gives the sent code only when called before any sign-in.
     */
    static String lastCode() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseAuth");
        String line = logs.get(logs.size() - 1).msg;
        return line.substring(line.length() - 6);
    }

    @Test
    public void loginWithSmsCodeRegistersCustomer() {
        Activity activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // One-element array so the lambda, which supplies onData, can store the customer it
        // receives.
        Customer[] told = new Customer[1];
        AppManager.login(activity, (Handler<Customer>) customer -> told[0] = customer);
        Dialog dialog = latestDialog();
        EditText number = dialog.findViewById(R.id.etLogin);
        Button request = dialog.findViewById(R.id.btnAction);

        number.setText("12345");
        request.performClick();
        assertEquals(activity.getString(R.string.msg_wrong_phone_format), ShadowToast.getTextOfLatestToast());

        number.setText("123456789");
        request.performClick();
        EditText code = dialog.findViewById(R.id.etVerificationCode);
        until(() -> code.getVisibility() == View.VISIBLE && request.getText().toString().startsWith("RESEND CODE IN 5"));
        String sent = lastCode();

        // Picks a code that surely differs from the one sent.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        dialog.findViewById(R.id.btnAction2).performClick();
        idle(100);
        assertEquals(activity.getString(R.string.sms_invalid_auth_code), ShadowToast.getTextOfLatestToast());
        assertNull(told[0]);

        code.setText(sent);
        dialog.findViewById(R.id.btnAction2).performClick();
        until(() -> told[0] != null);
        assertNotNull(SharedPref.getInstance().getToken());
        // The nine digits typed are stored as +60123456789.
        assertEquals("+60123456789", SharedPref.getInstance().getCustomer().getInfo().getAuth().getPhoneNumber());
        assertEquals(activity.getString(R.string.msg_register_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void countdownEndsInResend() {
        Activity activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        AppManager.login(activity, (Handler<Customer>) customer -> { });
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.etLogin)).setText("123456789");
        Button request = dialog.findViewById(R.id.btnAction);
        request.performClick();
        // Idles one second at a time, at most 120 times, until the button is enabled again.
        for (int i = 0; i < 120 && !request.isEnabled(); i++) idle(1000);
        assertEquals("RESEND CODE", request.getText().toString());
        assertTrue(request.isEnabled());
        String first = lastCode();
        int sent = ShadowLog.getLogsForTag("FirebaseAuth").size();
        request.performClick();
        assertEquals(sent + 1, ShadowLog.getLogsForTag("FirebaseAuth").size());
        // Only the lengths are compared, since both codes are random six-digit values that can
        // coincide.
        assertTrue(first.length() == 6 && lastCode().length() == 6);
    }
}
