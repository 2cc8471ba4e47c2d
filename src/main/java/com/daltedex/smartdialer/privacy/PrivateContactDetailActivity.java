/*
 * Shows one private contact's details on a sliding-tab screen under a pull-down header. onCreate
 * looks the contact up in ContactSnapshot by the id extra and finishes at once if it is missing.
 * It then builds infoList from the contact's numbers and hands it, with the contact, to the three
 * slides made in getSlides. The slides report reaching the top back to this activity, which
 * collapses pullLayout. pullLayout in turn asks this activity whether the current slide is at the
 * top. A screen-off receiver lives from onCreate until finish or onDestroy, and finish also closes
 * every dialog the screen or its slides may show.
 */
package com.daltedex.smartdialer.privacy;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.smartdialer.assist.slideframework.SlideActivity;
import com.daltedex.smartdialer.assist.slideframework.SlidingPageBase;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.tperson.CallRecordsTab;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.smartdialer.widget.PullScrollLayout;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.List;

public class PrivateContactDetailActivity extends SlideActivity implements TextEntryCallback, PullScrollLayout.ScrollDetector, PullScrollLayout.ScrollToTopListener
{

	/**
	 * The entry loaded in onCreate; onActivityResult rereads its name and items from this same
	 * object rather than fetching the contact again.
	 */
	PrivateEntry contact;
	private CallLogSlide infoSlide;
	private PrivateDetailSlide historySlide;
	private CallRecordsTab callLogSlide;
	/**
	 * Flat list with two strings per phone entry, the normalized number then the raw number, so a
	 * contact with two phones gives four strings; CallRecordsTab and CallLogSlide both receive it.
	 */
	private List<String> infoList;
	private PrivateContactScreenStateReceiver screenReceiver;
	ConfirmDialog dialog;
	private TextView editIcon;
	private TextView backIcon;
	private TextView nameView;
	private PullScrollLayout pullLayout;
	/**
	 * Starts true and is set again in onResume; onTrimMemory finishes the screen only while it is
	 * true, and setResumed lets other code clear it.
	 */
	private boolean resumed = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A missing extra gives id 0; if no contact matches, the activity finishes before any
		// layout is set, so none of the view fields are ever touched.
		int id = getIntent().getIntExtra("extra_private_contact_id", 0);
		PrivateEntry contact = ContactSnapshot.getInstance().getPrivateGroup(id);
		if (contact == null)
		{
			finish();
			return;
		}
		setContentView(R.layout.private_contact_detail);
		this.contact = contact;
		infoList = new ArrayList<String>(contact.items.size());
		for (PhoneEntry phoneEntry : contact.items)
		{
			infoList.add(phoneEntry.normalizedNumber);
			infoList.add(phoneEntry.number);
		}
		// contact and infoList are filled in above because getSlides reads both to build the
		// slides.
		initSlidingPage(getTabType());
		// Defaults to slide 1 when the extra is absent; onActivityResult returns to the same slide
		// after an edit.
		int startSlide = getIntent().getIntExtra("extra_start_slide", 1);
		setStartSlide(startSlide);

		// PullScrollLayout is given its content, scroll detector, action bar, header and tab bar
		// first; setupLayout is called only after every part has been handed over.
		pullLayout = (PullScrollLayout) findViewById(R.id.screen_root);
		pullLayout.setContent(findViewById(R.id.detail_content));
		pullLayout.setScrollDetector(this);
		pullLayout.setActionBar(findViewById(R.id.action_container));

		PrivateContactHeaderWidget header = (PrivateContactHeaderWidget) findViewById(R.id.header_widget);
		View headerContainer = findViewById(R.id.header_container);
		headerContainer.setOnClickListener(clickListener);
		pullLayout.setHeader(headerContainer, header);
		pullLayout.setTabBar(mSlidingTabPage.getTabBar());
		pullLayout.setupLayout();

		editIcon = (TextView) findViewById(R.id.edit_text);
		editIcon.setTypeface(IconFonts.typeface);
		editIcon.setText("5");
		editIcon.setOnClickListener(clickListener);

		backIcon = (TextView) findViewById(R.id.back);
		backIcon.setTypeface(IconFonts.typeface);
		backIcon.setText("e");
		backIcon.setOnClickListener(clickListener);

		nameView = (TextView) findViewById(R.id.name);
		nameView.setText(contact.name);

		// Opening the detail screen clears the contact's missed-call count, keyed by its index in
		// the snapshot.
		ContactSnapshot.getInstance().clearMissedCalls(contact.index);

