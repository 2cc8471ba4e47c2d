package com.daltedex.smartdialer.todos;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TodoItemBirthday extends TodoItem {
    private static final long serialVersionUID = 1L;
    
    /**
     * Returns null when the date does not parse or the rebuilt date is marked deleted.
     */
    public static TodoItemBirthday getItem(String date, long contactId){
        String dateFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);
        
        try {
            sdf.parse(date);
            // Drops the 4-digit year; a value with any year becomes the current year followed by
            // the same "-MM-dd" part.
            String dateAfter = date.substring(4);
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            date = currentYear + dateAfter;
            // Because the key includes the rebuilt date, deleting a birthday hides it only for
            // this year's date.
            String key = "todo_delete_birthday_" + contactId + "_" + date; 
            boolean deleted = PrefUtil.getKeyBoolean(key, false);
            if(!deleted) {
                return new TodoItemBirthday(date, contactId);
            }
        } catch (ParseException e) {
            DebugLog.logException(e);
        }
        return null;
    }
    
    private TodoItemBirthday(String date, long contactId) {
        mContactId = contactId;
        ContactItem contact = ContactSnapshot.getInstance().getContactById(mContactId);
        // Falls back to the literal "Ta" when the contact is not in the snapshot.
        String name = "Ta";
        if(contact != null) {
            name = contact.mName;
        }
        mContent = String.format(AppContext2.getContext().getString(R.string.todo_birthday_title), name) + "," +  AppContext2.getContext().getString(R.string.todo_birthday_content);
        // Highlights the first occurrence of the name in the joined title and content.
        mHightlightRange = new int[] {mContent.indexOf(name), name.length()};
        setSectionDate(date);
        mType = TYPE_BIRTHDAY;
    }

    /**
     * Compares only contact ids, so two birthday items for one contact are equal whatever their
     * dates.
     */
    @Override
    public boolean equals(Object o) {
        if(o == null || !(o instanceof TodoItemBirthday)) {
            return false;
        }
        
        return ((TodoItemBirthday) o).mContactId == mContactId;
    }


}
