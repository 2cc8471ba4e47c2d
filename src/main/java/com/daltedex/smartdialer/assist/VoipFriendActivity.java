/*
 * Screen that lists VoIP friends as a contact list. onCreate inflates the skinned layout, wires
 * the title buttons and the list listeners, attaches a ContactListAdapter and a centred loading
 * view, then registers with AppContext2, the contact model and preferences; onDestroy removes the
 * same three. onResume posts a ResumeRunnable after 500 ms, while onPause and back clear the
 * snapshot's new-friend set and store first_show_voip_friend. A long press opens a lazily built
 * ContextMenuNew whose items depend on the contact's numbers, id sign and starred flag. The fast
 * scroller is hidden while the menu has a selection; a tap, a drag or back closes the menu and
 * shows the scroller again.
 */
package com.daltedex.smartdialer.assist;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ModelContact;
import com.daltedex.smartdialer.model.adapter.ContactListAdapter;
import com.daltedex.smartdialer.model.ModelEvents.BundleResult;
import com.daltedex.smartdialer.model.ModelEvents.CommandResult;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.utils.AdapterUtil;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.PopupHelper;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.utils.photo.PhotoManager;
import com.daltedex.smartdialer.widget.ContextMenuItem;
import com.daltedex.smartdialer.widget.ContextMenuNew;
import com.daltedex.smartdialer.widget.QuickAlphabeticBarWithFavorite;
import com.daltedex.smartdialer.widget.SlidableListView;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class VoipFriendActivity extends TPBaseActivity implements Observer {
	Intent pendingIntent = null;

	View rootView;
	TextView titleView;
	RelativeLayout contactRoot;
	private View inviteLayout;
	View noContactView;
	SlidableListView listView;
	QuickAlphabeticBarWithFavorite fastScroller;
	View loadingView;
	PopupHelper popup = new PopupHelper();
	ContextMenuNew contextMenu;
	ContactListAdapter adapter;
	private ArrayList<ContextMenuItem> menuItems = new ArrayList<ContextMenuItem>();
	ModelContact.ContactQueryListener contactChangeListener = new VoipContactQueryListener(this);
	private View.OnClickListener clickListener = new VoipFriendClickListener(this);
	/**
	 * prefListener and contentObserver are kept in fields so unregisterListeners can remove the
	 * same instances that registerListeners added.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener prefListener = new VoipPrefChangeListener(this);
	private ModelContact.ContactObserver contentObserver = new VoipContactCallback(this);
	private TextView backButton;
	private TextView addButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view tree comes from SkinManager, and every later findViewById call searches
		// rootView.
		rootView = SkinManager.getInstance().inflate3(this, R.layout.voip_friend_activity);
		setContentView(this.rootView);

		contactRoot = rootView.findViewById(R.id.contact_root);
		titleView = rootView.findViewById(R.id.title);

		// Both title buttons draw an icon-font glyph as text instead of an image, and both use the
		// same clickListener.
		addButton = rootView.findViewById(R.id.funcbar_add);
		addButton.setTypeface(IconFonts.funcbarIconTypeface);
		addButton.setText("m");
		addButton.setOnClickListener(this.clickListener);

		backButton = rootView.findViewById(R.id.funcbar_back);
		backButton.setTypeface(IconFonts.iconTypeface);
		backButton.setText("a");
		backButton.setOnClickListener(this.clickListener);

		inviteLayout = this.rootView.findViewById(R.id.invite_layout);
		noContactView = this.rootView.findViewById(R.id.no_contact);
		listView = this.rootView.findViewById(R.id.list);
		// Sliding is switched off, so the SlidableListView behaves as a plain list on this screen.
		listView.setSlidable(false);

		// A single ContactListListener handles item clicks, long clicks, scrolling, keys and focus
		// for the list.
		VoipFriendActivity.ContactListListener contactListListener = new VoipFriendActivity.ContactListListener();
		listView.setOnItemClickListener(contactListListener);
		listView.setOnItemLongClickListener(contactListListener);
		listView.setOnScrollListener(contactListListener);
		listView.setOnKeyListener(contactListListener);
		listView.setOnFocusChangeListener(contactListListener);
		listView.setDrawSelectorOnTop(false);
		// A transparent selector and a zero cache colour hint keep the skinned background visible
		// behind pressed rows and while scrolling.
		listView.setSelector(R.color.transparent);
		listView.setCacheColorHint(0);
		fastScroller = this.rootView.findViewById(R.id.fast_scroller);
		loadingView = createLoadingView();
		adapter = new ContactListAdapter(getActivity(), listView);
		listView.setAdapter(adapter);
		// The loading view is added as the last child of contactRoot and centred in it, so
		// RelativeLayout draws it above the list.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		contactRoot.addView(loadingView, lp);

		((Button)inviteLayout.findViewById(R.id.invite_button)).setOnClickListener(new InviteClickListener(this));
		// Registration comes last, once listView exists, because update reads listView.
		registerListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.logDebug("VOIPFriendActivity", "onresume");
		// The refresh work runs 500 ms later on the shared app handler instead of inside onResume.
		AppContext2.getInstance().getHandler().postDelayed(new ResumeRunnable(this), 500L);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The new-friend set is cleared only when it is non-empty, and the first-show flag is
		// written only while it is still false; onBackPressed repeats both steps before finish.
		if(!ContactSnapshot.getInstance().getNewVoipFriends().isEmpty()) {
			ContactSnapshot.getInstance().clearNewVoipFriends();
		}
		if(!PrefUtil.getKeyBoolean("first_show_voip_friend", false)) {
			PrefUtil.setKey("first_show_voip_friend", true);
		}
	}

	@Override
	protected void onDestroy() {
		// Listeners are removed before super.onDestroy so that no observer or preference callback
		// reaches the activity as it is destroyed.
		this.unregisterListeners();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The first back press only closes an open context menu and restores the scroller; a back
		// press with no selection clears state and finishes.
		if (contextMenu != null && contextMenu.hasSelection()) {
			contextMenu.dismissMenu();
			setFastScrollerVisible(true);
		} else {
			if(ContactSnapshot.getInstance().getNewVoipFriends() != null && !ContactSnapshot.getInstance().getNewVoipFriends().isEmpty()) {
				ContactSnapshot.getInstance().clearNewVoipFriends();
			}

			if(!PrefUtil.getKeyBoolean("first_show_voip_friend", false)) {
				PrefUtil.setKey("first_show_voip_friend", true);
			}
			finish();
		}
	}

	/**
	 * Inflates the more-actions popup and shows only the delete, send-message and add-contact
	 * actions, hiding ringtone, group, favourite and invite. The popup is anchored to anchor with
	 * a negative x offset of the contact-action padding.
	 */
	void showActionMenu(View anchor) {
		ViewGroup parent = (ViewGroup) SkinManager.getInstance().inflate3(this, R.layout.contact_more_action);
		// Only the direct children of the inflated root get clickListener; nested views are left
		// as they are.
		for (int i = 0; i < parent.getChildCount(); i++) {
			parent.getChildAt(i).setOnClickListener(clickListener);
		}
		parent.setFocusableInTouchMode(true);

		View setRingtoneView = parent
				.findViewById(R.id.contact_action_set_ringtone);
		View addGroupMemberView = parent
				.findViewById(R.id.contact_action_add_member);
		View addFavoriteMemberView = parent
				.findViewById(R.id.contact_action_add_to_fav);
		View removeGroupMemberView = parent
				.findViewById(R.id.contact_action_remove_member);
		View sendMessageView = parent
				.findViewById(R.id.contact_action_send_message);
		View deleteContactView = parent
				.findViewById(R.id.contact_action_delete_contact);
		View addContactView = parent
				.findViewById(R.id.contact_action_add_contact);
		View inviteView = parent.findViewById(R.id.contact_action_invite);
		deleteContactView.setVisibility(View.VISIBLE);
		sendMessageView.setVisibility(View.VISIBLE);
		addContactView.setVisibility(View.VISIBLE);

		setRingtoneView.setVisibility(View.GONE);
		addGroupMemberView.setVisibility(View.GONE);
		addFavoriteMemberView.setVisibility(View.GONE);
		removeGroupMemberView.setVisibility(View.GONE);
		inviteView.setVisibility(View.GONE);

		// The width comes from funcbar_listitem_width, the height wraps the content, and the
		// padding is negated so the popup moves left of the anchor.
		this.popup.show(getResources().getDimensionPixelOffset(R.dimen.funcbar_listitem_width), ViewGroup.LayoutParams.WRAP_CONTENT, parent, anchor, -DimenUtil.getPixels(R.dimen.funcbar_padding_contact_action_left), 0, R.style.PopupRightDownAnimation, null);
	}

	/**
	 * GONE, not INVISIBLE, so the hidden scroller also gives up its layout space.
	 */
	void setFastScrollerVisible(boolean visiable) {
		if (visiable) {
			fastScroller.setVisibility(View.VISIBLE);
		} else {
			fastScroller.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Lets code that needs an Activity, such as the adapter created in onCreate, take this
	 * instance.
	 */
	final Activity getActivity() {
		return this;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri uri;
		DebugLog.logDebug("VOIPFriendActivity", "onActivityResult");
		// Only request code 1 is handled; a result other than RESULT_OK, or null data, returns
		// without effect.
		switch (requestCode) {
			case 1:
				if (resultCode != RESULT_OK || data == null) {
					return;
				}
				uri = data.getData();
				if (uri != null) {
					// drop the cached photo of the returned contact
					long id = ContentUris.parseId(uri);
					PhotoManager.getInstance().invalidate(id);
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Subscribes to three sources: AppContext2 command results arrive in update, contact content
	 * changes in contentObserver, and preference changes in prefListener. unregisterListeners must
	 * mirror this list exactly.
	 */
	protected void registerListeners() {
		AppContext2.getInstance().registerObserver((Observer)this);
		AppContext2.getInstance().getContactModel().registerContentObserver(this.contentObserver);
		PrefUtil.registerOnSharedPreferenceChangeListener(this.prefListener);
	}

	protected void unregisterListeners() {
		AppContext2.getInstance().unregisterObserver((Observer)this);
		AppContext2.getInstance().getContactModel().unregisterContentObserver(this.contentObserver);
		PrefUtil.unregisterOnSharedPreferenceChangeListener(this.prefListener);
	}

	@Override
	public void update(Observable observable, Object data) {
		// data is cast to CommandResult without a check, so every notification must carry one, and
		// types 1516 and 1517 must also be BundleResult.
		switch (((CommandResult)data).type) {
			case 1515:
				// The list is redrawn through whichever BaseAdapter AdapterUtil finds on listView;
				// a null result skips the refresh.
				BaseAdapter ada = AdapterUtil.getAdapterOfType(BaseAdapter.class, this.listView);
				if (ada != null) {
					ada.notifyDataSetChanged();
				}
				break;
			case 1516:
				Bundle data1 = ((BundleResult)data).extras;
				int blockstate = data1.getInt("blackstate");
				long contactIds = data1.getLong("contact_id");
				// A non-zero contact_id saves the block state for the whole contact. Zero, which
				// is also what getLong returns when the key is absent, saves it for the bare
				// number with id 0 instead.
				if (contactIds != 0L) {
					AppContext2.getInstance().getBlockHelper().saveContactBlackOrWhite(contactIds, blockstate);
				} else {
					String numbers = data1.getString("number");
					AppContext2.getInstance().getBlockHelper().saveBlackOrWhite(numbers, 0L, blockstate);
				}
				break;
			case 1517:
				Bundle extra = ((BundleResult)data).extras;
				boolean isVoiceMail = extra.getBoolean("contact_is_voicemail");
				long contactId = extra.getLong("contact_id");
				// The voicemail flag and contact id are passed to the block helper as they arrive,
				// with no check that the contact id is non-zero.
				AppContext2.getInstance().getBlockHelper().setSendToVoicemail(isVoiceMail, contactId);
				return;
			case 1534:
				// Case 1534 only shows the fast scroller again, for example after the context menu
				// has hidden it.
				setFastScrollerVisible(true);
				break;
			default:
				break;
		}
	}

	/**
	 * Builds a vertical loading indicator in code: the skinned loading_circle image centred above
	 * the skinned loading text, with loading_view_margin between them.
	 */
	private View createLoadingView() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		ImageView load = new ImageView(this);
		load.setImageDrawable(SkinManager.getInstance().getDrawable2(R.drawable.loading_circle));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		root.addView(load, lp);
		TextView text = new TextView(this);
		text.setTextColor(SkinManager.getInstance().getColor(R.color.loading_text_color));
		// getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
		// scaling it a second time.
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.basic_text_size_6));
		text.setText(R.string.loading_text);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp2.gravity = Gravity.CENTER_HORIZONTAL;
		lp2.topMargin = this.getResources().getDimensionPixelOffset(R.dimen.loading_view_margin);
		root.addView(text, lp2);
		return root;
	}

	/**
	 * Handles list input for the activity. The focus, onScroll and key callbacks do nothing, and
	 * onKey returns false so keys fall through to default handling.
	 */
	final class ContactListListener implements View.OnFocusChangeListener, View.OnKeyListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
		final VoipFriendActivity outer = VoipFriendActivity.this;
		/**
		 * Clicks on context menu items all go to one VoipFriendItemClickListener built with this
		 * listener.
		 */
		private View.OnClickListener clickListener = new VoipFriendItemClickListener(this);

		private ContactListListener() {
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// While the context menu has a selection, a tap only closes the menu; taps on header
			// rows are ignored.
			if (contextMenu != null && contextMenu.hasSelection()) {
				contextMenu.dismissMenu();
				VoipFriendActivity.this.setFastScrollerVisible(true);
			} else if (position >= VoipFriendActivity.this.listView.getHeaderViewsCount()) {
				// A negative id needs the snapshot to be ready; when it is not, a long toast with
				// sim_not_ready is shown instead of the details screen.
				if (id < 0L && !ContactSnapshot.getInstance().isReady(true)) {
					ToastUtil.show(AppContext2.getContext(), R.string.sim_not_ready, 1);
				} else {
					// The detail intent is built from the row id alone, with the other arguments
					// null, and the tap position is recorded in stats.
					Intent viewIntent = IntentFactory.createViewDetailIntent((Context)null, Long.valueOf(id), (String)null, (Bundle)null);
					startActivity(viewIntent);
					StatsLogger.record("path_presearch", "contact_tab_call", Integer.valueOf(position));
				}
			}
		}

		@Override
		public void onFocusChange(View arg0, boolean arg1) {

		}

		@Override
		public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Only the start of a drag matters: it hides the soft keyboard and closes an active
			// menu that has a selection, while fling and idle states are ignored.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				((InputMethodManager) view.getContext().getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
				if (contextMenu != null && contextMenu.hasSelection() && contextMenu.isActive()) {
					contextMenu.dismissMenu();
					VoipFriendActivity.this.setFastScrollerVisible(true);
				}
			}

		}

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			return false;
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			boolean rtn = false;
			DebugLog.logVerbose("VOIPFriendActivity", "onItemLongClick position %d id %d", new Object[] { Integer.valueOf(position), Long.valueOf(id) });
			// Rows with id 0 get no menu, and the method returns false so the event is not
			// consumed.
			if (id != 0L) {
				// The last row is first scrolled to the top edge of the list, and the menu then
				// opens at that position.
				if (position == VoipFriendActivity.this.listView.getCount() - 1) {
					VoipFriendActivity.this.listView.setSelectionFromTop(position, 0);
				}

				// The menu is built on the first long press, filled with all nine items and handed
				// to the adapter; later long presses reuse it.
				if (contextMenu == null) {
					contextMenu = new ContextMenuNew(VoipFriendActivity.this, (SlidableListView) parent);
					addMenuItems();
					adapter.setContextMenu(contextMenu);
				}

				// Any earlier selection is closed before the menu is rebound, so only one row
				// shows the menu at a time.
				if (contextMenu.hasSelection()) {
					contextMenu.dismissMenu();
					setFastScrollerVisible(true);
				}

				rtn = true;
				contextMenu.bindItems(Long.valueOf(id));
				contextMenu.show(position, buildMenuItems(id));
				setFastScrollerVisible(false);
			}

			return rtn;
		}

		/**
		 * Reuses the shared menuItems list, so each call discards the previous result. Example:
		 * contact id 12 with one number and mStarred 0 gives call, SMS, delete, edit, share,
		 * block, group and add-favorite, with call, SMS and block enabled. A negative id stops
		 * after block, and an id the snapshot lacks returns an empty list.
		 */
		private ArrayList<ContextMenuItem> buildMenuItems(long contactId) {
			menuItems.clear();
			ContactItem ci = ContactSnapshot.getInstance().getContactById(contactId);
			if (ci == null) {
				return menuItems;
			}

			ContextMenuItem dc = contextMenu.findItemById(R.id.direct_call);
			ContextMenuItem sms = contextMenu.findItemById(R.id.sms_contact);
			ContextMenuItem blk = contextMenu.findItemById(R.id.block_operation);
			// Call, SMS and block need at least one number, so they are disabled rather than
			// removed when mNumbers is null or empty.
			if (ci.mNumbers != null && ci.mNumbers.size() != 0) {
				dc.setEnabled(true);
				sms.setEnabled(true);
				blk.setEnabled(true);
			} else {
				dc.setEnabled(false);
				sms.setEnabled(false);
				blk.setEnabled(false);
			}

			menuItems.add(dc);
			menuItems.add(sms);
			menuItems.add(contextMenu.findItemById(R.id.delete_contact));
			menuItems.add(contextMenu.findItemById(R.id.edit_contact));
			menuItems.add(contextMenu.findItemById(R.id.share_contact));
			menuItems.add(contextMenu.findItemById(R.id.block_operation));
			// The group and favourite actions are offered only for positive ids, and mStarred
			// above 0 chooses cancel over add.
			if (contactId > 0L) {
				menuItems.add(contextMenu.findItemById(R.id.set_contact_group));
				if (ci != null && ci.mStarred > 0) {
					menuItems.add(contextMenu.findItemById(R.id.contact_cancel_favorite));
				} else {
					menuItems.add(contextMenu.findItemById(R.id.contact_add_favorite));
				}
			}

			return menuItems;
		}

		private void addMenuItems() {
			// Each item pairs a menu id with an icon-font glyph, a label string and the shared
			// click listener; buildMenuItems later finds them again by id.
			contextMenu.addMenuItem(new ContextMenuItem(R.id.direct_call, "7", IconFonts.iconTypeface, R.string.cm_direct_call, 0, this.clickListener));
			contextMenu.addMenuItem(new ContextMenuItem(R.id.delete_contact, "V", IconFonts.iconTypeface, R.string.cm_delete_contact, 0, this.clickListener));
			contextMenu.addMenuItem(new ContextMenuItem(R.id.edit_contact, "5", IconFonts.iconTypeface, R.string.cm_edit_contact, 0, this.clickListener));
			contextMenu.addMenuItem(new ContextMenuItem(R.id.share_contact, "m", IconFonts.iconTypeface, R.string.cm_share_contact, 0, this.clickListener));
			contextMenu.addMenuItem(new ContextMenuItem(R.id.set_contact_group, "M", IconFonts.iconTypeface, R.string.cm_set_contact_group, 0, this.clickListener));
			contextMenu.addMenuItem(new ContextMenuItem(R.id.sms_contact, "P", IconFonts.iconTypeface, R.string.cm_send_message, 0, this.clickListener));
			contextMenu.addMenuItem(new ContextMenuItem(R.id.block_operation, "6", IconFonts.iconTypeface, R.string.cm_block_setting, 0, this.clickListener));
			contextMenu.addMenuItem(new ContextMenuItem(R.id.contact_cancel_favorite, "n", IconFonts.iconTypeface, R.string.contact_cancel_favorite, 0, this.clickListener));
			contextMenu.addMenuItem(new ContextMenuItem(R.id.contact_add_favorite, "o", IconFonts.iconTypeface, R.string.contact_add_favorite, 0, this.clickListener));
		}
	}
}
