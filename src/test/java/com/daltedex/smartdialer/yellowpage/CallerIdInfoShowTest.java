package com.daltedex.smartdialer.yellowpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.settingspage.SettingsCommonActivity;
import com.daltedex.smartdialer.settingspage.SettingsCommonPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The caller ID settings page's banner opens what caller ID knows, on its yellow-page tab. */
@RunWith(RobolectricTestRunner.class)
public class CallerIdInfoShowTest {

    @Test
    public void bannerOpensTheInfoWhoseTabsSwitchItsText() {
        // built on the main thread, as at the start
        AppContext2.getInstance().getContactGroupManager();
        AppContext2.getInstance().getContactModel();
        SettingsCommonActivity settings = Robolectric.buildActivity(SettingsCommonActivity.class).setup().get();
        SettingsCommonPage page = (SettingsCommonPage) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        page.getCell("callerid").performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        SettingsCommonActivity callerId = Robolectric.buildActivity(SettingsCommonActivity.class, open).setup().get();
        ((ViewGroup) callerId.findViewById(R.id.top_banner)).getChildAt(0).performClick();
        open = shadowOf(callerId).getNextStartedActivity();
        assertEquals(CallerIdInfoShow.class.getName(), open.getComponent().getClassName());

        CallerIdInfoShow info = Robolectric.buildActivity(CallerIdInfoShow.class, open).setup().get();
        TextView content = (TextView) info.findViewById(R.id.content);
        assertTrue(info.findViewById(R.id.subtitle_yp).isSelected());
        String yellowPages = content.getText().toString();
        assertTrue(yellowPages, yellowPages.equals(info.getString(R.string.plugin_calleridinfoshow_text1))
                || yellowPages.equals(info.getString(R.string.plugin_calleridinfoshow_err1)));
        assertTrue(content.isShown());

        info.findViewById(R.id.subtitle_custom).performClick();
        assertTrue(info.findViewById(R.id.subtitle_custom).isSelected());
        String custom = content.getText().toString();
        assertTrue(custom, custom.equals(info.getString(R.string.plugin_calleridinfoshow_text2))
                || custom.equals(info.getString(R.string.plugin_calleridinfoshow_err2)));
        info.findViewById(R.id.back).performClick();
        assertTrue(info.isFinishing());
    }
}
