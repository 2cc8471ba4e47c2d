/*
 * Drives a contact picker screen whose behaviour depends on the integer pick type read from
 * TPicker. attachPicker finds the search box, list and function bar, wires them to the listeners
 * in this package and sets the list's choice mode. It must run before any listener fires, since
 * mode, searchBox and rightButton are set there. Taps record picks in shared state in AppContext2:
 * a name list, an id set, and the widget contacts. confirm turns those picks into the result
 * Intent and clears them, while close clears the id set and leaves.
 */
package com.daltedex.smartdialer.assist;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedex.smartdialer.TStartup;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.AppPrefs;
import com.daltedex.smartdialer.utils.PhoneNumberFormatUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.QuickAlphabeticBar;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.Collection;

public class PickerController
{
    /**
     * The screen being driven; it is null after detachPicker.
     */
    TPicker picker;

    EditText searchBox;

    /**
     * The function bar's confirm button; item clicks turn it on and off in modes 2 and 6.
     */
    View rightButton;

    /** Picked number */
    String number;

    /** id of contact */
    long contactId;

    /** indicate the picker type */
    int mode;

    /**
     * Read from the "format_number" preference in attachPicker; SearchTextWatcher reads it to
     * strip formatting from the query.
     */
    boolean formatNumbers;

    private FuncBarSecondaryView secondaryBar;

    private FormatNumberTextWatcher formatWatcher;

    AppContext2 model;


    /**
     * Rewrites the search text as a formatted phone number after each edit.
     */
    private class FormatNumberTextWatcher implements TextWatcher
    {
        /**
         * This field is used to skip next afterTextChanged(Editable s) event
         */
        private boolean skipNext = false;


        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count)
        {
            // Do nothing
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after)
        {
            // Do nothing
        }


