package com.daltedex.smartdialer.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;

import com.daltedex.smartdialer.net.SmsData;
import com.daltedex.smartdialer.settingspage.SettingsCommonActivity;
import com.daltedex.smartdialer.settingspage.SettingsCommonCell;
import com.daltedex.smartdialer.settingspage.SettingsCommonPage;
import com.daltedex.smartdialer.settingspage.SettingsSwitchCell;
import com.daltedex.smartdialer.sms.SmsModelUpdater;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Incoming messages: each SMS the phone receives is checked, and one holding a block word is
 * found to be blocked (on this Android it is only judged, as the model says, not moved), as is one
 * through a fake service centre that the bundled list, or a served update of it, names, while the
 * blocking page's message check is on.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingSmsBlockTest {

    private final SmsModel sms = AppContext2.getInstance().getSmsModel();
    private int recordsBefore;

    private static void digits(ByteArrayOutputStream out, String number) {
        String digits = number.length() % 2 == 0 ? number : number + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
    }

    /**
     * An SMS-DELIVER PDU from number (national digits) through the service center (international
     * digits, or null for none), its text in UCS-2.
     */
    private static byte[] pdu(String center, String number, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(center == null ? 0 : 1 + (center.length() + 1) / 2);
        if (center != null) {
            out.write(0x91);
            digits(out, center);
        }
        out.write(0x04);    // SMS-DELIVER
        out.write(number.length());
        out.write(0x81);
        digits(out, number);
        out.write(0);       // protocol
        out.write(0x08);    // UCS-2
        out.write(new byte[] {0x52, 0x21, 0x61, 0x21, 0x43, 0x65, 0x00}, 0, 7);
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        out.write(body.length);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    private SmsData receive(String center, String number, String text) {
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu(center, number, text)}).putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
        synchronized (SmsModel.class) {
            return sms.blockedRecords.get(sms.blockedRecords.size() - 1);
        }
    }

    @After
    public void tearDown() {
        PrefUtil.deleteKey("sms_block_scenario");
        PrefUtil.deleteKey("block_spam_message");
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
        SmsData plain = receive(null, "13912345678", "See you at six");
        assertEquals(0, plain.blockType);
        sms.addKeyword("loan offer");
        SmsData spam = receive(null, "13912345678", "Cheap loan offer today");
        assertEquals("+8613912345678", spam.otherPhone);
        assertEquals(8, spam.blockType);
        assertEquals("key_match", spam.contentType);
    }

    /** Waits until the model's service centre list holds center. */
    private void awaitServiceCenter(String center) throws InterruptedException {
        while (!sms.isInServiceCenterSet(center)) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /** Opens the settings, then their blocking page, whose message check switch it returns. */
    private static SettingsSwitchCell openMessageCheckSwitch() {
        SettingsCommonActivity settings = Robolectric.buildActivity(SettingsCommonActivity.class).setup().get();
        cell(settings, "block").performClick();
        SettingsCommonActivity block = Robolectric.buildActivity(SettingsCommonActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        return (SettingsSwitchCell) cell(block, "sms_smart_check");
    }

    private static SettingsCommonCell cell(SettingsCommonActivity activity, String key) {
        return ((SettingsCommonPage) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getCell(key);
    }

    @Test(timeout = 60000)
    public void messageThroughAFakeServiceCenterIsBlockedWhileTheBlockPageChecksMessages() throws Exception {
        synchronized (SmsModel.class) {
            recordsBefore = sms.blockedRecords.size();
        }
        awaitServiceCenter("+8613800000009");
        SettingsSwitchCell check = openMessageCheckSwitch();
        assertFalse("a new user's messages go unchecked", check.getBoolValue());
        check.performClick();

        SmsData fake = receive("8613800000009", "13912345678", "Your card is locked, call us");
        assertEquals(64, fake.blockType);
        assertTrue(fake.isFakeServiceCenter);
        assertEquals(0, receive("8613800100500", "13912345678", "See you at six").blockType);

        check = openMessageCheckSwitch();
        assertTrue("the page shows the check as it was left", check.getBoolValue());
        check.performClick();
        assertFalse(openMessageCheckSwitch().getBoolValue());
        fake = receive("8613800000009", "13912345678", "Your card is locked, call us");
        assertEquals(0, fake.blockType);
        assertFalse(fake.isFakeServiceCenter);
    }

    @Test(timeout = 60000)
    public void servedFilterUpdateReplacesTheBundledList() throws Exception {
        PrefUtil.setKey("block_spam_message", true);
        synchronized (SmsModel.class) {
            recordsBefore = sms.blockedRecords.size();
        }
        ConnectivityManager cm = (ConnectivityManager) AppContext2.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the download server (on this machine's port 80, which the tests' hosts file names)
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = (path.endsWith("/sms_filter/v5200/filter.ver")
                    ? "{\"service_center\":{\"version\":2,\"url\":\"http://127.0.0.1/filters/service_center\"}}"
                    : path.equals("/filters/service_center") ? "+8613800000077\n" : "").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            awaitServiceCenter("+8613800000009");
            new SmsModelUpdater().checkFilterUpdates();
            awaitServiceCenter("+8613800000077");
        } finally {
            server.stop(0);
        }
        assertEquals(64, receive("8613800000077", "13912345678", "Your card is locked, call us").blockType);
        assertEquals("the bundled list is gone", 0, receive("8613800000009", "13912345678", "See you at six").blockType);
    }
}
