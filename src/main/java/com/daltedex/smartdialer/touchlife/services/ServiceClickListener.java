/*
 * Handles a tap on a service cell: it makes sure local search storage is ready, sets its
 * "onIndexSetFlag" entry to "true", reports a stat keyed by the service title, and then opens the
 * service's link and identifier through the manager.
 */
package com.daltedex.smartdialer.touchlife.services;

import android.view.View;

import com.daltedex.smartdialer.touchlife.SearchLocalStorage;
import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.touchlife.element.ElementInfo;
import com.daltedex.smartdialer.websearch.WebSearchStats;

class ServiceClickListener implements View.OnClickListener {

    final ServiceListAdapter adapter;
    final ElementInfo element;
    
    ServiceClickListener(ServiceListAdapter adapter,
            ElementInfo service) {
        this.adapter = adapter;
        this.element = service;
    }

    @Override
    public void onClick(View view) {
        // Storage is set up on demand with the adapter's context so that getStorage() below has
        // something to write to.
        if (!SearchLocalStorage.isStorageReady()) {
            SearchLocalStorage.initStorage(adapter.context);
        }
        // 打开服务按钮，设置为是否添加索引标志。
        SearchLocalStorage.getStorage().put("onIndexSetFlag", "true");
        
        WebSearchStats.reportCityNavigate("classify_" + element.title);
        // 打开页面
        TouchLifeManager.getInstance().openPageFromService(this.adapter.context, element.link, element.identifier);
    }
}
