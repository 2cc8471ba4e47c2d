package com.daltedex.smartdialer.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.widget.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The update check of the about screen: a dialog shows dots while it asks the update server, and
 * then, the server out of reach, says so with a button to close it.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Test(timeout = 60000)
    public void checkShowsProgressThenTheAnswer() throws Exception {
        AboutDaltedexActivity about = Robolectric.buildActivity(AboutDaltedexActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) about.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        about.findViewById(R.id.about_view_update).performClick();

        ConfirmDialog dialog = null;
        while (dialog == null || !dialog.isShowing()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        }
        assertTrue(((TextView) dialog.findViewById(R.id.process_text_point)).getText().toString().startsWith("."));
        assertEquals("no button while it checks", View.GONE, dialog.findViewById(R.id.positiveBtn).getVisibility());

        TextView message = null;
        while (message == null) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            message = (TextView) dialog.getContainer().findViewById(R.id.msg);
            message = message != null && about.getString(R.string.update_no_network).equals(message.getText().toString()) ? message : null;
        }
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.positiveBtn).getVisibility());
    }
}
