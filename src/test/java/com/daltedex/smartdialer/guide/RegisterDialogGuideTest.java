package com.daltedex.smartdialer.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.assist.LoginDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The register prompt after a normal call: confirming opens the login for free calls, cancelling
 * just closes; either way the prompt's screen goes too.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterDialogGuideTest {

    private RegisterDialogGuide open(int type) {
        return Robolectric.buildActivity(RegisterDialogGuide.class, new Intent().putExtra("guide_type", type)).setup().get();
    }

    @Test
    public void confirmOpensLoginAndCancelJustCloses() {
        RegisterDialogGuide guide = open(1);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(guide.getText(R.string.dlg_free_phone_guide_three_content).toString(),
                ((TextView) prompt.findViewById(R.id.content)).getText().toString());
        prompt.findViewById(R.id.confirm).performClick();
        assertFalse(prompt.isShowing());
        assertTrue(guide.isFinishing());
        Intent login = shadowOf(guide).getNextStartedActivity();
        assertEquals(LoginDialogActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("should_start_voip", false));

        RegisterDialogGuide second = open(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(second.isFinishing());
        assertEquals(null, shadowOf(second).getNextStartedActivity());
    }
}
