package com.daltedex.smartdialer.touchlife;

import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.daltedex.smartdialer.touchlife.activity.ScreenLockActivity;
import com.daltedex.smartdialer.touchlife.view.ScreenLockAdInfo;
import com.daltedex.smartdialer.utils.NetworkUtil;

import java.util.List;

/**
 * The pictures of the lock screen: the ad cards in the flipper (the default picture while there
 * are none), the next one at nextSwitchTime or on the next button, and the network sign shown
 * while the phone is offline.
 */
public class FlipperController {
    /** How long a picture stays before the next one comes. */
    static final long SWITCH_INTERVAL = 10000L;

    final ScreenLockActivity activity;
    final ViewFlipper flipper;
    final ImageView background1;
    final ImageView background2;
    final ImageView networkView;
    final ImageView nextView;
    public long nextSwitchTime;

    public FlipperController(ScreenLockActivity activity, ViewFlipper flipper, ImageView background1,
                             ImageView background2, ImageView networkView, ImageView nextView) {
        this.activity = activity;
        this.flipper = flipper;
        this.background1 = background1;
        this.background2 = background2;
        this.networkView = networkView;
        this.nextView = nextView;
        ScreenLockAdInfo placeholder = new ScreenLockAdInfo(activity);
        placeholder.setDefaultImg(activity);
        flipper.addView(placeholder);
        updateNetwork();
    }

    /** Shows cards, or keeps the default picture when there is none. */
    public void setCards(List<AdCard> cards) {
        if (cards == null || cards.isEmpty()) {
            return;
        }
        flipper.removeAllViews();
        for (AdCard card : cards) {
            ScreenLockAdInfo info = new ScreenLockAdInfo(activity);
            info.bindAd(activity, card);
            flipper.addView(info);
        }
        nextView.setVisibility(cards.size() > 1 ? View.VISIBLE : View.GONE);
        nextSwitchTime = System.currentTimeMillis() + SWITCH_INTERVAL;
    }

    public void next() {
        if (flipper.getChildCount() > 1) {
            flipper.showNext();
        }
        nextSwitchTime = System.currentTimeMillis() + SWITCH_INTERVAL;
    }

    /** Moves on when the current picture's time is over. */
    public void tick() {
        if (System.currentTimeMillis() >= nextSwitchTime) {
            next();
        }
        updateNetwork();
    }

    public void updateNetwork() {
        networkView.setVisibility(NetworkUtil.isNetworkAvailable() ? View.GONE : View.VISIBLE);
    }
}
