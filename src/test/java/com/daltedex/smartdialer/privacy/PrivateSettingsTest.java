package com.daltedex.smartdialer.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.settingspage.SettingsCommonPage;
import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The private contacts' settings: the entrance name is edited in a dialog and kept trimmed, and
 * the password row opens the password change.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateSettingsTest {

    @Test
    public void entranceNameIsEditedAndPasswordRowOpensTheChange() {
        PrivateContactSettingActivity settings = Robolectric.buildActivity(PrivateContactSettingActivity.class).setup().get();
        SettingsCommonPage page = (SettingsCommonPage) ((android.view.ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        settings.entranceNameCell.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_entrance_name)).setText("  Work  ");
        dialog.findViewById(R.id.positiveBtn).performClick();

        assertFalse(dialog.isShowing());
        assertEquals("Work", PrefUtil.getKeyString("private_contact_entrance_name", null));
        assertEquals("Work", ((TextView) settings.entranceNameCell.findViewById(R.id.alt_text)).getText().toString());

        page.getCell("change_password").performClick();
        Intent change = shadowOf(settings).getNextStartedActivity();
        assertEquals(PrivateContactInputPasswordActivity.class.getName(), change.getComponent().getClassName());
        assertEquals(2, change.getIntExtra("input_type", -1));
    }
}
