/*
 * Holds one contact's numbers in memory and answers which of them matches a dialled or logged
 * number. Matching runs from strict to loose: the normalized international form first, then the
 * number stripped of unsearchable characters, then local-number or tail comparison. A default
 * phone is chosen lazily and cached; addPhone and resetDefaultPhone clear the cache so the next
 * getDefaultPhone call recomputes it.
 */
package com.daltedex.smartdialer.model.sync;

import android.text.TextUtils;

import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.utils.PhoneNumberFormatUtil;
import com.daltedex.smartdialer.utils.PhoneNumberValidator;

import java.util.ArrayList;
import java.util.List;

public class ContactItem 
{
	/**
	 * Length handed to PhoneNumber.matchesTail in the loosest matching pass.
	 */
	public static final int MIN_SUFFIX_LENGTH = 11;
	public final long id;
	public String mName;
	int mContactedTimes;
	public int mStarred;
	public boolean isVisible;
	public final List<PhoneItem> mNumbers;
	public String lastCallNumber;
	public boolean isSystemSim;    // true for sim contact, else false
	/**
	 * Filled lazily by getDefaultPhone; null means not yet chosen.
	 */
	private PhoneItem mDefaultPhone;
	private long mPhotoId;
	
	public ContactItem(long id, String name, int contactTime, int starred)
	{
		this.id = id;
		this.mName = name;
		this.mContactedTimes = contactTime;
		lastCallNumber = null;
		mNumbers = new ArrayList<PhoneItem>(); 
		mStarred = starred;
		isVisible = true;
		isSystemSim = false;
	}
	
	/**
	 * return the phone matching the last call number. If last call number is not set, return the default number of this contact.
	 * @return the last called phone
	 */
	public PhoneItem getLastPhone() {
		// The stored number matches a phone by equalling its normalized form or by ending with its
		// stripped raw number; with no match the default phone is used.
		if (!TextUtils.isEmpty(lastCallNumber)) {
			for (PhoneItem phoneItem : mNumbers) {
				if (phoneItem.mNormalizedNumber.equals(lastCallNumber) ||
						lastCallNumber.endsWith(PhoneNumberFormatUtil.removeUnsearchableChars(phoneItem.mNumber))) {
					return phoneItem;
				}
			}
			return getDefaultPhone();
		}
		else {
			return getDefaultPhone();
		}
	}
	
	public void addPhone(PhoneItem info)
	{
		mNumbers.add(info);
		// Cleared so getDefaultPhone recomputes with the new number included.
		mDefaultPhone = null;
	}

	public PhoneItem getDefaultPhone()
	{
		if (mDefaultPhone == null && !mNumbers.isEmpty()) {
			mDefaultPhone = chooseDefaultPhone();
		}
		
		return mDefaultPhone;
	}
	
	// Prefers a mobile primary number, then the last mobile number, then the first number.
	private PhoneItem chooseDefaultPhone() {
		PhoneItem primaryPhoneItem = null;
		if (mNumbers.isEmpty()) {
			return primaryPhoneItem;
		}
		else if (mNumbers.size() == 1) {
			return mNumbers.get(0);
		}
		else {
			PhoneItem mobilePhoneItem = null;
			// Keeps the first primary item but the last mobile one; e.g. with [home primary,
			// mobile A, mobile B] the primary is not mobile, so B is returned.
			for (int i = 0; i < mNumbers.size(); i++) {
				PhoneItem phoneItem = mNumbers.get(i);
				if (phoneItem.isPrimary) {
					if (primaryPhoneItem == null) {
						primaryPhoneItem = phoneItem;
					}
				}
				if (PhoneNumberValidator.isMobileNumber(phoneItem.mNumber)) {
					mobilePhoneItem = phoneItem;
				}
			}
			// The primary is tested on its normalized number, while the loop above tests raw
			// numbers.
			if (primaryPhoneItem != null && PhoneNumberValidator.isMobileNumber(primaryPhoneItem.mNormalizedNumber)) {
				return primaryPhoneItem;
			}
			else {
				if (mobilePhoneItem != null) {
					return mobilePhoneItem;
				}
				return mNumbers.get(0);
			}
		}
	}
	
	public PhoneItem getPhone(String normalized, String number)
	{
		if (!mNumbers.isEmpty()) 
		{
			// Built once; its international and local forms serve the passes below.
			PhoneNumber numberItem = new PhoneNumber(number);
			
			// Passes run in order, so a strict match on a later item beats a loose match on an
			// earlier one.
			for (PhoneItem info : mNumbers) {
				if (info.mNormalizedNumber.equalsIgnoreCase(numberItem.getInternational()))
					return info;
			}
			
			for (PhoneItem info : mNumbers) {
				if (PhoneNumberFormatUtil.removeUnsearchableChars(info.mNumber).equalsIgnoreCase(number))
					return info;
			}
			
			for (PhoneItem info : mNumbers) {
				PhoneNumber infoNumberItem = new PhoneNumber(info.mNormalizedNumber);
				if (infoNumberItem.getLocalNumber().equalsIgnoreCase(number)
						||
						(numberItem.getLocalNumber().equalsIgnoreCase(
								PhoneNumberFormatUtil.removeUnsearchableChars(info.mNumber)))
						||
						PhoneNumber.matchesTail(info.mNumber, number, MIN_SUFFIX_LENGTH)) 
				{
					return info;
				}
			}
		}
		
		return null;
	}
	
