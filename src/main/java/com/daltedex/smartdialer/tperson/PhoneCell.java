/*
 * A contact-detail cell for one phone number. The constructor adds a tappable right element,
 * tinted with the given colour, and keeps the main text on one line. setData fills in the
 * formatted number and its label, and phoneData keeps the last item passed in. Taps on the right
 * element go to PhoneCellClickListener.
 */
package com.daltedex.smartdialer.tperson;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.utils.LayoutParamsFactory;
import com.daltedex.smartdialer.utils.PhoneNumberFormatUtil;
import com.daltedex.common.R;

public class PhoneCell extends PersonBasicCell {
	SmsClickListener smsClickListener;
	ContactDetailBuilder.ContactDetailItem phoneData;
	TextView mainText2;

	public interface SmsClickListener {
		void onSmsClick();
	}

	public void setSMSClickListener(SmsClickListener listener) {
		smsClickListener = listener;
	}

	private View rightElement;

	public PhoneCell(Context context, int color) {
		super(context);

		setLeftIconTtf(IconFonts.ICON_FONT, "7", color);

		addRightView(createRightElement(color));

		mainText2 = ((TextView) findViewById(R.id.main_text));
		// Overrides the multi-line setting made by PersonBasicCell.setupViews.
		mainText2.setSingleLine();
	}
	
	private View createRightElement(int color){
		rightElement = SkinManager.getInstance().inflate3(context, R.layout.detail_phone_right_element);

		TextView phone_sms = (TextView) rightElement.findViewById(R.id.action);
		phone_sms.setTextColor(color);
		// On screens under 500 px wide, the action gets fixed pixel margins of 15 on the left and
		// 20 on the right.
		if (isNarrowScreen()) {
			LinearLayout.LayoutParams barLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
			barLayoutParams.setMargins(15, 0, 20, 0);
			barLayoutParams.gravity = Gravity.CENTER;
			phone_sms.setLayoutParams(barLayoutParams);
		}

		rightElement.setLayoutParams(LayoutParamsFactory.createMatchParent());
		rightElement.setOnClickListener(new PhoneCellClickListener(this));
		
		return rightElement;
	}

	public void setData(ContactDetailBuilder.ContactDetailItem data) {
		phoneData = data;
		String phone = PhoneNumberFormatUtil.formatPhoneNumber(phoneData.text, false);
		setMainText(phone);
		setAltText(phoneData.label);
	}

}
