/*
 * A vertical LinearLayout that puts a header above a supplied ListView and lets the user drag the
 * list down from its very top to reveal it. Releasing once the header is fully shown calls
 * JumpListener.onJump; releasing earlier runs ScrollBackTask, which slides the header back out of
 * view. setListView must be called before the first layout, because onLayout attaches the touch
 * listener to that list. Pre-Honeycomb code moves the header through its top margin; later code
 * moves the header and the list directly with setTop and setBottom. Pulling is off when
 * setPullEnabled(false) is called or when the "sac_pref_swap_enable" preference is true.
 */
package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;

public class PullDownView extends LinearLayout implements View.OnTouchListener {
	private ListView listView;
	private View headerView;
	private ViewGroup.MarginLayoutParams headerParams;
	/**
	 * The top margin that hides the header fully: its height, negated.
	 */
	private int restMargin;
	private float downY;
	private int touchSlop;
	/**
	 * 3 means idle, 0 means pulled but not far enough, 1 means far enough to jump on release, and
	 * 2 freezes header movement.
	 */
	private int state = 3;
	/**
	 * Lets updateDescription change the text only when the state changes.
	 */
	private int lastState = state;
	private boolean laidOut;
	private boolean ableToPull;

	private JumpListener jumpListener;
	private TextView descriptionView;
	private TextView iconView;
	private boolean pullEnabled = true;

	public interface JumpListener {
		public void onJump();
	}

	public void setOnJumpListener(JumpListener listener) {
		jumpListener = listener;
	}

	/**
	 * Marks the view idle at once and then animates the header back.
	 */
	public void resetPull() {
		state = 3;
		new ScrollBackTask().execute();
	}

	public PullDownView(Context context) {
		super(context);
		initViews(context);
	}


	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public PullDownView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		headerView = SkinManager.getInstance().inflate3(context, R.layout.pull_to_jump);
		descriptionView = headerView.findViewById(R.id.description);
		iconView = headerView.findViewById(R.id.icon);
		iconView.setText("I");
		iconView.setTypeface(IconFonts.typeface);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		setOrientation(LinearLayout.VERTICAL);
		addView(headerView, 0);

