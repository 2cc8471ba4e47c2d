/*
 * Vertical layout that puts a pull header above a content view and turns a downward drag on that
 * content into a pull. onLayout attaches the view as the content's touch listener once, after the
 * header's rest margin is known. onTouch moves the header and content and tracks a state. On
 * release, state 1 calls the jump listener and state 0 runs RefreshTask, which retracts the header
 * in 20 px steps. setBelowView must be called before the first layout, and a jump listener must be
 * set before a release in state 1.
 */
package com.daltedex.smartdialer.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.touchlife.view.IndexBannerFrame;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;

public class WebSearchPullDownView extends LinearLayout implements View.OnTouchListener
{
	public static interface OnJumpListener
	{
		void onJump();
	}
	
	private View headerView;
	private TextView descriptionView;
	private TextView iconView;
	/**
	 * True from startRefreshing until resetPull clears the icon's rotation.
	 */
	private boolean animating;

	private MarginLayoutParams headerParams;

	private int touchSlop;
	private float touchStartY;
	private boolean ableToPull;
	private View belowView;
	/**
	 * Minus the header's laid-out height: the top margin at which the header is fully hidden.
	 */
	private int restMargin;

	private boolean laidOut;

	// current state
	private int state = 3;
	/**
	 * Lets updateHint change the text only when the state differs from the last one it handled.
	 */
	private int lastState = state;
	private OnJumpListener onJumpListener;

	public WebSearchPullDownView(Context context)
	{
		super(context);
		initViews(context);
	}

	private void initViews(Context context)
	{
		headerView = SkinManager.getInstance().inflate3(context, R.layout.pull_to_jump);
		descriptionView = (TextView) headerView.findViewById(R.id.description);
		iconView  = (TextView) headerView.findViewById(R.id.icon);
		iconView.setText("I");
		iconView.setTypeface(IconFonts.iconTypeface);
		animating = false;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setOrientation(LinearLayout.VERTICAL);
		// Index 0 keeps the header above any children added later.
		addView(headerView, 0);
		headerParams = (MarginLayoutParams) headerView.getLayoutParams();
		// Hidden at first by a negative pull-height margin; onLayout later replaces this with the
		// measured height.
		headerParams
				.topMargin = -DimenUtil.getDimen(R.dimen.super_search_pull_height);
		headerView.setLayoutParams(headerParams);
	}

	public void setBelowView(View view)
	{
		belowView = view;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		// Only the first layout that reports a change gets past this check, so setup runs once.
		if (!(changed && !laidOut))
		{
			return;
		}
		restMargin = -headerView.getHeight();
		headerParams = (MarginLayoutParams) headerView
				.getLayoutParams();
		headerParams.topMargin = restMargin;
		// The touch listener is attached only here, so onTouch never runs before restMargin is
		// known.
		belowView.setOnTouchListener(this);
		laidOut = true;
	}


	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// While the banner flag is set, touches are left to the content view.
		if (IndexBannerFrame.bannerShown)
		{
			return false;
		}
		// Decides ableToPull from the content's scroll position, and hides a partly open header if
		// the content has scrolled.
		setIsAbleToPull(event);

