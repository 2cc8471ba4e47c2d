package com.daltedex.smartdialer.tperson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.TEngine;
import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The person screen of a number that is no contact: it shows the number and its carrier, and a
 * tap on the number calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonScreenTest {

    private static PhoneCell numberCell(View root) {
        ArrayList<View> views = new ArrayList<View>();
        views.add(root);
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof PhoneCell) {
                return (PhoneCell) views.get(i);
            }
            for (int c = 0; views.get(i) instanceof ViewGroup && c < ((ViewGroup) views.get(i)).getChildCount(); c++) {
                views.add(((ViewGroup) views.get(i)).getChildAt(c));
            }
        }
        return null;
    }

    @Test
    public void strangersNumberIsShownAndCalledWithATap() {
        TEngine.getInst().setSIMAreaCode("10", 0);
        AppContext2.getInstance().getDialRuleManager().setCurrentProfile(-1); // no dial rules chosen, as on a fresh install
        PrefUtil.deleteKey("dualsim_last_call_slot");
        Intent intent = new Intent("com.daltedex.smartdialer.action.VIEW_DETAIL")
                .putExtra("view_detail_extra_unknown_number", "13912345678")
                .putExtra("view_detail_extra_normalized_number", "+8613912345678");
        TPersonNew screen = Robolectric.buildActivity(TPersonNew.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals("13912345678", ((TextView) screen.findViewById(R.id.name)).getText().toString());
        PhoneCell cell = numberCell(screen.findViewById(R.id.detail_content));
        assertNotNull(cell);
        assertEquals("139-1234-5678", ((TextView) cell.findViewById(R.id.main_text)).getText().toString());
        assertEquals("the carrier", "\u4e2d\u56fd\u79fb\u52a8", ((TextView) cell.findViewById(R.id.alt_text)).getText().toString());

        cell.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("called on the SIM", 1, PrefUtil.getKeyInt("dualsim_last_call_slot", 0));
    }
}
