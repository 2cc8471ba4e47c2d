package com.daltedex.smartdialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.privacy.PrivateContactEditActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A number that is a private contact's already is not added to a new private contact: a dialog
 * names it, and its button closes the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateNumberAddedTwiceTest {

    private final Context before = AppContext2.getContext();

    @After
    public void restoreContext() {
        AppContext2.setContext(before);
    }

    @Test
    public void numberThatIsPrivateAlreadyIsNotAddedAgain() throws InterruptedException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppContext2.setContext(RuntimeEnvironment.getApplication()); // the app whose private store the snapshot reads
        DialerSlideScreenTest.loadContacts();
        PrivateContactEditActivity first = Robolectric.buildActivity(PrivateContactEditActivity.class,
                new Intent().putExtra("extra_private_number", "13500135000")).setup().get();
        ((EditText) first.findViewById(R.id.edit_name_section).findViewById(R.id.content)).setText("Plumber");
        first.findViewById(R.id.save).performClick();
        assertTrue(DialerSlideScreenTest.eventually(() -> {
            ContactSnapshot.getInstance().schedulePrivateLoad(); // as the screens have it reread after a change
            return first.isFinishing() && ContactSnapshot.getInstance().isPrivateNumber("13500135000");
        }));

        PrivateContactEditActivity again = Robolectric.buildActivity(PrivateContactEditActivity.class).setup().get();
        ViewGroup numbers = (ViewGroup) again.findViewById(R.id.edit_phone_section);
        ((EditText) numbers.getChildAt(0).findViewById(R.id.content)).setText("13500135000");
        again.findViewById(R.id.save).performClick();
        Dialog told = ShadowDialog.getLatestDialog();
        assertTrue(told.isShowing());
        assertTrue(((TextView) told.findViewById(R.id.msg)).getText().toString().contains("13500135000"));
        TextView button = (TextView) told.findViewById(R.id.button);
        assertEquals(again.getString(R.string.default_app_tips_know), button.getText().toString());
        button.performClick();
        assertTrue(again.isFinishing());
    }
}
