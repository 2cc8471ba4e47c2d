/*
 * Handles the contact slide's toolbar buttons and more-menu items in one click listener,
 * dispatching on the view id. Each branch either toggles a SlideContact panel, such as the filter
 * drawer or the more-menu popup, or launches another screen: super search, group management,
 * ContactPicker, the contact editor, sharing or login, or TPicker. Most launches dismiss
 * popupHelper afterwards. ContactPicker is started for result with request code 2, TPicker with
 * request code 3.
 */
package com.daltedex.smartdialer;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListAdapter;

import com.daltedex.smartdialer.assist.ContactPicker;
import com.daltedex.smartdialer.assist.LoginDialogActivity;
import com.daltedex.smartdialer.assist.ManageGroupActivity;
import com.daltedex.smartdialer.assist.TPicker;
import com.daltedex.smartdialer.model.ModelContact;
import com.daltedex.smartdialer.model.adapter.ContactListAdapter;
import com.daltedex.smartdialer.model.adapter.ContactCursorAdapter;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.share.ShareHelper;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.supersearch.SuperSearchActivity;
import com.daltedex.smartdialer.utils.AccountLogoutUtil;
import com.daltedex.smartdialer.utils.AdapterUtil;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

import java.util.HashSet;

class SlideContactActionListener implements View.OnClickListener {
    final SlideContact contact;

