/*
 * Keeps the set of service numbers read from the "voip_service_numbers" preference, held by one
 * instance created when the class loads. reload replaces the set, and isServiceNumber answers by
 * exact string match against it.
 */
package com.daltedex.smartdialer.voip;

import android.text.TextUtils;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

import java.util.HashSet;
import java.util.Set;

public class VoipServiceNumbers {

	private static final VoipServiceNumbers instance = new VoipServiceNumbers();

	private Set<String> numbers;

	private VoipServiceNumbers() {
		numbers = new HashSet<String>();
		reload();
	}

	public void reload() {
		String servicenumber = PrefUtil.getKeyString(
				"voip_service_numbers", "");

		numbers.clear();
		if (!TextUtils.isEmpty(servicenumber)) {
			// The separator is "$", escaped because split takes a regex in which a bare $ matches
			// end of input; "100$200" adds both numbers and their international forms.
			String split[] = servicenumber.split("\\$");
			for (String num : split) {
				numbers.add(num);
				numbers.add(new PhoneNumber(num).getInternational());
			}
		}
	}

	public boolean isServiceNumber(String number) {
		if (TextUtils.isEmpty(number))
			return false;
		// Exact string match, so a number passes in either of the two forms reload stored.
		return numbers.contains(number);
	}

	public String getServiceName(String number) {
		return AppContext2.getContext().getString(
				R.string.voip_callback_service_number_new_name);
	}

	public Set<String> getAllNumbers() {
		// Returns a copy, so changing it does not alter the stored set.
		return new HashSet<String>(numbers);
	}

	public static VoipServiceNumbers getInstance() {
		return instance;
	}

}
