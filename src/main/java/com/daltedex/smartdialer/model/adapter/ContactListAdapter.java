/*
 * Backs a contact list view. Each notifyDataSetChanged scans the entries in order and records a
 * new section wherever the upper-cased sort key changes, keeping the letters and their start
 * positions in two parallel arrays. getView uses those arrays to put a letter header above the
 * first row of each section. It also reads the list view's checked items and the context menu's
 * selected position, both counted with the list's header views, to set each row's check box and
 * selection. Rows are reused through a holder kept in the view's tag.
 */
package com.daltedex.smartdialer.model.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.ModelContact;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.tools.SwipeActionHelper;
import com.daltedex.smartdialer.utils.photo.PhotoKey;
import com.daltedex.smartdialer.utils.photo.PhotoManager;
import com.daltedex.smartdialer.widget.ContextMenuNew;
import com.daltedex.smartdialer.widget.ListCheckItem;
import com.daltedex.tttt.L;

import java.util.ArrayList;

/**
 * The contact list: the entries that a contact query delivered, filled in by the screen that
 * queried them, shown one row each under the letter section of their sort key. The sections feed
 * the alphabet bars. Rows check against the list view's checked items.
 */
public class ContactListAdapter extends ArrayAdapter<ModelContact.ContactEntry> implements SectionIndexer {

    /** The views of one contact row. */
    public static class ContactViewHolder {
        public CheckedTextView main;
        public CheckedTextView alt;
        public TextView cornerIcon;
        public CheckBox check;
        public View photoFrame;
        public TextView header;
    }

    /**
     * May be null; getView then skips the check-box state and the context-menu selection.
     */
    protected final ListView listView;
    private boolean showPhoto = true;
    private boolean colorText;
    private boolean editMode;
    private boolean showCheckBox;
    private boolean sectionEnabled = true;
    private int mode;
    private int filterType;
    private int queryType;
    private ContextMenuNew contextMenu;

    /**
     * Parallel to sectionStarts and always the same length; both stay empty until the first
     * notifyDataSetChanged.
     */
    private Character[] sections = new Character[0];
    private int[] sectionStarts = new int[0];

    public ContactListAdapter(Context context, ListView listView) {
        // Resource id 0 is never inflated, because getView builds its own rows.
        super(context, 0, new ArrayList<ModelContact.ContactEntry>());
        this.listView = listView;
    }

    public void setShowPhoto(boolean showPhoto) {
        this.showPhoto = showPhoto;
    }

    /** Rows take the skin's list colours. */
    public void setColorText(boolean colorText) {
        this.colorText = colorText;
    }

    /** The picker mode the rows are shown for (for example 11, pick for the widget). */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /** In edit mode every row shows its check box. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }

    /** The contact filter the entries came from; with numbers (13) the alt line shows the number. */
    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    /** The query type the entries came from; VOIP queries (12, 15) mark every row as a VOIP friend. */
    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    public void setSectionEnabled(boolean enabled) {
        this.sectionEnabled = enabled;
    }

    /** The menu of a long-pressed row; that row shows as selected while the menu is open. */
    public void setContextMenu(ContextMenuNew contextMenu) {
        this.contextMenu = contextMenu;
    }

    /** A row's id is its contact's id, which the screens open, pick and star. */
    @Override
    public long getItemId(int position) {
        return getItem(position).id;
    }

    @Override
    public void notifyDataSetChanged() {
        // Sections are rebuilt before observers are told, so the getView calls that follow read
        // the new arrays.
        buildSections();
        super.notifyDataSetChanged();
    }

    /**
     * Entries should already be ordered by sort key, since a letter that recurs after a different
     * one opens a second section; for keys a, A, b, 0, c this gives sections A, B, #, C starting
     * at 0, 2, 3, 4.
     */
    private void buildSections() {
        ArrayList<Character> keys = new ArrayList<Character>();
        ArrayList<Integer> starts = new ArrayList<Integer>();
        for (int i = 0; i < getCount(); i++) {
            char key = sectionKey(getItem(i));
            if (keys.isEmpty() || keys.get(keys.size() - 1) != key) {
                keys.add(key);
                starts.add(i);
            }
        }
        sections = keys.toArray(new Character[keys.size()]);
        sectionStarts = new int[starts.size()];
        for (int i = 0; i < sectionStarts.length; i++) {
            sectionStarts[i] = starts.get(i);
        }
    }

