package com.daltedex.smartdialer;

import com.daltedex.smartdialer.touchlife.SearchLocalStorage;

/**
 * Loads the index's local storage off the main thread, then lets the slide-in go on.
 */
class SearchStorageInitTask implements Runnable {
    final DefaultSkinItem item;

    SearchStorageInitTask(DefaultSkinItem item) {
        this.item = item;
    }

    @Override
    public void run() {
        SearchLocalStorage.initStorage(item.getActivity().getApplicationContext());
        if (SearchLocalStorage.isStorageReady()) {
            item.postUiTask();
        }
    }
}
