package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.daltedex.common.R;

/**
 * A picker of one number between a minimum and a maximum: an increment button above the value
 * and a decrement button below it. A click steps once, a long press keeps stepping until the
 * touch ends, and the value can be typed. Stepping wraps around at the ends. Values may be shown
 * through a formatter or as given display strings.
 */
public class NumberPicker extends LinearLayout {

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    public interface Formatter {
        String format(int value);
    }

    /** Shows the value as it is. */
    public static final Formatter DEFAULT_FORMATTER = new PlainFormatter();

    public static final Formatter NUMBER_FORMATTER = DEFAULT_FORMATTER;

    /** Shows the value with two digits, for example 07. */
    public static final Formatter TWO_DIGIT_FORMATTER = new TwoDigitFormatter();

    private static final long LONG_PRESS_INTERVAL = 300;

    final EditText inputText;
    private final Button incrementButton;
    private final Button decrementButton;
    private int minValue;
    private int maxValue;
    private int value;
    private int interval = 1;
    private String[] displayedValues;
    private Formatter formatter;
    private OnValueChangeListener onValueChangeListener;
    private final LongPressChange longPressChange = new LongPressChange();

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        incrementButton = new Button(context);
        incrementButton.setId(R.id.increment);
        incrementButton.setText("+");
        decrementButton = new Button(context);
        decrementButton.setId(R.id.decrement);
        decrementButton.setText("-");
        inputText = new EditText(context);
        inputText.setId(R.id.numberpicker_input);
        inputText.setGravity(Gravity.CENTER);
        inputText.setSingleLine(true);
        inputText.setInputType(InputType.TYPE_CLASS_NUMBER);

        NumberPickerClickListener clickListener = new NumberPickerClickListener(this);
        NumberPickerLongClickListener longClickListener = new NumberPickerLongClickListener(this);
        incrementButton.setOnClickListener(clickListener);
        incrementButton.setOnLongClickListener(longClickListener);
        decrementButton.setOnClickListener(clickListener);
        decrementButton.setOnLongClickListener(longClickListener);
        inputText.setOnFocusChangeListener(new NumberPickerFocusListener(this));

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(incrementButton, params);
        addView(inputText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(decrementButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        updateInputText();
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        onValueChangeListener = listener;
    }

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
        updateInputText();
    }

    /** Strings shown instead of the values minValue..maxValue, one for each. */
    public void setDisplayedValues(String[] displayedValues) {
        this.displayedValues = displayedValues;
        inputText.setInputType(displayedValues == null ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
        updateInputText();
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        if (maxValue < minValue) {
            maxValue = minValue;
        }
        if (value < minValue) {
            value = minValue;
        }
        updateInputText();
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        if (minValue > maxValue) {
            minValue = maxValue;
        }
        if (value > maxValue) {
            value = maxValue;
        }
        updateInputText();
    }

    public int getValue() {
        return value;
    }

    /** Sets the value, kept within minValue..maxValue, without notifying the listener. */
    public void setValue(int value) {
        this.value = Math.max(minValue, Math.min(maxValue, value));
        updateInputText();
    }

    /** The step of a click, for example 5 for a minute picker in steps of five minutes. */
    public void setInterval(int interval) {
        this.interval = interval > 0 ? interval : 1;
    }

    /** Stepping always wraps around at the ends here. */
    public void setForceWrapSelectorWheel(boolean wrap) {
    }

    public void setTextAlign(Paint.Align align) {
        if (align == Paint.Align.LEFT) {
            inputText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else if (align == Paint.Align.RIGHT) {
            inputText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            inputText.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        incrementButton.setEnabled(enabled);
        decrementButton.setEnabled(enabled);
        inputText.setEnabled(enabled);
    }

    /** Takes what was typed before a button steps from it. */
    void prepareForStep() {
        if (inputText.hasFocus()) {
            validateInput(inputText);
        }
    }

    void changeValueByOne(boolean increment) {
        int next = value + (increment ? interval : -interval);
        if (next > maxValue) {
            next = minValue;
        } else if (next < minValue) {
            next = maxValue;
        }
        changeValue(next);
    }

    /** Steps after the delay and then repeatedly, until the touch ends. */
    void startLongPressChange(boolean increment, long delayMillis) {
        removeCallbacks(longPressChange);
        longPressChange.increment = increment;
        postDelayed(longPressChange, delayMillis);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(longPressChange);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(longPressChange);
        super.onDetachedFromWindow();
    }

    /** Applies the typed text: a number, or one of the displayed values; anything else is undone. */
    void validateInput(View view) {
        String text = inputText.getText().toString().trim();
        int typed = -1;
        boolean valid = false;
        if (displayedValues != null) {
            for (int i = 0; i < displayedValues.length; i++) {
                if (displayedValues[i].equalsIgnoreCase(text)) {
                    typed = minValue + i;
                    valid = true;
                    break;
                }
            }
        }
        if (!valid) {
            try {
                typed = Integer.parseInt(text);
                valid = typed >= minValue && typed <= maxValue;
            } catch (NumberFormatException e) {
                valid = false;
            }
        }
        if (valid) {
            changeValue(typed);
        } else {
            updateInputText();
        }
    }

    private void changeValue(int newValue) {
        int oldValue = value;
        value = newValue;
        updateInputText();
        if (oldValue != newValue && onValueChangeListener != null) {
            onValueChangeListener.onValueChange(this, oldValue, newValue);
        }
    }

    private void updateInputText() {
        inputText.setText(formatValue(value));
    }

    private String formatValue(int v) {
        int index = v - minValue;
        if (displayedValues != null && index >= 0 && index < displayedValues.length) {
            return displayedValues[index];
        }
        return formatter != null ? formatter.format(v) : String.valueOf(v);
    }

    static final class PlainFormatter implements Formatter {
        public String format(int value) {
            return String.valueOf(value);
        }
    }

    final class LongPressChange implements Runnable {
        boolean increment;

        public void run() {
            changeValueByOne(increment);
            postDelayed(this, LONG_PRESS_INTERVAL);
        }
    }
}
