/*
 * Lists skins in three bands: a header row at position 0 for the app's built-in skin, then
 * installed skins, then online skins, with installedEnd marking where the online band starts.
 * getItem maps a list position to its band, and isInstalled, isCurrent and isSelected derive each
 * row's state flags from that mapping. getView passes those flags to SkinListItem.updateState
 * along with the thumbnail and texts. The select listener is handed to every bound row.
 */
package com.daltedex.smartdialer.model.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daltedex.common.R;
import com.daltedex.smartdialer.attached.InstalledPackageContext;
import com.daltedex.smartdialer.attached.ResourceIdCache;
import com.daltedex.smartdialer.attached.SkinItem;
import com.daltedex.smartdialer.attached.SkinPackage;
import com.daltedex.smartdialer.widget.SkinListItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SkinListAdapter extends BaseAdapter {

    private List<SkinItem> installedSkins;
    private List<SkinItem> onlineSkins;
    private String currentPackage;
    private SkinSelectListener skinUpdateListener;

    /**
     * Replaced in the constructor by the caller's set, which is shared rather than copied, so
     * later changes to it affect isSelected.
     */
    private Set<String> selectedSkins = new HashSet<String>();

    private ResourceIdCache skinManager;

    private final int headerCount = 1;
    private final int installedEnd;

    public SkinListAdapter(List<SkinItem> installed, List<SkinItem> online, Set<String> selection, String currentPackage) {
        super();
        installedSkins = new ArrayList<SkinItem>();
        installedSkins.addAll(installed);
        // Position one past the last installed row; e.g. 2 installed and 3 online skins give
        // installedEnd 3, rows 1-2 installed and rows 3-5 online, getCount 6.
        installedEnd = installedSkins.size() + headerCount;
        onlineSkins = new ArrayList<SkinItem>();
        onlineSkins.addAll(online);

        this.currentPackage = new String(currentPackage);
        skinManager = ResourceIdCache.getInstance();
        selectedSkins = selection;
    }

    public int getCount() {
        return (installedSkins == null ? 0 : installedSkins.size()) + (onlineSkins == null ? 0 : onlineSkins.size()) + headerCount;
    }

    public Object getItem(int pos) {
        if (pos < 0 || pos > getCount() || pos<headerCount) return null;

        // With installedEnd 3, position 2 maps to installed index 1 and position 4 to online index
        // 1.
        if (pos < installedEnd)
            return installedSkins.get(pos - headerCount);

        return onlineSkins.get(pos - installedEnd);
    }

    public long getItemId(int pos) {
        return 0L;
    }

    public boolean isInstalled(int pos) {
        // Also true for the header row, since 0 is below installedEnd.
        return pos < installedEnd;
    }

    public boolean isCurrent(int pos) {
        if (!isInstalled(pos) ||pos < 0 || pos > getCount()) return false;
        // the header row stands for the app's built-in skin
        if (pos < headerCount) return "com.daltedex.smartdialer".equals(currentPackage);

        return ((SkinItem)getItem(pos)).getPackageName().equals(currentPackage);
    }

    public boolean isSelected(int pos) {
        // Only online rows can be selected, matched by the skin's identifier.
        if (isInstalled(pos)) return false;

        SkinItem item = (SkinItem) getItem(pos);
        if (item == null) return false;

        if (selectedSkins == null) return false;
        return selectedSkins.contains(item.getIdentifier());
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.listitem_skinitem, null);
        }

        SkinListItem wrap = (SkinListItem) convertView;
        wrap.setSkinUpdateListener(skinUpdateListener);

        if (position >= headerCount) {
            SkinPackage item = (SkinPackage) getItem(position);
            wrap.skin = item;
            // translateId returning 0 falls back to the app's own thumbnail resource; otherwise
            // the drawable is loaded from the skin's resources.
            int id = skinManager.translateId(item.skin, R.drawable.thumbnail);
            if (id == 0)
                wrap.thumbnail.setImageResource(R.drawable.thumbnail);
            else
                wrap.thumbnail.setImageDrawable(item.skin.getResources().getDrawable(id));
            wrap.titleView.setText(item.skinName);
            wrap.authorView.setText(convertView.getResources().getString(R.string.skin_listitem_author_text, item.skinPackage));
            // Reset to visible since a recycled header row leaves it invisible.
            wrap.sizeView.setVisibility(View.VISIBLE);
            wrap.sizeView.setText(item.getSizeText());

            wrap.updateState(isInstalled(position), isCurrent(position), isSelected(position));
        } else {
            // The header has no backing item, so a SkinPackage is built on the fly from default
            // strings and the current context, and the row is marked installed and current when
            // currentPackage is the app's own package.
            SkinPackage skin = new SkinPackage();
            String name = convertView.getResources().getString(R.string.skin_default_name);
            String author = convertView.getResources().getString(R.string.skin_default_author);
            skin.skinName = name;
            skin.skinPackage = author;
            skin.version = "5.8.2";
            skin.skin = new InstalledPackageContext(convertView.getContext());
            wrap.skin = skin;

            wrap.thumbnail.setImageResource(R.drawable.thumbnail);
            wrap.titleView.setText(name);
            wrap.authorView.setText(convertView.getResources().getString(R.string.skin_listitem_author_text, author));
            wrap.sizeView.setVisibility(View.INVISIBLE);

            wrap.updateState(isInstalled(position), isCurrent(position), isSelected(position));
            wrap.deleteButton.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    public void setSkinSelectListener(SkinSelectListener listener) {
        skinUpdateListener = listener;
    }

    public interface SkinSelectListener {
        void onSkinSelected(String newSkinPackage);
    }

}
