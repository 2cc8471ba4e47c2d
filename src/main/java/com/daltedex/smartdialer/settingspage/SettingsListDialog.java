/*
 * Builds a selection dialog, a scrolling vertical list of radio rows with one row per option, and
 * then shows it. showOptions and showOptionsWithVisibility share the same build steps. They differ
 * only in that the second also hides rows by a boolean array when no status list is given.
 * createItemView builds each row, and every row uses the one itemClickListener with its option
 * index as the view id. A null selected value makes the dialog read-only and hides the radios.
 */
package com.daltedex.smartdialer.settingspage;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

import java.util.ArrayList;

public class SettingsListDialog extends ConfirmDialog {

    /**
     * Set on each show call to the caller's callback, for the item click handler to use.
     */
    ItemSelectListener listener;
    /**
     * Only ever set to true, by a show call with a null selected value. createItemView reads it to
     * hide the radio buttons.
     */
    private boolean readOnly = false;
    View.OnClickListener itemClickListener = new ListDialogItemClickListener(this);

    public interface ItemSelectListener {
        void onItemSelected(int which);
    }

    public SettingsListDialog(Context context) {
        super(context, 0, false);
    }

    public void showOptions(String title, String[] options, String selected, ArrayList<Status> status,
                              ItemSelectListener listner) {
    	
    	// The personal-sex title is swapped for its prompt text; any other title shows as given.
    	if (getContext().getString(R.string.settings_personal_sex).equals(title)) {
    		setTitle(getContext().getString(R.string.choose_personal_sex));
    	}  else {
    		setTitle(title);
    	}
        // A new container replaces the content on each call, so each show builds a fresh list.
        final ScrollView dialogContainer = new ScrollView(getContext());
        final LinearLayout container = new LinearLayout(getContext());
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setId(R.id.container);
        container.setOrientation(LinearLayout.VERTICAL);
        dialogContainer.addView(container);
        dialogContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(dialogContainer);

        listener = listner;

        int position = 0;
        if (selected == null) {
            readOnly = true;
        }
        if (status != null) {
            // Walks back to the last row that is not NOT_VISIBLE, so that row gets no divider.
            // With statuses NORMAL, NOT_ENABLE, NOT_VISIBLE the search stops at 1, so rows 0 and 2
            // get dividers and row 1 does not. If every row is NOT_VISIBLE the search ends at -1
            // and all rows keep dividers.
            int lastEvailable = status.size() - 1;
            for (; lastEvailable >= 0; --lastEvailable) {
                if (!Status.NOT_VISIBLE.equals(status.get(lastEvailable))) {
                    break;
                }
            }
            for (String option : options) {
                // status.get(position) requires status to hold at least as many entries as there
                // are options.
                final View view = createItemView(option, position, position != lastEvailable, option
                        .equals(selected), status.get(position));
                container.addView(view);
                ++position;
            }
        } else {
            for (String option : options) {
                final View view = createItemView(option, position, position != options.length - 1, option
                        .equals(selected), null);
                // The men-default option is left out of the list. position still advances, so
                // later rows keep ids equal to their index in options.
                if (option.equals(getContext().getString(R.string.setting_personal_sex_choose_men_default))) {
                	position++;
                	continue;
                }
                container.addView(view);
                ++position;
            }
        }
        show();
    }   
    
    public void showOptionsWithVisibility(String title, String[] options, String selected, ArrayList<Status> status, boolean[] visible,
            ItemSelectListener listner){
    	if (getContext().getString(R.string.settings_personal_sex).equals(title)) {
    		setTitle(getContext().getString(R.string.choose_personal_sex));
    	}  else {
    		setTitle(title);
    	}
    	final ScrollView dialogContainer = new ScrollView(getContext());
    	final LinearLayout container = new LinearLayout(getContext());
    	container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    	container.setId(R.id.container);
    	container.setOrientation(LinearLayout.VERTICAL);
    	dialogContainer.addView(container);
    	dialogContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    	setContentView(dialogContainer);
    	
    	listener = listner;
    	
    	int position = 0;
    	if (selected == null) {
    		readOnly = true;
    	}
    	if (status != null) {
    		int lastEvailable = status.size() - 1;
    		for (; lastEvailable >= 0; --lastEvailable) {
    			if (!Status.NOT_VISIBLE.equals(status.get(lastEvailable))) {
    				break;
    			}
    		}
    		for (String option : options) {
    			final View view = createItemView(option, position, position != lastEvailable, option
    					.equals(selected), status.get(position));
    			container.addView(view);
    			++position;
    		}
    	} else {
    		for (String option : options) {
    	    	final View view = createItemView(option, position, position != options.length - 1, option
            			.equals(selected), null);
            	if (option.equals(getContext().getString(R.string.setting_personal_sex_choose_men_default))) {
    	            position++;
    	            continue;
                }
    			// The visible array is consulted only when status is null. It is indexed by
    			// position in options, so it must be at least as long as options. Skipping a
    			// hidden row still advances position, which keeps later ids aligned.
    			if (!visible[position]) {
    				DebugLog.logInfo("settingsdbg", "SettingsListDialog hide i: " + position);
    			    ++position;
                    continue;
                }
            	container.addView(view);
            	++position;
    		}
    	}
    	show();
    }

    private View createItemView(String content, int index, boolean showDivider, boolean isChecked, Status status) {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.dlg_text_radio_item, null);
        final TextView text = (TextView) view.findViewById(R.id.text);
        text.setText(content);
        // Text size and row height come from dimension resources and are applied in pixels.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil
                .getDimension(R.dimen.dlg_container_main_textsize));
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, DimenUtil.getDimensionPixelSize(R.dimen.dlg_standard_item_short_height)));
        if (!showDivider) {
            view.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
        } else {
            view.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        }
        final RadioButton radio = ((RadioButton) view.findViewById(R.id.raido_button));
        // In read-only mode the radio is hidden. Otherwise it shows the checked state but is not
        // clickable, so taps fall through to the row.
        if (!readOnly) {
            radio.setChecked(isChecked);
            radio.setClickable(false);
        } else {
            radio.setVisibility(View.INVISIBLE);
        }

        view.setOnClickListener(itemClickListener);
        // The id carries the option index, which stays the index in options even when rows before
        // it were skipped.
        view.setId(index);

        // Rows with no status stay as inflated. NOT_VISIBLE rows are GONE and take no space, and
        // NOT_ENABLE rows are greyed with the hint color and disabled.
        if (status != null) {
            if (Status.NOT_VISIBLE.equals(status)) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                if (Status.NOT_ENABLE.equals(status)) {
                    text.setTextColor(getContext().getResources().getColor(R.color.dialog_edit_hint_text_color));
                    view.setEnabled(false);
                }
            }
        }


        return view;
    }

    /**
     * Per-row state passed alongside the options. NORMAL rows are shown and usable.
     */
    public enum Status {
        NORMAL, NOT_ENABLE, NOT_VISIBLE
    }
}
