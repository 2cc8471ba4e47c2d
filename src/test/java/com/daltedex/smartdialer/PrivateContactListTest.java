package com.daltedex.smartdialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.assist.TPicker;
import com.daltedex.smartdialer.listener.CallStateReceiver;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.privacy.PrivacyManager;
import com.daltedex.smartdialer.privacy.PrivateContactActivity;
import com.daltedex.smartdialer.privacy.PrivateContactEditActivity;
import com.daltedex.smartdialer.privacy.PrivateContactInputPasswordActivity;
import com.daltedex.smartdialer.privacy.PrivateContactSettingActivity;
import com.daltedex.smartdialer.privacy.PrivatePasswordUtil;
import com.daltedex.smartdialer.settingspage.SettingsCommonPage;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.PhonePad;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The private contacts, opened from the contacts slide's row and unlocked: contacts picked from
 * the phone and one typed in are listed at once, and the list's bar opens the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateContactListTest {

    private final Context before = AppContext2.getContext();

    @After
    public void restore() {
        CallStateReceiver.handleCallState(RuntimeEnvironment.getApplication(), null, "", TelephonyManager.EXTRA_STATE_IDLE);
        AppContext2.setContext(before);
        PrefUtil.deleteKey(".private_password_key");
        for (String key : new String[] {"private_contact_incoming_call_setting", "need_recover_ringer_mode", "pre_ringer_mode"}) {
            PrefUtil.deleteKey(key);
        }
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    /** Taps an option of the add dialog that the bar's add control opens. */
    private static Intent add(PrivateContactActivity screen, int option) {
        screen.findViewById(R.id.add_private_contact).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void lockCodeTypedOnTheDialPadOpensTheListUnlocked() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PrivatePasswordUtil.savePassword("2468");
        TStartup activity = Robolectric.buildActivity(TStartup.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).clearNextStartedActivities(); // what the start itself opens
        PhonePad pad = DialerSlideScreenTest.find(activity.getWindow().getDecorView(), PhonePad.class);
        int[][] keys = {{2, 3}, {1, 0}, {0, 1}, {2, 1}, {1, 2}}; // # 2 4 6 8
        for (int[] key : keys) {
            DialerSlideScreenTest.tap(pad, key[0], key[1]);
        }
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivateContactActivity.class.getName(), opened.getComponent().getClassName());
        PrivateContactActivity screen = Robolectric.buildActivity(PrivateContactActivity.class, opened).setup().get();
        assertFalse("no second password", screen.isFinishing());
        assertTrue(screen.findViewById(R.id.list).isShown());
    }

    /** Silent, chosen in the settings that the list's bar opens, silences a private contact's call. */
    @Test
    public void privateContactsCallRingsAsChosenInTheSettings() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppContext2.setContext(app);
        DialerSlideScreenTest.startContactsAfresh();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PrivatePasswordUtil.savePassword("2468");
        PrivacyManager.moveContactsToPrivate(null, new HashSet<String>(Arrays.asList("02155551234")), "Locksmith", false);
        PrivateContactActivity screen = Robolectric.buildActivity(PrivateContactActivity.class,
                new Intent().putExtra("unlocked", true)).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list);
        assertTrue(DialerSlideScreenTest.eventually(() -> names(list).contains("Locksmith")));
        screen.findViewById(R.id.private_contact_setting).performClick();
        PrivateContactSettingActivity settings = Robolectric.buildActivity(PrivateContactSettingActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        View cell = ((SettingsCommonPage) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0)).getCell("incoming_call");
        assertEquals("Ring", ((TextView) cell.findViewById(R.id.right_text)).getText().toString());
        cell.performClick();
        ShadowDialog.getLatestDialog().findViewById(1).performClick(); // Silent
        assertEquals("Silent", ((TextView) cell.findViewById(R.id.right_text)).getText().toString());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the phone rings, as the program hears it from the phone's state
        CallStateReceiver.handleCallState(app, "02155551234", TelephonyManager.ACTION_PHONE_STATE_CHANGED, TelephonyManager.EXTRA_STATE_RINGING);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertTrue(DialerSlideScreenTest.eventually(() -> audio.getRingerMode() == AudioManager.RINGER_MODE_SILENT));
    }

    @Test
    public void pickedAndTypedContactsAreListedAtOnceAndTheBarOpensTheSettings() throws Exception {
        AppContext2.setContext(RuntimeEnvironment.getApplication()); // the app of this test, which starts the screens
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PrivatePasswordUtil.savePassword("2468");
        DialerSlideScreenTest.loadContacts();
        TStartup activity = Robolectric.buildActivity(TStartup.class).setup().get();
        SlideContactTest.openContacts(activity).privateContactEntry.performClick();
        Activity locked = Robolectric.buildActivity(PrivateContactActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        PrivateContactInputPasswordActivity password = Robolectric.buildActivity(PrivateContactInputPasswordActivity.class,
                shadowOf(locked).getNextStartedActivity()).setup().get();
        for (char digit : "2468".toCharArray()) {
            password.getWindow().getDecorView().findViewWithTag(String.valueOf(digit)).performClick();
        }
        Thread.sleep(300); // the entry is checked a moment after its last digit
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<PrivateContactActivity> controller = Robolectric.buildActivity(PrivateContactActivity.class,
                shadowOf(password).getNextStartedActivity()).setup();
        PrivateContactActivity screen = controller.get();
        ListView list = (ListView) screen.findViewById(R.id.list);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty).getVisibility());

        assertEquals(TPicker.PICK_TYPE_CALLLOG_MULTIPLE, add(screen, R.id.add_from_calllog).getType());
        // 7-Eleven and Li Lei, the first two rows, picked from the phone's contacts
        Intent pick = add(screen, R.id.add_from_phone);
        ActivityController<TPicker> pickerScreen = Robolectric.buildActivity(TPicker.class, pick).setup();
        TPicker picker = pickerScreen.get();
        ListView rows = (ListView) picker.findViewById(R.id.picker_list);
        assertTrue(DialerSlideScreenTest.eventually(() -> rows.getCount() == 4 && rows.getChildCount() > 2));
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        rows.performItemClick(rows.getChildAt(1), 1, rows.getItemIdAtPosition(1));
        picker.findViewById(R.id.funcbar_right).performClick();
        shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        pickerScreen.pause().stop().destroy();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.positiveBtn).performClick();
        assertTrue(DialerSlideScreenTest.eventually(() -> names(list).equals(Arrays.asList("7-Eleven", "Li Lei"))));
        assertEquals(View.GONE, screen.findViewById(R.id.empty).getVisibility());

        // one typed in
        PrivateContactEditActivity edit = Robolectric.buildActivity(PrivateContactEditActivity.class,
                add(screen, R.id.add_from_input)).setup().get();
        ((EditText) edit.findViewById(R.id.edit_name_section).findViewById(R.id.content)).setText("Dentist");
        ((EditText) ((android.view.ViewGroup) edit.findViewById(R.id.edit_phone_section)).getChildAt(0)
                .findViewById(R.id.content)).setText("02155550000");
        edit.findViewById(R.id.save).performClick();
        assertTrue(DialerSlideScreenTest.eventually(edit::isFinishing));
        assertTrue(DialerSlideScreenTest.eventually(() -> names(list).equals(Arrays.asList("7-Eleven", "Dentist", "Li Lei"))));

        screen.findViewById(R.id.private_contact_setting).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(PrivateContactSettingActivity.class.getName(), settings.getComponent().getClassName());
        screen.finish();
    }
}
