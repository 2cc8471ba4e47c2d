package com.daltedex.smartdialer.telephony.plugin;

import android.content.Context;
import android.widget.Toast;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;

/**
 * Tells the user, over the system dialer, what the current step of the dual-SIM guide asks:
 * dial with SIM 1, dial with SIM 2, then hang up. One hint shows at a time.
 */
class GuideOverlay {
    private final Context context;
    private Toast hint;

    GuideOverlay() {
        context = AppContext2.getContext();
    }

    /**
     * Step 1 asks for a call on SIM 1 and step 2 for one on SIM 2.
     */
    void updateStep(int step) {
        show(step == 2 ? R.string.dualsim_adapter_step2_title : R.string.dualsim_adapter_step1_title);
    }

    void showHangupStep() {
        show(R.string.dualsim_adapter_step3_hangup);
    }

    void hide() {
        if (hint != null) {
            hint.cancel();
            hint = null;
        }
    }

    private void show(int textId) {
        hide();
        hint = Toast.makeText(context, textId, Toast.LENGTH_LONG);
        hint.show();
    }
}
