/*
 * Provides the note row of the contact editor, kept as a note-type row in the contacts Data table.
 * loadData stores the existing row's _ID and text, setLabel inflates an editable row, and
 * buildOperations diffs the edited text against the stored text to produce one insert, update or
 * delete. dataId and savedNote carry state between these calls; if loadData found no row, dataId
 * stays 0 and buildOperations only ever inserts. Each edit triggers NoteWatcher, which flags the
 * section and notifies the registry.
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

public class NoteSection extends EditPersonItem{
    /**
     * _ID of the stored note Data row. It is 0 until loadData finds one, and 0 selects the insert
     * branch of buildOperations.
     */
    private long dataId;
    /**
     * Note text as read by loadData. It is the baseline for detecting changes and the text reset
     * restores.
     */
    private String savedNote;

    /**
     * A single watcher instance attached to every row that setLabel adds.
     */
    private TextWatcher watcher = new NoteWatcher(this);
    private int itemHeight = DimenUtil.getDimensionPixelSize(R.dimen.edit_person_item_height);

    protected NoteSection(Context ctx,int s) {
        super(ctx,s, R.string.edit_person_section_note);
        setPrimary(false);
    }

    /**
     * Creates the initial blank row; a null label leaves the field empty.
     */
    @Override
    protected void initViews() {
        setLabel(null);
    }

    /**
     * Every call appends another inflated row to itemContainer and never clears earlier ones. Used
     * by initViews with null and by reset with the saved note.
     */
    @Override
    public void setLabel(String label) {
        LinearLayout linearLayout = (LinearLayout) SkinManager.getInstance().inflate3(context, R.layout.edit_person_item3);

        TextView editIcon = (TextView) linearLayout.findViewById(R.id.edit_icon);
        editIcon.setTypeface(IconFonts.iconTypeface);
        editIcon.setText("J");
        // -1 means no header colour is configured, so the icon keeps the skin's colour.
        if (TEditPerson.headerColor != -1)
            editIcon.setTextColor(TEditPerson.headerColor);
        EditText editText = (EditText) linearLayout.findViewById(R.id.content);
        if (TEditPerson.getEditBackground() != null) {
            editText.setBackgroundDrawable(TEditPerson.getEditBackground());
        }
        editText.setText(label);
        editText.setHint(R.string.edit_person_section_note);
        editText.setHintTextColor(SkinManager.getInstance().getColor(R.color.hint_text_color));
        // Hooks the shared watcher so edits in this row reach NoteWatcher.
        addEditTextWatcher(editText,watcher);

        itemContainer.addView(linearLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        setContainerVisible(true);
    }

    @Override
    public ArrayList<ContentProviderOperation> buildOperations(long backRefContactId, long backRefId) {
        if(backRefId <= 0)
            throw new IllegalStateException("raw contact id should not be 0");

        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

        // No rows means nothing to persist, so the empty list is returned.
        if(itemContainer.getChildCount() == 0)
            return ops;

        // Only the first row's EditText is read, because findViewById stops at the first match.
        String note_content = ((EditText)itemContainer.findViewById(R.id.content)).getText().toString();

        if(dataId == 0)
        {
            // No stored row and empty text: nothing to do.
            if(!TextUtils.isEmpty(note_content))
            {
                ContentValues values = new ContentValues();
                values.put(CommonDataKinds.Note.NOTE, note_content);
                values.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Note.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.Data.RAW_CONTACT_ID, backRefId);
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValues(values).build());
                DebugLog.logDebug("Robin", "vnd.android.cursor.item/note insert new data");
            }
        }else if(dataId > 0)
        {
            // An emptied field deletes the stored note row rather than writing empty text.
            if(TextUtils.isEmpty(note_content))
            {
                ops.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                        .withSelection(ContactsContract.Data._ID + "=?", new String[]{String.valueOf(dataId)}).build());
                DebugLog.logDebug("Robin", "vnd.android.cursor.item/note delete data");
            }else if(!note_content.equals(savedNote))
            {
                // Writes only when the text changed from the loaded value.
                ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                        .withValue(CommonDataKinds.Note.NOTE, note_content)
                        .withSelection(ContactsContract.Data._ID + "=?", new String[] { String.valueOf(dataId) }).build());
                DebugLog.logDebug("Robin", "vnd.android.cursor.item/note update data");
            }
        }

        return ops;
    }

    @Override
    public void loadData(long contactId,long rawContactId) {
        Cursor noteCursor = null;
        try {
            String[] selections = {String.valueOf(rawContactId),CommonDataKinds.Note.CONTENT_ITEM_TYPE};
            noteCursor = context.getContentResolver().query(
                    ContactsContract.Data.CONTENT_URI,
                    new String[] {ContactsContract.Data._ID,CommonDataKinds.Note.NOTE,},
                    ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID + "=? AND "+ContactsContract.Data.MIMETYPE+"=?",
                    selections, null);
            if (noteCursor != null && noteCursor.moveToFirst()) {
                long id = noteCursor.getLong(0);
                String note = noteCursor.getString(1);

                savedNote = note;
                dataId = id;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                // The cursor is closed here on both the success and error paths; the isClosed
                // check avoids closing it twice.
                if (noteCursor != null && !noteCursor.isClosed()) {
                    noteCursor.close();
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void reset() {
        if(!TextUtils.isEmpty(savedNote))
            setLabel(savedNote);
    }

    @Override
    public String[] getLabels() {
        ArrayList<String> result = new ArrayList<String>();

        int size = itemContainer.getChildCount();

        for(int i = 0;i < size;++i) {
            View itemView = itemContainer.getChildAt(i);

            String note_content = ((EditText)itemView.findViewById(R.id.content)).getText().toString();

            if(!TextUtils.isEmpty(note_content))
                result.add(note_content);
        }

        return result.toArray(new String[]{});
    }

}
