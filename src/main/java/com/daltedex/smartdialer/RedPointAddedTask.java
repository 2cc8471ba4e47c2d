package com.daltedex.smartdialer;

/**
 * Shows the service numbers' new count on the index's search bar: the number, or no red point
 * when there is none.
 */
class RedPointAddedTask implements Runnable {
    final DefaultSkinItem.PublicNumberCallback owner;
    final int count;

    RedPointAddedTask(DefaultSkinItem.PublicNumberCallback owner, int count) {
        this.owner = owner;
        this.count = count;
    }

    @Override
    public void run() {
        DefaultSkinItem item = owner.item;
        item.yellowPageCount = count;
        if (count > 0) {
            item.webSearchView.showFuwuhaoPoint(item.getActivity(), String.valueOf(count));
        } else {
            item.webSearchView.setFuwuhaoPointVisible(item.getActivity(), false);
        }
    }
}
