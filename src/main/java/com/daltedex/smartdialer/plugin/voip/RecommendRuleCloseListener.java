/*
 * Click handler that finishes the recommended-rule screen it was built with.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.view.View;

class RecommendRuleCloseListener implements View.OnClickListener {
	final DialAssistantRecommendRuleSetting setting;
	
	RecommendRuleCloseListener( DialAssistantRecommendRuleSetting setting ){
		this.setting = setting;
	}
	
	public void onClick( View view ){
		setting.finish();
	}
	
}
