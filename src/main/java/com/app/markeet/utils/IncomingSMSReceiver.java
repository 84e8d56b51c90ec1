/*
 * Broadcast receiver that hands each incoming SMS to registered listeners and extracts a number
 * from messages containing "vcash". The listener list is static, so a listener added through any
 * instance is seen by every instance the system creates for later broadcasts. Each PDU in the
 * "pdus" extra becomes an SmsMessage whose body and sender go to every listener.
 */
package com.app.markeet.utils;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.RequiresPermission;
import android.telephony.SmsMessage;

import java.util.ArrayList;
import java.util.List;

public class IncomingSMSReceiver extends BroadcastReceiver {

    static List<IncomingSMSInterface> mCallBackList = new ArrayList<>();

    public interface IncomingSMSInterface
    {
        void onReceive(String message, String sender);
        void onReceivePIN(String pin);
    }

    @RequiresPermission(anyOf = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS})
    public void addCallback(IncomingSMSInterface c)
    {
        if(mCallBackList == null)
            mCallBackList = new ArrayList<>();

        mCallBackList.add(c);
    }

    public void removeCallback(IncomingSMSInterface c)
    {
        mCallBackList.remove(c);
    }

    public void clearCallback()
    {
        mCallBackList.clear();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle smsBundle = intent.getExtras();

        if (smsBundle != null) {
            try {
                Object[] pdus = (Object[]) smsBundle.get("pdus");
                // Each PDU is handled on its own, so a message split across PDUs reaches listeners
                // in pieces and the vcash check applies to each piece.
                for (int i = 0; i < pdus.length; i++) {
                    SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdus[i]);

                    String sender = smsMessage.getDisplayOriginatingAddress();

                    String messageText = smsMessage.getDisplayMessageBody();

                    for(IncomingSMSInterface c : mCallBackList)
                        c.onReceive(messageText, sender);

                    if(messageText.contains("vcash"))
                    {
                        // The first numeric word of the message is taken as the PIN
                        String[] split = messageText.split("\\s+");
                        // The first token that parseInt accepts is passed on unchanged: "vcash PIN
                        // 0042 now" yields "0042", while "0042." and numbers beyond int range are
                        // skipped.
                        for(String s : split)
                        {
                            try{
                                Integer.parseInt(s);
                                for(IncomingSMSInterface c : mCallBackList)
                                    c.onReceivePIN(s);
                                break;
                            }catch (Exception ignored){}

                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, including a missing pdus extra, is printed here and stops handling
                // of the remaining PDUs.
                e.printStackTrace();
            }
        }
    }
}
