package com.daltedex.smartdialer.assist;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.daltedex.smartdialer.model.AppContext2;

/**
 * Turns PickerController search text into the picker model's query after each edit. When number
 * formatting is on, it strips the dashes and spaces that formatting adds, so the query stays
 * digits only.
 */
class SearchTextWatcher implements TextWatcher
{

    PickerController picker;

    /**
     * Reused for each edit so no new buffer is made per keystroke; it is emptied at the start of
     * each use.
     */
    private StringBuffer sb;


    SearchTextWatcher(PickerController picker)
    {
        this.picker = picker;
        sb = new StringBuffer();
    }


    @Override
    public void afterTextChanged(Editable s)
    {
        String str = s.toString();
        if (TextUtils.isEmpty(str))
        {
            // Empty text sets the query to the empty string through the AppContext2 singleton
            // rather than picker.model.
            AppContext2.getInstance().getPickerModel().setQuery("");
        }
        else
        {
            // For example, with formatting on "555-123 4567" becomes the query "5551234567"; with
            // it off the text is passed unchanged.
            if (picker.formatNumbers)
            {
                sb.delete(0, sb.length());

                for (int i = 0; i < str.length(); ++i)
                {
                    char ch = str.charAt(i);
                    if (ch == '-')
                        continue;
                    if (ch == ' ')
                        continue;
                    sb.append(str.charAt(i));
                }

                picker.model.getPickerModel().setQuery(sb.toString());
            }
            else
            {
                picker.model.getPickerModel().setQuery(str);
            }
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after)
    {
        // nothing to do here ...
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // nothing to do here ...
    }
}
