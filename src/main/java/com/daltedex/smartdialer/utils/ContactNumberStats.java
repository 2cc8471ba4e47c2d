/*
 * Sorts a contact's phone numbers into one code from 0 to 3. Each normalized number is passed to
 * the blacklist manager's lookupBlackOrWhite, and the per-number answers are combined.
 * countCallTypesForContact fetches the contact from ContactSnapshot and uses classifyNumbers,
 * where any match is enough. classifyAllNumbers needs every number to agree.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.model.sync.PhoneItem;

import java.util.ArrayList;
import java.util.List;

public class ContactNumberStats {
	
	//return 0 is not sure, 1 stands yellowpage, 2 stands Lightprobe, 3 stands uncertain(lightprobe and yellowpage show up at the same time)
	public static int countCallTypesForContact(Context context, long contactId) {
		ContactItem contact = ContactSnapshot.getInstance().getContactById(contactId);
		List<PhoneItem> phones = null;
		int result = 0;
		if (contact != null) {
			// The loop works on a copy of the number list, so later changes to contact.mNumbers
			// don't reach it. A missing contact or an empty list returns 0.
			phones = new ArrayList<PhoneItem>(contact.mNumbers);
			if (phones != null && phones.size() != 0) {
				result = classifyNumbers(context, phones);
				
			}
		}
		return result;
	}

	public static int classifyNumbers(Context context, List<PhoneItem> phones) {
		int yellowpage = 0;
		int lightprobe = 0;
		int uncertain = 0;
		boolean isUncertain = false;
		int phoneCount = phones.size();
		for (int i = 0; i < phoneCount; i++) {
			int classification = AppContext2.getInstance().getBlackListManager().lookupBlackOrWhite(context, phones.get(i).mNormalizedNumber);
			if (classification == 1)
				yellowpage++;
			else if (classification == 2)
				lightprobe++;
			else if (classification == 3) {
				// A 3 stops the loop at once and wins over any counts gathered so far.
				isUncertain = true;
				break;
			}
		}
		
		if (isUncertain)
			uncertain = 1;
		// The order of precedence is 3, then 1, then 2, then 0. Example: per-number codes [2, 1]
		// give 1.
		return uncertain > 0 ? 3 : (yellowpage > 0 ? 1 : (lightprobe > 0 ? 2 : 0));
	}
	
	//return 0 is not sure, 1 stands yellowpage, 2 stands Lightprobe, 3 stands uncertain(Numbers of a person has same calltype)
	public static int classifyAllNumbers(Context context, List<PhoneItem> phones) {
		int yellowpage = 0;
		int lightprobe = 0;
		int uncertain = 0;
		boolean isUncertain = false;
		int phoneCount = phones.size();
		if (phoneCount == 0) {
			return 0;
		}
		for (int i = 0; i < phoneCount; i++) {
			int classification = AppContext2.getInstance().getBlackListManager().lookupBlackOrWhite(context, phones.get(i).mNormalizedNumber);
			if (classification == 1)
				yellowpage++;
			else if (classification == 2)
				lightprobe++;
			else if (classification == 3) {
				isUncertain = true;
				break;
			}
		}
		// 1 or 2 is returned only when every number got that code. Example: [1, 1, 2] returns 0,
		// and a 3 anywhere stops the counts from reaching phoneCount, so the result is 3.
		if (yellowpage == phoneCount) {
			return 1;
		}
		if (lightprobe == phoneCount) {
			return 2;
		}
		if (isUncertain)
			uncertain = 1;
		return uncertain > 0 ? 3 : 0;
	}
}
