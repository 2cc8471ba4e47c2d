/*
 * Handler that shows the view's next feed for each message whose what is 1; messages with any
 * other code are ignored.
 */
package com.daltedex.smartdialer.widget;

import android.os.Handler;
import android.os.Message;

class FeedsSwitcherHandler extends Handler
{

    final FeedsSwitcherView view;

    FeedsSwitcherHandler(FeedsSwitcherView view1)
    {
        this.view = view1;
    }

    public void handleMessage(Message message)
    {
        switch (message.what)
        {
            case 1 :
                view.showNextFeed();
                break;

            default:
                break;
        }
    }
}
