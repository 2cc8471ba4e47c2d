package com.daltedex.smartdialer.model;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.daltedex.smartdialer.net.SmsData;
import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Incoming messages: each SMS the phone receives is checked, and one holding a block word is
 * found to be blocked (on this Android it is only judged, as the model says, not moved).
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingSmsBlockTest {

    private final SmsModel sms = AppContext2.getInstance().getSmsModel();
    private int recordsBefore;

    /** An SMS-DELIVER PDU from number (national digits), its text in UCS-2. */
    private static byte[] pdu(String number, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);       // no service center
        out.write(0x04);    // SMS-DELIVER
        out.write(number.length());
        out.write(0x81);
        String digits = number.length() % 2 == 0 ? number : number + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        out.write(0);       // protocol
        out.write(0x08);    // UCS-2
        out.write(new byte[] {0x52, 0x21, 0x61, 0x21, 0x43, 0x65, 0x00}, 0, 7);
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        out.write(body.length);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    private SmsData receive(String number, String text) {
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu(number, text)}).putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
        synchronized (SmsModel.class) {
            return sms.blockedRecords.get(sms.blockedRecords.size() - 1);
        }
    }

    @After
    public void tearDown() {
        PrefUtil.deleteKey("sms_block_scenario");
        sms.removeKeyword("loan offer");
        synchronized (SmsModel.class) {
            sms.blockedRecords.subList(Math.min(recordsBefore, sms.blockedRecords.size()), sms.blockedRecords.size()).clear();
        }
    }

    @Test
    public void messageHoldingABlockWordIsBlocked() {
        // the default scenario: black-listed senders, then block words
        PrefUtil.deleteKey("sms_block_scenario");
        synchronized (SmsModel.class) {
            recordsBefore = sms.blockedRecords.size();
        }

        // the first message waits for the model's word lists, which load as the app starts
        SmsData plain = receive("13912345678", "See you at six");
        assertEquals(0, plain.blockType);
        sms.addKeyword("loan offer");
        SmsData spam = receive("13912345678", "Cheap loan offer today");
        assertEquals("+8613912345678", spam.otherPhone);
        assertEquals(8, spam.blockType);
        assertEquals("key_match", spam.contentType);
    }
}
