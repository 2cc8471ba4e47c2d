package com.daltedex.smartdialer.todos;

import android.os.Bundle;
import android.view.View;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.TSwitch;
import com.daltedex.common.R;

public class TodoAlarmSetting extends TPBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SkinManager.getInstance().inflate3(this, R.layout.scr_todo_alarm_setting));

        final TSwitch ts = (TSwitch) findViewById(R.id.todo_alarm_switch);
        // Defaults to on, the same default the receiver uses when the key has never been set.
        ts.setChecked(PrefUtil.getKeyBoolean("pref_todo_alarm_on", true));
        ts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click handler toggles the switch itself and then saves isChecked, so the
                // stored value is the state after the toggle.
                ts.toggle();
                PrefUtil.setKey("pref_todo_alarm_on", ts.isChecked());
            }
        });

        FuncBarSecondaryView funcbar = (FuncBarSecondaryView) this.findViewById(R.id.funcbar_secondary);
        View back = funcbar.findViewById(R.id.funcbar_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