		if (ableToPull && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					// Raw screen coordinates are used so that moving the content does not change
					// the measured drag.
					touchStartY = event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					int delta = (int) (event.getRawY() - touchStartY);
					// The move is passed on, returning false, when the downward distance is under
					// touchSlop, or when it is not downward and the header is at rest.
					if ((!(delta > 0) && !(headerParams.topMargin > restMargin))
							|| delta < touchSlop)
						return false;

					if (state != 2)
					{
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
						{ // use old way
							if (headerParams.topMargin > 0) state = 1;
							else
								state = 0;

							headerParams.topMargin = restMargin + delta / 2;
							if (headerParams.topMargin > 10)
								headerParams.topMargin = 10;
							headerView.setLayoutParams(headerParams);
						}
						else
						{ // use a more fancy way
							int budge = DimenUtil.getDimen(R.dimen.super_search_pull_height);
							// State 1 once the header's bottom has reached the full pull height,
							// otherwise 0. This is read before the header is moved, so it reflects
							// the previous move.
							if (headerView.getBottom() >= DimenUtil.getDimen(R.dimen.super_search_pull_height))
								state = 1;
							else state = 0;

							// The header follows half the drag, capped at budge. For example, with
							// budge 200 a 300 px drag gives 150.
							int newMargin = delta / 2;
							newMargin = newMargin > budge ? budge : newMargin;

							// Icon and text appear only in the second half of the pull. With budge
							// 200 and margin 150, alpha is 50, giving a rotation of 180 degrees
							// and an opacity of 0.5.
							int alpha = newMargin - budge / 2;
							if (alpha >= 0)
							{
								iconView.setRotation(2 * alpha * 360.0f / budge);
								iconView.setAlpha(2 * alpha * 1.0f / budge);
								descriptionView.setAlpha(2 * alpha * 1.0f / budge);
							}
							// The background alpha scales with the pulled fraction. The header and
							// content are moved through setTop and setBottom directly, without a
							// layout pass.
							headerView.setBackgroundColor(PullDownView.scaleBackgroundAlpha(
									newMargin * 1.0f / budge));
							headerView.setTop(newMargin - DimenUtil
									.getDimen(R.dimen.super_search_pull_height));
							headerView.setBottom(newMargin);
							belowView.setTop(newMargin);
						}
					}
					break;
				// Any other action, such as up or cancel, ends the pull according to the state
				// reached.
				default:
					if (state == 1)
					{
						onJumpListener.onJump();
					}
					else if (state == 0)
					{
						new RefreshTask().execute();
					}
					break;
			}
			if (state == 0 || state == 1)
			{
				updateHint();
				// cancel belowView onTouch event to prevent list scrolling
				MotionEvent ev = MotionEvent.obtain(event);
				ev.setAction(MotionEvent.ACTION_CANCEL);
				belowView.onTouchEvent(ev);
				ev.recycle();

				// Updated after updateHint so the hint text changes only when the state changes.
				lastState = state;
			}
			// Every action that gets past the move checks is consumed while pulling is allowed.
			return true;
		}
		return false;
	}

	public void setOnJumpListener(OnJumpListener onJumpListener)
	{
		this.onJumpListener = onJumpListener;
	}

	/**
	 * Retracts the header. doInBackground only computes the 20 px steps and publishes each one;
	 * onProgressUpdate and onPostExecute move the views.
	 */
	class RefreshTask extends CustomAsyncTask<Void, Integer, Integer>
	{
		@Override
		protected Integer doInBackground(Void... voids)
		{
			int bottom;
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			{
				bottom  = headerParams.topMargin;
				while (true)
				{
					bottom -= 20;
					if (bottom <= restMargin)
						break;
					publishProgress(bottom);
				}
				bottom = restMargin;
			}
			else
			{
				// For example, a bottom of 130 publishes 110, 90, 70, 50, 30 and 10, and the
				// result is 0.
				bottom = headerView.getBottom();
				while (true)
				{
					bottom -= 20;
					if (bottom <= 0)
						break;
					publishProgress(bottom);
				}
				bottom = 0;
			}
			return bottom;
		}

		@Override
		protected void onProgressUpdate(Integer... progress)
		{
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			{
				headerParams.topMargin = progress[0];
				headerView.setLayoutParams(headerParams);
			}
			else
			{
				int budge = DimenUtil.getDimen(R.dimen.super_search_pull_height);
				// The header's top stays one pull height above its bottom, and the content's top
				// follows the header's bottom.
				headerView.setTop(progress[0] - budge);
				headerView.setBottom(progress[0]);
				belowView.setTop(progress[0]);
			}
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			{
				headerParams.topMargin = result;
				headerView.setLayoutParams(headerParams);
			}
			else
			{
				headerView.setTop(result - DimenUtil.getDimen(R.dimen.super_search_pull_height));
				headerView.setBottom(result);
				belowView.setTop(result);
			}
			// Finishing clears pull permission and sets state 3, so the next touch is evaluated
			// afresh.
			ableToPull = false;
			state = 3;
		}
	}

	/**
	 * Stops the refreshing spin if it is running, sets state 3 and retracts the header.
	 */
	public void resetPull()
	{
		if (animating)
		{
			DebugLog.logInfo("ycsss", "clear animation");
			iconView.clearAnimation();
			animating = false;
		}
		state = 3;
		new RefreshTask().execute();
	}

	/**
	 * Shows the refreshing text and spins the icon about its center once per second, repeating
	 * until resetPull clears it.
	 */
	public void startRefreshing()
	{
		descriptionView.setText(AppContext2.getContext().getString(R.string
				.tl_index_refresh_ing));
		RotateAnimation rotate = new RotateAnimation(0 , 360 , Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF,
				0.5f);
		rotate.setInterpolator(new LinearInterpolator());
		rotate.setDuration(1000);
		rotate.setRepeatCount(Animation.INFINITE);
		iconView.startAnimation(rotate);
		animating = true;
	}


	@SuppressLint("NewApi")
	private void setIsAbleToPull(MotionEvent event)
	{
		// With no content view set, pulling is always allowed.
		if (belowView == null)
		{
			ableToPull = true;
		}
		else
		{
			// first item is showing or header view is showing, allow pull
			if (belowView.getScrollY() <= 0)
			{
				// The start point is reset when pulling first becomes allowed, so the drag counts
				// from where the content reached its top.
				if (!ableToPull)
				{
					touchStartY = event.getRawY();
				}
				ableToPull = true;
			}
			else
			{
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
				{
					if(headerParams.topMargin != restMargin)
					{
						headerParams.topMargin = restMargin;
						headerView.setLayoutParams(headerParams);
					}
				}
				else
				{
					// If the content has scrolled, a header left partly open snaps back to hidden.
					if(headerView.getBottom() != 0)
					{
						int budget = DimenUtil.getDimen(R.dimen.super_search_pull_height);
						headerView.setTop(-budget);
						headerView.setBottom(0);
						belowView.setTop(0);
					}
				}

				// already scroll onto header view, reset and not allow
				ableToPull = false;
			}
		}
	}

	private void updateHint()
	{
		// The text changes only on a state change; state 3 leaves it as it is.
		if (lastState != state)
		{
			if (state == 0)
			{
				descriptionView.setText(AppContext2.getContext().getString(R.string
						.refresh_pull_coninue));
			}
			else if (state == 1)
			{
				descriptionView.setText(AppContext2.getContext().getString(R.string
						.refresh_pull_release));
			}
		}
	}
}