    SlideContactActionListener(SlideContact contact) {
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {

        // An open context menu with a selection takes precedence: any click closes it, shows the
        // filter loading state and is consumed.
        if (contact.contextMenu != null && contact.contextMenu.hasSelection()) {
            contact.contextMenu.dismissMenu();
            contact.showFilterLoading(true);
            return;
        }

        // Clicks that arrive while the slide is moving are ignored.
        if (contact.isSliding()) {
            return;
        }
        switch (v.getId()) {
            case R.id.super_search:
                Intent supersearchIntent = new Intent(contact.getActivity(), SuperSearchActivity.class);
                // extra_enter carries the contact screen's class name as a string.
                supersearchIntent.putExtra("extra_enter", "com.daltedex.smartdialer.TContact");
                IntentFactory.startActivitySafely(supersearchIntent, 0);
                StatsLogger.record("path_supersearch", "supersearch_enter_from", "contact_click");
                break;
            case R.id.contact_filter_container:
                // The drawer toggles only when this slide is the current one.
                if (!contact.isCurrentSlide()) {
                    break;
                }
                // A visible new indicator is hidden on the first click, and both related
                // preference keys are reset.
                if (contact.newIndicator != null && contact.newIndicator.getVisibility() == View.VISIBLE) {
                    contact.newIndicator.setVisibility(View.GONE);
                    PrefUtil.setKey("weixin_contact_filter_indicator", 0);
                    PrefUtil.setKey("contact_group_guide_need_show_new", false);
                }
                if (contact.isDrawerOpen()) {
                    contact.closeDrawerTab();
                } else {
                    contact.openDrawerTab();
                }
                break;
            case R.id.contact_action:
                // Repeated clicks on the action button alternate between showing and dismissing
                // the more-menu.
                if (!contact.isCurrentSlide()) {
                    break;
                }
                if (contact.popupHelper != null && contact.popupHelper.isShowing()) {
                    contact.popupHelper.dismiss();
                } else {
                    contact.showContactMoreMenu(v);
                }
                break;
            case R.id.contact_action_group_manage:
                Intent intent = new Intent(contact.getActivity(), ManageGroupActivity.class);
                contact.getActivity().startActivity(intent);
                break;
            // All five ids share one ContactPicker launch in maintype 1; action_id records which
            // one was clicked.
            case R.id.contact_action_send_message:
            case R.id.contact_action_set_ringtone:
            case R.id.contact_action_add_member:
            case R.id.contact_action_remove_member:
            case R.id.contact_tips_pick_button:
                // pickerIntent is created once and kept on SlideContact, so extras set by an
                // earlier click stay on it until they are overwritten or removed.
                if (contact.pickerIntent == null) {
                    contact.pickerIntent = new Intent(contact.getActivity(), ContactPicker.class);
                    contact.pickerIntent.putExtra("maintype", 1);
                    contact.pickerIntent.putExtra("subtype", "");
                }
                contact.pickerIntent.putExtra("action_id", v.getId());
                //若为添加选项或引导语响应，将已有的成员信息传给选择器
                if (v.getId() == R.id.contact_action_add_member || v.getId() == R.id.contact_tips_pick_button) {
                    // For adding members or the tips button, the ids of all entries now in the
                    // list go to the picker as reverse_data; for example, a list holding ids 5 and
                    // 9 sends {5, 9}.
                    contact.pickerIntent.putExtra("reverse", true);
                    ContactListAdapter adapter = AdapterUtil.getAdapterOfType(ContactListAdapter.class,
                            contact.contactListView);
                    HashSet<Long> tempSet = new HashSet<Long>();
                    for (int i = 0; i < adapter.getCount(); i++) {
                        ModelContact.ContactEntry item = adapter.getItem(i);
                        tempSet.add(item.id);
                    }
                    contact.pickerIntent.putExtra("reverse_data", tempSet);
                } else {
                    // Other actions remove the reverse extras that an earlier add-member click may
                    // have left on the cached intent.
                    contact.pickerIntent.removeExtra("reverse");
                    contact.pickerIntent.removeExtra("reverse_data");
                }
                contact.getActivity().startActivityForResult(contact.pickerIntent, 2);
                // dismissDelayed(0) closes the more-menu after the picker has been started.
                contact.popupHelper.dismissDelayed(0);
                break;
            case R.id.contact_action_delete_contact:
                // Deletion builds a fresh intent each time, with maintype 7 and no reverse data,
                // but shares request code 2 with the member actions.
                Intent intentDelete = new Intent(contact.getActivity(), ContactPicker.class);
                intentDelete.putExtra("maintype", 7);
                intentDelete.putExtra("subtype", "");
                intentDelete.putExtra("action_id", v.getId());
                contact.getActivity().startActivityForResult(intentDelete, 2);
                contact.popupHelper.dismissDelayed(0);
                break;
            case R.id.contact_action_add_contact:
                Intent intentAdd = IntentFactory.createQuickActionIntent(3);
                // Here startActivitySafely receives a string resource id as its second argument
                // instead of 0.
                IntentFactory.startActivitySafely(intentAdd, R.string.no_contact_editor);
                contact.popupHelper.dismiss();
                break;
            case R.id.contact_action_invite:
                // Logged-in users share through ShareHelper; others get LoginDialogActivity tagged
                // with login_from slide_contact.
                if (AccountLogoutUtil.isLoggedIn()) {
                    ShareHelper.share(contact.getActivity(), "ContactFriend");
                } else {
                    Intent loginIntent = new Intent(contact.getActivity(), LoginDialogActivity.class);
                    loginIntent.putExtra("login_from", "slide_contact");
                    contact.getActivity().startActivity(loginIntent);
                }
                contact.popupHelper.dismiss();
                break;
            case R.id.contact_action_add_to_fav:
                // Collects the ids of already-starred contacts in the current list and passes them
                // to TPicker as extra_data; an adapter of neither type leaves the set empty.
                ListAdapter adapter = AdapterUtil.getAdapterOfType(ListAdapter.class, contact.contactListView);
                HashSet<Long> preSelectedSet = new HashSet<Long>();

                if (adapter instanceof ContactCursorAdapter) {
                    Cursor cursor = ((CursorAdapter) adapter).getCursor();
                    // moveToFirst returns false for an empty cursor, so the do-while visits rows
                    // only when there is at least one.
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            // Column 0 is read as the contact id, and its starred state is looked
                            // up in ContactSnapshot; ids missing from the snapshot are skipped.
                            // Example: rows 3, 4 and 7, with only 4 starred, give {4}.
                            long contactId = cursor.getLong(0);
                            ContactItem data = ContactSnapshot.getInstance().getContactById(contactId);
                            if (data != null && data.mStarred != 0) {
                                preSelectedSet.add(contactId);
                            }
                        } while (cursor.moveToNext());
                    }
                } else if (adapter instanceof ContactListAdapter) {
                    ContactListAdapter adapter1 = (ContactListAdapter) adapter;
                    for (int i = 0; i < adapter1.getCount(); i++) {
                        ModelContact.ContactEntry entry = adapter1.getItem(i);
                        // List entries carry their own isFavorite flag, so no snapshot lookup is
                        // needed.
                        if (entry.isFavorite) {
                            preSelectedSet.add(entry.id);
                        }
                    }
                }

                Intent intentStarredContactPicker = new Intent(v.getContext(), TPicker.class);
                intentStarredContactPicker.putExtra("extra_data", preSelectedSet);
                // TPicker receives the PICK action with type pick_type_add_favorite_multiple and
                // is started for result with request code 3.
                intentStarredContactPicker.setAction("com.daltedex.smartdialer.action.PICK");
                intentStarredContactPicker.setType("pick_type_add_favorite_multiple");
                IntentFactory.startActivityForResultSafely(contact.getActivity(), intentStarredContactPicker,
                        3, 0);
                contact.popupHelper.dismiss();
                break;
        }
    }
}
