package com.daltedex.smartdialer.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.BlockListModel;
import com.daltedex.smartdialer.model.TEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The black and white list screens: numbers picked there join their list once.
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
}
