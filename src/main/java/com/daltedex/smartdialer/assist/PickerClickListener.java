/*
 * Routes the picker screen's back, confirm and clear buttons, by view id, to the PickerController.
 */
package com.daltedex.smartdialer.assist;

import android.view.View;

import com.daltedex.common.R;

class PickerClickListener implements View.OnClickListener
{

    PickerController picker;


    PickerClickListener(PickerController picker)
    {
        this.picker = picker;
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.funcbar_back:
                // Back calls close and confirm calls confirm; both set the activity result and
                // finish the picker.
                picker.close();
                break;

            case R.id.funcbar_right:
                picker.confirm();
                break;

            case R.id.clear:
                // Clear empties the search box. This fires SearchTextWatcher, which resets the
                // query to "".
                picker.searchBox.setText(null);
                break;
        }
    }
}
