/*
 * Builds a bottom bar of service menu buttons from a JSON metadata string and handles what those
 * buttons open. renderMenus parses the string and hides the whole layout when the metadata is
 * empty, not available or not meant for Android. Otherwise it adds a top divider and a row of
 * equal-width buttons, one per menu entry, each tagged with its kind ("native", "view" or "menu")
 * and payload. Every button, and every popup item, shares one click listener built with this
 * layout. launchService starts an activity described by a JSON object, and showPopupMenu lists
 * sub-menu links just above a button.
 */
package com.daltedex.smartdialer.websearch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.publicnumber.model.NamedItem;
import com.daltedex.smartdialer.publicnumber.model.TitledElement;
import com.daltedex.smartdialer.publicnumber.view.FuWuHaoPopupView;
import com.daltedex.smartdialer.touchlife.element.WebLinkConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceBottomLayout extends RelativeLayout {

    private String serviceId;
    boolean external;
    ServiceInfoCallback clickEvent;
    Context context;

    public ServiceBottomLayout(Context context) {
        super(context);
        this.context = context;
    }

    public ServiceBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public String getmServiceId() {
        return serviceId;
    }

    public void setmServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setExternal(boolean external) {
        this.external = external;
    }

    public ServiceInfoCallback getmClickEvent() {
        return clickEvent;
    }

    public void setmClickEvent(ServiceInfoCallback clickEvent) {
        this.clickEvent = clickEvent;
    }

    /**
     * A single listener instance, built with this layout, is attached to every top-level button
     * and every popup item, so it can only tell them apart by the view tags set below.
     */
    private View.OnClickListener clickListener = new ServiceMenuClickListener(this);

    /**
     * Rebuilds the bar from scratch on each call by removing all children first. A parse failure
     * of the outer object or of the menus array hides the bar, while a failure inside one menu
     * entry only skips that entry.
     */
    public void renderMenus(String freemeta) {
        this.removeAllViews();
        try {
            if (TextUtils.isEmpty(freemeta)) {
                setVisibility(GONE);
                return;
            }

            JSONObject metaObj = new JSONObject(freemeta);

            if (metaObj.length() == 0) {
                setVisibility(GONE);
                return;
            }

            //check the os
            String status = metaObj.optString("status", "");
            String os = metaObj.optString("os", "");
            // The bar is shown only when status is "available" and os is "android" or "all",
            // ignoring case; a missing key defaults to the empty string and so hides the bar.
            if (!status.equalsIgnoreCase("available") ||
                    !(os.equalsIgnoreCase("android") ||
                            os.equalsIgnoreCase("all"))) {
                setVisibility(GONE);
                return;
            }

            final String menuStr = metaObj.optString("menus", "");

            if (menuStr == null || menuStr.length() == 0) {
                setVisibility(GONE);
                return;
            }

            JSONArray menus = new JSONArray(menuStr);

            View line = new View(context);
            // Id 1 lets the menu row be anchored under this divider through the BELOW rule.
            line.setId(1);
            LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
            lineParams.addRule(ALIGN_PARENT_TOP);
            lineParams.addRule(ALIGN_PARENT_LEFT);
            line.setBackgroundResource(R.drawable.listitem_divider_fg);
            this.addView(line, lineParams);

            LinearLayout menusLayout = null;
            menusLayout = new LinearLayout(context);
            LayoutParams menuParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            menuParam.addRule(BELOW, 1);
            menuParam.addRule(ALIGN_PARENT_LEFT);
            menuParam.addRule(ALIGN_PARENT_BOTTOM);
            this.addView(menusLayout, menuParam);

            // Counts only entries that received the click listener; an entry that is neither
            // "view" nor has sub_menus still gets a visible button, but it is not counted.
            int count = 0;
            for (int i = 0; i < menus.length(); i++) {
                try {
                    JSONObject menuObj = menus.getJSONObject(i);
                    String name = menuObj.optString("name", null);
                    final String type = menuObj.optString("type", null);
                    final String rate = menuObj.optString("rate", null);
                    JSONArray subMenus = menuObj.optJSONArray("sub_menus");

                    RelativeLayout parentLayout = new RelativeLayout(context);
                    parentLayout.setBackgroundResource(R.drawable.tl_service_bottom_bg);
                    // Width 0 with weight 1 splits the row evenly, e.g. three menus each take a
                    // third of the width left after the 1px dividers.
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                    param.weight = 1;
                    TextView titleView = new TextView(context);
                    titleView.setText(name);
                    titleView.setTextColor(context.getResources().getColor(R.color.black));
                    RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    titleParam.addRule(RelativeLayout.CENTER_IN_PARENT);
                    parentLayout.addView(titleView, titleParam);

                    menusLayout.addView(parentLayout, param);

                    //line btw btns
                    View line2 = new View(context);
                    // A divider follows every button, including the last one.
                    LinearLayout.LayoutParams line2Param = new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT);
                    line2.setBackgroundResource(R.drawable.listitem_divider_fg);
                    menusLayout.addView(line2, line2Param);

                    if (!TextUtils.isEmpty(rate)) {
                        // Each menu with a non-empty rate starts its own new thread, which is
                        // handed this layout, the rate and the button.
                        new Thread(new RatingFetcher(this, rate, parentLayout)).start();
                    }

                    // A null type throws here; the per-entry catch swallows it, which leaves the
                    // button already added but without a listener and uncounted.
                    if (type.equals("view")) {
                        JSONObject nativeObj = menuObj.optJSONObject("native");
                        if (nativeObj != null) {
                            // Native entries keep the raw JSON object as their link tag; the index
                            // i identifies which menu was pressed.
                            parentLayout.setTag(R.id.fuwuhao_menu_key_type, "native");
                            parentLayout.setTag(R.id.fuwuhao_menu_key_link, nativeObj);
                            parentLayout.setTag(R.id.fuwuhao_menu_key_id, String.valueOf(i));
                        } else {
                            JSONObject link = menuObj.optJSONObject("link");
                            parentLayout.setTag(R.id.fuwuhao_menu_key_type, "view");
                            WebLinkConfig linkConfig = WebLinkConfig.parse(link);
                            // Appends the current time in whole seconds, so params "a=1" becomes
                            // "a=1&_ts=" followed by the seconds value.
                            if (TextUtils.isEmpty(linkConfig.params)) {
                                linkConfig.params = "&_ts=" + System.currentTimeMillis() / 1000;
                            } else {
                                linkConfig.params += ("&_ts=" + System.currentTimeMillis() / 1000);
                            }
                            parentLayout.setTag(R.id.fuwuhao_menu_key_link, linkConfig);
                            parentLayout.setTag(R.id.fuwuhao_menu_key_id, String.valueOf(i));
                        }
                        parentLayout.setOnClickListener(clickListener);
                        ++count;
                    } else if (subMenus != null) {
                        // Only sub-menus whose type is "view" become popup elements, and the
                        // others are dropped. An empty list still marks the button as "menu" and
                        // counts it.
                        List<TitledElement> elements = new ArrayList<TitledElement>();
                        for (int sub = 0; sub < subMenus.length(); sub++) {
                            JSONObject subMenu = subMenus.getJSONObject(sub);
                            String subType = subMenu.optString("type");
                            String subName = subMenu.optString("name");

                            JSONObject link = subMenu.optJSONObject("link");
                            if (subType.equals("view")) {
                                TitledElement element = new TitledElement();
                                element.setName("view");
                                element.setTitle(subName);
                                WebLinkConfig linkConfig = WebLinkConfig.parse(link);
                                if (TextUtils.isEmpty(linkConfig.params)) {
                                    linkConfig.params = "_ts=" + System.currentTimeMillis() / 1000;
                                } else {
                                    linkConfig.params += ("&_ts=" + System.currentTimeMillis() / 1000);
                                }
                                element.setElement(linkConfig);
                                elements.add(element);
                            }
                        }

                        parentLayout.setTag(R.id.fuwuhao_menu_key_type, "menu");
                        parentLayout.setTag(R.id.fuwuhao_menu_key_sub_menu, elements);
                        parentLayout.setTag(R.id.fuwuhao_menu_key_id, String.valueOf(i));

                        parentLayout.setOnClickListener(clickListener);
                        ++count;
                    }
                } catch (Exception e) {
                    //ignore
                }
            }

            // The bar is hidden when no entry became clickable, even if buttons were added.
            if (count <= 0) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
            }
        } catch (Exception e) {
            setVisibility(GONE);
        }
    }

    /**
     * Does nothing for a null object or one without an "android" object. The component class is
     * the package followed by the class string, e.g. package "com.a" and class ".Main" give
     * "com.a.Main". Params with an empty key or value are skipped, and a repeated key overwrites
     * the earlier extra.
     */
    final void launchService(JSONObject jsonObject) {
        // expects {"android": {"package": "...", "class": "...", "params": [{"key": "...", "value": "..."}]}}
        if (jsonObject != null) {
            JSONObject androidObj = jsonObject.optJSONObject("android");
            if (androidObj != null) {
                String pkg = androidObj.optString("package");
                String cls = androidObj.optString("class");
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName(pkg, pkg + cls));
                JSONArray params = androidObj.optJSONArray("params");
                if (params != null) {
                    for (int i = 0; i < params.length(); i++) {
                        JSONObject param = params.optJSONObject(i);
                        if (param != null) {
                            String key = param.optString("key");
                            String value = param.optString("value");
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                intent.putExtra(key, value);
                            }
                        }
                    }
                }
                AppContext2.getContext().startActivity(intent);
            }
        }
    }

    /**
     * Adds one popup item for each "view" entry and sizes the popup to the anchor's width. Its
     * height is the sum of the item heights, so with no matching entries the height is 0.
     */
    final void showPopupMenu(View view, List<NamedItem> menus) {
        LinearLayout menuView = (LinearLayout) SkinManager.getInst().inflate(AppContext2.getContext(), R.layout.fuwuhao_popup_menu_layout);

        int height = 0;

        for (NamedItem menu : menus) {
            if (menu.getName() == "view") {
                TitledElement element = (TitledElement) menu;
                FuWuHaoPopupView item = new FuWuHaoPopupView(AppContext2.getContext());
                LinearLayout.LayoutParams menuParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                item.setText(element.getTitle());
                menuView.addView(item, menuParam);

                //定义不同的key
                item.setTag(R.id.fuwuhao_menu_key_type, "view");
                item.setTag(R.id.fuwuhao_menu_key_link, element.getElement());
                item.setOnClickListener(clickListener);

                // getDimension returns a float; the compound assignment truncates each addition to
                // int.
                height += AppContext2.getContext().getResources().getDimension(R.dimen.fuwuhao_message_popup_item_height);
            }
        }

        PopupWindow popupWindow = new PopupWindow(menuView, view.getWidth(), height, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.setBackgroundDrawable(SkinManager.getInst().getDrawable(R.drawable.transparent_bg));

        // get current view coordinate, then show the PopupWindow
        int[] loc = new int[2];
        // showAtLocation with NO_GRAVITY takes screen coordinates, so subtracting the popup height
        // from the view's top y puts the popup's bottom edge at that top; e.g. y=1500 with height
        // 288 gives y=1212.
        view.getLocationOnScreen(loc);

        // show the menu right above the view
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
                loc[0], loc[1] - height);
    }

    /**
     * Acts only after renderMenus has added children. An empty metadata string leaves the bar with
     * no children, so show and hide then change nothing.
     */
    public void show() {
        if (getChildCount() > 0) {
            setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (getChildCount() > 0) {
            setVisibility(View.GONE);
        }
    }
}
