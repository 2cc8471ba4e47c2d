package com.daltedex.smartdialer.infocenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.daltedex.common.R;
import com.daltedex.smartdialer.assist.LoginDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The log-in-again prompt: confirming opens the login page, which is told whether the VoIP page
 * follows; the prompt closes with its dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginToastTest {

    @Test
    public void confirmOpensLoginAndCloses() {
        ActivityController<LoginToast> controller = Robolectric.buildActivity(LoginToast.class,
                new Intent().putExtra("start_voip", true)).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.positiveBtn).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        Intent login = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(LoginDialogActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("need_login", login.getStringExtra("login_from"));
        assertTrue(login.getBooleanExtra("should_start_voip", false));
        assertTrue(controller.get().isFinishing());
    }
}
