/*
 * On click, flips the Boolean at a fixed index of the adapter's checkedStates list and updates one
 * label to match. A true entry shows text "d" in the highlight colour; a false entry shows "e" in
 * the hint colour.
 */
package com.daltedex.smartdialer.assist;

import android.view.View;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.common.R;

class ToggleClickListener implements View.OnClickListener {
	
	final TextView label;
	final int index;
	final PhoneSelectAdapter owner;
	
	ToggleClickListener(PhoneSelectAdapter owner, int index, TextView textVew) {
		this.owner = owner;
		this.index = index;
		this.label = textVew;
	}

	@Override
	public void onClick(View v) {
		// The entry at index must already be a Boolean; a null entry would fail when it is
		// unboxed.
		owner.checkedStates.set(this.index, ((Boolean) owner.checkedStates.get(this.index)).booleanValue() ? Boolean.FALSE : Boolean.TRUE);
		label.setText(((Boolean) owner.checkedStates.get(this.index)).booleanValue() ? "d"
				: "e");
		label.setTextColor(SkinManager.getInstance().getColor(
				((Boolean) owner.checkedStates.get(this.index)).booleanValue() ? R.color.dialog_highlight_color
						: R.color.dialog_edit_hint_text_color));
	}

}
