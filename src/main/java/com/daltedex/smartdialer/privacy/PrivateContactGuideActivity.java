/*
 * Introduces private contacts on two swipeable guide pages inside a SlidingPage, with two dots
 * showing the current page. onCreate stores the launch source and wires the back button. It then
 * builds the pages and logs that the guide was shown. The second page holds the enable button and
 * an underlined help link. Pressing back resets one preference to 0 before leaving.
 */
package com.daltedex.smartdialer.privacy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.assist.slideframework.SlidingPage;
import com.daltedex.smartdialer.assist.slideframework.SlidingPageBase;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.utils.LayoutParamsFactory;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

public class PrivateContactGuideActivity extends PrivateContactBaseActivity
{
	/**
	 * Read from the launch intent, and null when the extra is absent.
	 */
	String launchSource;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.private_contact_guide);
		Intent intent = getIntent();
		launchSource = intent.getStringExtra("activity_launch_from");
		TextView back = (TextView) findViewById(R.id.back);
		back.setTypeface(IconFonts.typeface);
		back.setText("e");
		back.setOnClickListener(new GuideBackClickListener(this));
		setupSlides();
		StatsLogger.record("path_private_contact", "private_contact_register_state", "guide");
	}

	@Override
	public void onBackPressed()
	{
		// Stores 0 under this preference key before the default back behaviour runs.
		PrefUtil.setKey("private_contact_delete_calllog_twice_contact", 0L);
		super.onBackPressed();
	}

	private void setupSlides()
	{
		ViewGroup container = (ViewGroup) findViewById(R.id.slide_container);
		SlidingPageBase[] slides = new SlidingPageBase[] { new GuideOneSlide(), new GuideTwoSlide() };
		View dot0 = findViewById(R.id.dot_one);
		// The first dot starts pressed for the first page; GuidePagerPageListener receives both
		// dots along with the activity.
		dot0.setPressed(true);
		View dot1 = findViewById(R.id.dot_two);
		SlidingPage page = new SlidingPage(this, slides);
		page.setSlideObserver(new GuidePagerPageListener(this, dot0, dot1));
		container.addView(page, LayoutParamsFactory.createMatchParent());
	}

	private class GuideOneSlide extends SlidingPageBase
	{
		@Override
		public View getView(Context context)
		{
			View guideOne = LayoutInflater.from(context).inflate(R.layout.private_contact_guide_one, null);
			return guideOne;
		}

		@Override
		public String getCurrentSlideName()
		{
			// Neither guide page reports a slide name.
			return null;
		}
	}

	class GuideTwoSlide extends SlidingPageBase
	{
		/**
		 * Exposes the enclosing activity as a field so the listeners built with this slide can
		 * reach it.
		 */
		final PrivateContactGuideActivity activity = PrivateContactGuideActivity.this;
		private GuideTwoSlide()
		{
		}

		@Override
		public View getView(Context context)
		{
			View guideTwo = LayoutInflater.from(context).inflate(R.layout.private_contact_guide_two, null);
			View enableButton = guideTwo.findViewById(R.id.enable_button);
			enableButton.setOnClickListener(new GuideNextClickListener(this));
			TextView help = (TextView) guideTwo.findViewById(R.id.help);
			// Underlines the help text through its paint flag rather than through spans.
			help.getPaint().setUnderlineText(true);
			help.setOnClickListener(new GuideFeatureClickListener(this));
			return guideTwo;
		}

		@Override
		public String getCurrentSlideName()
		{
			return null;
		}
	}
}
