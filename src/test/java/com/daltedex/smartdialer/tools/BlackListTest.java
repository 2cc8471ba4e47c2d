package com.daltedex.smartdialer.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.assist.TPicker;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.BlockListModel;
import com.daltedex.smartdialer.model.TEngine;
import com.daltedex.smartdialer.plugin.BlackWhiteSetting;
import com.daltedex.smartdialer.settingspage.SettingsCommonPage;
import com.daltedex.smartdialer.widget.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The black and white list screens: opened from their settings page, numbers picked or typed there
 * join their list once, and a tap on a row takes it off.
 */
@RunWith(RobolectricTestRunner.class)
public class BlackListTest {

    private static Intent picked(String... numbers) {
        return new Intent().putStringArrayListExtra("numbers", new ArrayList<String>(Arrays.asList(numbers)));
    }

    @Test
    public void pickedNumbersJoinTheListOfTheScreen() {
        TEngine.getInst().setSIMAreaCode("10", 0);
        BlockListModel blockList = AppContext2.getInstance().getBlockListModel();

        BlackList black = Robolectric.buildActivity(BlackList.class, new Intent().setType("type_black")).setup().get();
        black.onActivityResult(1, Activity.RESULT_OK, picked("01062345678"));
        assertEquals(1, blockList.getBlackOrWhite("01062345678"));
        assertFalse("already there", blockList.saveBlackOrWhite("01062345678", 0L, 1));

        // any other type opens the white list
        BlackList white = Robolectric.buildActivity(BlackList.class, new Intent()).setup().get();
        white.onActivityResult(1, Activity.RESULT_OK, picked("10086"));
        assertEquals(2, blockList.getBlackOrWhite("10086"));
    }

    /** Taps the add button of the list screen and then the option of that id in its dialog. */
    private static void addFrom(BlackList list, int option) {
        list.findViewById(R.id.funcbar_secondary).findViewById(R.id.funcbar_right).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getContentContainer().findViewById(option).performClick();
    }

    @Test
    public void blackListIsOpenedFromItsSettingsFilledAndEmptiedByATap() {
        TEngine.getInst().setSIMAreaCode("10", 0);
        BlackWhiteSetting settings = Robolectric.buildActivity(BlackWhiteSetting.class).setup().get();
        SettingsCommonPage page = (SettingsCommonPage) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        page.getCell("blacklist").performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        BlackList list = Robolectric.buildActivity(BlackList.class, opened).setup().get();
        int before = ((ListView) list.findViewById(R.id.blacklist)).getAdapter().getCount();

        addFrom(list, R.id.add_from_phone);
        Intent picker = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(TPicker.class.getName(), picker.getComponent().getClassName());
        assertEquals("pick_type_num_multiple", picker.getType());
        addFrom(list, R.id.add_from_calllog);
        assertEquals("pick_type_calllog_multiple", shadowOf(list).getNextStartedActivityForResult().intent.getType());

        addFrom(list, R.id.add_from_input);
        ConfirmDialog input = (ConfirmDialog) ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.add_to_blacklist_box)).setText("01087654321");
        input.findViewById(R.id.positiveBtn).performClick();
        list = Robolectric.buildActivity(BlackList.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.blacklist);
        assertEquals(before + 1, rows.getAdapter().getCount());

        // the newest row's dialog: its first choice is no blocking
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, rows.getAdapter().getItemId(0));
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getContentContainer().getChildAt(0).performClick();
        assertEquals(before, rows.getAdapter().getCount());
        assertEquals(0, AppContext2.getInstance().getBlockListModel().getBlackOrWhite("01087654321"));
    }
}
