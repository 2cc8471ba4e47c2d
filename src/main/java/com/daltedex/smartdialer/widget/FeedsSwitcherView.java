/*
 * A TextSwitcher that, once started, steps through a fixed run of six titles on a timer, then
 * stops and tells its listener. A Timer thread fires ScrollTask every 100 ms, and each tick only
 * sends SCROLL_SHOW_NEXT_ITEM through handler. showNextFeed advances feedIndex, and after the last
 * title it resets the index and cancels the timer. stopSwitching ends a run the same way but
 * without the callback.
 */
package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class FeedsSwitcherView extends TextSwitcher implements ViewSwitcher.ViewFactory
{
	public interface OnFeedsSwitchListener
	{
		public void onFeedsSwitchFinished();
	}

	private static final int SCROLL_SHOW_NEXT_ITEM = 1;
	private static final int TOTAL_FEEDS_COUNT = 6;

	private int feedIndex = 0;
	private final String titleText = "头条";
	private ArrayList<String> feeds = new ArrayList<String>();
	private Context context;
	private Timer timer;
	private ScrollTask scrollTask;
	private OnFeedsSwitchListener switchListener;

	private void init()
	{
		// Six copies of titleText, matching TOTAL_FEEDS_COUNT, so feeds.get stays inside the list.
		for(int i = 0; i < 6; i++) {
			feeds.add(titleText);
		}

		setFactory(this);
		// 指定 切换的动画效果
		setInAnimation(context, R.anim.feeds_vertical_in);
		setOutAnimation(context, R.anim.feeds_vertical_out);

		// Created here so that isRunning can be called before the first start; each start method
		// replaces both before scheduling.
		timer = new Timer();
		scrollTask = new ScrollTask();
	}

	public FeedsSwitcherView(Context context)
	{
		super(context);

		this.context = context;
		init();
	}

	public FeedsSwitcherView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.context = context;
		init();
	}

	Handler handler = new FeedsSwitcherHandler(this);

	// Shows the next feed title; after the last one, stops the timer and notifies the listener.
	final void showNextFeed()
	{
		if (feeds != null && feedIndex < TOTAL_FEEDS_COUNT)
		{
			// Post-increment: ticks one to six show indices 0 to 5, and the seventh tick takes the
			// else branch.
			setText(feeds.get(feedIndex++));
		} else
		{
			feedIndex = 0;
			timer.cancel();
			// Drops ticks already queued so no title is set after the run ends.
			handler.removeMessages(SCROLL_SHOW_NEXT_ITEM);
			if (switchListener != null)
			{
				switchListener.onFeedsSwitchFinished();
			}
		}
	}

	public class ScrollTask extends TimerTask
	{
		/**
		 * True only while run executes on the timer thread; the start methods do not restart while
		 * a tick is in progress.
		 */
		private boolean running = false;

		@Override
		public void run()
		{
			running = true;
			Message message = new Message();
			message.what = SCROLL_SHOW_NEXT_ITEM;
			handler.sendMessage(message);
			running = false;
		}

		public boolean isRunning()
		{
			return running;
		}
	}

	@Override
	public View makeView()
	{
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				context.getResources().getDimension(R.dimen.basic_text_size_7));
		text.setTextColor(SkinManager.getInstance().getColor(R.color.funcbar_btton_textColor_normal));
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		text.setLayoutParams(lp);
		text.setText(context.getText(R.string.feeds_title));
		return text;
	}

	public void startScrolling()
	{
		if (!scrollTask.isRunning())
		{
			if (timer != null)
			{
				timer.cancel();
			}
			// A cancelled java.util.Timer cannot take new tasks, so each start builds a fresh
			// Timer and task.
			timer = new Timer();
			scrollTask = new ScrollTask();
			// First tick at once, then every 100 ms.
			timer.schedule(scrollTask, 0, 100);
		}
	}

	public void startScrollingDelayed()
	{
		if (!scrollTask.isRunning())
		{
			if (timer != null)
			{
				timer.cancel();
			}
			timer = new Timer();
			scrollTask = new ScrollTask();
			// First tick after 1000 ms, then every 100 ms.
			timer.schedule(scrollTask, 1000, 100);
		}
	}

	/**
	 * Cancels the timer and drops ticks already sent, without notifying the listener. The next
	 * start begins again at the first title.
	 */
	public void stopSwitching()
	{
		if (timer != null)
		{
			timer.cancel();
		}
		handler.removeMessages(SCROLL_SHOW_NEXT_ITEM);
		feedIndex = 0;
	}

	public void setFeedsSwitchListener(OnFeedsSwitchListener switchListener)
	{
		this.switchListener = switchListener;
	}
}
