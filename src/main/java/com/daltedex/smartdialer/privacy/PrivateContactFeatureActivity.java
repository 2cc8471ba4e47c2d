/*
 * Shows the private-contact feature page, inflated through SkinManager. The back and right buttons
 * of its secondary function bar share one FeatureActivityClickListener.
 */
package com.daltedex.smartdialer.privacy;

import android.os.Bundle;
import android.view.View;

import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.common.R;

public class PrivateContactFeatureActivity extends PrivateContactBaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(SkinManager.getInstance().inflate3(this, R.layout.private_contact_feature));
		FuncBarSecondaryView funcBar = (FuncBarSecondaryView) findViewById(R.id.funcbar_secondary);
		funcBar.findViewById(R.id.funcbar_back).setOnClickListener(clickListener);
		funcBar.findViewById(R.id.funcbar_right).setOnClickListener(clickListener);
	}

	/**
	 * A field initialiser runs before onCreate, so the listener exists by the time the buttons are
	 * wired.
	 */
	private View.OnClickListener clickListener = new FeatureActivityClickListener(this);
}
