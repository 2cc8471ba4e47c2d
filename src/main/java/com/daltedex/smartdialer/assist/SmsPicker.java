/*
 * Lists SMS messages with a check box on each row so the user can select their numbers. onCreate
 * sets up the list adapter, registers smsListener with the app's SMS manager and wires the top
 * bar's back and done buttons. Each row shows the contact name for the message's number when a
 * contact is found, otherwise the raw number. Its check box shows whether selectedNumbers holds
 * that number. The check, SMS-query and click handlers are separate classes given this activity.
 */
package com.daltedex.smartdialer.assist;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.sms.QueryCallback;
import com.daltedex.smartdialer.sms.SmsItem;
import com.daltedex.smartdialer.utils.DateTextFormatter;
import com.daltedex.smartdialer.widget.TextViewWithExtra;

import java.util.ArrayList;

public class SmsPicker extends TSkinActivity {
    SmsPicker.SmsAdapter adapter;

    TextView titleView;
    View doneButton;

    /**
     * Numbers the user has ticked; rows are checked by number, so every message from the same
     * number shows the same state.
     */
    ArrayList<String> selectedNumbers = new ArrayList<>();
    private View.OnClickListener clickListener = new SmsClickListener(this);
    private QueryCallback smsListener = new SmsQueryListener(this);

    /**
     * Row adapter; the resource id passed to super is 0 because getView inflates its own skinned
     * row layout.
     */
    class SmsAdapter extends ArrayAdapter<SmsItem> {

        public SmsAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // Only a newly inflated row gets the pre-draw listener on its body; a recycled row
            // keeps the listener it was given when it was created.
            if(v == null) {
                v = SkinManager.getInstance().inflate3(getContext(), R.layout.listitem_sms);
                TextView firstBody = (TextView) v.findViewById(R.id.body);
                firstBody.getViewTreeObserver().addOnPreDrawListener(new SmsPreDrawListener(this, firstBody));
            }

            SmsItem si = getItem(position);

            TextViewWithExtra name = (TextViewWithExtra) v.findViewById(R.id.title);
            name.setColors(R.color.listitem_main_textcolor, R.color.listitem_main_textcolor);

            TextView body = (TextView) v.findViewById(R.id.body);

            TextView date = (TextView) v.findViewById(R.id.time);

            body.setText(si.body);
            DateTextFormatter dateTextFormatter = new DateTextFormatter(getContext(), si.time, 1);
            // Shows the date when the formatter produced one, otherwise the time of day.
            if(TextUtils.isEmpty(dateTextFormatter.dateText)) {
                date.setText(dateTextFormatter.timeText);
            } else {
                date.setText(dateTextFormatter.dateText);
            }

            String num = si.number;
            long[] ids = ContactSnapshot.getInstance().getContactIdsByNumber(si.number);

            // Uses the first matching contact's name only when the lookup gives a non-zero id and
            // that contact exists; otherwise the raw number stays as the title.
            if(ids != null && ids.length > 0 && ids[0] != 0) {
                ContactItem ci = ContactSnapshot.getInstance().getContactById(ids[0]);
                if(ci != null) {
                    num = ci.mName;
                }
            }

            name.setTexts(num, null);

            v.findViewById(R.id.report).setVisibility(View.GONE);
            View checkContainer = v.findViewById(R.id.check_container);
            checkContainer.setVisibility(View.VISIBLE);
            CheckBox cb = (CheckBox) checkContainer.findViewById(R.id.check);
            // The listener is removed before setChecked, so restoring a recycled row's state does
            // not fire checkListener and change the selection.
            cb.setOnCheckedChangeListener(null);
            cb.setChecked(selectedNumbers.contains(si.number));
            cb.setOnCheckedChangeListener(SmsPicker.this.checkListener);
            // The tag stores the row's adapter position for the handler of the check change.
            cb.setTag(position);

            return v;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SkinManager.getInstance().inflate3(this, R.layout.scr_sms_picker));
        ListView lv = (ListView) findViewById(R.id.list);
        lv.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        adapter = new SmsPicker.SmsAdapter(this);
        lv.setAdapter(adapter);

        AppContext2.getInstance().getSmsManager().addSmsCallback(smsListener);

        FuncBarSecondaryView topbar = (FuncBarSecondaryView) findViewById(R.id.funcbar_secondary);
        doneButton = topbar.findViewById(R.id.funcbar_right);
        // Done starts disabled, when no number has been selected yet.
        doneButton.setEnabled(false);
        doneButton.setOnClickListener(clickListener);
        titleView = (TextView) topbar.findViewById(R.id.funcbar_title);
        titleView.setText(R.string.sms_picker_select_number);
        View back = topbar.findViewById(R.id.funcbar_back);
        back.setOnClickListener(clickListener);
    }

    /**
     * Created with this activity when the instance is built, so it exists before any row binds it.
     */
    private CompoundButton.OnCheckedChangeListener checkListener = new SmsCheckListener(this);
}