        @Override
        public void afterTextChanged(Editable s)
        {
            // s.replace below fires afterTextChanged again from inside this call. The flag makes
            // that nested call return at once, so the formatting does not repeat without end.
            if (skipNext)
            {
                skipNext = false;
                return;
            }
            skipNext = true;

            String phoneNumber = PhoneNumberFormatUtil.formatPhoneNumber(
                    s.toString(), true);
            // Replaces the whole text, 0 to length, with the formatted version.
            s.replace(0, s.length(), phoneNumber);
        }
    }

    /**
     * All four listeners hold a reference back to this controller and read its package-private
     * fields.
     */
    private AbsListView.OnScrollListener scrollListener = new PickerScrollListener(this);

    private AdapterView.OnItemClickListener itemClickListener = new PickerItemClickListener(this);

    private TextWatcher searchWatcher = new SearchTextWatcher(this);

    private View.OnClickListener clickListener = new PickerClickListener(this);

    private ArrayList<String> selectedNumbers = new ArrayList<String>();


    /**
     * The given AppContext2 becomes model, whose picker model holds the names and ids used by
     * confirm.
     */
    public PickerController(AppContext2 t9Model)
    {
        model = t9Model;
    }


    /**
     * Needs the screen's views to exist already, because it looks them up by id in the root view.
     */
    public void attachPicker(TPicker picker)
    {
        this.picker = picker;
        mode = this.picker.getPickType();
        View root = picker.getScreenRoot();
        searchBox = (EditText) root.findViewById(R.id.searchbox);
        // The search watcher is added before the format watcher, so it is the first to see each
        // edit.
        searchBox.addTextChangedListener(searchWatcher);

        formatNumbers = PrefUtil.getKeyBooleanRes(
                "format_number",
                R.bool.pref_formatnumber_default);
        if (formatNumbers)
        {
            formatWatcher = new FormatNumberTextWatcher();
            searchBox.addTextChangedListener(formatWatcher);
        }

        root.findViewById(R.id.clear).setOnClickListener(clickListener);

        secondaryBar = (FuncBarSecondaryView) root
                .findViewById(R.id.funcbar_secondary);
        rightButton = secondaryBar.findViewById(R.id.funcbar_right);
        rightButton.setOnClickListener(clickListener);
        View back = secondaryBar.findViewById(R.id.funcbar_back);
        back.setOnClickListener(clickListener);

        TextView titleTextView = (TextView) secondaryBar.findViewById(R.id.funcbar_title);

        ListView listView = (ListView) root.findViewById(R.id.picker_list);
        // Modes 2, 4, 6, 7, 8 and 9 use multiple choice with a visible title. Modes 1, 3 and 5 use
        // single choice with the title hidden. Any other mode leaves the list's choice mode
        // unchanged.
        if (mode == 4 || mode == 2
                || mode == 6 || mode == 7
                || mode == 8)
        {
            // Multiple select mode
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            titleTextView.setVisibility(View.VISIBLE);
        }
        else if (mode == 3 || mode == 1
                || mode == 5)
        {
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            titleTextView.setVisibility(View.INVISIBLE);
        }
        else if (mode == 9) {
        	listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        	titleTextView.setVisibility(View.VISIBLE);
        }
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(itemClickListener);

        // The alphabetic fast scroller is attached only in modes 3, 4, 7 and 8.
        if (mode == 4 || mode == 3
                || mode == 7 || mode == 8)
        {
            QuickAlphabeticBar bar = (QuickAlphabeticBar) root
                    .findViewById(R.id.fast_scroller);
            bar.setList(listView);
            bar.refresh();
        }

        listView.setOnScrollListener(scrollListener);

        // In modes 2 and 6 confirm starts off disabled. PickerItemClickListener turns it on once
        // the name list is not empty.
        if (mode == 2 || mode == 6)
        {
            rightButton.setEnabled(false);
        }
    }


    /**
     * Drops the screen and removes both text watchers. Nulling each watcher means a second call
     * skips removing it again. The click, item and scroll listeners stay attached to their views.
     */
    public void detachPicker()
    {
        picker = null;

        if (searchWatcher != null)
        {
            searchBox.removeTextChangedListener(searchWatcher);
            searchWatcher = null;
        }
        
        if (formatWatcher != null)
        {
            searchBox.removeTextChangedListener(formatWatcher);
            formatWatcher = null;
        }
    }


    /**
     * Builds the result Intent for the current mode from the shared picks. It clears those picks,
     * then returns RESULT_OK and finishes the screen. Modes not listed here, such as 5, return an
     * Intent with no extras.
     */
    final void confirm()
    {
        Intent data = new Intent();
        switch (mode)
        {
            case 2:
            case 6:
                for (String s : model.getPickerModel().getNameList())
                {
                    // Entries are "contactId_number"; the part after the first underscore is the
                    // number, so "42_5551234" adds "5551234".
                    String[] w = s.split("_");
                    String temp = w[1];
                    if (temp != null)
                    {
                        selectedNumbers.add(temp);
                    }
                }

                // selectedNumbers is filled here before it is sent as the "numbers" extra.
                data.putStringArrayListExtra("numbers", selectedNumbers);

                model.getPickerModel().clearNames();
                break;

            case 1:
                // Sends the id and number saved by the last row tap in mode 1.
                data.putExtra("contactid", contactId);
                data.putExtra("number", number);

                AppContext2.getInstance().getPickerModel().clearIds();
                break;

            case 3:
                // After adding "contactid", mode 3 runs the widget-slot code of mode 9 below as
                // well.
                data.putExtra("contactid", contactId);
                AppContext2.getInstance().getPickerModel().clearIds();
                // falls through

            case 9:
            	StringBuilder sb = new StringBuilder();
                // Up to four widget contacts are written to preference keys WIDGET_SLOT_0 to
                // WIDGET_SLOT_3, in collection order.
                if (AppContext2.getInstance().getWidgetContacts().size() > 0)
                {
                    Collection<String> collection = AppContext2
                            .getInstance().getWidgetContacts();
                    String[] ids = collection.toArray(new String[collection
                            .size()]);
                    
                    if (ids == null) return;
            		if (ids.length > 0) {
            			if (!AppPrefs.getBoolean("widget_exist", false)) {
            			    AppPrefs.putBoolean("widget_exist", true);
            			}
            		}
                    // For example, two stored contacts fill slots 0 and 1 with their entries and
                    // slots 2 and 3 with "empty". Resetting sb each pass keeps each key a single
                    // slot name.
                    for (int i = 0; i < 4; i++) {
                    	sb.append("WIDGET_SLOT_").append(i);
                    	if (i < ids.length) {
                    		AppPrefs.putString(sb.toString(), ids[i]);                    		
                    	} else {
                    		AppPrefs.putString(sb.toString(), "empty");
                    	}
                    	sb.setLength(0);
                    }

                    data.putExtra("addedContactIds", ids);
                }
                else
                {
                	// With no widget contacts all four slots are reset to "empty".
                	for (int i = 0; i < 4; i++) {
                    	sb.append("WIDGET_SLOT_").append(i);
                		AppPrefs.putString(sb.toString(), "empty");
                    	sb.setLength(0);
                	}
                    data.putExtra("addedContactIds", new Long[0]);
                }
                // Clears the shared widget contacts and ends the widget pick, whichever branch ran
                // above.
                AppContext2.getInstance().getWidgetContacts().clear();
                TStartup.finishWidgetPick();
                break;

            case 4:
            case 7:
            case 8:
                if (model.getPickerModel().getIdSet().size() > 0)
                {
                    Collection<Long> collection = model.getPickerModel().getIdSet();
                    // The set is copied to an array so it can be unboxed into a primitive array.
                    Long[] ids = collection.toArray(new Long[collection.size()]);

                    if (ids == null) return;
                    // Unboxes to long[] for the extra. An empty selection sends an empty long[]
                    // as well.
                    long[] longIds = new long[ids.length];

                    for (int i = 0; i < longIds.length; ++i)
                    {
                        // Each Long is unboxed in array order; for example, ids 7 and 12 become
                        // long[]{7, 12}.
                        longIds[i] = ids[i];
                    }
                    data.putExtra("addedContactIds", longIds);
                }
                else
                {
                    data.putExtra("addedContactIds", new long[0]);
                }

                // The id set is cleared in both branches, so the next pick starts empty.
                model.getPickerModel().clearIds();
                break;
            default:
                break;
        }

        picker.setResult(Activity.RESULT_OK, data);
        picker.finish();
    }


    /**
     * Clears the picked ids, then finishes without a selection result. In mode 9 it still returns
     * RESULT_OK and ends the widget pick; every other mode returns RESULT_CANCELED.
     */
    final void close()
    {
        model.getPickerModel().clearIds();

        if (mode == 9) {
        	picker.setResult(Activity.RESULT_OK);
        	TStartup.finishWidgetPick();
		} else{			
			picker.setResult(Activity.RESULT_CANCELED);
		}
        picker.finish();
    }
}
