/*
 * Edits a contact's group memberships. The constructor caches every group's id and title, and
 * loadData reads the raw contact's current memberships into an original list and a selected list.
 * The popup selector toggles entries in the selected list only. buildOperations then diffs the two
 * lists into inserts and deletes of GroupMembership data rows. The selector view is cached in
 * groupSelector and rebuilt lazily after reloadGroups clears it, which the add-group dialog's
 * callback triggers.
 */
package com.daltedex.smartdialer.editperson;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.TEditPerson;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.widget.EditPersonTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupSection extends EditPersonItem {

    /**
     * Memberships as stored when loadData ran. They are compared with selectedGroupIds to decide
     * what to insert or delete.
     */
    private ArrayList<Long> originalGroupIds = new ArrayList<Long>();

    /**
     * Package-private so the click listeners can edit it. It holds the group ids currently ticked
     * and starts as a copy of originalGroupIds.
     */
    ArrayList<Long> selectedGroupIds = new ArrayList<Long>();

    /**
     * Maps group id to title. A key may map to null when the constructor sees an empty title, and
     * the key iteration order fixes the row order in the selector.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Long, String> groupTitles = new HashMap<Long, String>();

    /**
     * Cached popup content; null means showGroupSelector must build it on its next call.
     */
    private ScrollView groupSelector;

    public GroupSection(Context context, int position) {
        super(context, position, R.string.edit_person_section_group);

        // Columns are read by position, 0 for the id and 1 for the title, matching the projection
        // order.
        Cursor cursor = AppContext2.getInstance().getGroupModel().queryGroups(
                new String[]{ContactsContract.Groups._ID, ContactsContract.Groups.TITLE});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(0);
                    String title = cursor.getString(1);
                    // Empty titles are stored as null; reset turns null titles back into empty
                    // strings when it builds the label.
                    if (TextUtils.isEmpty(title)) {
                        title = null;
                    }
                    groupTitles.put(id, title);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        setPrimary(false);
    }

    @Override
    public void loadData(long contactId, long rawContactId) {
        Cursor cursor = null;
        try {
            // Selects only the group membership rows of this raw contact; column 2 is the group
            // row id.
            cursor = context.getContentResolver().query(
                    android.provider.ContactsContract.Data.CONTENT_URI,
                    new String[]{Data.CONTACT_ID, Data.RAW_CONTACT_ID, CommonDataKinds.GroupMembership.GROUP_ROW_ID}, Data.RAW_CONTACT_ID
                            + "=? AND " + Data.MIMETYPE + "=?",
                    new String[]{String.valueOf(rawContactId), GroupMembership.CONTENT_ITEM_TYPE}, null);
            // The lists are cleared only after the query returns and are then filled in step, so
            // both start out equal.
            originalGroupIds.clear();
            selectedGroupIds.clear();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long groupId = cursor.getLong(2);
                    originalGroupIds.add(groupId);
                    selectedGroupIds.add(groupId);
                } while (cursor.moveToNext());
            }

        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void reset() {
        // Builds a comma-joined label from the titles of the selected ids. An id with no title
        // contributes empty text, so ids 3 and 7, titled "Work" and untitled, give "Work, ".
        int size = selectedGroupIds.size();
        String str = "";
        for (int i = 0; i < size; i++) {
            long groupid = selectedGroupIds.get(i);
            String title = groupTitles.get(groupid);
            if (title == null) {
                title = "";
            }
            if (i == size - 1) {
                str += title;
            } else {
                str += title + ", ";
            }
        }
        // Skipped when the joined text is empty, for example when nothing is selected.
        if (!TextUtils.isEmpty(str)) {
            setLabel(str);
        }
    }

    @Override
    protected void initViews() {
        // Starts with a row whose text is null, so its hint shows.
        setLabel(null);
    }

    @Override
    public void setLabel(String label) {
        // Each call inflates a fresh row and appends it to itemContainer. The row's field opens
        // the group selector when clicked.
        LinearLayout layout = (LinearLayout) SkinManager.getInstance().inflate3(context, R.layout.edit_person_item2);
        TextView iconView = (TextView) layout.findViewById(R.id.edit_icon);
        iconView.setTypeface(IconFonts.editIconTypeface);
        iconView.setText("N");

        // A headerColor of -1 leaves the icon's inflated color unchanged.
        if (TEditPerson.headerColor != -1) {
            iconView.setTextColor(TEditPerson.headerColor);
        }

        EditPersonTextView content = (EditPersonTextView)layout.findViewById(R.id.content);

        if(TEditPerson.getEditBackground()!=null) {
            content.setBackgroundDrawable(TEditPerson.getEditBackground());
        }

        content.setPadding(0, 0, DimenUtil.getDimensionPixelSize(R.dimen.edit_person_edittext_paddingright), 0);
        content.setHintTextColor(SkinManager.getInstance().getColor(R.color.hint_text_color));
        content.setHint(R.string.edit_person_select_group);
        content.setText(label);
        content.setOnClickListener(new GroupViewClickListener(GroupSection.this, content));
        itemContainer.addView(layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setContainerVisible(true);
    }

    @Override
    public ArrayList<ContentProviderOperation> buildOperations(long contactId, long rawContactId) {
        // Memberships need an existing raw contact, so zero or negative ids are rejected before
        // any operation is built.
        if (rawContactId <= 0) {
            throw new IllegalStateException("raw contact id should not be 0");
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        // Ids selected now but absent at load time become inserts of a new membership row. For
        // example, original [1, 2] and selected [2, 3] inserts 3 and deletes 1.
        for (long id : selectedGroupIds) {
            if (!originalGroupIds.contains(id)) {
                ContentValues values = new ContentValues();
                values.put(GroupMembership.GROUP_ROW_ID, id);
                values.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
                values.put(Data.RAW_CONTACT_ID, rawContactId);
                operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValues(values).build());
            }
        }

        // Ids present at load time but no longer selected are deleted by matching raw contact,
        // mimetype and group id, since the membership row's own _id was never read.
        for (long id : originalGroupIds) {
            if (!selectedGroupIds.contains(id)) {
                operations.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                        .withSelection(Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=? AND " +
                                        GroupMembership.GROUP_ROW_ID + "=?",
                                new String[]{String.valueOf(rawContactId), GroupMembership.CONTENT_ITEM_TYPE,
                                        String.valueOf(id)}).build());
            }
        }
        return operations;
    }

    void showGroupSelector(EditPersonTextView view) {
        // One row height serves both the group rows and the add row, and it feeds the popup height
        // below.
        int height = DimenUtil.getDimensionPixelSize(R.dimen.edit_person_group_selector_item_height);

        // The selector is built once and reused until the groups are reloaded.
        if (groupSelector == null) {
            groupSelector = new ScrollView(context);
            groupSelector.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(
                    R.drawable.edit_person_type_selector_bg));
            groupSelector.setVerticalFadingEdgeEnabled(false);
            groupSelector.setVerticalScrollBarEnabled(false);
            // The outer vertical layout holds the group list followed by the add row; the code
            // further down reaches the list as child 0 of this layout.
            LinearLayout verticleLayout = new LinearLayout(context);
            verticleLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            int leftPadding = DimenUtil.getDimensionPixelSize(R.dimen.edit_person_selector_item_paddingleft);
            int rightPadding = DimenUtil.getDimensionPixelSize(R.dimen.edit_person_selector_item_paddingright);
            // Adds one checkable row per cached group, tagged with its id as a Long. Each row's
            // listener captures this list layout and the anchor field `view`, so the field from
            // the call that built the selector stays the anchor until reloadGroups clears it.
            for (long id : groupTitles.keySet()) {
                String title = groupTitles.get(id);
                CheckedTextView checkItem = new CheckedTextView(context);
                checkItem.setCheckMarkDrawable(SkinManager.getInstance().getDrawable2(
                        R.drawable.dlg_checkbox_foreground));
                checkItem.setTextColor(SkinManager.getInstance().getColor(R.color.edit_person_item_content_textcolor));
                checkItem.setText(title);
                checkItem.setGravity(Gravity.CENTER_VERTICAL);
                checkItem.setTag(id);
                checkItem.setSingleLine();
                checkItem.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.edit_person_selector_item_bg));
                checkItem.setPadding(leftPadding, 0, rightPadding, 0);
                checkItem.setEllipsize(TruncateAt.END);
                checkItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimension(R.dimen.dialog_listitem_text_size));
                checkItem.setOnClickListener(new GroupItemClickListener(GroupSection.this, layout, view));
                layout.addView(checkItem, LayoutParams.MATCH_PARENT, height);
            }
            TextView add = new TextView(context);
            add.setTextColor(SkinManager.getInstance().getColor(R.color.edit_person_item_content_textcolor));
            add.setGravity(Gravity.CENTER_VERTICAL);
            add.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimension(R.dimen.dialog_listitem_text_size));
            add.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.edit_person_selector_item_last_bg));
            add.setPadding(leftPadding, 0, rightPadding, 0);
            add.setText(R.string.add_group_input_name_title);
            add.setOnClickListener(new AddGroupClickListener(GroupSection.this));

            verticleLayout.addView(layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            verticleLayout.addView(add, LayoutParams.MATCH_PARENT, height);
            groupSelector.addView(verticleLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }


        // The ScrollView's only child is the outer layout, and its child 0 is the group list.
        LinearLayout horizontalLayout = (LinearLayout) groupSelector.getChildAt(0);
        LinearLayout layout = (LinearLayout) horizontalLayout.getChildAt(0);
        int count = layout.getChildCount();
        // Check marks are resynced from selectedGroupIds on every open, so a cached selector still
        // matches the current selection.
        for (int i = 0; i < count; i++) {
            CheckedTextView v = (CheckedTextView) layout.getChildAt(i);
            long id = (Long) v.getTag();
            if (selectedGroupIds.contains(id)) {
                v.setChecked(true);
            } else {
                v.setChecked(false);
            }
        }

        int popupWidth = 0;
        // Covers the group rows plus the add row, plus 15 extra pixels. For example, 4 groups at
        // 48 px give 5 * 48 + 15 = 255.
        int popupHeight = (layout.getChildCount() + 1) * height + 15;
        int xoff = 0;
        int yoff = 0;

        showPopup(popupHeight, popupWidth, groupSelector, view, xoff, yoff);
    }

    /**
     * Rereads all group titles after a group is added, without the constructor's
     * empty-title-to-null step. It then drops the cached selector, so the next showGroupSelector
     * rebuilds it and includes the new group.
     */
    final void reloadGroups() {
        Cursor cursor = null;
        groupTitles.clear();
        try {
            cursor = AppContext2.getInstance().getGroupModel().queryGroups(
                    new String[]{ContactsContract.Groups._ID, ContactsContract.Groups.TITLE});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(0);
                    String title = cursor.getString(1);
                    groupTitles.put(id, title);
                } while (cursor.moveToNext());
            }
        } catch (RuntimeException e) {
            // a failed query leaves the titles read so far
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (RuntimeException e) {
                    // closing errors are ignored
                }
            }
        }
        groupSelector = null;
    }

    @Override
    public String[] getLabels() {
        // Returns the non-empty texts of each row's content field, in row order.
        ArrayList<String> numbers = new ArrayList<String>();
        String number;
        int count = itemContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            EditText edit = (EditText) itemContainer.getChildAt(i).findViewById(R.id.content);
            number = edit.getText().toString();
            if (!TextUtils.isEmpty(number)) {
                numbers.add(number);
            }
        }
        return numbers.toArray(new String[]{});
    }
}
