package com.daltedex.smartdialer.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;

import com.daltedex.common.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The number picker of the time and date pickers: buttons step and wrap at the ends, a long
 * press keeps stepping until the touch ends, typed values are taken when valid, and each change
 * is told to the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class NumberPickerTest {

    private NumberPicker minutes;
    private final List<Integer> changes = new ArrayList<Integer>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        minutes = new NumberPicker(activity);
        activity.setContentView(minutes);
        minutes.setMinValue(0);
        minutes.setMaxValue(59);
        minutes.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
        minutes.setValue(59);
        minutes.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                changes.add(newVal);
            }
        });
    }

    @Test
    public void buttonsStepAndWrapAround() {
        minutes.findViewById(R.id.increment).performClick();
        assertEquals(0, minutes.getValue());
        assertEquals("00", minutes.inputText.getText().toString());
        minutes.findViewById(R.id.decrement).performClick();
        assertEquals(59, minutes.getValue());

        minutes.setMaxValue(45);
        minutes.setInterval(15);
        minutes.findViewById(R.id.increment).performClick();
        minutes.findViewById(R.id.increment).performClick();
        assertEquals(15, minutes.getValue());
        assertEquals("[0, 59, 0, 15]", changes.toString());
    }

    @Test
    public void longPressKeepsSteppingUntilTheTouchEnds() {
        minutes.findViewById(R.id.increment).performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        int stepped = minutes.getValue();
        assertTrue("stepped " + stepped, stepped >= 2 && stepped < 59);
        minutes.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(stepped, minutes.getValue());
    }

    private void type(String text) {
        minutes.inputText.requestFocus();
        minutes.inputText.setText(text);
        minutes.inputText.clearFocus();
    }

    @Test
    public void typedValueIsTakenOnlyWhenValid() {
        type("7");
        assertEquals(7, minutes.getValue());
        type("75");
        assertEquals(7, minutes.getValue());
        assertEquals("07", minutes.inputText.getText().toString());
        minutes.inputText.requestFocus();
        minutes.inputText.setText("30");
        minutes.findViewById(R.id.increment).performClick();
        assertEquals("a step starts from what was typed", 31, minutes.getValue());

        minutes.setMinValue(0);
        minutes.setMaxValue(1);
        minutes.setDisplayedValues(new String[] {"am", "pm"});
        type("PM");
        assertEquals(1, minutes.getValue());
        assertEquals("pm", minutes.inputText.getText().toString());
    }
}
