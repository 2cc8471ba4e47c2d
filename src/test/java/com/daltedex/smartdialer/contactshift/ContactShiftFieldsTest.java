package com.daltedex.smartdialer.contactshift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.MatrixCursor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import com.daltedex.smartdialer.contactshift.fields.ContactDataMapper;
import com.daltedex.smartdialer.contactshift.fields.EmailMapper;
import com.daltedex.smartdialer.contactshift.fields.NameMapper;
import com.daltedex.smartdialer.contactshift.fields.PhoneMapper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Moving contacts between phones: each data row the old phone sends (toJson) is written back
 * the same on the new one (toContentValues), types travelling under their names.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactShiftFieldsTest {

    /** Sends the one row of the cursor and receives it again. */
    private static ContentValues shift(ContactDataMapper mapper, String[] columns, Object... row) throws Exception {
        MatrixCursor cursor = new MatrixCursor(columns);
        cursor.addRow(row);
        cursor.moveToFirst();
        JSONObject sent = mapper.toJson(cursor);
        return sent == null ? null : mapper.toContentValues(new JSONObject(sent.toString()));
    }

    private static final String[] PHONE = {Phone.NUMBER, Phone.LABEL, Phone.TYPE, Phone.IS_PRIMARY};

    @Test
    public void phoneNumbersKeepTheirTypeOrLabel() throws Exception {
        PhoneMapper mapper = new PhoneMapper("number");
        ContentValues mobile = shift(mapper, PHONE, "13912345678", null, Phone.TYPE_MOBILE, 1);
        assertEquals("13912345678", mobile.getAsString(Phone.NUMBER));
        assertEquals(Integer.valueOf(Phone.TYPE_MOBILE), mobile.getAsInteger(Phone.TYPE));
        assertEquals(Integer.valueOf(1), mobile.getAsInteger(Phone.IS_PRIMARY));
        assertFalse(mobile.containsKey(Phone.LABEL));
        assertEquals(Phone.CONTENT_ITEM_TYPE, mobile.getAsString(Phone.MIMETYPE));

        ContentValues custom = shift(mapper, PHONE, "01062345678", "Cottage", Phone.TYPE_CUSTOM, 0);
        assertEquals(Integer.valueOf(Phone.TYPE_CUSTOM), custom.getAsInteger(Phone.TYPE));
        assertEquals("Cottage", custom.getAsString(Phone.LABEL));

        assertNull("no number, nothing sent", shift(mapper, PHONE, "", null, Phone.TYPE_HOME, 0));
    }

    @Test
    public void emailKeepsItsType() throws Exception {
        String[] columns = {Email.DATA1, Email.DATA3, Email.DATA2, Email.IS_PRIMARY};
        ContentValues work = shift(new EmailMapper("email"), columns, "li@example.com", null, Email.TYPE_WORK, 0);
        assertEquals("li@example.com", work.getAsString(Email.DATA1));
        assertEquals(Integer.valueOf(Email.TYPE_WORK), work.getAsInteger(Email.DATA2));
    }

    @Test
    public void nameArrivesWithEachPartInItsPlace() throws Exception {
        String[] columns = {StructuredName.DISPLAY_NAME, StructuredName.GIVEN_NAME, StructuredName.FAMILY_NAME,
                StructuredName.MIDDLE_NAME, StructuredName.PREFIX, StructuredName.SUFFIX,
                StructuredName.PHONETIC_GIVEN_NAME, StructuredName.PHONETIC_FAMILY_NAME, StructuredName.PHONETIC_MIDDLE_NAME};
        ContentValues name = shift(new NameMapper("display_name"), columns,
                "Li Lei", "Lei", "Li", null, "Dr", null, "lei", "li", null);
        assertEquals("Li Lei", name.getAsString(StructuredName.DISPLAY_NAME));
        assertEquals("Lei", name.getAsString(StructuredName.GIVEN_NAME));
        assertEquals("Li", name.getAsString(StructuredName.FAMILY_NAME));
        assertEquals("Dr", name.getAsString(StructuredName.PREFIX));
        assertEquals("lei", name.getAsString(StructuredName.PHONETIC_GIVEN_NAME));
        assertEquals("li", name.getAsString(StructuredName.PHONETIC_FAMILY_NAME));
        assertFalse(name.containsKey(StructuredName.MIDDLE_NAME));
    }
}
