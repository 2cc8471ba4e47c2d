package com.daltedex.smartdialer.touchlife;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.daltedex.common.R;
import com.daltedex.smartdialer.bean.QueryFeedsBonus;
import com.daltedex.smartdialer.touchlife.redpacket.FeedsRedPacket;
import com.daltedex.smartdialer.utils.PrefUtil;

/**
 * A news detail page: a right swipe closes it (where storage allows), leaving it opens the news
 * list when it was opened from a push ("back_to_feeds_list"), and it carries the detail page's
 * red packet.
 */
public class FindNewsBrowserActivity extends TouchLifePageActivity {
    /** Shortest rightward swipe that closes the page, and its largest vertical drift, in pixels. */
    static int minSwipeDistanceX = 200;
    static int maxSwipeOffsetY = 150;

    final RedPacketController redPacketController = new RedPacketController();
    private GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = getResources().getDisplayMetrics().density;
        minSwipeDistanceX = (int) (100 * density);
        maxSwipeOffsetY = (int) (75 * density);
        gestureDetector = new GestureDetector(this, new FindNewsSwipeListener(this));
        if (getIntent().getBooleanExtra("back_to_feeds_list", false)) {
            controller().setBackListener(new FindNewsNavigationListener(this));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /** The red packet of the detail page: claimed after login, shown in the open dialog. */
    final class RedPacketController implements FeedsRedPacket.Callback {
        final FeedsRedPacket redPacket = new FeedsRedPacket(this, "detail_redpacket");

        void showRedPacket() {
            redPacket.checkLoginAndClaim();
        }

        @Override
        public void onBonusLoaded(QueryFeedsBonus bonus) {
            PrefUtil.setKey("feeds_query_redpacket_in_detail_time", System.currentTimeMillis());
            FeedsRedPacket.showOpenDialog(FindNewsBrowserActivity.this, bonus, this, R.string.feeds_red_packet_get_content_detail);
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onRequestFailed() {
        }

        @Override
        public void onLoginRequired(Intent intent, int requestCode) {
            startActivityForResult(intent, requestCode);
        }

        @Override
        public void onClaimRequested() {
            FeedsRedPacket.showDetailDialog(FindNewsBrowserActivity.this, redPacket, this);
        }
    }
}
