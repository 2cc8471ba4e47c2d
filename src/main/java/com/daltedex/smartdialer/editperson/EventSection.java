/*
 * Edits a raw contact's events as rows showing a date text and a type label, and turns the edits
 * into contacts-provider operations. loadData fills items, itemsById and usedTypeIds from the raw
 * contact's event data rows. addItemView inflates and wires each row itself, tagging its views
 * with the row index for the shared itemClickListener. ValueWatcher reacts to text changes in a
 * row. buildOperations pairs the i-th child of itemContainer with items.get(i) to emit inserts,
 * updates and deletes, so rows and items must stay in step.
 */
package com.daltedex.smartdialer.editperson;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.TEditPerson;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.widget.EditPersonTextView;
import com.daltedex.common.R;

import java.util.ArrayList;

public class EventSection extends EditPersonBaseView {
    /**
     * Order in which getDefaultType hands out types to new rows; it is also passed to the base
     * view.
     */
    private static final int[] typeOrder = new int[] { CommonDataKinds.Event.TYPE_BIRTHDAY, CommonDataKinds.Event.TYPE_ANNIVERSARY, CommonDataKinds.Event.TYPE_OTHER, CommonDataKinds.Event.TYPE_CUSTOM };

    public EventSection(Context context, int industryId) {
        super(context, industryId, typeOrder, R.string.edit_person_section_event);
    }

    @Override
    public void loadData(long contactId, long rawContactId) {
        Context context = this.context;
        Cursor contactEventCursor = null;

        // Cleared before the query, so a failed query leaves the section empty instead of holding
        // earlier rows. usedTypeIds is not cleared.
        itemsById.clear();
        items.clear();

        try {
            // The raw contact id and mime type are bound as selection arguments rather than
            // concatenated into the clause.
            String whereClause = Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?";

            String[] paramters = new String[] { String.valueOf(rawContactId), CommonDataKinds.Event.CONTENT_ITEM_TYPE };
            // Column indices used below follow this projection: 0 is the data id, 1 the start
            // date, 2 the type and 3 the label.
            contactEventCursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] { ContactsContract.Data._ID, CommonDataKinds.Event.START_DATE, CommonDataKinds.Event.TYPE, CommonDataKinds.Event.LABEL }, whereClause, paramters, null);

