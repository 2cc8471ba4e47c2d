/*
 * Runnable that clears the item highlight of the owning web search callback by passing null to
 * showHighlight.
 */
package com.daltedex.smartdialer;

class ClearHighlightTask implements Runnable
{
    final DefaultSkinItem.WebSearchCallback owner;

    ClearHighlightTask(DefaultSkinItem.WebSearchCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.item.showHighlight(null);
    }
}
