/*
 * Routes taps on the create-rule screen by view id. The back button finishes the screen and the
 * add button opens the add-number dialog with the clicked view's context; other ids are ignored.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.view.View;

import com.daltedex.common.R;

class CreateRuleClickListener implements View.OnClickListener {
    final DialAssistantCreateRuleSetting setting;

    CreateRuleClickListener(DialAssistantCreateRuleSetting createRuleSetting) {
        setting = createRuleSetting;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.funcbar_back:
                setting.finish();
                break;

            case R.id.add_rule:
                setting.showAddNumberDialog(v.getContext());
                break;
        }
    }
}
