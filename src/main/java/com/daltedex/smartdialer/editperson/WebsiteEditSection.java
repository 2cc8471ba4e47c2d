/*
 * Edit-person section for a contact's website. loadData must run first: it reads the first Website
 * data row of the raw contact and keeps its row id and URL. setLabel adds an editable row, and the
 * shared watcher reports edits. buildOperations compares the first row's text with the loaded
 * values to choose insert, update, delete or nothing. reset and getLabels read the saved URL and
 * the rows back.
 */
package com.daltedex.smartdialer.editperson;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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

public class WebsiteEditSection extends EditPersonItem {
    /**
     * Id of the existing Website data row; 0 means none was loaded, so a save inserts.
     */
    private long dataId;
    /**
     * URL as loaded, used to skip the update when the text is unchanged.
     */
    private String savedUrl;
    private TextWatcher textWatcher = new WebsiteTextWatcher(this);
    private int itemHeight = DimenUtil.getPixelSize(R.dimen.edit_person_item_height);

    protected WebsiteEditSection(Context context, int position) {
        super(context, position, R.string.edit_person_section_web);
        setPrimary(false);
    }

    @Override
    protected void initViews() {
        setLabel((String) null);
    }

    @Override
    public void setLabel(String url) {
        // Each call inflates and appends a new row; nothing is removed first.
        final LinearLayout item = (LinearLayout) SkinManager.getInstance().inflate3(context, R.layout.edit_person_item3);
        TextView iconView = (TextView) item.findViewById(R.id.edit_icon);
        iconView.setTypeface(IconFonts.typeface);
        iconView.setText("F");

        // The header color is applied only when it is not -1.
        if(TEditPerson.headerColor != -1) {
            iconView.setTextColor(TEditPerson.headerColor);
        }

        final EditText editText = (EditText) item.findViewById(R.id.content);
        if (TEditPerson.getEditBackground() != null) {
            editText.setBackgroundDrawable(TEditPerson.getEditBackground());
        }

        editText.setText(url);
        editText.setHint(R.string.edit_person_section_web);
        editText.setHintTextColor(SkinManager.getInstance().getColor(R.color.hint_text_color));
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        addEditTextWatcher(editText, textWatcher);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        itemContainer.addView(item, -1, -2);

        setContainerVisible(true);
    }

    @Override
    public ArrayList<ContentProviderOperation> buildOperations(long contactId, long rawContactId) {
        if(rawContactId<=0){
            throw new IllegalStateException("raw contact id should not be 0");
        }

        ArrayList<ContentProviderOperation> result = new ArrayList<ContentProviderOperation>();

        // With no rows there is nothing to save.
        if (itemContainer.getChildCount() == 0) {
            return result;

        }

        // findViewById returns the first matching content view, so only the first row is saved.
        String longName = ((EditText) itemContainer.findViewById(R.id.content)).getText().toString();

        // For example, dataId 0 with "example.org" inserts one row. A loaded id with empty text
        // deletes it, and a loaded id whose text differs from savedUrl updates it. A negative
        // dataId yields no operation.
        if (dataId == 0) {
            // insert new item
            if (!TextUtils.isEmpty(longName)) {
                ContentValues values = new ContentValues();
                values.put(Website.URL, longName);
                values.put(Data.MIMETYPE, Website.CONTENT_ITEM_TYPE);
                values.put(Data.RAW_CONTACT_ID,rawContactId);
                result.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValues(values).build());
                DebugLog.logDebug("Tobin", Website.CONTENT_ITEM_TYPE + " insert new data");
            }

        } else if (dataId > 0) {
            if (TextUtils.isEmpty(longName)) {
                // delete only if already exist
                result.add(ContentProviderOperation.newDelete(Data.CONTENT_URI)
                        .withSelection(BaseColumns._ID + "=?", new String[]{String.valueOf(dataId)}).build());

                DebugLog.logDebug("Tobin", Website.CONTENT_ITEM_TYPE + " delete data");

            } else {
                if (!longName.equals(savedUrl)) {
                    // update only if content change
                    result.add(ContentProviderOperation.newUpdate(Data.CONTENT_URI)
                            .withValue(Website.URL, longName)
                            .withSelection(BaseColumns._ID + "=?", new String[]{String.valueOf(dataId)}).build());

                    DebugLog.logDebug("Tobin", Website.CONTENT_ITEM_TYPE + " update data");
                }
            }
        }

        return result;
    }

    @Override
    public void loadData(long contactId, long rawContactId) {
        Cursor cursor = null;
        try {

            String where = Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?";
            String[] projection = {BaseColumns._ID, Data.DATA1, Data.DATA2};
            String[] params = {String.valueOf(rawContactId), Website.CONTENT_ITEM_TYPE};
            // A null cursor or an empty result leaves dataId and savedUrl as they were.
            cursor = context.getContentResolver().query(Data.CONTENT_URI, projection, where, params, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    dataId = cursor.getLong(0);
                    savedUrl = cursor.getString(1);

                    // Only the first matching row is read; the cursor is closed here, and the
                    // finally block closes it only if still open.
                    cursor.close();

                }
            }

        } catch (RuntimeException exception) {
            exception.printStackTrace();
            return;

        } finally {
            try {
                if (cursor != null) {
                    if (!cursor.isClosed()) {
                        cursor.close();

                    }
                }

            } catch (RuntimeException e) {
                e.printStackTrace();

            }
        }
    }

    @Override
    public void reset() {
        // Adds a row pre-filled with the saved URL; nothing happens when no URL was loaded.
        if (!TextUtils.isEmpty(savedUrl)) {
            setLabel(savedUrl);

        }
    }

    @Override
    public String[] getLabels() {
        ArrayList<String> labels = new ArrayList<String>();

        // Empty rows are skipped, so a section with only blank rows returns an empty array.
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            View item = itemContainer.getChildAt(i);
            String url = ((EditText) item.findViewById(R.id.content)).getText().toString();
            if (!TextUtils.isEmpty(url)) {
                labels.add(url);

            }
        }

        String[] strings = new String[0];

        return labels.toArray(strings);

    }
}
