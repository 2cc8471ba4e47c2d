/*
 * Runnable that scrolls the given ScrollView to offset (0, 0), bringing its content back to the
 * top.
 */
package com.daltedex.smartdialer;

import android.widget.ScrollView;

class ScrollToTopTask implements Runnable
{
    final TEditPerson editor;
    final ScrollView scrollView;

    ScrollToTopTask(TEditPerson editor, ScrollView scrollView)
    {
        this.editor = editor;
        this.scrollView = scrollView;
    }

    @Override
    public void run()
    {
        scrollView.scrollTo(0, 0);
    }
}
