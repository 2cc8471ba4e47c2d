/*
 * Handles taps on the number picker's step buttons. It readies the picker, clears focus from the
 * text field, then steps the value up or down by one.
 */
package com.daltedex.smartdialer.widget;

import android.view.View;

import com.daltedex.common.R;

class NumberPickerClickListener implements View.OnClickListener
{
    final NumberPicker picker;

    NumberPickerClickListener(NumberPicker np)
    {
        picker = np;
    }

    @Override
    public void onClick(View v)
    {
        picker.prepareForStep();
        picker.inputText.clearFocus();
        // Any view other than the increment button counts as decrement.
        if (v.getId() == R.id.increment)
        {
            picker.changeValueByOne(true);
        }
        else
        {
            picker.changeValueByOne(false);
        }
    }

}