	public boolean hasPhone(String normalized, String number)
	{
		if (mNumbers.isEmpty() || number == null || number.length() == 0)
			return false;
		
		// With no normalized value the raw number is compared against each normalized form
		// directly.
		if (normalized == null || normalized.length() == 0)
			normalized = number;
		
		for (PhoneItem info : mNumbers) {
			if(info.mNormalizedNumber.equalsIgnoreCase(normalized))
				return true;
		}
		
		for (PhoneItem info : mNumbers) {
			if(number.equalsIgnoreCase((PhoneNumberFormatUtil.removeUnsearchableChars(info.mNumber))))
				return true;
		}
		
		// The last resort is local-number matching only, without the tail comparison that getPhone
		// and getContactMatchNumber use.
		return matchLocalNumber(number);
	}
	
	public String getContactMatchNumber(String normalized, String number)
	{
		if (mNumbers.isEmpty() || number == null || number.length() == 0)
			return null;
		
		if (normalized == null || normalized.length() == 0)
			normalized = number;
		
		// Both strict tests run per item, so the first item passing either wins; the raw mNumber
		// is returned, not the normalized form.
		for (PhoneItem info : mNumbers) {
			if(info.mNormalizedNumber.equalsIgnoreCase(normalized))
				return info.mNumber;
			if(number.equalsIgnoreCase((PhoneNumberFormatUtil.removeUnsearchableChars(info.mNumber))))
				return info.mNumber;
		}
		
		PhoneNumber numberItem = new PhoneNumber(number);
		for (PhoneItem info : mNumbers) {
			PhoneNumber infoNumberItem = new PhoneNumber(info.mNormalizedNumber);
			if (infoNumberItem.getLocalNumber().equalsIgnoreCase(number))
				return info.mNumber;
			else if (numberItem.getLocalNumber().equalsIgnoreCase(PhoneNumberFormatUtil.removeUnsearchableChars(info.mNumber)))
				return info.mNumber;
			else if (PhoneNumber.matchesTail(info.mNumber, number, MIN_SUFFIX_LENGTH))
				return info.mNumber;
		}
		return null;
	}
	
	public boolean matchLocalNumber(String localNumber) 
	{
		if (mNumbers.isEmpty() || localNumber == null || localNumber.length() == 0)
			return false;
		
		PhoneNumber numberItem = new PhoneNumber(localNumber);
		for (PhoneItem info : mNumbers) {
			PhoneNumber infoNumberItem = new PhoneNumber(info.mNormalizedNumber);
			// Matches when either side's local part equals the other side's number.
			if (infoNumberItem.getLocalNumber().equalsIgnoreCase(localNumber))
				return true;
			else if (numberItem.getLocalNumber().equalsIgnoreCase(PhoneNumberFormatUtil.removeUnsearchableChars(info.mNumber)))
				return true;
		}
		
		return false;
	}
	
	public boolean matchSuffix(String number, int length) {
		if (mNumbers.isEmpty() || number == null || number.length() < length) {
			return false;
		}
		// Example: number "0123456789" with length 4 gives suffix "6789", compared against each
		// raw mNumber including any formatting characters it keeps.
		String suffix = number.substring(number.length() - length);
		for (PhoneItem phoneItem : mNumbers) {
			if (phoneItem.mNumber.endsWith(suffix)) {
				return true;
			}
		}
		return false;
	}
	
	public boolean hasPhone()
	{
		return !mNumbers.isEmpty();
	}
	
	public void resetDefaultPhone() {
		mDefaultPhone = null;
	}

	void setPhotoId(long photoId)
	{
		mPhotoId = photoId;
	}
	
	long getPhotoId()
	{
		return mPhotoId;
	}
	
	public boolean hasPhoto()
	{
		// A photo id of zero or below means no photo.
		return mPhotoId > 0;
	}

	public List<PhoneItem> getPhone(){
		// A copy of the list; the PhoneItem objects themselves are shared.
		return new ArrayList<PhoneItem>(mNumbers);
	}

	public int getContactedTimes() {
		return mContactedTimes;
	}
	
	@Override
	public String toString()
	{
		return "id: " + id + " name: " + mName + " number: " + mNumbers;
	}
}
