/*
 * Handles a tap on a category cell: it reports a navigation stat keyed by the category name, then
 * asks the manager to open a "category" child page for that category's source id.
 */
package com.daltedex.smartdialer.touchlife.services;

import android.view.View;

import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.touchlife.element.ElementRef;
import com.daltedex.smartdialer.touchlife.element.NewsSection;
import com.daltedex.smartdialer.websearch.WebSearchStats;

class CategoryClickListener implements View.OnClickListener {

    final ServiceListAdapter adapter;
    final ElementRef entry;
    final String categoryName;
    
    CategoryClickListener(ServiceListAdapter adapter,
            ElementRef entry, String categoryName) {
        this.adapter = adapter;
        this.entry = entry;
        this.categoryName = categoryName;
    }

    @Override
    public void onClick(View view) {
        // bindItem attaches this listener only when the element holds an item, so getItem()
        // supplies the category; its source field becomes the page id, passed on as a string.
        NewsSection category = entry.getItem();
        int tid = category.source;
        
        WebSearchStats.reportCityNavigate("classify_" + categoryName);
        // 打开页面
        TouchLifeManager.getInstance().openMainChild(adapter.context, "category", String.valueOf(tid), categoryName);
    }
}
