/*
 * Edits the postal addresses of one raw contact as a section of the person editor. loadData fills
 * the shared items, itemsById and usedTypeIds from the contacts provider. addItemView adapts each
 * row for multi-line text. buildOperations later compares the rows on screen with what was loaded
 * and produces insert, update and delete operations. It relies on items staying aligned by index
 * with the child views of itemContainer.
 */
package com.daltedex.smartdialer.editperson;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.Iterator;

public class AddressEditor extends EditPersonBaseView {


	/**
	 * getDefaultType walks this array left to right to choose the type of each new row.
	 */
	private static final int[] typeOrder = {2, 1, 3, 0}; // Work, Home, Other, Custom

	public AddressEditor(Context context, int itemHeight) {
		super(context, itemHeight, typeOrder, R.string.edit_person_section_address);
	}

	/**
	 * Reads every postal-address data row of rawContactId into items, itemsById and usedTypeIds.
	 * Rows whose formatted address is null or empty are skipped and do not reserve their type. A
	 * RuntimeException from the query or the cursor is printed and swallowed, so whatever was read
	 * before it stays loaded.
	 */
	@Override
	public void loadData(long personId, long rawContactId) {
		Cursor addresses = null;
		try {
			// Binds the raw contact id and the postal MIME type to the two placeholders of the
			// selection below.
			String[] args = new String[]{String.valueOf(rawContactId), StructuredPostal.CONTENT_ITEM_TYPE};
			addresses = context.getContentResolver().query(
					ContactsContract.Data.CONTENT_URI,
					new String[]{
							Data._ID,
							StructuredPostal.FORMATTED_ADDRESS,
							StructuredPostal.TYPE,
							StructuredPostal.LABEL
					},
					Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
					args,
					null);
			// A null cursor or an empty result leaves the section empty, and the finally block
			// still closes the cursor.
			if (addresses == null || !addresses.moveToFirst()) {
				return;
			}
			do {
				// Column indices follow the projection: 0 is the id, 1 the formatted address, 2
				// the type and 3 the label.
				String address = addresses.getString(1);
				if (TextUtils.isEmpty(address)) {
					continue;
				}
				long baseId = addresses.getLong(0);
				int type = addresses.getInt(2);
				String label = addresses.getString(3);
				ContactDataItem dataItem = new ContactDataItem(baseId, address, type, label);
				// Recording the type lets getDefaultType avoid offering it again for a new row.
				usedTypeIds.add(type);
				// Keyed by data id so buildOperations can tell loaded rows from new ones and can
				// find rows that were removed.
				itemsById.put(baseId, dataItem);
				items.add(dataItem);
			} while (addresses.moveToNext());
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			// Closing has its own guard, so a failure while closing is also only printed.
			try {
				if (addresses != null && !addresses.isClosed()) {
					addresses.close();
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The base class appends the row first. This method then restyles that row: it sets the icon
	 * glyph and header color, sets the address hint, and changes the heights so the row grows with
	 * multi-line text.
	 */
	@Override
    protected void addItemView(ContactDataItem item) {
        super.addItemView(item);
        // The row that super just added is the last child, so it is fetched by index.
        LinearLayout itemLayout = (LinearLayout)itemContainer.getChildAt(itemContainer.getChildCount() - 1);
        itemContainer.getChildCount();
        TextView indicator = (TextView)itemLayout.findViewById(R.id.edit_icon);
        indicator.setTypeface(IconFonts.iconTypeface);
        indicator.setText("9");
        // A headerColor of -1 leaves the indicator at its default color.
        if (TEditPerson.headerColor != -1) {
            indicator.setTextColor(TEditPerson.headerColor);
        }
        EditText text = (EditText)itemLayout.findViewById(R.id.content);
        text.setHint(R.string.edit_person_section_address);
        text.setHintTextColor(SkinManager.getInstance().getColor(R.color.hint_text_color));
        ViewGroup.LayoutParams params = text.getLayoutParams();
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the text field grows with its lines, while
        // setMinHeight keeps a one-line row at itemHeight.
        params.height = -2;
        text.setMinHeight(itemHeight);
        params = itemLayout.getLayoutParams();
        // The row must wrap as well, or the taller text field would be clipped.
        params.height = -2;
        View typeIndicator = itemLayout.findViewById(R.id.content_type);
        typeIndicator.setPadding(0, 0, DimenUtil.getDimen(R.dimen.edit_person_edittext_paddingright), 0);
        // The type label keeps the fixed row height and sits at the bottom of a tall row. The cast
        // assumes the row is a LinearLayout.
        params = typeIndicator.getLayoutParams();
        params.height = itemHeight;
        ((LinearLayout.LayoutParams)params).gravity = Gravity.BOTTOM;
        return;
    }

    /**
     * Child i of itemContainer is paired with items.get(i). A new item with text becomes an
     * insert, a loaded item whose text was cleared becomes a delete, and a loaded item that still
     * has text becomes an update. A new item left empty produces nothing.
     */
    public ArrayList<ContentProviderOperation> buildOperations(long personId, long rawContactId) {
        int count = 0;
        // A rawContactId of zero or below falls through to the exception at the end, because
        // inserts need a real raw contact to attach to.
        if (rawContactId > 0L) {
            count = itemContainer.getChildCount();
            // The pairing by index below needs exactly one item per child view, so a mismatch
            // stops the save instead of writing values to the wrong rows.
            if (count != items.size()) {
                throw new IllegalStateException("save contact : address count not consistent");
            }
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            // Collects the data id of every current row, including 0 for new rows, for the
            // deletion pass after the loop.
            ArrayList ids = new ArrayList();
            int i = 0;
            while (i < count) {
                LinearLayout k = (LinearLayout)itemContainer.getChildAt(i);
                // A data id of 0 marks an item that did not come from loadData.
                long id = 0;
                EditText text = (EditText)k.findViewById(R.id.content);
                TextView typeIndicator = (TextView)k.findViewById(R.id.content_type);
                String value = text.getText().toString();
                ContactDataItem dataItem = items.get(i);
                ids.add(Long.valueOf(dataItem.dataId));
                // Example: a row added on screen has dataId 0, so typing "1 Main St" into it
                // produces an insert with that text and the row's type.
                if (dataItem.dataId == id && !TextUtils.isEmpty(value)) {
                    ContentValues values = new ContentValues();
                    // DATA1, DATA2 and DATA3 are the formatted-address, type and label columns of
                    // StructuredPostal.
                    values.put(ContactsContract.Data.DATA1, value);
                    values.put(ContactsContract.Data.DATA2, Integer.valueOf(dataItem.type));
                    // Only the custom type (0) stores a free-text label, taken from the text of
                    // the type indicator.
                    if (dataItem.type == 0) {
                        values.put(ContactsContract.Data.DATA3, typeIndicator.getText().toString());
                    }
                    values.put(ContactsContract.Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, Long.valueOf(rawContactId));
                    operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                                .withValues(values)
                                                .build());
                    DebugLog.logDebug("Arden", "Address has insert");
                } else if (itemsById.containsKey(Long.valueOf(dataItem.dataId)) && TextUtils.isEmpty(value)) {
                    // Example: a loaded row with dataId 17 whose text was erased produces a delete
                    // of _ID 17.
                    operations.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                                                .withSelection(Data._ID + "=?", new String[] {String.valueOf(dataItem.dataId)})
                                                .build());
                    DebugLog.logDebug("Arden", "Address has delete");
                } else if (itemsById.containsKey(Long.valueOf(dataItem.dataId))) {
                    // A loaded row that still has text is rewritten with its current value, type
                    // and label, even when nothing changed.
                    ContentValues values = new ContentValues();
                    values.put(ContactsContract.Data.DATA1, value);
                    values.put(ContactsContract.Data.DATA2, Integer.valueOf(dataItem.type));
                    if (dataItem.type == 0) {
                        values.put(ContactsContract.Data.DATA3, typeIndicator.getText().toString());
                    }
                    operations.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                                                .withValues(values)
                                                .withSelection(Data._ID + "=" + dataItem.dataId, null)
                                                .build());
                    DebugLog.logDebug("Arden", "Address has update");
                }

                i++;
            }
            // A loaded id missing from ids had its row removed from the screen, so its data row is
            // deleted. For example, if ids 17 and 18 were loaded and only 17 is still shown, 18 is
            // deleted.
            Iterator it = itemsById.keySet().iterator();
            while (it.hasNext()) {
                Long l = (Long)it.next();
                if (!ids.contains(l)) {
                    operations.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                                                .withSelection(Data._ID + "=?", new String[] {String.valueOf(l)})
                                                .build());
                    DebugLog.logDebug("Arden", "Address has delete");
                }
            }

            return operations;
        } else {
            throw new IllegalStateException("raw contact id should not be 0");
        }
    }

	/**
	 * Returns the first type in typeOrder that is not yet used and marks it as used. Example: with
	 * {2} used, Work is skipped and Home (1) is returned. With {2,1,3} used, the check for Other
	 * at i=2 returns 3 again.
	 */
	@Override
	protected int getDefaultType() {
		int i;
		for (i = 0; i < typeOrder.length; i++) {
			if (!usedTypeIds.contains(typeOrder[i])) {
				usedTypeIds.add(typeOrder[i]);
				return typeOrder[i];
			}
			if (typeOrder[i] == 3) {
				usedTypeIds.add(3);
				return 3;
			}
		}
		return 3;
	}

	/**
	 * The custom type shows the editor's own string, and every other type uses the platform's
	 * StructuredPostal label resource.
	 */
	@Override
	public String getTypeLabel(int type) {
		return type == getCustomType()
				? context.getString(R.string.edit_person_custom_type)
				: context.getString(StructuredPostal.getTypeLabelResource(type));
	}

	@Override
	public int getCustomType()
	{
		return StructuredPostal.TYPE_CUSTOM;
	}

	/**
	 * Multi-line text input, so one address can span several lines.
	 */
	@Override
	public int getInputType()
	{
		return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
	}

}
