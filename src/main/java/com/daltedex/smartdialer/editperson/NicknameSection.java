/*
 * Provides the nickname row of the contact editor, stored as a nickname-type row in the contacts
 * Data table. loadData records the stored row's _ID and text, setLabel inflates an editable row,
 * and buildOperations compares the edited text with the loaded text to emit an insert, update or
 * delete. dataId and savedNickname are the shared state: if loadData has not found a row, dataId
 * stays 0 and buildOperations can only insert. Typing in any row fires NicknameWatcher, which
 * flags the section and notifies the registry.
 */
package com.daltedex.smartdialer.editperson;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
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

public class NicknameSection extends EditPersonItem {
    /**
     * _ID of the stored nickname Data row; 0 means none has been loaded, which sends
     * buildOperations down the insert branch.
     */
    private long dataId;
    /**
     * Nickname text as loaded. buildOperations compares against it to skip unchanged text, and
     * reset re-adds it.
     */
    private String savedNickname;

    /**
     * One watcher instance shared by every row that setLabel creates.
     */
    private TextWatcher watcher = new NicknameWatcher(this);
    private int itemHeight = DimenUtil.getDimensionPixelSize(R.dimen.edit_person_item_height);

    protected NicknameSection(Context ctx, int start) {
        super(ctx, start, R.string.edit_person_section_nickname);
        setPrimary(false);
    }

    /**
     * Starts the section with one empty row, since a null label leaves the EditText empty.
     */
    @Override
    protected void initViews() {
        setLabel(null);
    }

    /**
     * Each call inflates and appends a new row to itemContainer rather than replacing the existing
     * one. initViews uses it for the blank row and reset for the saved text.
     */
    @Override
    public void setLabel(String label) {
        LinearLayout linearLayout = (LinearLayout) SkinManager.getInstance().inflate3(context, R.layout.edit_person_item3);

        TextView editIcon = (TextView) linearLayout.findViewById(R.id.edit_icon);
        editIcon.setTypeface(IconFonts.iconTypeface);
        editIcon.setText("D");
        // -1 stands for "no header colour set", in which case the icon keeps the skin's colour.
        if (TEditPerson.headerColor != -1)
            editIcon.setTextColor(TEditPerson.headerColor);

        EditText editText = (EditText) linearLayout.findViewById(R.id.content);
        if (TEditPerson.getEditBackground() != null) {
            editText.setBackgroundDrawable(TEditPerson.getEditBackground());
        }
        editText.setText(label);
        editText.setHint(R.string.edit_person_section_nickname);
        editText.setHintTextColor(SkinManager.getInstance().getColor(R.color.hint_text_color));
        // Registers the shared watcher, so every edit in this row reaches NicknameWatcher.
        addEditTextWatcher(editText, watcher);

        itemContainer.addView(linearLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        setContainerVisible(true);
    }

    @Override
    public ArrayList<ContentProviderOperation> buildOperations(long backRefContactId, long backRefId) {
        if (backRefId <= 0)
            throw new IllegalStateException("raw contact id should not be 0");

        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

        // With no rows there is no text to save, so the list stays empty.
        if (itemContainer.getChildCount() == 0)
            return ops;

        // findViewById returns the first matching view, so only the first row's text is saved even
        // when reset has appended more rows.
        String nickname_content = ((EditText) itemContainer.findViewById(R.id.content)).getText().toString();

        if (dataId == 0) {
            // Empty text with no stored row needs no operation.
            if (!TextUtils.isEmpty(nickname_content)) {
                ContentValues values = new ContentValues();
                values.put(CommonDataKinds.Nickname.NAME, nickname_content);
                values.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Nickname.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.Data.RAW_CONTACT_ID, backRefId);
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValues(values).build());

                DebugLog.logDebug("Robin", "vnd.android.cursor.item/nickname insert new data");
            }
        } else if (dataId > 0) {
            // Clearing the field removes the stored row instead of saving an empty nickname.
            if (TextUtils.isEmpty(nickname_content)) {
                ops.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                        .withSelection(ContactsContract.Data._ID + "=?", new String[]{String.valueOf(dataId)}).build());

                DebugLog.logDebug("Robin", "vnd.android.cursor.item/nickname delete data");
            } else if (!nickname_content.equals(savedNickname)) {
                // Only rewrites the row when the text differs from what loadData read.
                ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                        .withValue(CommonDataKinds.Nickname.NAME, nickname_content)
                        .withSelection(ContactsContract.Data._ID + "=?", new String[]{String.valueOf(dataId)}).build());

                DebugLog.logDebug("Robin", "vnd.android.cursor.item/nickname update data");
            }
        }

        return ops;
    }

    @Override
    public void loadData(long contactId, long rawContactId) {
        Cursor nicknameCursor = null;
        try {
            String[] selections = {String.valueOf(rawContactId),CommonDataKinds.Nickname.CONTENT_ITEM_TYPE};
            nicknameCursor = context.getContentResolver().query(
                    ContactsContract.Data.CONTENT_URI,
                    new String[] {ContactsContract.Data._ID,CommonDataKinds.Nickname.NAME,},
                    ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID + "=? AND "+ContactsContract.Data.MIMETYPE+"=?",
                    selections, null);
            if (nicknameCursor != null && nicknameCursor.moveToFirst()) {
                long id = nicknameCursor.getLong(0);
                String nickname = nicknameCursor.getString(1);

                savedNickname = nickname;
                dataId = id;
                // Closed early here; the isClosed check in finally prevents a second close.
                nicknameCursor.close();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                if (nicknameCursor != null && !nicknameCursor.isClosed()) {
                    nicknameCursor.close();
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void reset() {
        if (!TextUtils.isEmpty(savedNickname))
            setLabel(savedNickname);
    }

    @Override
    public String[] getLabels() {
        ArrayList<String> result = new ArrayList<String>();

        int size = itemContainer.getChildCount();

        for (int i = 0; i < size; ++i) {
            View itemView = itemContainer.getChildAt(i);

            String nickname_content = ((EditText) itemView.findViewById(R.id.content)).getText().toString();

            if (!TextUtils.isEmpty(nickname_content))
                result.add(nickname_content);
        }

        return result.toArray(new String[]{});
    }

}
