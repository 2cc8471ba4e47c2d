/*
 * A settings cell that reads its label and preference key from custom XML attributes. When the key
 * contains "dualsim", it shows the name of the SIM slot derived from the key, both at construction
 * and on each onReady.
 */
package com.daltedex.smartdialer.settingspage;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;

public class SettingsEditCell extends SettingsCommonCell {
    private final String dualSimToken = "dualsim";
    private final String slotOneToken = "one";
    String label;
    private String prefKey;
    private int slot;

    public SettingsEditCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingsCommonCell);
        int labelId = a.getResourceId(20, -1);
        label = context.getResources().getString(labelId);
        int prefKeyId = a.getResourceId(21, -1);
        prefKey = context.getResources().getString(prefKeyId);
        a.recycle();
        // Runs after prefKey is assigned, because isDualSimKey and getSlot read it.
        runInitHook();
    }

    private void runInitHook() {
        if (isDualSimKey()) {
            slot = getSlot();
            this.setMainText(DualSimManager.getInstance().getSimName(slot));
        }
    }

    @Override
    protected void onInit() {
        DebugLog.logInfo("ycsss", "SettingsEditCell onClick in 0");
        this.setOnClickListener(new SettingsEditCellClickListener(this));
    }

    @Override
    public void onReady() {
        if (isDualSimKey()) {
            int slot = getSlot();
            this.setMainText(DualSimManager.getInstance().getSimName(slot));
        }
    }

    final boolean isDualSimKey() {
        return prefKey.contains(dualSimToken);
    }

    final int getSlot() {
        // A key ending in "one" gives slot 1, and any other dual-SIM key gives slot 2.
        return prefKey.endsWith(slotOneToken) ? 1 : 2;
    }
}
