/*
 * Handles clicks in the raw contact editor by view id, reading and writing the editor's fields
 * directly. Most of the logic switches the name area between a single full-name row and five
 * structured name rows. It expects nameContainer to hold the full-name row at index 0 and the
 * structured rows at indices 1 to 5. The other cases open the photo picker or the account picker,
 * forward a click, or refresh section visibility.
 */
package com.daltedex.smartdialer.editperson;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.common.R;

import java.util.Locale;

class EditPersonClickListener implements View.OnClickListener {
    final RawContactSectionEditor editor;

    EditPersonClickListener(RawContactSectionEditor rawcontactsectioneditor) {
        this.editor = rawcontactsectioneditor;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.photo:
                if (this.editor.contactModel != null) {
                    // The drawable is cast to BitmapDrawable, so the photo view must hold a
                    // bitmap. The editor is then marked as waiting for a photo.
                    this.editor.contactModel.show(((BitmapDrawable) this.editor.photoView.getDrawable()).getBitmap(), this.editor.usingDefaultPhoto, this.editor.rawContactId);
                    this.editor.awaitingPhoto = true;
                }
                break;
            case R.id.arrow_container:
                // A click on the surrounding container is forwarded so both targets share the
                // handling below.
                view.findViewById(R.id.expand_arrow).performClick();
                break;
            case R.id.expand_arrow:
                // The tag holds the current mode. 0 means the full-name row is showing and gets
                // expanded here, and 1 means the structured rows are showing and get collapsed.
                if (((Integer) ((TextView) view).getTag()).intValue() == 0) {
                    View fullNameRow = this.editor.nameContainer.getChildAt(0);
                    fullNameRow.setVisibility(View.GONE);
                    EditText fullNameText = (EditText) fullNameRow.findViewById(R.id.content);
                    // k is the structured row that receives the full name and the focus: row 4
                    // when the locale equals Locale.CHINESE or Locale.CHINA, and row 2 otherwise.
                    int k = (this.editor.locale.equals(Locale.CHINESE) || this.editor.locale.equals(Locale.CHINA)) ? 4 : 2;
                    // When nameFieldsOverridden is set (PhoneTextWatcher sets it after a text
                    // change), row k gets the whole full-name text and the other rows are cleared.
                    // Example: "Ann Lee" in an English locale goes into row 2, and rows 1, 3, 4
                    // and 5 are emptied.
                    if (this.editor.nameFieldsOverridden) {
                        for (int i1 = 1; i1 <= 5; i1++) {
                            View nameFieldRow = this.editor.nameContainer.getChildAt(i1);
                            nameFieldRow.setVisibility(View.VISIBLE);
                            EditText nameFieldText = (EditText) nameFieldRow.findViewById(R.id.content);
                            if (i1 != k) {
                                nameFieldText.setText(null);
                            } else {
                                nameFieldText.setText(fullNameText.getText());
                                nameFieldText.requestFocus();
                            }
                        }
                        // Clearing the flag keeps the structured values if the user toggles again
                        // without a further edit.
                        this.editor.nameFieldsOverridden = false;
                    } else {
                        for (int j1 = 1; j1 <= 5; j1++) {
                            View nameFieldRow = this.editor.nameContainer.getChildAt(j1);
                            nameFieldRow.setVisibility(View.VISIBLE);
                            if (j1 == k)
                                ((EditText) nameFieldRow.findViewById(R.id.content)).requestFocus();
                        }
                    }
                    this.editor.structuredNameMode = true;
                } else if (((Integer) ((TextView) view).getTag()).intValue() == 1) {
                    View fullNameRow = this.editor.nameContainer.getChildAt(0);
                    fullNameRow.setVisibility(View.VISIBLE);
                    EditText fullNameText = (EditText) fullNameRow.findViewById(R.id.content);
                    // When the flag is set, the full name is rebuilt by joining rows 1 to 5 in
                    // order with no separator. For example, "Ann" and "Lee" become "AnnLee".
                    if (this.editor.nameFieldsOverridden) {
                        String s ="";
                        for (int l = 1; l <= 5; l++) {
                            View nameFieldRow = this.editor.nameContainer.getChildAt(l);
                            nameFieldRow.setVisibility(View.GONE);
                            s =s + ((EditText) nameFieldRow.findViewById(R.id.content)).getText().toString();
                        }

                        fullNameText.setText(s);
                        this.editor.nameFieldsOverridden = false;
                    } else {
                        for (int i = 1; i <= 5; i++)
                            this.editor.nameContainer.getChildAt(i).setVisibility(View.GONE);

                    }
                    // Records which set of name rows is currently active.
                    this.editor.structuredNameMode = false;
                }
                break;
            // The soft keyboard is hidden before the account picker opens over it.
            case R.id.account_container:
                ((InputMethodManager) this.editor.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
                this.editor.showAccountPicker(view);
                break;
            case R.id.add_more:
                this.editor.updateSectionVisibility();
                break;
        }
    }
}
