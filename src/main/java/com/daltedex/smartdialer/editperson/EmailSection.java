/*
 * Edits the email addresses of one raw contact as rows, each holding a text field and a type
 * label, and turns the edits into contacts-provider operations. loadData reads the raw contact's
 * email data rows into items and itemsById and marks their types in usedTypeIds. addItemView
 * styles each row added to itemContainer, and getDefaultType picks the type for a newly added row.
 * buildOperations must run after loading, because it pairs the i-th child of itemContainer with
 * items.get(i). It then checks the result against the rows loaded earlier to decide on inserts,
 * updates and deletes.
 */
package com.daltedex.smartdialer.editperson;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.TEditPerson;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;

import java.util.ArrayList;

public class EmailSection extends EditPersonBaseView {
    /**
     * Order in which getDefaultType hands out types to new rows; it is also passed to the base
     * view.
     */
    private static final int[] typeOrder = new int[] { CommonDataKinds.Email.TYPE_WORK, CommonDataKinds.Email.TYPE_HOME,
            CommonDataKinds.Email.TYPE_OTHER, CommonDataKinds.Email.TYPE_CUSTOM };

    public EmailSection(Context context, int dataId) {
        super(context, dataId, typeOrder, R.string.edit_person_section_email);
    }

    // Takes the first type not yet in use; "other" may be used any number of times.
    @Override
    protected int getDefaultType() {
        // Trace: with work and home already used, i=0 and i=1 fall through and i=2 returns other
        // whether or not other is used. So with this typeOrder the loop never reaches custom, and
        // the final return is not reached.
        for (int i = 0; i < typeOrder.length; i++) {
            if (!usedTypeIds.contains(typeOrder[i])) {
                usedTypeIds.add(typeOrder[i]);
                return typeOrder[i];
            } else if (typeOrder[i] == CommonDataKinds.Email.TYPE_OTHER) {
                usedTypeIds.add(typeOrder[i]);
                return CommonDataKinds.Email.TYPE_OTHER;
            }
        }
        return CommonDataKinds.Email.TYPE_OTHER;
    }