		headerParams = (ViewGroup.MarginLayoutParams)headerView.getLayoutParams();
		// Hides the header before its real height is known; onLayout replaces this margin with
		// -height.
		headerParams.topMargin = -DimenUtil.getDimen(R.dimen.super_search_pull_height);
		headerView.setLayoutParams(headerParams);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs once, on the first layout that changes size, so the list must already be set.
		if (changed && !laidOut) {
			restMargin = -headerView.getHeight();
			headerParams = (ViewGroup.MarginLayoutParams)headerView.getLayoutParams();
			headerParams.topMargin = restMargin;
			listView.setOnTouchListener(this);
			laidOut = true;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (pullEnabled) {
			// The ability to pull is recomputed on every event, so scrolling away from the top
			// stops a pull.
			setIsAbleToPull(event);
		} else {
			ableToPull = false;
		}

		if (ableToPull && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !PrefUtil.getKeyBoolean("sac_pref_swap_enable", false)) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Raw screen coordinates are used so the list's own movement does not change the
				// distance.
				int distance = (int) (event.getRawY() - downY);
				if (distance > 0 || headerParams.topMargin > restMargin) {
					// Moves below the touch slop fall through to the list as normal scrolling.
					if (distance < touchSlop)
						return false;
					if (state != 2) {
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
							if (headerParams.topMargin > 0)
								state = 1;
							else
								state = 0;
							headerParams.topMargin = restMargin + distance / 2;
							if (headerParams.topMargin > 10)
								headerParams.topMargin = 10;
							headerView.setLayoutParams(headerParams);
						} else {
							int helfMax = DimenUtil.getDimen(R.dimen.super_search_pull_height);
							// The state becomes 1 once the header's bottom reaches the full pull
							// height.
							if (headerView.getBottom() >= DimenUtil.getDimen(R.dimen.super_search_pull_height))
								state = 1;
							else
								state = 0;
							// The header follows half the finger distance, capped at the full
							// height. For example, with a full height of 200 and a drag of 300,
							// target is 150 and offset is 50, giving a rotation of 180 degrees and
							// an alpha of 0.5.
							int target = distance / 2;
							if (target > helfMax)
								target = helfMax;
							// the icon and text fade in over the second half of the pull
							int offset = target - helfMax / 2;
							if (offset >= 0) {
								iconView.setRotation (360 * 2 * 1.0f * offset / helfMax);
								iconView.setAlpha(2 * 1.0f * offset / helfMax);
								descriptionView.setAlpha(2 * 1.0f * offset / helfMax);
							}
							// The background grows more opaque in proportion to how far the header
							// is pulled.
							headerView.setBackgroundColor(scaleBackgroundAlpha(target * 1.0f / helfMax));
							headerView.setTop(target - DimenUtil.getDimen(R.dimen.super_search_pull_height));
							headerView.setBottom(target);
							listView.setTop(target);
						}
					}
					break;
				} else
					return false;
			// Reached by up, cancel and other actions; a MOVE never falls through to here.
			default:
				if (state == 1) {
					jumpListener.onJump();
				} else if (state == 0) {
					new ScrollBackTask().execute();
				}
				break;
			}
			// While pulling, a cancel copy is sent to the list so it drops its own press and
			// scroll handling, and the event is consumed.
			if (state == 0 || state == 1) {
				updateDescription();
				MotionEvent event2 = MotionEvent.obtain(event);
				event2.setAction(MotionEvent.ACTION_CANCEL);
				listView.onTouchEvent(event2);
				event2.recycle();
				lastState = state;
				return true;
			}
		}
		return false;
	}

	private void setIsAbleToPull(MotionEvent event) {
		View firstChild = listView.getChildAt(0);
		if (firstChild != null) {
			int firstVisiblePos = listView.getFirstVisiblePosition();
			// Only a list scrolled exactly to its top can be pulled; a list with no rows always
			// counts as pullable.
			if (firstVisiblePos == 0 && firstChild.getTop() == 0) {
				// downY is reset when pulling becomes possible, so distance counts from the point
				// where the top was reached.
				if (!ableToPull)
					downY = event.getRawY();
				ableToPull = true;
			} else {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					if (headerParams.topMargin != restMargin) {
						headerParams.topMargin = restMargin;
						headerView.setLayoutParams(headerParams);
					}
				} else {
					// If the list has scrolled away, any partly shown header collapses at once.
					if (headerView.getBottom() != 0) {
						headerView.setTop(-DimenUtil.getDimen(R.dimen.super_search_pull_height));
						headerView.setBottom(0);
						listView.setTop(0);
					}
				}
				ableToPull = false;
			}
		} else {
			ableToPull = true;
		}
	}

	private void updateDescription() {
		if (lastState != state) {
			if (state == 0) {
				descriptionView.setText(AppContext2.getInstance().getString(R.string.super_pull_coninue));
			} else if (state == 1){
				descriptionView.setText(AppContext2.getInstance().getString(R.string.super_pull_release));
			}
		}
	}


	class ScrollBackTask extends CustomAsyncTask<Void, Integer, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			// Steps the offset down by 20 pixels at a time and publishes each step to the UI
			// thread. A bottom of 130 publishes 110, 90, ..., 10 and then returns 0.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				int offset = headerParams.topMargin;
				do {
					offset -= 20;
					if (offset > restMargin)
						publishProgress(offset);
					else {
						offset = restMargin;
						break;
					}
				} while (true);

				return offset;
			} else {
				int offset = headerView.getBottom();
				do {
					offset -= 20;
					if (offset > 0)
						publishProgress(offset);
					else {
						offset = 0;
						break;
					}
				} while (true);

				return offset;
			}
		}

		@Override
		protected void onPostExecute(Integer offset) {
			setOffset(offset);
		}

		@Override
		protected void onProgressUpdate(Integer... target) {
			updateOffset(target);
		}

		protected void updateOffset(Integer... target) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				headerParams.topMargin = target[0];
				headerView.setLayoutParams(headerParams);
			} else {
				headerView.setTop(target[0] - DimenUtil.getDimen(R.dimen.super_search_pull_height));
				headerView.setBottom(target[0]);
				listView.setTop(target[0]);
			}
		}

		/**
		 * Applies the final resting offset, then resets ableToPull and returns to the idle state
		 * 3.
		 */
		protected void setOffset(Integer offset) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				headerParams.topMargin = offset;
				headerView.setLayoutParams(headerParams);
			} else {
				headerView.setTop(offset - DimenUtil.getDimen(R.dimen.super_search_pull_height));
				headerView.setBottom(offset);
				listView.setTop(offset);
			}
			ableToPull = false;
			state = 3;
		}
	}

	public void setPullEnabled(boolean enabled) {
		pullEnabled = enabled;
	}

	/**
	 * Scales only the alpha byte of the skin color and keeps its RGB bits. An alpha of 200 at a
	 * scale of 0.5 becomes 100; the >>> shift keeps the alpha unsigned.
	 */
	public static int scaleBackgroundAlpha(float scale) {
		int argb = SkinManager.getInstance().getColor(R.color.super_search_pull_down_background);
		int a = argb >>> 24;
		a = (int)(a * scale);
		argb = argb & 0xFFFFFF | (a << 24);
		return argb;
	}
}
