package com.daltedex.smartdialer.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.TStartup;
import com.daltedex.smartdialer.oncall.CallRecordUtils;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.StorageUtil;
import com.daltedex.smartdialer.voip.c2c.VoipOutgoingActivity;
import com.daltedex.smartdialer.voip.disconnect.VoipC2CDisconnectActivity;
import com.daltedex.smartdialer.voip.engine.VoipCoreProvider;
import com.daltedex.smartdialer.voip.engine.VoipEngine;
import com.daltedex.smartdialer.widget.PhonePad;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.Account;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import voipedge.EdgeResponder;

/**
 * Free calls of a signed-in user, on the engine's stand-in and the edge stand-in on this machine:
 * a call placed from the dial pad opens the call screen, rings (also before the service has its
 * engine) and is recorded under the name the call notes read, the screen's buttons act,
 * hang-up shows the end screen; on mobile data the call goes as a call-back request; an incoming
 * free call rings its screen, also after the network changed.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeCallTest {

    private Application app;
    private ServiceController<VoipService> service;
    private EdgeResponder edge;
    private final List<Activity> opened = new ArrayList<>();
    private ActivityController<VoipC2CDisconnectActivity> endScreen;
    private ActivityController<VoipOutgoingActivity> callScreen;
    private int startId;
    private final List<String> serviceActions = new ArrayList<>();

    /** Signs in as NetEngine.verifyCode stores it, with free calls chosen, and starts the service. */
    private void signIn(int network, int subtype) throws Exception {
        signIn(network, subtype, true);
        assertTrue("the engine registers at the edge", until(() -> service.get().voipCore != null && service.get().voipCore.getmStatus() == 2));
    }

    /** As above; free calls are chosen before the service starts, or else only once it is up, so it has no engine yet. */
    private void signIn(int network, int subtype, boolean freeCallsFirst) throws Exception {
        app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                network, subtype, true, NetworkInfo.State.CONNECTED));
        PrefEssentialUtil.setKey("seattle_tp_secret", "secret");
        PrefEssentialUtil.setKey("touchpal_phonenumber_account", "13800138000");
        PrefEssentialUtil.setKey("voip_c2c_mode_on", freeCallsFirst);
        PrefUtil.setKey("dial_style", 1);
        noEngine(null);
        DatagramSocket socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 3478));
        edge = new EdgeResponder(socket, new InetSocketAddress("127.0.0.1", 5062), new InetSocketAddress("127.0.0.1", 3478));

        service = Robolectric.buildService(VoipService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VoipService.class), service.get().onBind(null));
        shadowOf(Looper.getMainLooper()).idle();
        PrefEssentialUtil.setKey("voip_c2c_mode_on", true);
    }

    /** A process starts with no engine; a test leaves none behind. */
    private static void noEngine(VoipEngine current) throws Exception {
        if (current != null) {
            current.deinitCore();
        }
        for (Field field : new Field[] {VoipCoreProvider.class.getDeclaredField("instance"), VoipEngine.class.getDeclaredField("sInstance")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Runs the main thread and the host's part, until the condition holds: the service gets what
     * is started for it, and the call screens open.
     */
    private boolean until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next;
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                if (VoipService.class.getName().equals(next.getComponent().getClassName())) {
                    serviceActions.add(next.getAction());
                    service.withIntent(next).startCommand(0, ++startId);
                }
            }
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                String name = next.getComponent() == null ? "" : next.getComponent().getClassName();
                if (name.equals(VoipOutgoingActivity.class.getName())) {
                    callScreen = Robolectric.buildActivity(VoipOutgoingActivity.class, next).setup();
                    opened.add(callScreen.get());
                } else if (name.equals(VoipC2CDisconnectActivity.class.getName())) {
                    endScreen = Robolectric.buildActivity(VoipC2CDisconnectActivity.class, next).setup();
                    opened.add(endScreen.get());
                }
            }
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    private int count(Class<? extends Activity> type) {
        int n = 0;
        for (Activity activity : opened) {
            n += type.isInstance(activity) ? 1 : 0;
        }
        return n;
    }

    private <T extends Activity> T opened(Class<T> type) {
        for (Activity activity : opened) {
            if (type.isInstance(activity)) {
                return type.cast(activity);
            }
        }
        return null;
    }

    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the key of each digit on a four-by-three pad. */
    private static void type(View pad, String digits) {
        for (char c : digits.toCharArray()) {
            int key = c == '0' ? 10 : c - '1';
            // the call screen's pad keeps its keys square, whatever its height
            float x = (key % 3 + 0.5f) * pad.getWidth() / 3;
            float y = (key / 3 + 0.5f) * (pad instanceof VoipPad ? pad.getWidth() / 3 : pad.getHeight() / 4);
            long now = SystemClock.uptimeMillis();
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    /** Types the number on the dialer's pad and taps the call button. */
    private void dial(String number) {
        TStartup start = Robolectric.buildActivity(TStartup.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        type(find(start.getWindow().getDecorView(), PhonePad.class), number);
        start.findViewById(R.id.phonepad_call_button).performClick();
    }

    @Test
    public void freeCallRingsItsButtonsActAndHangUpShowsTheEndScreen() throws Exception {
        signIn(ConnectivityManager.TYPE_WIFI, 0);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PrefUtil.setKey("toast_view_funcbar_visible", true);
        PrefUtil.setKey("toast_auto_recorder", 0); // every call is recorded
        dial("13912345678");
        assertTrue("the call screen opens", until(() -> opened(VoipOutgoingActivity.class) != null));
        VoipOutgoingActivity screen = opened(VoipOutgoingActivity.class);
        assertEquals("13912345678", ((TextView) screen.findViewById(R.id.callee_name)).getText().toString());
        VoipCall call = service.get().getCall();
        assertTrue("it rings on the engine", until(() -> call.ringType == 1));
        File notes = StorageUtil.getStorageDir(CallRecordUtils.getRecordDirectoryName());
        assertTrue("it is recorded", until(() -> notes.list().length == 1));
        String recording = notes.list()[0];
        assertTrue(recording, recording.matches("0\\$\\+8613912345678\\$13912345678\\$[^$]+\\$\\.amr\\.wav"));
        new File(notes, recording).delete();

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        screen.findViewById(R.id.mute).performClick();
        screen.findViewById(R.id.speaker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(audio.isMicrophoneMute() && screen.findViewById(R.id.mute).isSelected());
        assertTrue(audio.isSpeakerphoneOn() && screen.findViewById(R.id.speaker).isSelected());
        screen.findViewById(R.id.keyboard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(screen.findViewById(R.id.phonepad), "5");
        assertEquals("the keypad shows and sends its keys", "5", ((TextView) screen.findViewById(R.id.input)).getText().toString());
        View recorder = screen.findViewById(R.id.recorder_textview);
        assertTrue("the record button shows the recording", until(recorder::isSelected));
        screen.findViewById(R.id.recorder).performClick();
        assertTrue("a tap on record stops it", until(() -> !call.recording && !recorder.isSelected()));
        screen.findViewById(R.id.recorder).performClick();
        assertTrue("another tap records anew", until(() -> call.recording && recorder.isSelected() && notes.list().length == 1));

        screen.findViewById(R.id.hangup).performClick();
        assertTrue("hang-up shows the end screen", until(() -> opened(VoipC2CDisconnectActivity.class) != null));
        assertTrue(screen.isFinishing());
        assertFalse(audio.isMicrophoneMute());
        assertEquals("one tap placed one call", 1, count(VoipOutgoingActivity.class));
        new File(notes, notes.list()[0]).delete();
        int bound = shadowOf(app).getBoundServiceConnections().size();
        endScreen.pause().stop().destroy();
        assertEquals("the closed end screen lets go of the call service", bound - 1, shadowOf(app).getBoundServiceConnections().size());
        callScreen.pause().stop().destroy();
        assertEquals("so does the closed call screen", bound - 2, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void callPlacedBeforeTheServiceHasAnEngineStartsOneAndRings() throws Exception {
        signIn(ConnectivityManager.TYPE_WIFI, 0, false);
        assertEquals("no engine yet", null, service.get().voipCore);
        dial("13912345678");
        assertTrue("the call screen opens", until(() -> opened(VoipOutgoingActivity.class) != null));
        assertTrue("it rings on the engine", until(() -> service.get().getCall().ringType == 1));
        long later = SystemClock.uptimeMillis() + 10000;
        until(() -> SystemClock.uptimeMillis() > later);
        assertEquals("it goes on ringing, with no end screen", 0, count(VoipC2CDisconnectActivity.class));
    }

    @Test
    public void onMobileDataTheCallIsACallBackRequestAndItsFailureIsShown() throws Exception {
        // on a slow mobile network the call-back is asked for over UDP
        signIn(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        // the edge's call-back server, on the port the engine sends call-back requests to
        DatagramSocket server = new DatagramSocket(null);
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 5069));
        List<String> requests = new CopyOnWriteArrayList<>();
        Thread answers = new Thread(() -> {
            byte[] buf = new byte[1024];
            try {
                while (true) {
                    DatagramPacket request = new DatagramPacket(buf, buf.length);
                    server.receive(request);
                    String text = new String(buf, 0, request.getLength(), StandardCharsets.UTF_8);
                    requests.add(text);
                    String cid = text.replaceAll(".*;call-id=([^;]*);.*", "$1");
                    for (String answer : new String[] {"TRYING;call-id=" + cid, "result=false;reason=Decline;code=603;call-id=" + cid}) {
                        server.send(new DatagramPacket(answer.getBytes(StandardCharsets.UTF_8), answer.length(), request.getSocketAddress()));
                    }
                }
            } catch (Exception closed) {
                // the test closed the socket
            }
        });
        answers.start();
        try {
            dial("13912345678");
            assertTrue("the call screen opens", until(() -> opened(VoipOutgoingActivity.class) != null));
            assertEquals("back", service.get().getCall().callMode);
            assertTrue("the failure shows on the end screen", until(() -> opened(VoipC2CDisconnectActivity.class) != null));
            assertEquals(app.getString(R.string.voip_top_banner_main),
                    ((TextView) opened(VoipC2CDisconnectActivity.class).findViewById(R.id.top_banner_main)).getText().toString());
            assertTrue(requests.get(0), requests.get(0).startsWith("INVITE;from=+8613800138000;to=+8613912345678;"));
        } finally {
            server.close();
        }
    }

    @Test
    public void numberThatTakesNoFreeCallIsAskedAboutOnceThenCalledNormally() throws Exception {
        signIn(ConnectivityManager.TYPE_WIFI, 0);
        PrefUtil.deleteKey("dualsim_last_call_slot");
        dial("12");
        assertTrue(until(() -> ShadowDialog.getLatestDialog() != null));
        for (int id : new int[] {R.id.freecall_failed, R.id.single_sim, R.id.cancel}) {
            View view = ShadowDialog.getLatestDialog().findViewById(id);
            assertTrue("it says the free call fails, above its call and cancel buttons",
                    view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect()));
        }
        assertTrue("its countdown places a normal call", until(() -> PrefUtil.getKeyInt("dualsim_last_call_slot", 0) == 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse("no free call", serviceActions.contains("com.smartdialer.voip.action.OUTGOING_CALL"));
    }

    @Test
    public void incomingFreeCallRingsItsScreen() throws Exception {
        signIn(ConnectivityManager.TYPE_WIFI, 0);
        assertTrue(Account.ringIncoming("sip:+8613712345678@127.0.0.1"));
        assertTrue("the call screen opens", until(() -> opened(VoipOutgoingActivity.class) != null));
        VoipOutgoingActivity screen = opened(VoipOutgoingActivity.class);
        assertTrue(service.get().getCall().incoming);
        assertEquals("+8613712345678", ((TextView) screen.findViewById(R.id.callee_name)).getText().toString());
        assertTrue(until(() -> screen.findViewById(R.id.receive).isShown() && screen.findViewById(R.id.deny).isShown()));
        screen.findViewById(R.id.deny).performClick();
        assertTrue("declined, it ends on the end screen", until(() -> opened(VoipC2CDisconnectActivity.class) != null));
    }

    @Test
    public void afterNetworkChangesTheEngineRegistersAgainAndAnIncomingCallRings() throws Exception {
        signIn(ConnectivityManager.TYPE_WIFI, 0);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int network : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    network, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            assertTrue("it leaves its registration", until(() -> service.get().voipCore.getmStatus() != 2));
            assertTrue("it registers again", until(() -> service.get().voipCore.getmStatus() == 2));
        }
        assertTrue(Account.ringIncoming("sip:+8613712345678@127.0.0.1"));
        assertTrue("the call screen opens", until(() -> opened(VoipOutgoingActivity.class) != null));
        assertEquals("+8613712345678", ((TextView) opened(VoipOutgoingActivity.class).findViewById(R.id.callee_name)).getText().toString());
    }

    @After
    public void signOut() throws Exception {
        for (Activity activity : opened) {
            activity.finish();
        }
        noEngine(service != null && service.get().voipCore instanceof VoipEngine ? (VoipEngine) service.get().voipCore : null);
        if (edge != null) {
            edge.close();
        }
        PrefEssentialUtil.setKey("seattle_tp_secret", "");
        PrefEssentialUtil.setKey("touchpal_phonenumber_account", "");
        PrefEssentialUtil.setKey("voip_c2c_mode_on", false);
        PrefUtil.deleteKey("dial_style");
        PrefUtil.deleteKey("dualsim_last_call_slot");
        PrefUtil.deleteKey("toast_view_funcbar_visible");
        PrefUtil.deleteKey("toast_auto_recorder");
    }
}
