/*
 * Shows one service account's messages and a bottom bar of menu buttons, both driven by the
 * launching intent. loadMenus must run before refreshMessages, because it reads service_id and the
 * other extras the rest of the screen depends on; onNewIntent repeats both steps for a new intent.
 * New messages arrive through the PublicMessageStore observer and are appended to the messages
 * list shown by DetailMessageAdapter. Menu buttons and popup entries carry their action in view
 * tags for menuClickListener. openNativeAction launches an app screen described in JSON, and
 * showPopupMenu shows a sub-menu above a button.
 */
package com.daltedex.smartdialer.publicnumber.controller;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.publicnumber.ServiceAccountPinnedHeaderListView;
import com.daltedex.smartdialer.publicnumber.manager.ImageLoader;
import com.daltedex.smartdialer.publicnumber.manager.PublicMessageStore;
import com.daltedex.smartdialer.publicnumber.manager.RedPointManager;
import com.daltedex.smartdialer.publicnumber.model.ArticleItem;
import com.daltedex.smartdialer.publicnumber.model.BaseItem;
import com.daltedex.smartdialer.publicnumber.model.NamedItem;
import com.daltedex.smartdialer.publicnumber.model.TitledElement;
import com.daltedex.smartdialer.publicnumber.view.BaseMessageWidget;
import com.daltedex.smartdialer.publicnumber.view.FuWuHaoPopupView;
import com.daltedex.smartdialer.publicnumber.view.TextMessageWidget;
import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.touchlife.element.WebLinkConfig;
import com.daltedex.smartdialer.utils.AccountLogoutUtil;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.widget.PinnedHeaderListView;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

public class FuWuHaoDetailActivity extends TSkinActivity implements Observer {
	ServiceAccountPinnedHeaderListView listView;
	DetailMessageAdapter adapter;
	/**
	 * Same object DetailMessageAdapter displays; refreshMessages replaces its contents and update
	 * appends to it.
	 */
	List<BaseItem> messages = new ArrayList<BaseItem>();

	private LinearLayout customLayout;
	private LinearLayout bottomLayout;
	private View divider;
	TextView titleView;
	String serviceId;
	String serviceName;
	private FuncBarSecondaryView funcBar;
	/**
	 * Read from the status extra, which ServiceItemClickListener fills with the entry's priority.
	 */
	int status;
	/**
	 * True only between onResume and onPause; update uses it to decide whether to schedule
	 * RedPointClearTask for a new message.
	 */
	private boolean resumed;
	/**
	 * Parsed from the error_url extra; keeps its previous value (null at first) when that extra is
	 * empty or fails to parse.
	 */
	WebLinkConfig errorAction;
	/**
	 * Launch marker from the fuwuhao_intent_from extra, compared in onBackPressed.
	 */
	private String fromSource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View root = SkinManager.getInstance().inflate3(this, R.layout.fuwuhao_deatil_layout);
		setContentView(root);

		listView = (ServiceAccountPinnedHeaderListView) findViewById(R.id.container);
		// The footer is added before setAdapter, which ListView requires on older Android
		// releases.
		View foot = SkinManager.getInstance().inflate3(this, R.layout.fuwuhao_detail_layout_listview_foot);
		listView.addFooterView(foot);
		// A cache color hint of 0 (transparent) stops the list from painting a solid color while
		// scrolling.
		listView.setCacheColorHint(0);
		adapter = new DetailMessageAdapter(messages);
		listView.setAdapter(adapter);

