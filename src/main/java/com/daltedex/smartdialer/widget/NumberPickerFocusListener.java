/*
 * When the picker's input field gains focus, selects all of its text. On losing focus it clears
 * the selection and has the picker validate the view.
 */
package com.daltedex.smartdialer.widget;

import android.view.View;

class NumberPickerFocusListener implements View.OnFocusChangeListener
{
    final NumberPicker picker;

    NumberPickerFocusListener(NumberPicker np)
    {
        picker = np;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        if (hasFocus)
        {
            picker.inputText.selectAll();
        }
        else
        {
            picker.inputText.setSelection(0, 0);
            picker.validateInput(v);
        }
    }

}
