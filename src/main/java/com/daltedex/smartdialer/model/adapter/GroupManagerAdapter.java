/*
 * Shows the list of contact groups, each row with a name, an optional second line and delete and
 * edit buttons tagged with the group id. changeCursor wraps each new cursor in a GroupedCursor
 * before handing it to CursorAdapter. Delete clicks go through one shared DeleteGroupClickListener
 * to showDeleteGroupDialog, whose confirm and cancel listeners delete the group or only dismiss
 * the dialog.
 */
package com.daltedex.smartdialer.model.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.provider.GroupedCursor;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

public class GroupManagerAdapter extends CursorAdapter {

    private boolean hideEmpty = true;

    private Context context;
    /**
     * One listener is shared by all rows; the group id travels on each button's tag.
     */
    private View.OnClickListener deleteClickListener;

    public GroupManagerAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        deleteClickListener = new DeleteGroupClickListener(GroupManagerAdapter.this);
        this.context = context;
    }

    final void showDeleteGroupDialog(Context context, final long groupId) {
        ConfirmDialog dlg = ConfirmDialog.create(context, 2, R.string.dlg_standard_title, R.string.delete_group_title);
        dlg.setPositiveListener(new ConfirmDeleteListener(this, groupId, dlg));
        dlg.setNegativeListener(new CancelDeleteListener(this, dlg));
        dlg.show();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View listItem = SkinManager.getInstance().inflate2(context, R.layout.listitem_groupmanager, parent, false);
        return listItem;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView primaryView = view.findViewById(R.id.primary_text);
        // Column 0 is the group id, column 1 the name and column 2 the second line; the second
        // line is hidden when its text is empty.
        primaryView.setText(cursor.getString(1));
        long groupId = cursor.getLong(0);

        TextView altView = view.findViewById(R.id.alt_text);
        altView.setText(cursor.getString(2));
        if (altView.getText().length() > 0) {
            altView.setVisibility(View.VISIBLE);
        } else {
        	altView.setVisibility(View.GONE);
        }

        View deleteB = view.findViewById(R.id.delete_group);
        deleteB.setOnClickListener(deleteClickListener);
        deleteB.setTag(groupId);

        View editB = view.findViewById(R.id.edit_group);
        editB.setTag(groupId);
    }

	public boolean getHideEmpty() {
		return hideEmpty;
	}

	public void setHideEmpty(boolean hideEmpty) {
		this.hideEmpty = hideEmpty;
	}

	@Override
    protected void onContentChanged() {
        // content changes are ignored, no requery
    }

	@Override
	public void changeCursor(Cursor cursor) {
        if (cursor != null) {
        	// The first non-null cursor turns hideEmpty off, so from then on isEmpty reports the
        	// real count and the empty view can appear.
        	this.setHideEmpty(false);
            GroupedCursor gCursor = new GroupedCursor(context, cursor, 0, false);
            super.changeCursor(gCursor);
        } else {
            super.changeCursor(null);
        }
	}
	
	@Override
	public boolean isEmpty() {
		if(hideEmpty) {
			return false;
		}
		return super.isEmpty();
	}
}