		titleView = (TextView) findViewById(R.id.emptyTitle);
		funcBar = (FuncBarSecondaryView) findViewById(R.id.funcbar_secondary);
		funcBar.findViewById(R.id.funcbar_back).setOnClickListener(new DetailBackClickListener(this));
		customLayout = (LinearLayout) findViewById(R.id.bottom_custom_layout);
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		divider = findViewById(R.id.divider);
		ImageLoader.getInstance().addObserver(this);
		PublicMessageStore.getInstance().addObserver(this);
		listView.setOnItemClickListener(new MenuItemClickListener(this));
		// Order matters: loadMenus sets serviceId from the intent, and refreshMessages then loads
		// messages for that id.
		loadMenus();
		refreshMessages();
		registerForContextMenu(listView);
		setupContextMenu();
	}

	@Override
	public void onBackPressed() {
		// Opened from the service list, back simply returns there; opened from anywhere else, the
		// list is started as a new task and this screen finished, so back still lands on the list.
		if ("From_FuWuHaoActivity".equals(fromSource)) {
			super.onBackPressed();
		} else {
			Intent intent = new Intent(this, FuWuHaoActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// loadMenus reads getIntent(), so without setIntent the old extras would be used again.
		setIntent(intent);

		loadMenus();
		refreshMessages();
	}

	@Override
	protected void onResume() {
		resumed = true;
		super.onResume();

		// Opening the screen moves the unread count from the message store to the red-point
		// manager; with 3 unread, the store is cleared and 3 is passed on under
		// red_point_node_fuwuhao_item.
		int unread = PublicMessageStore.getInstance().getUnreadCount(serviceId);
		if (unread > 0) {
			PublicMessageStore.getInstance().clearUnread(serviceId);
			RedPointManager.getInstance().addRedPoint(serviceId, "red_point_node_fuwuhao_item", unread);
		}

		// ScrollPostTask runs on this thread's looper about 10 ms later, after resume has
		// finished.
		new Handler().postDelayed(new ScrollPostTask(this), 10);
	}

	@Override
	protected void onPause() {
		resumed = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		ImageLoader.getInstance().deleteObserver(this);
		PublicMessageStore.getInstance().deleteObserver(this);
		super.onDestroy();
	}

	@Override
	public void update(Observable observable, Object data) {
		if (observable instanceof PublicMessageStore) {
			BaseItem item = (BaseItem) data;
			// Only messages whose record type equals this screen's serviceId are added; the first
			// one also swaps the empty title for the list.
			if (item.getRecordType().equals(serviceId)) {
				titleView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				messages.add(item);
				adapter.notifyDataSetChanged();
				listView.setSelection(messages.size() - 1);
				// The Timer runs RedPointClearTask on its own thread 3000 ms later, and only for
				// messages that arrive while the screen is visible.
				if (resumed) {
					RedPointClearTask dt = new RedPointClearTask(this, item);
					new Timer().schedule(dt, 3000);
				}
			}
		}
	}

	/**
	 * Adapter over the shared messages list; its pinned header never changes state.
	 */
	class DetailMessageAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter {

		private List<BaseItem> messages;

		public DetailMessageAdapter(List<BaseItem> messages) {
			this.messages = messages;
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BaseItem item = messages.get(position);
			BaseMessageWidget widget = null;
			// A recycled row is kept only when its widget class suits the item; otherwise a new
			// widget is built below.
			if (convertView != null) {
				// reuse most of the widgets
				widget = (BaseMessageWidget) convertView;
			}
			// Record status 1 items are cast to ArticleItem and shown in a TextMessageWidget;
			// every other status gets a plain BaseMessageWidget.
			switch (item.getRecordStatus()) {
				case 1:
					ArticleItem article = (ArticleItem) item;
					if (!(widget instanceof TextMessageWidget)) {
						widget = new TextMessageWidget(FuWuHaoDetailActivity.this);
					}
					((TextMessageWidget) widget).setFuWuHaoItem(article);
					// A web link takes precedence over a native url; with neither, the type tag is
					// view and the link tag null.
					if (article.getLink() != null) {
						widget.setTag(R.id.fuwuhao_menu_key_type, "view");
						widget.setTag(R.id.fuwuhao_menu_key_link, WebLinkConfig.parse(article.getLink()));
					} else if (article.getNativeUrl() != null) {
						widget.setTag(R.id.fuwuhao_menu_key_type, "native");
						widget.setTag(R.id.fuwuhao_menu_key_link, article.getNativeUrl());
					} else {
						widget.setTag(R.id.fuwuhao_menu_key_type, "view");
						widget.setTag(R.id.fuwuhao_menu_key_link, null);
					}
					widget.setTag(R.id.fuwuhao_menu_key_stat_key, article.getStatKey());
					break;
				default:
					// A recycled TextMessageWidget, which extends BaseMessageWidget, is replaced
					// so a non-article never shows article content.
					if (widget == null || widget instanceof TextMessageWidget) {
						widget = new BaseMessageWidget(FuWuHaoDetailActivity.this);
					}
					break;
			}
			return widget;
		}

		// setting fixed header
		@Override
		public int getPinnedHeaderState(int position) {
			// State 0 for every position; configurePinnedHeader below does nothing.
			return 0;
		}

		@Override
		public void configurePinnedHeader(View header, int position) {
		}

	}

	/**
	 * Shared by every bottom-menu button and popup entry built below, each carrying its action in
	 * view tags.
	 */
	private View.OnClickListener menuClickListener = new ServiceMenuClickListener(this);

	private void setupContextMenu() {
		// One-entry menu whose only option is delete, handed with the list to
		// MenuLongClickListener for long presses.
		String[] menuItems = {getResources().getString(R.string.publicnumber_contextmenu_delete)};

		ArrayAdapter<String> adapter =
				new ArrayAdapter<String>(this, R.layout.publicnumber_contextmenu_item, menuItems);
		listView.setOnItemLongClickListener(new MenuLongClickListener(this, adapter));
	}

	private void refreshMessages() {
		messages.clear();
		// serviceId must already be set by loadMenus; the old contents are replaced, not merged.
		messages.addAll(PublicMessageStore.getInstance().getMessages(serviceId));
		if (messages.size() > 0) {
			titleView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
		// Scrolls to the newest message at the end.
		listView.setSelection(messages.size() - 1);
	}

	private void loadMenus() {
		Intent intent = getIntent();
		// fromSource, serviceId and status are overwritten on every call, so a new intent switches
		// the screen to its service.
		fromSource = intent.getStringExtra("fuwuhao_intent_from");
		serviceId = intent.getStringExtra("service_id");
		String menus = intent.getStringExtra("menus");
		status = intent.getIntExtra("status", 0);
		String errorUrl = intent.getStringExtra("error_url");
		// error_url holds a JSON object; a parse failure is printed and leaves errorAction
		// unchanged.
		if (!TextUtils.isEmpty(errorUrl)) {
			try {
				JSONObject errorAction = new JSONObject(errorUrl);
				this.errorAction = WebLinkConfig.parse(errorAction);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		String name = intent.getStringExtra("name");
		TextView title = (TextView) funcBar.findViewById(R.id.funcbar_title);
		serviceName = name;
		title.setText(name);

		try {
			// Old buttons go first so a call from onNewIntent does not stack a second set.
			customLayout.removeAllViews();
			// A missing menus extra or an empty JSON array hides both the bottom bar and its
			// divider.
			if (TextUtils.isEmpty(menus)) {
				bottomLayout.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
			} else {
				JSONArray menuArray = new JSONArray(menus);
				if (menuArray.length() == 0) {
					bottomLayout.setVisibility(View.GONE);
					divider.setVisibility(View.GONE);
				} else {
					for (int i = 0; i < menuArray.length(); i++) {
						JSONObject json = menuArray.getJSONObject(i);
						String name1 = json.optString("name", null);
						// A button whose name contains the fuwuhao_order string is shown only to
						// logged-in users; nameless buttons always pass.
						if (AccountLogoutUtil.isLoggedIn()
								|| name1 == null
								|| !name1.contains((getResources().getString(R.string.fuwuhao_order)))) {
							String type = json.optString("type", null);
							JSONArray subMenu = json.optJSONArray("sub_button");

							LinearLayout.LayoutParams param =
									new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
							// Zero width with weight 1 makes the shown buttons share the bar
							// equally; three buttons get a third each.
							param.weight = 1.0f;
							LinearLayout view = (LinearLayout) SkinManager.getInstance().inflate3(this, R.layout.fuwuhao_menu_item);
							TextView child = (TextView) view.findViewById(R.id.fuwuhao_menu_item_name);
							child.setText(name1);

							// Only type view gets an action, with a native object taking
							// precedence over link; any other type skips the button before it is
							// added.
							if (type != null) {
								if (type.equals("view")) {
									JSONObject nativeAction = json.optJSONObject("native");
									if (nativeAction != null) {
										child.setTag(R.id.fuwuhao_menu_key_type, "native");
										child.setTag(R.id.fuwuhao_menu_key_link, nativeAction);
										// The id tag is the index in the JSON array, not among
										// shown buttons; if entry 0 is skipped, the first shown
										// button has id 1.
										child.setTag(R.id.fuwuhao_menu_key_id, String.valueOf(i));
									} else {
										JSONObject data = json.optJSONObject("link");
										child.setTag(R.id.fuwuhao_menu_key_type, "view");
										child.setTag(R.id.fuwuhao_menu_key_link, WebLinkConfig.parse(data));
										child.setTag(R.id.fuwuhao_menu_key_id, String.valueOf(i));
									}
								} else {
									continue;
								}
							} else if (subMenu != null) {
								List<TitledElement> list = new ArrayList<TitledElement>();
								for (int j = 0; j < subMenu.length(); j++) {
									JSONObject json1 = subMenu.getJSONObject(j);
									String type1 = json1.optString("type");
									String title1 = json1.optString("name");
									JSONObject data = json1.optJSONObject("link");
									if (type1.equals("view")) {
										TitledElement ele = new TitledElement();
										ele.setName("view");
										ele.setTitle(title1);
										ele.setElement(WebLinkConfig.parse(data));
										list.add(ele);
									}
								}

								child.setTag(R.id.fuwuhao_menu_key_type, "menu");
								child.setTag(R.id.fuwuhao_menu_key_sub_menu, list);
								child.setTag(R.id.fuwuhao_menu_key_id, String.valueOf(i));
							} else {
								// A button with neither a type nor a sub_button is skipped.
								continue;
							}
							child.setOnClickListener(menuClickListener);
							customLayout.addView(view, param);
						}
					}
					// Reached only when the loop completes; a JSON error jumps to the catch and
					// leaves any buttons already added in place.
					bottomLayout.setVisibility(View.VISIBLE);
					divider.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects an object with an android member holding package, class and optional params; without
	 * android nothing happens.
	 */
	final void openNativeAction(JSONObject nativeAction) {
		if (nativeAction == null) {
			return;
		}

		JSONObject androidAction = nativeAction.optJSONObject("android");
		if (androidAction != null) {
			String pkg = androidAction.optString("package");
			String clazz = androidAction.optString("class");
			Intent intent = new Intent();
			// The class name is the package followed by class, so class .plugin.PersonalCenter
			// under package a.b becomes a.b.plugin.PersonalCenter.
			intent.setComponent(new ComponentName(pkg, pkg + clazz));
			if (!TextUtils.isEmpty(clazz) && clazz.contains("SkinSelector")) {
				intent.putExtra("source_from", "from_fuwuhao");
			}
			JSONArray params = androidAction.optJSONArray("params");
			if (params != null) {
				// Each params entry adds a string extra only when both key and value are
				// non-empty; entries that are not objects are skipped.
				for (int i = 0; i < params.length(); i++) {
					JSONObject json = params.optJSONObject(i);
					if (json != null) {
						String key = json.optString("key");
						String value = json.optString("value");
						if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
							intent.putExtra(key, value);
						}
					}
				}
			}
			// This class is not started directly: the startup intent is launched with
			// start_from_fuwuhao, an asset request is made if due, this screen finishes, and the
			// intent built above is dropped.
			if (!TextUtils.isEmpty(clazz) && clazz.equals(".plugin.PersonalCenter")) {
				final Intent startupIntent = IntentFactory.getStartupIntent(this);
				startupIntent.putExtra("start_from_fuwuhao", true);
				startActivity(startupIntent);
				TouchLifeManager.getInstance().requestAssetIfDue();
				finish();
			} else {
				startActivity(intent);
			}
		}
	}

	/**
	 * Builds one FuWuHaoPopupView per item named view and sizes the popup to fit them above the
	 * anchor.
	 */
	final void showPopupMenu(View anchor, List<NamedItem> items) {
		LinearLayout root = (LinearLayout) SkinManager.getInstance().inflate3(AppContext2.getAppContext(), R.layout.fuwuhao_popup_menu_layout);

		int height = 0;
		for (NamedItem entry : items) {
			if (entry.getName() == "view") {
				TitledElement ele = (TitledElement) entry;
				FuWuHaoPopupView vi = new FuWuHaoPopupView(AppContext2.getAppContext());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				vi.setText(ele.getTitle());
				root.addView(vi, lp);
				vi.setTag(R.id.fuwuhao_menu_key_type, "view");
				vi.setTag(R.id.fuwuhao_menu_key_link, ele.getElement());
				vi.setOnClickListener(menuClickListener);
				// getDimension returns a float and += narrows to int each time; two 48.5 px rows
				// give 48, then 96.
				height += AppContext2.getAppContext().getResources()
						.getDimension(R.dimen.fuwuhao_message_popup_item_height);
				// 现在popup item高度还是固定的
			}
		}

		// Width follows the anchor; focusable and outside-touchable with a background let a tap
		// outside dismiss it.
		PopupWindow popup = new PopupWindow(root, anchor.getWidth(), height, true);
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.transparent_bg));

		int[] anchorPos = new int[2];
		anchor.getLocationOnScreen(anchorPos);
		// Gravity 0 at the anchor's screen position minus the total height puts the popup's bottom
		// edge on the anchor's top edge.
		popup.showAtLocation(anchor, 0, anchorPos[0], anchorPos[1] - height);
	}
}
