/*
 * Opens a map app at a stored coordinate with a search query by firing an ACTION_VIEW intent for a
 * geo: URI, or shows a toast when no app can handle it.
 */
package com.daltedex.smartdialer.tperson;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.daltedex.common.R;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.utils.IntentFactory;

import java.util.Locale;

class MapLocationClickListener implements View.OnClickListener {

	final PersonDetailTab owner;
	final double latitude;
	final double longitude;
	final String query;

    MapLocationClickListener(PersonDetailTab owner, double latitude, double longitude, String query) {
		this.owner = owner;
		this.latitude = latitude;
		this.longitude = longitude;
		this.query = query;
    }

    @Override
    public void onClick(View v) {
        // scheduleReload runs even when no map app is found.
        owner.scheduleReload();
        // Locale.US keeps a dot as the decimal point: 31.2304, 121.4737 becomes
        // "geo:31.230400,121.473700?q=...". query is percent-encoded.
        String uri = String.format(Locale.US, "geo:%.6f,%.6f?q=%s", latitude, longitude, Uri.encode(query));
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
        // Checking first avoids the ActivityNotFoundException that startActivity throws when no
        // activity matches.
        if (IntentFactory.isIntentResolvable(intent)) {
            owner.getActivity().startActivity(intent);
        } else {
            ToastUtil.show(owner.getActivity(), R.string.no_address_app, Toast.LENGTH_LONG);
        }
    }

}
