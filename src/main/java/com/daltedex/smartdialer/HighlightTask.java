/*
 * Runnable that shows the item's highlight with a single space as its text, then redraws the
 * current index if the view has been refreshed.
 */
package com.daltedex.smartdialer;

class HighlightTask implements Runnable
{
    final DefaultSkinItem.WebSearchCallback owner;

    HighlightTask(DefaultSkinItem.WebSearchCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.item.showHighlight(" ");
        if (owner.item.viewRefreshed) owner.item.refreshView(owner.item.currentIndex);
    }
}
