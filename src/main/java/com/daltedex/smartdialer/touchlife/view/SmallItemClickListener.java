package com.daltedex.smartdialer.touchlife.view;

import android.content.Context;
import android.view.View;

import com.daltedex.smartdialer.touchlife.element.ElementInfo;

/**
 * A small item of the sub-banner opens its element.
 */
class SmallItemClickListener implements View.OnClickListener {
    final IndexSubBannerView view;
    final Context context;
    final ElementInfo elementInfo;

    SmallItemClickListener(IndexSubBannerView view, Context context, ElementInfo elementInfo) {
        this.view = view;
        this.context = context;
        this.elementInfo = elementInfo;
    }

    @Override
    public void onClick(View v) {
        view.onItemClick(context, elementInfo);
    }
}
