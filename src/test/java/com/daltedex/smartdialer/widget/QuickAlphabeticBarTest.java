package com.daltedex.smartdialer.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.ModelContact;
import com.daltedex.smartdialer.model.adapter.ContactListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The pickers' letter bar: a touch on a letter jumps the contact list to that letter's section,
 * or to the nearest one before it, and shows the section while the finger is down.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickAlphabeticBarTest {

    private ListView list;
    private QuickAlphabeticBar bar;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new ListView(activity);
        ContactListAdapter adapter = new ContactListAdapter(activity, list);
        for (char key : "AACFFZ".toCharArray()) {
            ModelContact.ContactEntry entry = new ModelContact.ContactEntry();
            entry.name = key + "name";
            entry.sortKey = key;
            adapter.add(entry);
        }
        adapter.notifyDataSetChanged();
        list.setAdapter(adapter);
        bar = new QuickAlphabeticBar(activity);
        bar.setList(list);
        bar.setAdapter(adapter);
        bar.init();
        bar.layout(0, 0, 20, 290); // 29 labels of 10 pixels
    }

    private String touch(int action, float labelIndex) {
        bar.onTouchEvent(MotionEvent.obtain(0, 0, action, 10, labelIndex * 10 + 5, 0));
        return ((TextView) bar.positionView.findViewById(R.id.fastscroll_position)).getText().toString();
    }

    /** The row at the top of a list one pixel high. */
    private int shownFirst() {
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 1);
        return list.getFirstVisiblePosition();
    }

    @Test
    public void touchedLetterJumpsToItsSectionOrTheOneBefore() {
        assertEquals("F", touch(MotionEvent.ACTION_DOWN, 7)); // F
        assertEquals(3, shownFirst());
        assertEquals(View.VISIBLE, bar.positionView.getVisibility());
        assertEquals("C", touch(MotionEvent.ACTION_MOVE, 5)); // D: no contact, C before it
        assertEquals(2, shownFirst());
        assertEquals("", touch(MotionEvent.ACTION_UP, 5));
        assertEquals(View.GONE, bar.positionView.getVisibility());
        bar.release();
    }

    @Test
    public void topAndBottomOfTheBarGoToFirstAndLastSections() {
        assertEquals("A", touch(MotionEvent.ACTION_DOWN, 0));
        assertEquals(0, shownFirst());
        assertEquals("Z", touch(MotionEvent.ACTION_MOVE, 40)); // dragged below the bar
        assertEquals(5, shownFirst());
        bar.release();
    }
}