    @Override
    public void loadData(long exsistingContactId, long rawContactId) {
        Context context = this.context;
        Cursor contactEmailCursor = null;

        try {
            // The projection order fixes the column indices read below: 0 is the data id, 1 the
            // address, 2 the type and 3 the label. The selection keeps only this raw contact's
            // rows of the email mime type.
            contactEmailCursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] { CommonDataKinds.Email._ID, CommonDataKinds.Email.DATA,
                    CommonDataKinds.Email.TYPE, CommonDataKinds.Email.LABEL, CommonDataKinds.Email.MIMETYPE },
                    Data.RAW_CONTACT_ID + "=" + rawContactId + " AND " + Data.MIMETYPE + "=" + "'"
                            + CommonDataKinds.Email.CONTENT_ITEM_TYPE + "'", null, null);
            // Clearing follows the query, so a reload replaces the previous items. usedTypeIds is
            // not cleared, so types marked by earlier loads stay marked.
            itemsById.clear();
            items.clear();
            if (contactEmailCursor != null && contactEmailCursor.moveToFirst()) {
                do {
                    String value = contactEmailCursor.getString(1);

                    // Rows with an empty address stay out of items and itemsById, so
                    // buildOperations leaves them untouched.
                    if (!TextUtils.isEmpty(value)) {
                        long dataId = contactEmailCursor.getLong(0);
                        int type = contactEmailCursor.getInt(2);
                        String label = contactEmailCursor.getString(3);
                        ContactDataItem item = new ContactDataItem(dataId, value, type, label);
                        itemsById.put(dataId, item);
                        items.add(item);
                        usedTypeIds.add(type);
                    }
                } while (contactEmailCursor.moveToNext());
            }
        } catch (RuntimeException ex) {
            // A failing query is only logged, and the section keeps whatever rows were read before
            // the failure.
            ex.printStackTrace();
        } finally {
            // The cursor is closed whether the loop finished or threw; a failure while closing is
            // also only logged.
            if (contactEmailCursor != null && !contactEmailCursor.isClosed()) {
                try {
                    contactEmailCursor.close();
                } catch (RuntimeException rex) {
                    rex.printStackTrace();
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

        ArrayList<Long> dataIds = new ArrayList<Long>();
        int count = itemContainer.getChildCount();

        // Row i of itemContainer is matched with items.get(i), so both lists must have the same
        // length and order.
        if (count != items.size()) {
            throw new IllegalStateException("save contact : email count not consistent");
        }

        for (int i = 0; i < count; i++) {
            LinearLayout itemView = (LinearLayout) itemContainer.getChildAt(i);
            EditText contentView = itemView.findViewById(R.id.content);
            TextView typeView = itemView.findViewById(R.id.content_type);
            String value = contentView.getText().toString();
            ContactDataItem item = items.get(i);
            // Every row's id is recorded, including 0 for new rows, so the final loop can tell
            // which loaded rows were removed from the list.
            dataIds.add(item.dataId);

            // A new row with text becomes an insert. A new row left blank produces no operation at
            // all.
            if (item.dataId == 0 && !TextUtils.isEmpty(value)) {
                ContentValues values = new ContentValues();
                values.put(CommonDataKinds.Email.DATA, value);
                values.put(CommonDataKinds.Email.TYPE, item.type);

                // Only a custom type carries a label, taken from the text currently shown in the
                // row's type view.
                if (item.type == getCustomType())
                    values.put(CommonDataKinds.Email.LABEL, typeView.getText().toString());
                values.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                ContentProviderOperation insertOperation = ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI).withValues(values).build();
                operationList.add(insertOperation);
                DebugLog.logDebug("Kellan", "Email has insert");
            } else if (itemsById.containsKey(item.dataId)) {
                // An existing row that the user cleared becomes a delete by _id. Otherwise its
                // address, type and custom label are written back, even if nothing changed.
                if (TextUtils.isEmpty(value)) {
                    ContentProviderOperation deleteOperation = ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI).withSelection("_id=?", new String[] { String.valueOf(item.dataId) }).build();
                    operationList.add(deleteOperation);
                    DebugLog.logDebug("Kellan", "Email has delete");
                } else {
                    ContentValues values = new ContentValues();
                    values.put(CommonDataKinds.Email.DATA, value);
                    values.put(CommonDataKinds.Email.TYPE, item.type);

                    if (item.type == CommonDataKinds.Email.TYPE_CUSTOM) {
                        values.put(CommonDataKinds.Email.LABEL, typeView.getText().toString());
                    }

                    ContentProviderOperation contentProviderOperation = ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI).withValues(values).withSelection("_id=" + item.dataId, null).build();
                    operationList.add(contentProviderOperation);
                    DebugLog.logDebug("Kellan", "Email has update");
                }
            }
        }

        // Loaded rows whose ids no longer appear among the rows were removed from the list, so
        // they are deleted. Example: ids 5 and 7 loaded, row 7 removed and a new row typed in
        // gives an update for 5 and an insert above, then a delete for 7 here.
        for (Long dataId : itemsById.keySet()) {
            if (!dataIds.contains(dataId)) {
                ContentProviderOperation deleteOperation = ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI).withSelection("_id=?", new String[] { String.valueOf(dataId) }).build();
                operationList.add(deleteOperation);
                DebugLog.logDebug("Kellan", "Email has delete");
            }
        }

        return operationList;
    }

    @Override
    protected void addItemView(ContactDataItem item) {
        super.addItemView(item);
        // This relies on super.addItemView appending the new row, so the last child is the row for
        // this item.
        LinearLayout itemView = (LinearLayout) itemContainer.getChildAt(itemContainer.getChildCount() - 1);
        TextView icon = itemView.findViewById(R.id.edit_icon);
        icon.setTypeface(IconFonts.ICON_TYPEFACE);
        icon.setText("8");

        // A headerColor of -1 means no header color is set, and the icon keeps the color from its
        // layout.
        if (!(TEditPerson.headerColor == -1)) {
            icon.setTextColor(TEditPerson.headerColor);
        }
        EditText editText = itemView.findViewById(R.id.content);

        if (TEditPerson.getEditBackground() != null) {
            editText.setBackgroundDrawable(TEditPerson.getEditBackground());
        }
        editText.setHint(R.string.edit_person_section_email);
        editText.setHintTextColor(SkinManager.getInstance().getColor(R.color.hint_text_color));
        // The field wraps its content with itemHeight as its minimum height, so longer text can
        // grow the row without it ever shrinking below the standard height.
        LayoutParams layoutParams = editText.getLayoutParams();
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        editText.setMinHeight(itemHeight);
        layoutParams = itemView.getLayoutParams();
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        View typeLabel = itemView.findViewById(R.id.content_type);
        if (TEditPerson.getEditBackground() != null) {
            typeLabel.setBackgroundDrawable(TEditPerson.getEditBackground());
        }
        typeLabel.setPadding(0, 0, DimenUtil.getDimensionPixelSize(R.dimen.edit_person_edittext_paddingright), 0);
        // The type label keeps the fixed itemHeight and bottom gravity, so it stays at the bottom
        // of a row that has grown.
        layoutParams = typeLabel.getLayoutParams();
        layoutParams.height = itemHeight;
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) layoutParams;
        ll.gravity = Gravity.BOTTOM;
    }

    @Override
    public int getCustomType() {
        return CommonDataKinds.Email.TYPE_CUSTOM;
    }

    @Override
    public int getInputType() {
        // Text input with the email-address variation, so the keyboard offers an email layout.
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
    }

    @Override
    public String getTypeLabel(int typeId) {
        // Any type id not handled in the switch leaves this null, and null is returned.
        String typeLabel = null;

        switch (typeId) {
            case CommonDataKinds.Email.TYPE_CUSTOM:
                typeLabel = context.getString(R.string.edit_person_content_type_custom);
                break;
            case CommonDataKinds.Email.TYPE_HOME:
                typeLabel = context.getString(R.string.edit_person_content_type_home);
                break;
            case CommonDataKinds.Email.TYPE_WORK:
                typeLabel = context.getString(R.string.edit_person_content_type_work);
                break;
            case CommonDataKinds.Email.TYPE_OTHER:
                typeLabel = context.getString(R.string.edit_person_content_type_other);
                break;
            case CommonDataKinds.Email.TYPE_MOBILE:
                typeLabel = context.getString(R.string.edit_person_content_type_mobile);
                break;
        }
        return typeLabel;
    }
}
