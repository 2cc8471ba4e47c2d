package com.daltedex.smartdialer.model.adapter;

import android.view.View;

import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.touchlife.element.ElementInfo;

/**
 * A tap on a service result of the super search opens the service's page.
 */
class ServiceItemClickListener implements View.OnClickListener {
    final SuperSearchAdapter adapter;
    final ElementInfo info;

    ServiceItemClickListener(SuperSearchAdapter adapter, ElementInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View view) {
        if (info.link != null) {
            TouchLifeManager.getInstance().openPageFromService(view.getContext(), info.link, info.identifier);
        }
    }
}
