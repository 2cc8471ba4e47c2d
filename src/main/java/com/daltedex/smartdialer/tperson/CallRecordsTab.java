/*
 * A sliding page that lists call record files from the record directory and gives each audio file
 * a MultiRecordsPlayer. getView creates the root layout that onStart and the loader fill, so it
 * must run first. Loading starts in onStart when this is the current slide; otherwise it waits for
 * the first onSlideIn. Each load shows a spinner and posts a delayed LoadTaskStarter.
 * LoadRecordsTask then scans the files off the main thread and swaps in either the record list or
 * an empty view. onDestroy releases the players and turns a late load result into a no-op.
 */
package com.daltedex.smartdialer.tperson;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.daltedex.smartdialer.assist.slideframework.SlidingPageBase;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.model.sync.PhoneItem;
import com.daltedex.smartdialer.oncall.CallRecordUtils;
import com.daltedex.smartdialer.oncall.MultiRecordsPlayer;
import com.daltedex.smartdialer.oncall.RecordListCallback;
import com.daltedex.smartdialer.utils.LayoutParamsFactory;
import com.daltedex.smartdialer.utils.StorageUtil;
import com.daltedex.smartdialer.widget.LockableScrollView;
import com.daltedex.common.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CallRecordsTab extends SlidingPageBase {

	private List<File> recordFiles;
	private long contactId;

	/**
	 * Players are keyed by the file's index in recordFiles, so files skipped as non-audio leave
	 * gaps in the keys.
	 */
	@SuppressLint("UseSparseArrays")
	HashMap<Integer, MultiRecordsPlayer> players = new HashMap<Integer, MultiRecordsPlayer>();

	private boolean destroyed = false;
	private View loadingView;
	private ProgressBar progressBar;
	/**
	 * Set when onStart ran while another slide was showing, so onSlideIn knows it still has to
	 * load.
	 */
	private boolean hiddenOnStart;

	LinearLayout recordListLayout;
	private View emptyView;
	List<String> phoneNumbers;
	Context context;
	RelativeLayout rootLayout;

	private LockableScrollView scrollView;

	private RecordListCallback playerListener = new RecordsViewListener(this);

	public CallRecordsTab(long contactId,List<String> phoneNumbers, Context context) {

		if (phoneNumbers == null) {
			phoneNumbers = new ArrayList<String>();
		}
		this.phoneNumbers = phoneNumbers;

		this.contactId = contactId;
		this.context = context;
		// A contact with no usable first number gets its list rebuilt from the snapshot's
		// normalized numbers. For example, id 42 with [""] is cleared and refilled, and the list
		// stays empty if the snapshot has no such contact. The clear acts on the caller's own list
		// object.
		if (this.contactId > 0 && (this.phoneNumbers.isEmpty() || TextUtils.isEmpty(this.phoneNumbers.get(0)))) {
			this.phoneNumbers.clear();
			ContactItem item = ContactSnapshot.getInstance().getContactById(contactId);
			if (item != null) {
				List<PhoneItem> phones = item.getPhone();

				for (PhoneItem phone : phones) {
					this.phoneNumbers.add(phone.mNormalizedNumber);
				}
			}
		}
	}

	@Override
	public String getTabText(Context context) {
		return context.getString(R.string.note_record);
	}

	@Override
	public View getView(Context context) {
		rootLayout = new RelativeLayout(context);

		rootLayout.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.main_background2));
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		return rootLayout;
	}

	@Override
	protected void onRefresh() {

	}

	@Override
	public void onStart() {

		// Old content is dropped on every start; a hidden page stays blank until onSlideIn loads
		// it.
		rootLayout.removeAllViews();
		if (isCurrentSlide()) {
			refreshContent();
			hiddenOnStart = false;
		} else {
			hiddenOnStart = true;
		}
		
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSlideIn() {
		super.onSlideIn();
		if (hiddenOnStart) {
			refreshContent();
		}
		hiddenOnStart = false;
	}

	private void refreshContent() {
		// createLoadingView builds the spinner frame once and reuses it. It also creates
		// progressBar, which the visibility check below relies on being non-null.
		if (createLoadingView(getActivity()).getParent() == null) { 
			rootLayout.addView(createLoadingView(getActivity())); 
		}
		
		// Delayed data load
		AppContext2.getInstance().getHandler().postDelayed(new LoadTaskStarter(this), 500);

		if (progressBar.getVisibility() != View.VISIBLE) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyed = true;
		releasePlayers();
	}

	@Override
	public boolean isScrolledToTop() {
		if (scrollView == null) {
			return true;
		}
		// Before a record list exists there is nothing to scroll, so the page counts as being at
		// the top.
		return scrollView.getScrollY() <= 0;
	}

	@Override
	public void setContentEnable(boolean bool) {
		if (scrollView != null) {
			scrollView.setScrollingEnabled(bool);
		}
	}

	@Override
	public String getCurrentSlideName() {
		return null;
	}
	
	class LoadRecordsTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			return doLoad(params);
		}

		@Override
		protected void onPostExecute(Integer result) {
			onLoaded(result);
		}

		protected Integer doLoad(Void... params) {
			// Locks on the tab so that two overlapping loads cannot both be inside loadRecordFiles
			// writing recordFiles at once.
			synchronized (CallRecordsTab.this) {
				return loadRecordFiles();
			}
		}

		protected void onLoaded(Integer count) {
			super.onPostExecute(count);
			// A result arriving after onDestroy is dropped instead of touching the discarded
			// views.
			if (destroyed) {
				return;
			}

			rootLayout.removeAllViews();
			// A count of 0 covers a missing directory, an unreadable one and a directory with no
			// matching files alike.
			if (count > 0) {
				View view = createRecordList();
				rootLayout.addView(view, LayoutParamsFactory.createMatchParent());
			}else {
				if (createEmptyView(getActivity()).getParent() == null){
					rootLayout.addView(createEmptyView(getActivity())); 
				}				
			}

			if (progressBar.getVisibility() == View.VISIBLE) {
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	private View createLoadingView(Context context) {
		if (loadingView == null) {
			FrameLayout frameLayout = new FrameLayout(context);
			frameLayout.setLayoutParams(LayoutParamsFactory.createMatchParent());
			progressBar = new ProgressBar(context);
			progressBar.setVisibility(View.GONE);

			FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(LayoutParamsFactory.createWrapContent());
			progressParams.gravity = Gravity.CENTER;
			frameLayout.addView(progressBar, progressParams);

			loadingView = frameLayout;
		}

		return loadingView;
	}
	
	final View createEmptyView(Context context) {
		if (emptyView == null) {
			FrameLayout frameLayout = new FrameLayout(context);
			frameLayout.setLayoutParams(LayoutParamsFactory.createMatchParent());
			frameLayout.addView(SkinManager.getInstance().inflate3(this.context, R.layout.call_note_empty));
			emptyView = frameLayout;
		}
		return emptyView;
	}	

	/**
	 * @return 录音记录文件个数 如果返回大于0，则正常；如果小于1，则缺省处理
	 */
	public int loadRecordFiles() {
		// Returns 0 when the directory is unavailable or when listFiles returns null, which File
		// does for a non-directory or an I/O error.
		File dir = StorageUtil.getDirectory(CallRecordUtils.getRecordDirectoryName());
		if (dir != null) {
			File[] files = dir.listFiles(new RecordFileFilter(this));
			if (files != null) {
				// Arrays.asList gives a fixed-size list over the array, and sorting it in place
				// with RecordFileComparator is allowed on such a list.
				recordFiles = Arrays.asList(files);
				Collections.sort(recordFiles, new RecordFileComparator(this));

				return recordFiles.size();
			}
		}
		return 0;
	}

	String parseRecordName(String s) {
		// split takes a regex, so the dollar sign is escaped to split on the literal character.
		// The name needs at least four fields; for example, "a$b$c$123.txt" yields "123".
		String[] phones = s.split("\\$");
		String uid = phones[3];
		uid = uid.replace(".txt", "");
		return uid;
	}

	/**
	 * create View from records
	 */
	@SuppressLint("UseSparseArrays")
	public View createRecordList() {
		View view = null;

		// Returns null if no load has filled recordFiles yet.
		if (recordFiles == null) {
			return view;
		}

		// releasePlayers leaves the map null after onDestroy, so it is recreated here.
		if (players == null) {
			players = new HashMap<Integer, MultiRecordsPlayer>();
		}
		scrollView = new LockableScrollView(context);
		scrollView.setScrollToTopListener(mScrollToTopListener);
		scrollView.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.main_background2));
		scrollView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		recordListLayout = new LinearLayout(context);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		recordListLayout.setLayoutParams(lParams);
		recordListLayout.setOrientation(LinearLayout.VERTICAL);
		recordListLayout.removeAllViews();
		// Players from an earlier build are released before the map is cleared, so a reload
		// releases every player it replaces.
		for (MultiRecordsPlayer old : players.values()) {
			if (old != null) {
				old.release();
			}
		}
		players.clear();
		for (int i = 0; i < recordFiles.size(); i++) {
			// Only .amr and .amr.wav files get a player; for example, [a.amr, b.txt, c.amr.wav]
			// yields keys 0 and 2.
			if (recordFiles.get(i).getName().endsWith(".amr") || recordFiles.get(i).getName().endsWith(".amr.wav")) {
				MultiRecordsPlayer player = new MultiRecordsPlayer(this.context, recordFiles.get(i), i,
						true, playerListener, "person");
				players.put(i, player);
				recordListLayout.addView(player);
			}
		}
		scrollView.addView(recordListLayout);
		view = scrollView;
		return view;
	}

	public void releasePlayers() {
		if (players != null) {
			for (int n : players.keySet()) {
				MultiRecordsPlayer p = players.get(n);
				if (p != null) {
					p.release();
				}
			}
		}
		// A null map makes later pausePlayers calls do nothing and makes createRecordList build a
		// fresh map.
		players = null;
	}

	public void pausePlayers() {
		if (players != null) {
			for (int n : players.keySet()) {
				MultiRecordsPlayer p = players.get(n);
				if (p != null) {
					p.pause();
				}
			}
		}
	}

}
