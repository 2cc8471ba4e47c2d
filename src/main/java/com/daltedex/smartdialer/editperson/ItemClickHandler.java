package com.daltedex.smartdialer.editperson;

import android.text.TextUtils;
import android.view.View;

import com.daltedex.smartdialer.widget.DatePickerWindow;
import com.daltedex.smartdialer.widget.EditPersonTextView;
import com.daltedex.common.R;

import java.util.Calendar;

/**
 * Click dispatcher for the views of an edit-person row, keyed on view id. A content click opens a
 * date picker seeded from the field. A type click selects the row and shows the type selector. The
 * delete container forwards to the delete button, which removes the row whose index is stored in
 * the view's tag.
 */
class ItemClickHandler implements View.OnClickListener {
    final EditPersonBaseView owner;

    ItemClickHandler(EditPersonBaseView baseView) {
        owner = baseView;
    }

    @Override
    public void onClick(View target) {
        switch (target.getId()) {
            case R.id.content:
                EditPersonTextView textView = (EditPersonTextView) target;
                String dateString = textView.getText().toString();

                // Starts at today and is changed only when the existing text parses.
                Calendar calendar = Calendar.getInstance();

                if(!TextUtils.isEmpty(dateString)) {
                    try {
                        String[] dates = dateString.split("-");
                        int year = Integer.valueOf(dates[0]);
                        // Calendar months are zero-based, so "1990-03-07" sets month 2.
                        int month = Integer.valueOf(dates[1]) - 1;
                        int day = Integer.valueOf(dates[2]);
                        calendar.set(year, month, day);

                    } catch (RuntimeException exception) {
                        exception.printStackTrace();

                    }

                }

                DatePickerWindow datePickerDialog = new DatePickerWindow(owner.context);
                datePickerDialog.setTitle(owner.context.getResources().getString(R.string.dlg_detail_add_birthday));
                datePickerDialog.show(calendar);
                // The positive listener is attached after show, carrying the text view that
                // receives the result.
                datePickerDialog.setPositiveClickListener(new BirthdayPickListener(this, datePickerDialog, textView));
                break;
            case R.id.content_type:
                int index = ((Integer) target.getTag()).intValue();
                ((EditPersonTextView) target).setChecked(true);
                // activeIndex is set before the selector opens, because the type listeners read it
                // to find which row to change.
                owner.activeIndex = index;
                owner.showTypeSelector(index, target);
                View itemView = owner.itemContainer.getChildAt(index);
                View contentView = itemView.findViewById(R.id.content);
                contentView.clearFocus();
                contentView.refreshDrawableState();
                contentView.invalidate();
                break;
            case R.id.delete_container:
                View deleteBtn = target.findViewById(R.id.delete_btn);
                // Tapping anywhere in the container behaves like tapping the delete button itself.
                deleteBtn.performClick();

                break;
            case R.id.delete_btn:
                index = ((Integer) target.getTag()).intValue();
                owner.removeItemAt(index);
                break;
        }
    }
}
