package com.daltedex.smartdialer.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.DialerSlideScreenTest;
import com.daltedex.smartdialer.widget.ConfirmDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Speed dial: nine keys, the first for voicemail; an empty key takes a number picked from the
 * contacts, and a number handed to the screen moves to the key tapped, leaving the key it had; an
 * assigned key's dialog picks another number for it.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedDialTest {

    @Before
    public void setUp() {
        for (int slot = 1; slot <= 9; slot++) {
            SetSpeedDial.clearSlot(null, slot);
        }
    }

    private static View slot(Activity screen, int index) {
        ViewGroup table = (ViewGroup) screen.findViewById(R.id.dial_container);
        return ((ViewGroup) table.getChildAt((index - 1) / 3)).getChildAt((index - 1) % 3);
    }

    @Test
    public void emptyKeyTakesAPickedNumber() {
        SetSpeedDial screen = Robolectric.buildActivity(SetSpeedDial.class).setup().get();
        assertEquals(screen.getString(R.string.speed_dial_voice_mail),
                ((TextView) slot(screen, 1).findViewById(R.id.who)).getText().toString());
        slot(screen, 1).performClick();
        assertNull("voicemail is not assigned", shadowOf(screen).getNextStartedActivity());

        slot(screen, 3).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(TPicker.class.getName(), pick.getComponent().getClassName());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("number", "10086"));
        assertEquals("10086", SetSpeedDial.getSlotNumber(screen, 3));
        assertEquals("3", ((TextView) slot(screen, 3).findViewById(R.id.speed_num)).getText().toString());
    }

    @Test
    public void handedNumberMovesToTheTappedKey() {
        SetSpeedDial.saveSlotNumber(null, 2, "95555");
        SetSpeedDial screen = Robolectric.buildActivity(SetSpeedDial.class,
                new Intent().putExtra(Intent.EXTRA_PHONE_NUMBER, "95555")).setup().get();
        slot(screen, 5).performClick();
        assertEquals("95555", SetSpeedDial.getSlotNumber(screen, 5));
        assertEquals("", SetSpeedDial.getSlotNumber(screen, 2));
    }

    @Test
    public void assignedKeysDialogPicksAnotherNumber() throws Exception {
        DialerSlideScreenTest.loadContacts();
        SetSpeedDial.saveSlotContactId(null, 4, 1L);
        SetSpeedDial.saveSlotNumber(null, 4, "13800138000");
        SetSpeedDial screen = Robolectric.buildActivity(SetSpeedDial.class).setup().get();
        assertEquals("Li Lei", ((TextView) slot(screen, 4).findViewById(R.id.who)).getText().toString());

        slot(screen, 4).performClick();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getContainer().getChildAt(0).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(TPicker.class.getName(), pick.getComponent().getClassName());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("number", "10086"));
        assertEquals("10086", SetSpeedDial.getSlotNumber(screen, 4));
        SetSpeedDial.clearSlot(null, 4);
        DialerSlideScreenTest.unloadContacts();
    }
}
