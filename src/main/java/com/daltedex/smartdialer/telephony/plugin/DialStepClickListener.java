/*
 * Handles the two "open dialer" buttons of the manual dual-SIM check. Each click launches a system
 * dialer, advances the adapter's step and reports it to the state tracker. The first button then
 * swaps in the second hint. The second button marks the adapter as in a call and redraws it. The
 * dialer intent is resolved once and reused for later clicks.
 */
package com.daltedex.smartdialer.telephony.plugin;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.daltedex.common.R;

import java.util.List;

class DialStepClickListener implements View.OnClickListener {
    final DualSimCardAdapter adapter;
    /**
     * Created lazily on the first click and reused afterwards, so the package query in
     * createDialIntent runs at most once per listener.
     */
    private Intent launchIntent;

    DialStepClickListener(DualSimCardAdapter adapter) {
        this.adapter = adapter;
        this.launchIntent = null;
    }

    @Override
    public void onClick(View v) {
        // Resolving is deferred to the click so the package manager query only happens if the user
        // actually taps a step button.
        if (launchIntent == null) {
            launchIntent = createDialIntent();
        }
        adapter.startActivity(launchIntent);
        // The step-one button advances to tracker step 1 and only changes the hint text. Any other
        // button registered with this listener moves to tracker step 2 and rebuilds the views.
        if (v.getId() == R.id.dualsim_step_one_action) {
            adapter.step += 1;
            adapter.simStateTracker.updateStep(1);
            ((TextView) adapter.findViewById(R.id.dualsim_action_hint)).setText(R.string.dualsim_action_hint2);
        } else {
            // inCall is set before refreshViews so the redraw already reflects the call in
            // progress.
            adapter.step += 1;
            adapter.inCall = true;
            adapter.simStateTracker.updateStep(2);
            adapter.refreshViews();
        }
    }

    /**
     * Finds the first ACTION_DIAL activity whose class name starts with one of a fixed list of
     * prefixes. It builds an explicit intent to it that opens in a fresh task without history or
     * animation and carries a tel: URI with fixed digits. If no activity matches, including when
     * the query returns an empty list, a bare implicit ACTION_DIAL intent without data is
     * returned.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private Intent createDialIntent() {
        Intent dialIntent = null;
        Intent intentDialer = new Intent();
        intentDialer.setAction(Intent.ACTION_DIAL);
        // MATCH_DEFAULT_ONLY limits results to activities that accept the default category, the
        // same set an implicit startActivity could reach.
        List<ResolveInfo> infos = adapter.getPackageManager().queryIntentActivities(intentDialer,
                PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : infos) {
            String packageName = info.activityInfo.packageName;
            String className = info.activityInfo.name;
            if (className.startsWith("com.android")
                    || className.startsWith("com.yulong.android.contacts.dial") || className.startsWith("com.sonyericsson")
                    || className.startsWith("com.lenovo") || className.startsWith("com.yulong") || className.startsWith("com.google")
                    || className.startsWith("com.htc") || className.startsWith("com.lewa")
                    || className.startsWith("com.yunos") || className.startsWith("com.ontim")) {
                dialIntent = new Intent();
                dialIntent.setComponent(new ComponentName(packageName, className));
                // FLAG_ACTIVITY_CLEAR_TASK exists only from API 11, hence the version check and
                // the TargetApi annotation; older devices get the same flags without it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_NO_HISTORY
                            | Intent.FLAG_ACTIVITY_NO_ANIMATION
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                } else {
                    dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_NO_HISTORY
                            | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                }
                dialIntent.setAction(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.fromParts("tel", "54321", null));
                break;
            }
        }
        // The fallback carries no component and no number, so the system chooses the dialer.
        return dialIntent == null ? new Intent(Intent.ACTION_DIAL) : dialIntent;
    }
}
