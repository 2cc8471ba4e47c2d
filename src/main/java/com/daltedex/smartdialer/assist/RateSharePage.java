/*
 * Lists the contacts passed in the "contactList" extra as checkbox rows, all checked at first,
 * each with a default photo and a randomly chosen border colour. It then wires the share, skip and
 * back actions to their listener classes. When the activity comes back to the foreground after the
 * SMS-send flag has been set, it opens the rating page.
 */
package com.daltedex.smartdialer.assist;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.photo.CircularPhotoView;
import com.daltedex.common.R;

import java.util.ArrayList;

public class RateSharePage extends TSkinActivity {
    private LinearLayout checkboxGroup;
    /**
     * The border colour for each contact avatar is picked at random from these three.
     */
    private int[] checkColors = new int[]{R.color.light_blue_500, R.color.deep_orange_500, R.color
            .light_green_700};
    ArrayList<String> selectedContacts = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_share_page);
        initContactCheckboxes();
        StatsLogger.recordEvent("rate_share_enter");
    }

    private void initContactCheckboxes() {
        ((TextView) findViewById(R.id.rate_share_header_tips)).setTypeface(IconFonts.ICON_FONT_PRIMARY);
        checkboxGroup = (LinearLayout) findViewById(R.id.share_checkbox_group);
        // Each entry is "number_name", as built for RateApp.startSharePage.
        ArrayList<String> list = getIntent().getStringArrayListExtra("contactList");
        // each entry is "number_name"
        for (String contact : list) {
            String number = contact.split("_")[0];
            // Only the text between the first and second underscores becomes the name, so
            // "123_Ann_Lee" shows number "123" and name "Ann".
            String name = contact.split("_")[1];
            LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.rate_share_checkbox, null);
            CircularPhotoView headIconBg = (CircularPhotoView) layout.findViewById(R.id.rate_header_icon_bg);
            // Math.random() is below 1, so the index stays within 0..length-1; for example, 0.99 ×
            // 3 = 2.97 gives index 2.
            int randomIdx = (int) (Math.random() * checkColors.length);
            headIconBg.setBorderColor(SkinManager.getInstance().getColor(checkColors[randomIdx]));
            headIconBg.setImageDrawable(SkinManager.getInstance().getDrawable2(R.drawable.contact_photo_default));
            ((TextView) layout.findViewById(R.id.rate_contact_title)).setText(name);
            ((TextView) layout.findViewById(R.id.rate_contact_sub_title)).setText(number);
            CheckBox input = (CheckBox) layout.findViewById(R.id.rate_check_contact);

            input.setTypeface(IconFonts.ICON_FONT_TERTIARY);
            // The number is stored as the tag so the listeners can tell which contact a checkbox
            // belongs to.
            input.setTag(number);
            input.setOnClickListener(new ShareCheckClickListener(this));
            input.setOnCheckedChangeListener(new ShareCheckChangeListener(this));
            // The change listener is attached first, so it also sees this initial check whenever
            // the box starts out unchecked.
            input.setChecked(true);
            FuncBarSecondaryView funcBarView = (FuncBarSecondaryView) findViewById(R.id.funcbar_secondary);
            // The back listener is set again on every row and is set only when the list has at
            // least one entry.
            funcBarView.findViewById(R.id.funcbar_back).setOnClickListener(new ShareCloseClickListener(this));
            checkboxGroup.addView(layout);
        }
        Button share = (Button) findViewById(R.id.one_button_share);

        share.setOnClickListener(new ShareSendClickListener(this));
        TextView skip = (TextView) findViewById(R.id.skip);
        // setFlags replaces all of the paint's flags with the underline flag alone.
        skip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        skip.setOnClickListener(new ShareSkipClickListener(this));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reset to false by RatePage.onStart.
        boolean sendSmsClicked = PrefUtil.getKeyBoolean("rate_send_sms_clicked", false);
        if (sendSmsClicked) {
            RateApp.startRatePage();
        }
    }

}
