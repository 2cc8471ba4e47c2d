/*
 * Binds PrivateEntry items to recycled list rows that show a name, a missed-call count and a
 * detail icon. Each row's child views are looked up once and kept in a ViewHolder tag, so reuse
 * only rebinds values. Binding row 0 can also show a one-time popup tip on its detail icon,
 * guarded by a stored preference that is cleared after the tip appears.
 */
package com.daltedex.smartdialer.privacy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

import java.util.List;

public class PrivateContactAdapter extends ArrayAdapter<PrivateEntry> {

	public PrivateContactAdapter(Context context, int resource, List<PrivateEntry> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated and searched only when new; recycled rows already carry their holder
		// in the tag.
		if (convertView == null) {
			convertView = SkinManager.getInstance().inflate2(getContext(),
					R.layout.private_contact_list_item, parent, false);

			TextView nameView = (TextView) convertView.findViewById(R.id.name);
			TextView missCallView = (TextView) convertView.findViewById(R.id.miss_call_count);
			ImageView detailIcon = (ImageView) convertView.findViewById(R.id.enter_detail_icon);

            convertView.setTag(new ViewHolder(nameView, missCallView, detailIcon));
		}

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		PrivateEntry privateEntry = getItem(position);

        viewHolder.nameView.setText(privateEntry.name);
        // A fresh listener is set on every bind, so a recycled icon points at the current entry
        // instead of the one it showed before.
        viewHolder.detailIcon.setOnClickListener(new ContactItemClickListener(this, privateEntry));

		// The key defaults to true, so the tip appears the first time row 0 is bound and not again
		// once the key is set to false below.
		if (position == 0 &&
				PrefUtil.getKeyBoolean("private_contact_show_calllog_guide", true)) {
			Context context =  getContext();
			float density = context.getResources().getDisplayMetrics().density;
			// Ten density-independent pixels, negated; at a density of 2.0 this is -(int)20.0 =
			// -20 pixels.
			final int xOffset = -(int)(density * 10);
			PrivateContactActivity.showPopupTip(context, viewHolder.detailIcon, context.getString(R.string.private_contact_calllog_guide),
					0, xOffset);
			PrefUtil.setKey("private_contact_show_calllog_guide", false);
		}

		// The count is looked up by the entry's index in the shared contact snapshot.
		int missCalls = ContactSnapshot.getInstance().getMissedCallCount(privateEntry.index);
        viewHolder.missCallView.setText(getContext().getString(R.string.missed_call_count, missCalls));
        // Visibility is set in both branches, so a recycled row that showed a count hides it when
        // the new entry has none.
        viewHolder.missCallView.setVisibility(missCalls > 0 ? View.VISIBLE : View.GONE);

        return convertView;
	}

    /**
     * Caches a row's three child views so getView skips repeated findViewById calls on reuse.
     */
    private class ViewHolder {
        TextView nameView;
        TextView missCallView;
        ImageView detailIcon;

        public ViewHolder(TextView nameView, TextView missCallView, ImageView detailIcon) {
            this.nameView = nameView;
            this.missCallView = missCallView;
            this.detailIcon = detailIcon;
        }
    }

}
