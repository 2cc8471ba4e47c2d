/*
 * Captures a share image built from a title and content by the slide, and passes it with the image
 * path to ShareUtil using the slide's activity.
 */
package com.daltedex.smartdialer.tools.blockhistory;

import android.graphics.Bitmap;

import com.daltedex.smartdialer.sns.ShareUtil;

class SaveShareImageRunnable implements Runnable {
    final private String title;
    final private String content;
    final private String imagePath;
    final private SMSBlockSlide.JSHandler handler;

    /**
     * Arguments in order: title, content, then image path.
     */
    SaveShareImageRunnable(SMSBlockSlide.JSHandler jsHandler, String s, String s1,
            String s2) {
        handler = jsHandler;
        title = s;
        content = s1;
        imagePath = s2;
    }

    @Override
    public void run() {
        Bitmap shareBitmap = handler.slide.captureShareBitmap(title, content);
        ShareUtil.share(handler.slide.getActivity(), imagePath, shareBitmap, true, null);
    }
}
