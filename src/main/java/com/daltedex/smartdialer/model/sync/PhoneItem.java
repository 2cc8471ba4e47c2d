/*
 * Represents one phone number of a contact, with its normalized international form computed once
 * at construction. Equality and hash use only id, and type labels are resolved through the contact
 * snapshot and cached in a static map shared by every instance.
 */
package com.daltedex.smartdialer.model.sync;

import android.provider.ContactsContract;
import android.util.SparseArray;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.utils.PhoneNumberFormatUtil;

public class PhoneItem {

	public final long id;
	public final ContactItem contact;
	public final String mNumber;
	public int mType;
	public boolean isPrimary;
	public final String mNormalizedNumber;

	/**
	 * Static factory method to create a PhoneItem with no contact info.
	 */
	public static PhoneItem obtainNoContactPhone(long rawContactId, String number, int type, boolean isPrimary)
	{
		// The contact is null, so getContactId on such an item throws NullPointerException.
		return new PhoneItem(null, rawContactId, number, type, isPrimary);
	}

	public PhoneItem(ContactItem contact, long rawContactId, String number, int type, boolean isPrimary) {
		this.contact = contact;
		this.id = rawContactId;
		this.mNumber = number;
		this.mType = type;
		this.isPrimary = isPrimary;
		// Unsearchable characters are stripped before conversion, so normalization sees only
		// searchable ones.
		this.mNormalizedNumber = new PhoneNumber(PhoneNumberFormatUtil.removeUnsearchableChars(number)).getInternational();
	}

	PhoneItem cloneItem(String number) {
		// Keeps contact, id, type and primary flag; the normalized form is recomputed from the new
		// number.
		return new PhoneItem(contact, id, number, mType, isPrimary);
	}

	@Override
	public boolean equals(Object o)
	{
		if (o instanceof PhoneItem)
		{
			PhoneItem p = (PhoneItem) o;
			// Two items with the same id compare equal even when their numbers differ.
			return id == p.id;
		}
		return false;
	}

	@Override
	public int hashCode()
	{
		// Folds the high and low 32 bits as Long.hashCode does, consistent with equals.
		return (int) (id ^ (id >>> 32));
	}

	@Deprecated
	public String getNormalized()
	{
		return mNormalizedNumber;
	}

	public long getContactId(){
		return contact.id;
	}

	public String getPhoneType(){

		if(mType == 0)
			/**
			 * the type of this item is the custom type; just return an empty string.
			 */
			return "";

		else{

			String label = typeMapping.get(mType);

			// A miss asks the snapshot once, then caches the label by type for all items.
			if(label == null){
				label = AppContext2.getInstance().getContactSnapshot().getTypeLabel(ContactsContract.CommonDataKinds.Phone.class, "getTypeLabelResource", mType, "");
				typeMapping.put(mType, label);
			}

			return label;
		}
	}

	public static SparseArray<String> typeMapping = new SparseArray<String>();

	public String getNumber()
	{
		return mNumber;
	}

	public String getFormattedNumber()
	{
		return PhoneNumberFormatUtil.removeUnsearchableChars(mNumber);
	}
}