            if (contactEventCursor != null && contactEventCursor.moveToFirst()) {
                do {
                    String date = contactEventCursor.getString(1);
                    // Rows with an empty date stay out of items and itemsById, so buildOperations
                    // never touches them.
                    if (!TextUtils.isEmpty(date)) {
                        long dataId = contactEventCursor.getLong(0);
                        int type = contactEventCursor.getInt(2);
                        String label = contactEventCursor.getString(3);
                        ContactDataItem item = new ContactDataItem(dataId, date, type, label);
                        itemsById.put(dataId, item);
                        items.add(item);
                        usedTypeIds.add(type);
                    }
                } while (contactEventCursor.moveToNext());
            }
        } catch (RuntimeException ex) {
            // A failing query is only logged, and the section keeps whatever rows were read before
            // the failure.
            ex.printStackTrace();
        } finally {
            if (contactEventCursor != null && !contactEventCursor.isClosed()) {
                try {
                    contactEventCursor.close();
                } catch (RuntimeException rex) {
                    rex.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void addItemView(ContactDataItem item) {
        // The row is inflated from the alternate item layout instead of through super, so every
        // listener, tag and size below is set here.
        View itemView = SkinManager.getInstance().inflate(context, R.layout.edit_person_item_alt);
        // count is the index the new row will have once added, and it becomes the tag of the row's
        // clickable views.
        int count = itemContainer.getChildCount();

        FrameLayout deleteLayer = (FrameLayout) itemView.findViewById(R.id.delete_container);
        TextView icon = (TextView) itemView.findViewById(R.id.edit_icon);
        icon.setTypeface(IconFonts.ICON_TYPEFACE);
        icon.setText("j");

        if (!(TEditPerson.headerColor == -1)) {
            icon.setTextColor(TEditPerson.headerColor);
        }

        // Only the first row shows the section icon. Later rows use INVISIBLE, so they keep the
        // icon's space and stay aligned.
        if (count != 0) {
            RelativeLayout iconContainer = (RelativeLayout) itemView.findViewById(R.id.edit_icon_container);
            iconContainer.setVisibility(View.INVISIBLE);
        }
        deleteLayer.setOnClickListener(itemClickListener);
        TextView delete = (TextView) deleteLayer.findViewById(R.id.delete_btn);
        delete.setTypeface(IconFonts.ICON_TYPEFACE);
        delete.setText("f");
        delete.setOnClickListener(itemClickListener);
        // The tags let itemClickListener tell which row a click on delete, content or type came
        // from.
        delete.setTag(count);

        // A new blank row gets no delete button until text is entered; ValueWatcher shows it then.
        if(item.isNew() && TextUtils.isEmpty(item.value)) {
            deleteLayer.setVisibility(View.INVISIBLE);
        } else {
            deleteLayer.setVisibility(View.VISIBLE);
        }
        EditPersonTextView contentView = (EditPersonTextView) itemView.findViewById(R.id.content);

        if (TEditPerson.getEditBackground() != null) {
            contentView.setBackgroundDrawable(TEditPerson.getEditBackground());
        }
        contentView.setText(item.value);
        contentView.setHint(R.string.edit_person_section_event);
        contentView.setHintTextColor(SkinManager.getInstance().getColor(R.color.hint_text_color));
        contentView.setOnClickListener(itemClickListener);
        EditPersonTextView contentTypeView = (EditPersonTextView) itemView.findViewById(R.id.content_type);

        if (TEditPerson.getEditBackground() != null) {
            contentTypeView.setBackgroundDrawable(TEditPerson.getEditBackground());
        }

        // A custom type shows its stored label; any other type shows the platform's string
        // resource for that type.
        if (item.type == CommonDataKinds.Event.TYPE_CUSTOM) {
            contentTypeView.setText(item.label);
        } else  {
            contentTypeView.setText(CommonDataKinds.Event.getTypeResource(item.type));
        }
        contentTypeView.setPadding(0, 0, DimenUtil.getDimensionPixelSize(R.dimen.edit_person_edittext_paddingright), 0);
        contentTypeView.setOnClickListener(itemClickListener);

        // The row is added with the fixed itemHeight, and the section container is made visible
        // even if it was hidden before.
        itemContainer.addView(itemView, LayoutParams.MATCH_PARENT, itemHeight);
        contentView.setTag(count);
        contentTypeView.setTag(count);
        setContainerVisible(true);
        // Each row gets its own watcher bound to its own delete layer.
        addTextViewWatcher(contentView, new ValueWatcher(deleteLayer));
    }

    /**
     * Watches one row's date text; container is that row's delete layer.
     */
    public class ValueWatcher implements TextWatcher {
        private View container;

        public ValueWatcher(View container) {
            this.container = container;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every change marks the section expanded and notifies the registry, even when the
            // text became empty.
            expanded = true;
            notifyRegistry();

            // The delete layer is revealed once, on the first non-empty text. In the primary
            // section initViews then runs as well.
            if (!TextUtils.isEmpty(s.toString())
                    && container.getVisibility() != View.VISIBLE) {
                container.setVisibility(View.VISIBLE);

                if (primary) {
                    initViews();
                }
            }
        }
    }

    @Override
    public ArrayList<ContentProviderOperation> buildOperations(long contactId, long rawContactId) {
        // A positive raw contact id is required because inserts attach the new data rows to it.
        if (rawContactId <= 0) {
            throw new IllegalStateException("raw contact id should not be 0");
        }

        ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
        int count = itemContainer.getChildCount();

        // Row i of itemContainer is matched with items.get(i), so both lists must have the same
        // length and order.
        if (count != items.size()) {
            throw new IllegalStateException("save contact : event count not consistent");
        }
        ArrayList<Long> dataIds = new ArrayList<Long>();

        for (int i = 0; i < count; i++) {
            LinearLayout itemView = (LinearLayout) itemContainer.getChildAt(i);
            EditPersonTextView contentView = (EditPersonTextView) itemView.findViewById(R.id.content);
            TextView typeView = (TextView) itemView.findViewById(R.id.content_type);
            String value = contentView.getText().toString();
            ContactDataItem item = items.get(i);
            // Every row's id is recorded, including 0 for new rows, so the final loop can find
            // loaded rows that were removed.
            dataIds.add(item.dataId);

            // The value is stored as START_DATE exactly as the text shows it; nothing here parses
            // the date. A new blank row yields no operation.
            if (item.dataId == 0 && !TextUtils.isEmpty(value)) {
                ContentValues values = new ContentValues();
                values.put(CommonDataKinds.Event.START_DATE, value);
                values.put(CommonDataKinds.Event.TYPE, item.type);

                if (item.type == CommonDataKinds.Event.TYPE_CUSTOM) {
                    values.put(CommonDataKinds.Event.LABEL, typeView.getText().toString());
                }
                values.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Event.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                ContentProviderOperation insertOperation = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValues(values).build();
                operationList.add(insertOperation);
                DebugLog.logDebug("Kellan", "Event has insert");
            } else if (itemsById.containsKey(item.dataId) && TextUtils.isEmpty(value)) {
                // An existing row whose text was cleared is deleted by _id.
                ContentProviderOperation deleteOperation = ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI).withSelection("_id=?", new String[] { String.valueOf(item.dataId) }).build();
                operationList.add(deleteOperation);
                DebugLog.logDebug("Kellan", "Event has delete");
            } else if (itemsById.containsKey(item.dataId)) {
                // An existing row with text is rewritten with date, type and custom label, even
                // when unchanged.
                ContentValues values = new ContentValues();
                values.put(CommonDataKinds.Event.START_DATE, value);
                values.put(CommonDataKinds.Event.TYPE, item.type);

                if (item.type == CommonDataKinds.Event.TYPE_CUSTOM) {
                    values.put(CommonDataKinds.Event.LABEL, typeView.getText().toString());
                }
                ContentProviderOperation contentProviderOperation = ContentProviderOperation.newUpdate(
                        ContactsContract.Data.CONTENT_URI).withValues(values).withSelection("_id=" + item.dataId, null).build();
                operationList.add(contentProviderOperation);
                DebugLog.logDebug("Kellan", "Event has update");
            }
        }

        // Loaded ids missing from the current rows belong to removed rows, so each gets a delete.
        // Example: ids 3 and 9 loaded, row 9 removed, gives one update for 3 above and a delete
        // for 9 here.
        for (Long dataId : itemsById.keySet()) {
            if (!dataIds.contains(dataId)) {
                ContentProviderOperation deleteOperation = ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI).withSelection("_id=?", new String[] { String.valueOf(dataId) }).build();
                operationList.add(deleteOperation);
                DebugLog.logDebug("Kellan", "Event has delete");
            }
        }

        return operationList;
    }

    // Takes the first type not yet in use; "other" may be used any number of times.
    @Override
    protected int getDefaultType() {
        // Trace: with birthday used and anniversary free this returns anniversary. Once both are
        // used it returns other on every call, so custom is never handed out.
        for (int i = 0; i < typeOrder.length; i++) {
            if (!usedTypeIds.contains(typeOrder[i])) {
                usedTypeIds.add(typeOrder[i]);
                return typeOrder[i];
            } else if (typeOrder[i] == CommonDataKinds.Event.TYPE_OTHER) {
                usedTypeIds.add(typeOrder[i]);
                return CommonDataKinds.Event.TYPE_OTHER;
            }
        }
        return CommonDataKinds.Event.TYPE_OTHER;
    }

    @Override
    public String getTypeLabel(int typeId) {
        // A custom type is shown with a generic custom caption, not the stored label.
        if (typeId == getCustomType()) {
            return context.getString(R.string.edit_person_custom_type);
        }
        // Every other id is resolved through the platform's string resource for event types.
        return context.getString(CommonDataKinds.Event.getTypeResource(typeId));
    }

    @Override
    public int getCustomType() {
        return CommonDataKinds.Event.TYPE_CUSTOM;
    }

    @Override
    public int getInputType() {
        // Plain text input with no variation, since event text is not an email or number.
        return InputType.TYPE_CLASS_TEXT;
    }
}
