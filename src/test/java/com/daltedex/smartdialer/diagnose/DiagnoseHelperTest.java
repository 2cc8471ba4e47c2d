package com.daltedex.smartdialer.diagnose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.smartdialer.utils.DialCodeHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Diagnosis for support: what the call and ad code keeps is shown when a support code is dialed,
 * the general values with those of the code; a cleared group shows nothing more. The diagnose code
 * opens the screen that copies the phone's details for support.
 */
@RunWith(RobolectricTestRunner.class)
public class DiagnoseHelperTest {

    private static String text(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all.append(text(((ViewGroup) v).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private static String dial(Activity activity, String code) {
        assertEquals(2, DialCodeHandler.handleDialCode(activity, code));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return text(dialog.getWindow().getDecorView());
    }

    @Test
    public void diagnoseCodeOpensTheScreenThatCopiesThePhoneInfo() {
        Activity dialer = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(2, DialCodeHandler.handleDialCode(dialer, "*0#"));
        Activity diagnose = Robolectric.buildActivity(com.daltedex.smartdialer.assist.DiagnoseActivity.class,
                org.robolectric.Shadows.shadowOf(dialer).getNextStartedActivity()).setup().get();
        diagnose.findViewById(com.daltedex.common.R.id.phoneInfoCopy).performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                diagnose.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.contains(android.os.Build.MANUFACTURER + "$" + android.os.Build.MODEL));
        assertEquals(diagnose.getString(com.daltedex.common.R.string.copied),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void supportCodeShowsWhatWasKept() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> call = new HashMap<String, String>();
        call.put("10:01  " + DiagnoseHelper.CallerIdDiagnoseLabels.voipCaller, "13800138000");
        DiagnoseHelper.putValues("", call);
        DiagnoseHelper.putValue("*#8647#", DiagnoseHelper.AdDiagnoseLabels.adState + "splash", "no ad");
        DiagnoseHelper.putValue("*#23#", DiagnoseHelper.Keys.AD_STATE, "other code");

        String shown = dial(activity, "*#8647#");
        assertTrue(shown, shown.contains("10:01  voip_caller: 13800138000"));
        assertTrue(shown, shown.contains("ad_state_splash: no ad"));
        assertFalse(shown, shown.contains("other code"));

        DiagnoseHelper.clearCache("");
        assertFalse(dial(activity, "*#8647#").contains("13800138000"));
    }
}
