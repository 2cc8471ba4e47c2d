package com.daltedex.smartdialer.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * The SMS block words screen: a word typed in its dialog is added once, shown, and removed again.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockSmsKeysTest {

    private static void add(BlockSMSKeys screen, String word) {
        screen.findViewById(R.id.funcbar_secondary).findViewById(R.id.funcbar_right).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText(word);
        tapOk(dialog);
    }

    /** Taps the dialog's own OK button (its content may hold another view of that id). */
    private static void tapOk(Dialog dialog) {
        ArrayList<View> views = new ArrayList<View>();
        views.add(dialog.getWindow().getDecorView());
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view.getId() == R.id.positiveBtn && view instanceof Button) {
                view.performClick();
                return;
            }
            for (int c = 0; view instanceof ViewGroup && c < ((ViewGroup) view).getChildCount(); c++) {
                views.add(((ViewGroup) view).getChildAt(c));
            }
        }
    }

    @Test
    public void blockWordIsAddedOnceShownAndRemoved() {
        BlockSMSKeys screen = Robolectric.buildActivity(BlockSMSKeys.class).setup().get();
        int before = screen.itemContainer.getChildCount();

        add(screen, "loan offer");
        assertTrue(AppContext2.getInstance().getSmsFilterManager().getKeywords().contains("loan offer"));
        assertEquals(before + 1, screen.itemContainer.getChildCount());
        View row = screen.itemContainer.getChildAt(0);
        assertEquals("loan offer", ((TextView) row.findViewById(R.id.blocking_sms_key_item)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.scrollview).getVisibility());

        add(screen, "loan offer");
        assertEquals("a word is kept once", before + 1, screen.itemContainer.getChildCount());

        row.findViewById(R.id.delete_btn).performClick();
        tapOk(screen.dialog);
        assertFalse(AppContext2.getInstance().getSmsFilterManager().getKeywords().contains("loan offer"));
        assertEquals(before, screen.itemContainer.getChildCount());
    }
}
