/*
 * Edits a contact's instant-messaging entries, one editor row per entry, on top of
 * EditPersonBaseView's items and itemsById. loadData fills both from the raw contact's Im data
 * rows and records the protocols already used. buildOperations walks the rows in step with items,
 * turning each into an insert, update or delete, and then deletes loaded entries whose row is
 * gone. getDefaultType picks the protocol for a new row, and addItemView restyles each appended
 * row.
 */
package com.daltedex.smartdialer.editperson;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.Data;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.TEditPerson;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.util.ArrayList;

public class ImSection extends EditPersonBaseView {

    public ImSection(Context context, int pos) {
        super(context, pos, imTypeIds, R.string.edit_person_section_im);
    }

    @Override
    public void loadData(long contactId, long rawContactId) {
        Cursor cursor = null;
        // Both collections are cleared before the query. usedTypeIds is not cleared here, so
        // protocols from an earlier load stay marked as used.
        itemsById.clear();
        items.clear();
        try {
            cursor = context.getContentResolver().query(
                    Data.CONTENT_URI,
                    new String[]{Data._ID, Im.DATA, Im.PROTOCOL, Im.CUSTOM_PROTOCOL},
                    Data.RAW_CONTACT_ID + "=? AND "
                            + Data.MIMETYPE + "=?",
                    new String[]{
                            String.valueOf(rawContactId),
                            Im.CONTENT_ITEM_TYPE},
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Entries with an empty address are skipped entirely. They are never shown and
                    // never enter itemsById, so buildOperations never deletes them.
                    String number = cursor.getString(1);
                    if (TextUtils.isEmpty(number)) {
                        continue;
                    }
                    long id = cursor.getLong(0);
                    int type = cursor.getInt(2);
                    String label = cursor.getString(3);
                    // Column 3 is the custom protocol name, kept as the item's label.
                    ContactDataItem item = new ContactDataItem(id, number, type, label);
                    itemsById.put(id, item);
                    items.add(item);
                    usedTypeIds.add(type);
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

    @SuppressWarnings("ConstantConditions")
    @Override
    public ArrayList<ContentProviderOperation> buildOperations(long contactId, long rawContactId) {
        // Im rows need an existing raw contact, so zero or negative ids are rejected.
        if (rawContactId <= 0) {
            throw new IllegalStateException("raw contact id should not be 0");
        }
        // Row i on screen must correspond to items.get(i). A mismatch aborts the save rather than
        // pairing text with the wrong entry.
        int count = itemContainer.getChildCount();
        if (count != items.size()) {
            throw new IllegalStateException("save contact : im count not consistent");
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        ArrayList<Long> setKeys = new ArrayList<Long>();
        for (int i = 0; i < count; i++) {
            LinearLayout layout = (LinearLayout) itemContainer.getChildAt(i);
            EditText edit = (EditText) layout.findViewById(R.id.content);
            TextView content = (TextView) layout.findViewById(R.id.content_type);
            String number = edit.getText().toString();
            ContactDataItem item = items.get(i);
            // Every row's dataId is recorded, including 0 for new rows, so the final loop can find
            // loaded entries that no longer have a row.
            setKeys.add(item.dataId);
            // A dataId of 0 marks a row added in the editor. It is inserted only when non-empty,
            // and an empty new row yields no operation.
            if (item.dataId == 0 && !TextUtils.isEmpty(number)) {
                ContentValues values = new ContentValues();
                values.put(Im.DATA, number);
                values.put(Im.PROTOCOL, item.type);
                if (Im.PROTOCOL_CUSTOM == item.type) {
                    // For the custom protocol, the type view's shown text is stored as the
                    // protocol name.
                    values.put(Im.CUSTOM_PROTOCOL, content.getText().toString());
                }
                values.put(Data.MIMETYPE, Im.CONTENT_ITEM_TYPE);
                values.put(Data.RAW_CONTACT_ID, rawContactId);
                operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValues(values).build());

                DebugLog.logDebug("Morgan", "Im has insert");
            } else if (itemsById.containsKey(item.dataId) && TextUtils.isEmpty(number)) {
                // A loaded entry whose text was cleared is deleted by its _id.
                operations.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                        .withSelection(Data._ID + "=?", new String[]{String.valueOf(item.dataId)}).build());
                DebugLog.logDebug("Morgan", "Im has delete");
            } else if (itemsById.containsKey(item.dataId)) {
                // Any other loaded entry is rewritten with its current text and protocol, even if
                // nothing changed. This selection inlines the id instead of passing it as an
                // argument.
                ContentValues values = new ContentValues();
                values.put(Im.DATA, number);
                values.put(Im.PROTOCOL, item.type);
                if (Im.PROTOCOL_CUSTOM == item.type) {
                    values.put(Im.CUSTOM_PROTOCOL, content.getText().toString());
                }
                operations.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                        .withValues(values).withSelection(Data._ID + "=" + item.dataId, null).build());
                DebugLog.logDebug("Morgan", "Im has update");
            }
        }
        // Loaded entries whose dataId appeared in no row are deleted. For example, loaded ids {5,
        // 9} with rows holding 5 and 0 delete 9.
        for (Long l : itemsById.keySet()) {
            if (!setKeys.contains(l)) {
                operations.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                        .withSelection(Data._ID + "=?", new String[]{String.valueOf(l)}).build());
                DebugLog.logDebug("Morgan", "Im has delete");
            }
        }
        return operations;
    }

