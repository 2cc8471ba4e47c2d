/*
 * Handles taps on bottom service-menu items by reading a type tag stored on the tapped view.
 * "view" opens a link, "native" launches a service described by a JSON tag, and "menu" shows a
 * popup built from a list of sub-items.
 */
package com.daltedex.smartdialer.websearch;

import android.view.View;

import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.touchlife.element.WebLinkConfig;
import com.daltedex.common.R;

import java.util.List;

import org.json.JSONObject;

class ServiceMenuClickListener implements View.OnClickListener {
	
	final ServiceBottomLayout layout;

	ServiceMenuClickListener(ServiceBottomLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View view) {
		// Every menu view must carry this type tag; a null tag throws here.
		String type = (String) view.getTag(R.id.fuwuhao_menu_key_type);

		if (type.equals("view")) {
			WebLinkConfig link = (WebLinkConfig) view
					.getTag(R.id.fuwuhao_menu_key_link);
			// The layout's own URL handler is used only when both the layout and the link allow
			// external opening. Otherwise TouchLifeManager opens the page inside the app.
			if (layout.external && link.external) {
				layout.clickEvent.openUrl(link.url);
			} else {
				TouchLifeManager.getInstance().openPage(layout.context, link);
			}
		} else if (type.equals("native")) {
			JSONObject service = (JSONObject) view
					.getTag(R.id.fuwuhao_menu_key_link);
			layout.launchService(service);
		} else if (type.equals("menu")) {
			List subMenu = (List) view
					.getTag(R.id.fuwuhao_menu_key_sub_menu);
			layout.showPopupMenu(view, subMenu);
		}
	}
}
