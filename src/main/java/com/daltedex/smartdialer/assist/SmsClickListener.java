package com.daltedex.smartdialer.assist;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.daltedex.common.R;

/**
 * Back leaves the SMS picker; done returns the numbers of the checked messages as "numbers".
 */
class SmsClickListener implements View.OnClickListener {

    final SmsPicker picker;

    SmsClickListener(SmsPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.funcbar_right) {
            Intent result = new Intent();
            result.putStringArrayListExtra("numbers", picker.selectedNumbers);
            picker.setResult(Activity.RESULT_OK, result);
        }
        picker.finish();
    }
}
