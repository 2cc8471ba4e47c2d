/*
 * Shows the list of service accounts and keeps it in step with two singleton observables,
 * ImageLoader and PublicMessageStore. The activity registers with both in onCreate and unregisters
 * in onDestroy. Their update calls either patch the services list in place or trigger a full
 * reload through LoadServicesRunnable. The services list is the same object the adapter displays,
 * and LoadServicesRunnable and ServiceItemClickListener read or change it through the activity's
 * package-private fields. A tapped row opens either a web page or FuWuHaoDetailActivity.
 */
package com.daltedex.smartdialer.publicnumber.controller;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.smartdialer.publicnumber.manager.ImageLoader;
import com.daltedex.smartdialer.publicnumber.manager.PublicMessageStore;
import com.daltedex.smartdialer.publicnumber.model.BaseItem;
import com.daltedex.smartdialer.publicnumber.model.PublicNumberEntry;
import com.daltedex.smartdialer.publicnumber.view.ServiceItemWidget;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FuWuHaoActivity extends TSkinActivity implements Observer {
    ListView serviceList;
    /**
     * Passed to ServiceListAdapter as the same list object, so clearing or filling it here changes
     * what the adapter shows; notifyDataSetChanged must follow each change.
     */
    List<PublicNumberEntry> services = new ArrayList<PublicNumberEntry>();
    ServiceListAdapter serviceAdapter;
    LinearLayout emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = SkinManager.getInstance().inflate3(this, R.layout.fuwuhao_laytout);
        setContentView(root);

        serviceList = (ListView) findViewById(R.id.servicelist);
        emptyView = (LinearLayout) findViewById(R.id.lineEmpty);

        FuncBarSecondaryView back = (FuncBarSecondaryView) findViewById(R.id.funcbar_secondary);
        back.findViewById(R.id.funcbar_back).setOnClickListener(new FuWuHaoBackClickListener(this));
        // Paired with deleteObserver in onDestroy, so the singletons stop holding and calling this
        // activity once it is destroyed.
        ImageLoader.getInstance().addObserver(this);
        PublicMessageStore.getInstance().addObserver(this);

        serviceAdapter = new ServiceListAdapter(services);
        serviceList.setAdapter(serviceAdapter);
        serviceList.setDivider(new ColorDrawable(getResources().getColor(R.color.grey_300)));
        serviceList.setDividerHeight(1);
        serviceList.setOnItemClickListener(itemClickListener);
    }

    private AdapterView.OnItemClickListener itemClickListener = new ServiceItemClickListener(this);

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on the UI thread, where runOnUiThread executes the loader at once, so the
        // size check below already sees the reloaded list.
        refreshServices();

        if (services.size() > 0) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        ImageLoader.getInstance().deleteObserver(this);
        PublicMessageStore.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
        // ImageLoader sends either one PublicNumberEntry to merge or a login/logout string that
        // forces a full reload.
        if (observable instanceof ImageLoader) {
            if (data instanceof PublicNumberEntry) {
                PublicNumberEntry srv = (PublicNumberEntry) data;
                boolean found = false;
                // Matching is by service id: a changed entry is removed and the new one appended,
                // so it moves to the end; an equal one stays put. The break right after the change
                // keeps the for-each loop from touching the altered list again.
                for (PublicNumberEntry entry : services) {
                    if (entry.getServiceId().equals(srv.getServiceId())) {
                        found = true;
                        if (!srv.equals(entry)) {
                            services.remove(entry);
                            services.add(srv);
                        }
                        break;
                    }
                }
                if (!found) {
                    services.add(srv);
                }
                serviceAdapter.notifyDataSetChanged();
            } else if (data instanceof String) {
                String str = (String) data;
                if (str.equals("user_login")) {
                    refreshServices();
                } else if (str.equals("user_logout")) {
                    refreshServices();
                }
            }
        } else if (observable instanceof PublicMessageStore) {
            BaseItem item = (BaseItem) data;
            PublicNumberEntry entry = null;
            // Items with record status 3 are ignored; others become the latest item of the service
            // whose id equals the item's record type.
            if (item.getRecordStatus() != 3) {
                for (int i = 0; i < services.size(); i++) {
                    entry = services.get(i);
                    if (entry.getServiceId().equals(item.getRecordType())) {
                        entry.setItem(item);
                        break;
                    }
                }
                // entry holds the last service examined, so the reload runs whenever the list has
                // any entries.
                if (entry != null) {
                    refreshServices();
                }
            }
        }
    }

    /**
     * Posts LoadServicesRunnable to the UI thread because it touches views as well as the list; on
     * the UI thread it runs immediately, elsewhere it is queued.
     */
    private void refreshServices() {
        runOnUiThread(new LoadServicesRunnable(this));
    }

    class ServiceListAdapter extends BaseAdapter {
        private final List<PublicNumberEntry> services;
        // owning activity, used by AdapterRefreshCallback
        final FuWuHaoActivity activity = FuWuHaoActivity.this;

        public ServiceListAdapter(List<PublicNumberEntry> services) {
            this.services = services;
        }

        @Override
        public int getCount() {
            return services.size();
        }

        @Override
        public Object getItem(int position) {
            return services.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift whenever update moves an entry to the end.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PublicNumberEntry entry = (PublicNumberEntry) getItem(position);
            BaseItem item = entry.getItem();
            ServiceItemWidget widget = null;
            if (convertView == null) {
                widget = new ServiceItemWidget(FuWuHaoActivity.this);
            } else {
                widget = (ServiceItemWidget) convertView;
            }
            // A new callback per bind lets a finished image load redraw the list on the UI thread.
            widget.bind(entry, item, new AdapterRefreshCallback(this));
            return widget;
        }

    }
}
