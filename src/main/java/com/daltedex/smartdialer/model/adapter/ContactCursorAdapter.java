/*
 * Binds contact rows from a cursor whose columns follow PROJECTION, reading the id, main text and
 * alt text by column index. newView inflates a row and attaches a view holder once, and bindView
 * fills that holder on every reuse. bindView highlights text with hit data from the cursor's
 * extras, sets the check box and corner icon from picker and snapshot state, and loads the photo.
 * setColorText and setShowPhoto should be called before rows are built, because text colour is
 * applied only when a holder is created.
 */
package com.daltedex.smartdialer.model.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.tools.SwipeActionHelper;
import com.daltedex.smartdialer.utils.NumberHighlighter;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.utils.photo.PhotoKey;
import com.daltedex.smartdialer.utils.photo.PhotoManager;
import com.daltedex.tttt.L;
import com.daltedex.common.R;

public class ContactCursorAdapter extends CursorAdapter
{
    /**
     * When true, rows get skinned text colours at creation and the check box can appear in select
     * mode.
     */
    private boolean colorText = false;
    private boolean showPhoto = true;

    /**
     * The value -1 matches no cursor position, so by default every named row gets hit
     * highlighting.
     */
    private int highlightPosition = -1;

    /**
     * Column order matters: bindView and the id lookups read index 0 as the contact id, 1 as the
     * main text and 2 as the alt text.
     */
    public static final String[] PROJECTION = new String[]{
            "_id",
            "main",
            "alt",
            "alt_tag",
            "data_type"};

    private CharSequence unknownName;

    @Override
    public Object getItem(final int i)
    {
        return getContactIdAt(i);
    }

    public ContactCursorAdapter(final Context context, final Cursor c, final boolean autoRequery)
    {
        super(context, c, autoRequery);
        unknownName = context.getText(android.R.string.unknownName);
    }

    /**
     * Looks up each child once and stores it in a holder set as the view's tag, so bindView casts
     * the tag instead of searching again. The header is hidden here and bindView never touches it.
     */
    private void initViewHolder(final View view)
    {
        final ContactListAdapter.ContactViewHolder holder = new ContactListAdapter.ContactViewHolder();
        holder.main = (CheckedTextView) view.findViewById(R.id.main);
        holder.alt = (CheckedTextView) view.findViewById(R.id.alt);
        holder.cornerIcon = (TextView) view.findViewById(R.id.corner_icon);


        // Colours are fixed at creation, so changing colorText later only affects rows created
        // afterwards.
        if (colorText)
        {
            holder.main.setTextColor(SkinManager.getInstance().getColor(R.color.listitem_main_textcolor));
            holder.alt.setTextColor(SkinManager.getInstance().getColor(R.color.listitem_alt_textcolor));
        }

        holder.check = (CheckBox) view.findViewById(R.id.check);
        holder.photoFrame = view.findViewById(R.id.photobadge_framelayout);
        holder.header = (TextView) view.findViewById(R.id.listitem_header);
        holder.header.setVisibility(View.GONE);
        view.setTag(holder);
    }

