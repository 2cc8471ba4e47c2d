package com.daltedex.smartdialer.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.TStartup;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.permission.PermissionGuideActivity;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * The login of the start guide: what to do when the code does not come is explained; leaving
 * without logging in goes through the permission guide to the login guide, and from there to the
 * main screen; a signed-in login keeps its token in the app's own storage.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginGuideTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void leavingTheStartLoginEndsInTheLoginGuide() {
        // built on the main thread, as at the start; leaving the permission guide reloads the contacts
        AppContext2.getInstance().getContactGroupManager();
        AppContext2.getInstance().getContactModel();
        // as the landing page's start button opens it
        LoginDialogActivity login = Robolectric.buildActivity(LoginDialogActivity.class, new Intent()
                .putExtra("login_from", "start_guide").putExtra("should_start_voip", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        login.findViewById(R.id.error_hint).performClick();
        Intent hintIntent = shadowOf(login).getNextStartedActivity();
        LoginMessageHint hint = Robolectric.buildActivity(LoginMessageHint.class, hintIntent).setup().get();
        assertEquals(hint.getString(R.string.personal_center_message_hint), text(hint.getWindow().getDecorView(), R.id.main_hint));
        for (int id : new int[] {R.id.message_hint1, R.id.message_hint2, R.id.message_hint3}) {
            assertTrue(hint.findViewById(id).isShown() && text(hint.getWindow().getDecorView(), id).length() > 0);
        }

        login.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick(); // leave, not logged in
        Intent guideIntent = shadowOf(login).getNextStartedActivity();
        assertEquals(PermissionGuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        PermissionGuideActivity permissions = Robolectric.buildActivity(PermissionGuideActivity.class, guideIntent).setup().get();
        permissions.onBackPressed();
        Intent next = shadowOf(permissions).getNextStartedActivity();
        assertEquals(LoginGuide.class.getName(), next.getComponent().getClassName());

        LoginGuide guide = Robolectric.buildActivity(LoginGuide.class, next).setup().get();
        FuncBarSecondaryView bar = guide.findViewById(R.id.funcbar_secondary);
        assertEquals(guide.getString(R.string.personal_center_login_guide_title), text(bar, R.id.funcbar_title));
        assertEquals(guide.getString(R.string.personal_center_login_guide_btn), text(guide.getWindow().getDecorView(), R.id.guide_btn));
        guide.findViewById(R.id.guide_btn).performClick();
        assertEquals(TStartup.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void aSignedInLoginKeepsTheTokenInTheAppsOwnStorageOnly() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PrefEssentialUtil.setKey("seattle_tp_secret", "secret"); // signed in: the login passes at once
        PrefEssentialUtil.setKey("seattle_tp_cookie", "auth_token=t1");
        try {
            LoginDialogActivity login = Robolectric.buildActivity(LoginDialogActivity.class).setup().get();
            File kept = new File(login.getDir("sequence", Context.MODE_PRIVATE), "uni.txt");
            for (int i = 0; i < 250 && !kept.exists(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("auth_token=t1", new String(Files.readAllBytes(kept.toPath()), "UTF-8"));
            assertFalse(new File(StorageUtil.getDirectory("sequence"), "uni.txt").exists());
        } finally {
            PrefEssentialUtil.setKey("seattle_tp_secret", "");
            PrefEssentialUtil.setKey("seattle_tp_cookie", "");
        }
    }
}
