package com.daltedex.smartdialer.privacy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;

/**
 * Shown after a call with a private contact hangs up. guide_type bit 1 plays the animation of
 * the call record being locked away; bit 2 then offers to hide private calls from the operator
 * (the VPN), once.
 */
public class PrivateContactCallHangupGuide extends PrivateContactBaseActivity {

    private static final int GUIDE_ANIMATION = 1;
    private static final int GUIDE_VPN = 2;

    private int guideType;
    private boolean vpnShown;

    public static void launch(int guideType) {
        Context context = AppContext2.getContext();
        Intent intent = new Intent(context, PrivateContactCallHangupGuide.class);
        intent.putExtra("guide_type", guideType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guideType = getIntent().getIntExtra("guide_type", GUIDE_ANIMATION);
        if ((guideType & GUIDE_ANIMATION) != 0) {
            View hangupView = getLayoutInflater().inflate(R.layout.private_contact_call_hangup_guide, null);
            setContentView(hangupView);
            // The animation reads the views' positions, so it starts after the first layout.
            hangupView.post(new HangupAnimationRunnable(this, hangupView));
        } else {
            showVpnGuide();
        }
    }

    /** The VPN offer comes once, after the animation when there is one. */
    private void showVpnGuide() {
        vpnShown = true;
        PrefUtil.setKey("private_contact_show_vpn_hangup_guide", false);
        ConfirmDialog dialog = ConfirmDialog.create(this, 2, R.string.private_contact_hangup_vpn_guide_title,
                R.string.private_contact_hangup_vpn_guide_content);
        dialog.setPositiveText(R.string.private_contact_hangup_vpn_guide_switch_on);
        dialog.setPositiveListener(new VpnLoginClickListener(this, dialog));
        dialog.setNegativeListener(new HangupGuideCancelListener(this, dialog));
        dialog.setCloseClickListener(new HangupGuideDismissListener(this, dialog));
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void finish() {
        if ((guideType & GUIDE_VPN) != 0 && !vpnShown && !isFinishing()) {
            showVpnGuide();
            return;
        }
        super.finish();
    }

    /** Back from the login: with a login the VPN is turned on. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            PrefUtil.setKey("private_contact_vpn", true);
        }
        finish();
    }
}