    private static char sectionKey(ModelContact.ContactEntry entry) {
        // A zero sort key groups the entry under '#', and other keys are upper-cased so that 'a'
        // and 'A' share a section.
        return entry.sortKey == 0 ? '#' : Character.toUpperCase(entry.sortKey);
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int section) {
        // An empty list maps every section to position 0.
        if (sectionStarts.length == 0) {
            return 0;
        }
        // Out-of-range sections are clamped; with starts 0, 2, 3, 4, section 9 becomes 3 and
        // returns position 4.
        if (section < 0) {
            section = 0;
        } else if (section >= sectionStarts.length) {
            section = sectionStarts.length - 1;
        }
        return sectionStarts[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        int section = 0;
        // Walks forward to the last section whose start is not after the position; with starts 0,
        // 2, 3, 4, position 2 gives section 1. Each call is linear in the number of sections, and
        // it returns 0 when there are none.
        while (section + 1 < sectionStarts.length && sectionStarts[section + 1] <= position) {
            section++;
        }
        return section;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled view without a contact holder is not reused; a fresh row is built instead.
        if (view == null || !(view.getTag() instanceof ContactViewHolder)) {
            view = L.getListitemContact(getContext());
            view.setTag(createHolder(view));
        }
        ContactViewHolder holder = (ContactViewHolder) view.getTag();
        ModelContact.ContactEntry entry = getItem(position);

        // An empty or null name shows the platform's unknown-name text.
        holder.main.setText(TextUtils.isEmpty(entry.name) ? getContext().getText(android.R.string.unknownName) : entry.name);
        String alt = entry.extraInfo;
        // The number appears only when extraInfo is empty and the filter is contacts-with-phone.
        if (TextUtils.isEmpty(alt) && filterType == ModelContact.TYPE_CONTACT_WITH_PHONE) {
            alt = entry.number;
        }
        holder.alt.setText(alt == null ? "" : alt);
        holder.alt.setVisibility(TextUtils.isEmpty(alt) ? View.GONE : View.VISIBLE);

        int section = getSectionForPosition(position);
        // The length check matters when there are no sections, because both section lookups then
        // return 0 and would otherwise match position 0.
        if (sectionEnabled && getPositionForSection(section) == position && section < sections.length) {
            holder.header.setText(String.valueOf(sections[section]));
            holder.header.setVisibility(View.VISIBLE);
        } else {
            holder.header.setVisibility(View.GONE);
        }

        boolean checkable = editMode || showCheckBox;
        holder.check.setVisibility(checkable ? View.VISIBLE : View.GONE);
        if (checkable && listView != null) {
            // ListView check positions include header views, so the adapter position is shifted by
            // their count.
            holder.check.setChecked(listView.isItemChecked(position + listView.getHeaderViewsCount()));
        }

        // A row counts as VOIP when the query type says so, or when C2c mode is on and the
        // snapshot's VOIP id set contains the boxed contact id.
        boolean voip = queryType == ModelContact.TYPE_VOIP_CONTACT || queryType == ModelContact.TYPE_VOIP_CONTACT_WITH_ALT
                || (SwipeActionHelper.isC2cModeEnabled()
                        && ContactSnapshot.getInstance().getVoipContactIds(false).contains(Long.valueOf(entry.id)));
        // The corner icon gives way to the check box whenever rows are checkable.
        holder.cornerIcon.setVisibility(voip && !checkable ? View.VISIBLE : View.GONE);

        if (showPhoto) {
            holder.photoFrame.setVisibility(View.VISIBLE);
            // Both views are looked up on every bind and handed to the photo manager with a key
            // built from the contact id.
            ImageView image = (ImageView) holder.photoFrame.findViewById(R.id.image);
            TextView text = (TextView) holder.photoFrame.findViewById(R.id.text);
            PhotoManager.getInstance().load(image, text, PhotoKey.ofContact(entry.id), false);
        } else {
            holder.photoFrame.setVisibility(View.GONE);
        }

        // the menu's position counts the list's header views
        boolean menuRow = contextMenu != null && listView != null
                && contextMenu.getSelectedPosition() == position + listView.getHeaderViewsCount();
        // A recycled row that leaves the menu position is deselected here as well.
        view.setSelected(menuRow);
        // The row layout's root must be a ListCheckItem or this cast throws.
        ListCheckItem item = (ListCheckItem) view;
        // The menu is shown or hidden only when the row's state actually changes, so a recycled
        // view carrying another row's menu gets it removed.
        if (menuRow && !item.hasContextMenu()) {
            item.showContextMenu(contextMenu);
        } else if (!menuRow && item.hasContextMenu()) {
            item.hideContextMenu();
        }
        return view;
    }

    private ContactViewHolder createHolder(View view) {
        ContactViewHolder holder = new ContactViewHolder();
        holder.main = (CheckedTextView) view.findViewById(R.id.main);
        holder.alt = (CheckedTextView) view.findViewById(R.id.alt);
        holder.cornerIcon = (TextView) view.findViewById(R.id.corner_icon);
        holder.check = (CheckBox) view.findViewById(R.id.check);
        holder.photoFrame = view.findViewById(R.id.photobadge_framelayout);
        holder.header = (TextView) view.findViewById(R.id.listitem_header);
        // Colours are applied only when the holder is created, so changing colorText later affects
        // only rows built afterwards.
        if (colorText) {
            holder.main.setTextColor(SkinManager.getInstance().getColor(R.color.listitem_main_textcolor));
            holder.alt.setTextColor(SkinManager.getInstance().getColor(R.color.listitem_alt_textcolor));
        }
        return holder;
    }
}
