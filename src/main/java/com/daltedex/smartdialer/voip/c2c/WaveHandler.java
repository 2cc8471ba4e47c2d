/*
 * Handler that redraws a WaterWaveView. Message 0 invalidates the view and, while its running flag
 * is set, posts message 0 again through the view's handler field after 30 ms. That forms a redraw
 * loop that stops once running is cleared. Message 1 redraws once, and other codes are ignored.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.os.Handler;
import android.os.Message;

class WaveHandler extends Handler {
    final WaterWaveView waveView;

    /**
     * The no-argument Handler constructor ties this handler to the looper of the thread that
     * creates it.
     */
    WaveHandler(final WaterWaveView waveView) {
        this.waveView = waveView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {// 绘图
            waveView.invalidate();
            if (waveView.running) {// 一定时间运行一次
                waveView.handler.sendEmptyMessageDelayed(0, 30);
            }
        } else if(msg.what == 1) {// 线程停止后，只是绘图
            waveView.invalidate();
        }
    }
}
