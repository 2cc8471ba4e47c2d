/*
 * A red-packet layout that inflates an image and a countdown container and reads the remaining
 * count from preferences. The count, the end status and the final margin are exposed through
 * getters and setters. The margins come from dimension resources: the start margin is the negated
 * float-bottom margin, and the final margin sits nine step sizes beyond it.
 */
package com.daltedex.smartdialer.touchlife.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.RedPackeCounterSwitcherView;
import com.daltedex.common.R;

import java.util.ArrayDeque;

public class RedpacketView extends RelativeLayout {
    Context context;
    ImageView redPacketImage;
    private RedPackeCounterSwitcherView countdownView;
    View countContainer;
    private float ratio = 0.5F;
    /**
     * Replaced in initView by the stored preference, which also defaults to 10.
     */
    private int currentCount = 10;
    private int stepSize = DimenUtil.getDimen(R.dimen.feeds_red_packet_step);
    private int startMargin = -DimenUtil.getDimen(R.dimen.feeds_red_packet_float_bottom_margin);
    /**
     * For example, a 40px bottom margin and a 12px step give a start margin of -40 and a final
     * margin of -40 + 108 = 68.
     */
    private int finalMargin = -DimenUtil.getDimen(R.dimen.feeds_red_packet_float_bottom_margin) + 9 * stepSize;
    private boolean isBusy;
    private boolean isAnimating = false;
    private boolean isRising = false;
    private boolean endStatus = false;
    private ArrayDeque<Integer> countQueue = new ArrayDeque();

    public RedpacketView(Context context) {
        super(context);
        this.initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        this.isBusy = false;
        View view = LayoutInflater.from(context).inflate(R.layout.redpacket, this, true);
        this.redPacketImage = (ImageView) view.findViewById(R.id.red_packet);
        this.countdownView = (RedPackeCounterSwitcherView) view.findViewById(R.id.countdown);
        this.countContainer = view.findViewById(R.id.count_container);
        // A count of zero or less hides the countdown container and keeps the layout's default
        // image; a positive count swaps in the background without text.
        this.currentCount = PrefUtil.getKeyInt("current_balloon_red_packet_count", 10);
        if (this.currentCount > 0) {
            this.redPacketImage.setImageResource(R.drawable.feeds_redpacket_bg_no_text);
        } else {
            this.countContainer.setVisibility(GONE);
        }

    }

    /**
     * This does nothing until both the image and the countdown view have been found by initView.
     */
    public void resetCountdown() {
        if (this.redPacketImage != null && this.countdownView != null) {
            this.countdownView.setText("");
            this.countContainer.setVisibility(GONE);
            this.animateCountOut();
        }
    }

    public void setCurrentCount(int count) {
        this.currentCount = count;
    }

    public int getCurrentCount() {
        return this.currentCount;
    }

    /**
     * Only stored here; setEndStatus is the only thing that changes it.
     */
    public boolean isEndStatus() {
        return this.endStatus;
    }

    public void setEndStatus(boolean endStatus) {
        this.endStatus = endStatus;
    }

    public int getFinalMargin() {
        return this.finalMargin;
    }

    /**
     * The count-out animation plays only while the container is visible. CountOutAnimationListener
     * gets this view so it can react to the animation's events.
     */
    private void animateCountOut() {
        if (this.countContainer.getVisibility() == VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(this.context, R.anim.red_packet_text_count_out);
            animation.setAnimationListener(new CountOutAnimationListener(this));
            this.countContainer.startAnimation(animation);
        }

    }
}