    public void setShowPhoto(final boolean showPhoto)
    {
        this.showPhoto = showPhoto;
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup viewGroup)
    {
        final View view = L.getListitemContact(context);
        initViewHolder(view);
        return view;
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor)
    {
        final ContactListAdapter.ContactViewHolder holder = (ContactListAdapter.ContactViewHolder) view.getTag();

        // Extras may be absent, in which case a null hit array goes to the highlighter.
        final Bundle extras = cursor.getExtras();
        final byte[] hitInfo = extras == null ? null : extras.getByteArray("extra_hit_info");
        final long contactId = cursor.getLong(0);
        final String name = cursor.getString(1);

        // A new listener on each bind keeps the photo click tied to the contact this reused view
        // now shows.
        holder.photoFrame.setOnClickListener(new ContactPhotoClickListener(this, contactId));

        DebugLog.logVerbose(ContactCursorAdapter.class, "bindView() contact name is %s", name);
        // TextUtils.isEmpty covers both null and "", so a missing name shows unknownName; the name
        // is highlighted with selector 0.
        if (TextUtils.isEmpty(name))
            holder.main.setText(unknownName);
        else
            // the item at the highlight position is shown without hit decoration
            if (highlightPosition == cursor.getPosition())
                holder.main.setText(name);
            else
                holder.main.setText(NumberHighlighter.highlightNumber(name, hitInfo, (byte) 0));

        // Same rule as the name but with selector 1; an empty alt is set to "" so the check below
        // hides it.
        final String alt = cursor.getString(2);
        if (TextUtils.isEmpty(alt))
            holder.alt.setText("");
        else
            if (highlightPosition == cursor.getPosition())
                holder.alt.setText(alt);
            else
                holder.alt.setText(NumberHighlighter.highlightNumber(alt, hitInfo, (byte) 1));

        // Visibility follows the text actually set, so a reused row whose earlier contact had alt
        // text hides it when the new one has none.
        if (holder.alt.getText().length() > 0)
            holder.alt.setVisibility(View.VISIBLE);
        else
            holder.alt.setVisibility(View.GONE);

        // Visibility is only changed when it differs from what the check box already shows.
        boolean showCheck = (AppContext2.getInstance().getPickerModel().isSelectMode() && colorText);
        if (showCheck)
        {
            if (holder.check.getVisibility() != View.VISIBLE)
                holder.check.setVisibility(View.VISIBLE);
        } else
        {
            if (holder.check.getVisibility() != View.GONE)
                holder.check.setVisibility(View.GONE);
        }


        // The corner icon needs click-to-call mode, this id in the snapshot's VoIP id set, and
        // select mode off.
        boolean isItemVoipRel = SwipeActionHelper.isC2cModeEnabled()
                && ContactSnapshot.getInstance().getVoipContactIds(false).contains(Long.valueOf(contactId));

        if (isItemVoipRel &&
                !AppContext2.getInstance().getPickerModel().isSelectMode())    // show voip call back on non select-mode
            holder.cornerIcon.setVisibility(View.VISIBLE);
        else
            holder.cornerIcon.setVisibility(View.GONE);


        if (showPhoto)
        {
            holder.photoFrame.setVisibility(View.VISIBLE);
            final ImageView image = (ImageView) holder.photoFrame.findViewById(R.id.image);
            final TextView text = (TextView) holder.photoFrame.findViewById(R.id.text);
            PhotoManager.getInstance().load(image, text, PhotoKey.ofContact(contactId), false);
        } else
        {
            holder.photoFrame.setVisibility(View.GONE);
        }
    }

    /**
     * An empty override means content-change notifications do not trigger the base class's
     * requery; data changes only when a new cursor is supplied.
     */
    @Override
    protected void onContentChanged()
    {
    }

    @Override
    public void changeCursor(final Cursor cursor)
    {
        super.changeCursor(cursor);
    }

    @Override
    public boolean isEmpty()
    {
        return super.isEmpty();
    }

    /**
     * Moves the adapter's shared cursor; returns null when there is no cursor or the move fails,
     * e.g. position 5 on a three-row cursor.
     */
    public Long getContactIdAt(final int position)
    {
        final Cursor cursor = getCursor();
        if (cursor != null && cursor.moveToPosition(position))
            return cursor.getLong(0);
        else
            return null;
    }

    /**
     * Same lookup as getContactIdAt, but returns 0 instead of null when the row cannot be reached.
     */
    @Override
    public long getItemId(final int position)
    {
        final Cursor cursor = getCursor();
        if (cursor != null && cursor.moveToPosition(position))
            return cursor.getLong(0);
        else
            return 0;
    }

    public void setColorText(final boolean colorText)
    {
        this.colorText = colorText;
    }
}
