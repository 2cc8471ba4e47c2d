/*
 * Turns touches on a banner into horizontal flips of its IndexBannerView. It keeps touch state in
 * static fields of IndexBannerFrame, which every banner shares. The press X is recorded on DOWN
 * and compared with the release X on UP.
 */
package com.daltedex.smartdialer.touchlife.view;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.daltedex.common.R;

class BannerTouchListener implements View.OnTouchListener
{
    final IndexBannerView parentView;
    final Context context;

    BannerTouchListener(IndexBannerView parentView, Context context)
    {
        this.parentView = parentView;
        this.context = context;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        // With one banner or none there is nothing to flip, so the touch is not consumed.
        if (parentView.getParentView().getChildCount()<=1)
        {
            IndexBannerFrame.bannerShown = false;
            return false;
        }

        // Returning false lets the view's own touch handling, such as a click, still run.
        switch (motionEvent.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                IndexBannerFrame.bannerShown = true;
                view.setBackgroundColor(context.getResources().getColor(R.color.mask_color));
                // bannerRatio holds the X coordinate of the press, which ACTION_UP uses as the
                // swipe origin.
                IndexBannerFrame.bannerRatio = motionEvent.getX();
            }
            break;
            case MotionEvent.ACTION_MOVE:
                IndexBannerFrame.bannerShown = true;
                return true;

            case MotionEvent.ACTION_UP:
            {
                view.setBackgroundColor(Color.TRANSPARENT);
                IndexBannerFrame.bannerShown = false;

                // a horizontal swipe of more than 10px flips the banner
                if (motionEvent.getX() - IndexBannerFrame.bannerRatio > 10)
                {
                    parentView.setInAnimation(context, R.anim.fav_left_in);
                    parentView.setOutAnimation(context, R.anim.fav_right_out);
                    parentView.showPrevious();
                    return true;
                }
                else if (IndexBannerFrame.bannerRatio - motionEvent.getX() > 10)
                {
                    parentView.setInAnimation(context, R.anim.fav_right_in);
                    parentView.setOutAnimation(context, R.anim.fav_left_out);
                    parentView.showNext();
                    return true;
                }
            }
            break;

            // Other actions, such as cancel, clear the mask and the shown flag.
            default:
                view.setBackgroundColor(Color.TRANSPARENT);
                IndexBannerFrame.bannerShown = false;
        }
        return false;
    }
}