    /**
     * Protocols in the order new rows are offered; getDefaultType walks this order.
     */
    private static final int[] imTypeIds = new int[]{
            Im.PROTOCOL_QQ,
            Im.PROTOCOL_AIM,
            Im.PROTOCOL_MSN,
            Im.PROTOCOL_YAHOO,
            Im.PROTOCOL_SKYPE,
            Im.PROTOCOL_GOOGLE_TALK,
            Im.PROTOCOL_ICQ,
            Im.PROTOCOL_JABBER,
            Im.PROTOCOL_NETMEETING,
            Im.PROTOCOL_CUSTOM
    };

    @Override
    protected int getDefaultType() {
        // Returns the first protocol not in usedTypeIds and marks it used. The walk ends at
        // NETMEETING, the second-last entry: once it is reached, NETMEETING is returned whether or
        // not it is already used, so this method never returns CUSTOM.
        for (int i = 0; i < imTypeIds.length; i++) {
            if (!usedTypeIds.contains(imTypeIds[i])) {
                usedTypeIds.add(imTypeIds[i]);
                return imTypeIds[i];
            } else {
                // all used
                if (imTypeIds[i] == Im.PROTOCOL_NETMEETING) {
                    usedTypeIds.add(imTypeIds[i]);
                    return Im.PROTOCOL_NETMEETING;
                } else {
                    continue;
                }
            }
        }
        return Im.PROTOCOL_NETMEETING;
    }

    @Override
    public String getTypeLabel(int typeId) {
        // The custom protocol shows the app's own custom label; every other protocol uses the
        // platform's protocol label resource.
        return typeId == getCustomType() ? context.getString(R.string.edit_person_custom_type)
                : context.getString(Im.getProtocolLabelResource(typeId));
    }

    @Override
    public int getCustomType() {
        return Im.PROTOCOL_CUSTOM;
    }

    @Override
    public int getInputType() {
        // Plain text input with the email-address variation.
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
    }

    @Override
    protected void addItemView (ContactDataItem item) {
        // The base class appends the row, so the new row is the container's last child.
        super.addItemView(item);
        LinearLayout im = (LinearLayout) itemContainer.getChildAt(itemContainer.getChildCount() -1);
        TextView iconView = (TextView) im.findViewById(R.id.edit_icon);
        iconView.setTypeface(IconFonts.editIconTypeface);
        iconView.setText("G");

        if (TEditPerson.headerColor != -1) {
            iconView.setTextColor(TEditPerson.headerColor);
        }

        EditText et = (EditText) im.findViewById(R.id.content);
        et.setHint(R.string.edit_person_section_im);
        et.setHintTextColor(SkinManager.getInstance().getColor(R.color.hint_text_color));
        // The field and the row wrap their content, so long text can grow the row. The field keeps
        // a minimum of itemHeight, while the type view stays fixed at itemHeight.
        et.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        et.setMinHeight(itemHeight);
        im.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        View type = im.findViewById(R.id.content_type);
        type.getLayoutParams().height = itemHeight;

        if(TEditPerson.getEditBackground()!=null) {
            et.setBackgroundDrawable(TEditPerson.getEditBackground());
            type.setBackgroundDrawable(TEditPerson.getEditBackground());
        }

        type.setPadding(0, 0, DimenUtil.getDimensionPixelSize(R.dimen.edit_person_edittext_paddingright), 0);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) type.getLayoutParams();
        // Bottom gravity keeps the type view level with the bottom of the row when the field grows
        // taller.
        layoutParams.gravity = Gravity.BOTTOM;
    }
}