		screenReceiver = new PrivateContactScreenStateReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		// This receiver is unregistered in finish and in onDestroy. The catch there absorbs a
		// second unregister when both run or finish runs more than once.
		registerReceiver(screenReceiver, intentFilter);
	}

	@Override
	public void finish()
	{
		// Wrapped in try because onDestroy unregisters the same receiver and may have done so
		// already.
		try
		{
			unregisterReceiver(screenReceiver);
		}
		catch (Exception e)
		{
		}
		// Dialogs owned by the slides and by this activity are dismissed before super.finish so
		// none stays showing on a window that is going away.
		if (historySlide != null)
		{
			historySlide.dismissDialogs();
		}
		if (infoSlide != null)
		{
			infoSlide.dismissClearDialog();
		}
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
		super.finish();
	}

	@Override
	protected void onDestroy()
	{
		try
		{
			unregisterReceiver(screenReceiver);
		}
		catch (Exception e)
		{
		}
		super.onDestroy();
	}

	@Override
	public void onTextEntered(String name, String number)
	{
		// The dialog is created once and then reused; its call listener is set on each call with
		// the current name and number.
		if (dialog == null)
		{
			// Created once with two buttons; the positive listener captures only the activity, so
			// it is set here, while the negative one depends on the entered text.
			dialog = ConfirmDialog.create(this, 2, R.string.dlg_standard_title,
					R.string.private_contact_vpn_no_network);
			dialog.setPositiveListener(new DetailConfirmListener(this));
		}
		dialog.setNegativeListener(new DetailCallClickListener(this, name, number));
		dialog.show();
	}

	@Override
	public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
		// When the UI is hidden or memory is at its lowest trim level, the screen closes itself,
		// but only while resumed is true.
		if ((level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN || level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE)
				&& resumed)
		{
			finish();
		}
	}

	protected void setResumed(boolean resumed)
	{
		this.resumed = resumed;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		resumed = true;
		// Each resume turns the shared finish-on-trim-memory flag on again in
		// PrivateContactBaseActivity.
		PrivateContactBaseActivity.setFinishOnTrimMemory(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only request code 0 with RESULT_OK triggers a refresh: infoList is rebuilt from the
		// contact's current items, the name is redrawn, every slide is refreshed, and slide 1 is
		// shown.
		if (requestCode == 0 && resultCode == RESULT_OK)
		{
			infoList = new ArrayList<String>(contact.items.size());
			for (PhoneEntry phoneEntry : contact.items)
			{
				infoList.add(phoneEntry.normalizedNumber);
				infoList.add(phoneEntry.number);
			}
			nameView.setText(contact.name);
			refreshAllSlide();
			setStartSlide(1);
		}
	}

	@Override
	protected int getTabType()
	{
		return 1;
	}

	@Override
	public int getTabbarBgRes()
	{
		return R.drawable.person_slide_tab_bg_color;
	}

	@Override
	public int getTabbarIndicatorBgRes()
	{
		return R.drawable.slide_top_indicator_person;
	}

	@Override
	public int getTabbarTextColorRes()
	{
		return R.color.slide_tab_textcolor_person;
	}

	@Override
	protected SlidingPageBase[] getSlides()
	{
		// The array order fixes slide indexes: infoSlide is 0, historySlide is 1, callLogSlide is
		// 2. Each slide reports scroll-to-top to this activity.
		callLogSlide = new CallRecordsTab(0L, infoList, this);
		callLogSlide.setIScrollToTopListener(this);
		infoSlide = new CallLogSlide(infoList, contact.name);
		infoSlide.setIScrollToTopListener(this);
		historySlide = new PrivateDetailSlide(contact);
		historySlide.setIScrollToTopListener(this);
		return new SlidingPageBase[] { infoSlide, historySlide, callLogSlide };
	}

	@Override
	protected ViewGroup getSlideParent()
	{
		return (ViewGroup) findViewById(R.id.slide_container);
	}

	@Override
	protected boolean shouldInitSlidesAuto()
	{
		return false;
	}

	@Override
	public boolean isScrolledToTop()
	{
		// Before the slides exist, the content counts as scrolled to the top.
		if (mSlides == null)
		{
			return true;
		}
		else
		{
			return mSlides[getCurrentSlideIndex()].isScrolledToTop();
		}
	}

	@Override
	public void setContentEnabled(boolean isEnable)
	{
		// Enables or disables only the slide currently shown.
		mSlides[getCurrentSlideIndex()].setContentEnable(isEnable);
	}

	private View.OnClickListener clickListener = new PrivateContactDetailClickListener(this);

	@Override
	public void onScrollToTop()
	{
		// Triggered by any slide reaching its top; folds the pull-down header back.
		pullLayout.collapse();
	}
}
