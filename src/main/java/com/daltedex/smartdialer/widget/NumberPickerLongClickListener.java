/*
 * On a long press of a step button, readies the picker, clears input focus and starts continuous
 * stepping with no delay. Any view other than the increment button steps down.
 */
package com.daltedex.smartdialer.widget;

import android.view.View;

import com.daltedex.common.R;

class NumberPickerLongClickListener implements View.OnLongClickListener
{

    final NumberPicker picker;

    NumberPickerLongClickListener(NumberPicker np)
    {
        picker = np;
    }

    @Override
    public boolean onLongClick(View v)
    {
        picker.prepareForStep();
        picker.inputText.clearFocus();
        if (v.getId() == R.id.increment)
        {
            picker.startLongPressChange(true, 0L);
        }
        else
        {
            picker.startLongPressChange(false, 0L);
        }
        // Returning true consumes the long press, so no ordinary click follows on release.
        return true;
    }

}
