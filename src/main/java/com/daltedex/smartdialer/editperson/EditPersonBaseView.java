/*
 * Edits a list of typed contact values as a column of rows, each with a content box, a type label
 * and a delete button. The items list and the rows in itemContainer are kept in step by index, and
 * each row's views carry that index as their tag for the shared click listener. A blank trailing
 * row serves as the placeholder; typing into it reveals its delete button and, for a primary
 * editor, adds a new blank row. Subclasses supply type labels, the default and custom types and
 * the input type.
 */
package com.daltedex.smartdialer.editperson;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;

abstract public class EditPersonBaseView extends EditPersonItem {
    /**
     * typeIds and typeLabels are filled in parallel, so label n names type id n; getTypeLabel runs
     * here, before any subclass constructor body, so it must not rely on subclass fields.
     */
    public EditPersonBaseView(Context context, int labelRes, int[] typeIds, int kindFlags) {
        super(context, labelRes, kindFlags);

        for (int typeId : typeIds) {
            this.typeIds.add(typeId);
            typeLabels.add(getTypeLabel(typeId));
        }

        itemHeight = DimenUtil.getDimen(R.dimen.edit_person_item_height);
        typeItemHeight = DimenUtil.getDimen(R.dimen.edit_person_type_selector_item_height);
        setPrimary(true);
    }

    @Override
    public void reset() {
        // Re-adds one row per item in order, then appends a fresh blank placeholder; the container
        // must be empty first or rows and items fall out of step.
        int count = items.size();
        for (int i = 0; i < count; ++i) {
            addItemView(items.get(i));
        }
        initViews();
    }

    @Override
    protected void initViews() {
        // Adds an item and its row together, keeping both lists the same length.
        ContactDataItem item = new ContactDataItem(0, null, getDefaultType(), null);
        items.add(item);
        addItemView(item);
    }

    @Override
    public void setLabel(String label) {
        ContactDataItem item = new ContactDataItem(0, label, getDefaultType(), null);
        // Copies text typed into new rows back into their items before the views are rebuilt from
        // items; relies on item i matching row i.
        for (int i = 0; i < itemContainer.getChildCount(); ++i) {
            ContactDataItem typedItem = items.get(i);
            if (typedItem.isNew()) {
                EditText typedView = (EditText)itemContainer.getChildAt(i).findViewById(R.id.content);
                typedItem.value = typedView.getText().toString();
            }
        }
        // Drops the trailing item when it is empty, the old placeholder, so the rebuilt list ends
        // with only the one new blank row.
        if (items.size() > 0) {
            ContactDataItem unfilledItem = items.get(items.size() - 1);
            if (TextUtils.isEmpty(unfilledItem.value)) {
                items.remove(items.size() - 1);
            }
        }
        items.add(item);
        itemContainer.removeAllViews();
        reset();
        expanded = true;
        notifyRegistry();
    }

    @Override
    public String[] getLabels() {
        // Collects the non-empty text of every row in display order, so rows holding "a", "" and
        // "b" give ["a", "b"].
        ArrayList<String> labels = new ArrayList<String>();
        int count = itemContainer.getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = itemContainer.getChildAt(i);
            EditText contentView = (EditText)child.findViewById(R.id.content);
            String text = contentView.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                labels.add(text);
            }
        }
        return labels.toArray(new String[0]);
    }

    protected abstract int getDefaultType();
    public abstract String getTypeLabel(int typeId);
    public abstract int getCustomType();
    public abstract int getInputType();

    protected void addItemView(final ContactDataItem item) {
        // The new row's position is the current child count, stored below as the tag of its delete
        // button, content and type views.
        final int index = itemContainer.getChildCount();
        LinearLayout itemView = (LinearLayout)SkinManager.getInstance().inflate3(context, R.layout.edit_person_item);
        // Only the first row shows the edit icon.
        if (index != 0) {
            RelativeLayout iconContainer = (RelativeLayout)itemView.findViewById(R.id.edit_icon_container);
            iconContainer.setVisibility(View.INVISIBLE);
        }

        FrameLayout deleteContainer = (FrameLayout)itemView.findViewById(R.id.delete_container);
        deleteContainer.setOnClickListener(itemClickListener);

        TextView deleteButton = (TextView)deleteContainer.findViewById(R.id.delete_btn);
        deleteButton.setTypeface(IconFonts.iconTypeface);
        deleteButton.setText("f");
        deleteButton.setOnClickListener(itemClickListener);
        deleteButton.setTag(index);

        // A blank new row is the placeholder row, so it cannot be deleted.
        if (item.isNew() && TextUtils.isEmpty(item.value)) {
            deleteContainer.setVisibility(View.INVISIBLE);
        } else {
            deleteContainer.setVisibility(View.VISIBLE);
        }

        EditText contentView = (EditText)itemView.findViewById(R.id.content);
        contentView.setTag(index);
        contentView.setText(item.value);
        TextView typeView = (TextView)itemView.findViewById(R.id.content_type);
        typeView.setTag(index);
        typeView.setOnClickListener(itemClickListener);

        contentView.setInputType(getInputType());
        // Custom-typed items show their own label; others show the subclass label for their type
        // id.
        typeView.setText(item.type == getCustomType() ? item.label : getTypeLabel(item.type));

        itemContainer.addView(itemView, ViewGroup.LayoutParams.FILL_PARENT, itemHeight);
        setContainerVisible(true);
        // A new watcher per row, bound to that row's delete container.
        addEditTextWatcher(contentView, new ItemTextWatcher(deleteContainer));
    }

    public class ItemTextWatcher implements TextWatcher {
        private View deleteContainer;

        public ItemTextWatcher(View deleteContainer) {
            this.deleteContainer = deleteContainer;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit, including one that clears the text, marks the editor expanded and notifies
            // the registry.
            expanded = true;
            notifyRegistry();
            boolean hasText = !TextUtils.isEmpty(s.toString());
            // Runs only while the delete button is still hidden, i.e. the first time the
            // placeholder gets text; this watcher never hides it again, so later edits add no
            // rows. Example: one blank row, type "5", it gets its delete button and a primary
            // editor appends a second blank row.
            if (hasText && deleteContainer.getVisibility() != View.VISIBLE) {
                deleteContainer.setVisibility(View.VISIBLE);
                if (primary) {
                    initViews();
                }
            }
        }
    }

    protected void removeItemAt(int index) {
        // Frees the removed item's type id in usedTypeIds, first occurrence only.
        int typeId = items.get(index).type;
        int typeIndex = usedTypeIds.indexOf(typeId);
        if (typeIndex >= 0) {
            usedTypeIds.remove(typeIndex);
        }

        items.remove(index);
        // Counted before the row view is removed, so it still includes the row at index.
        int newCount = itemContainer.getChildCount();
        if (index < newCount - 1) {
            // Rows after the removed one shift up, so their tags drop by one; when row 0 goes, row
            // 1 becomes first and gets the edit icon. Example: removing row 0 of three retags rows
            // 1 and 2 as 0 and 1.
            for (int i = index + 1; i < newCount; ++i) {
                View child = itemContainer.getChildAt(i);
                if (i == 1) {
                    RelativeLayout iconContainer = (RelativeLayout)child.findViewById(R.id.edit_icon_container);
                    iconContainer.setVisibility(View.VISIBLE);
                }
                View content = child.findViewById(R.id.content);
                content.setTag(i - 1);
                View typeContainer = child.findViewById(R.id.content_type);
                typeContainer.setTag(i - 1);
                View deleteButton = child.findViewById(R.id.delete_btn);
                deleteButton.setTag(i - 1);
            }
        }
        // Focus moves before the row is removed: to the following row if there is one, else to row
        // 0 when other rows remain, else nowhere.
        View next = null;
        if (index < itemContainer.getChildCount() - 1) {
            next = itemContainer.getChildAt(index + 1);
        } else if (itemContainer.getChildCount() > 1) {
            next = itemContainer.getChildAt(0);
        }
        focusContent(next);

        itemContainer.removeViewAt(index);
        // Hides the container once the last row is gone.
        if (itemContainer.getChildCount() == 0) {
            setContainerVisible(false);
        }
        expanded = true;
        notifyRegistry();
    }

    /**
     * Type ids this editor offers, in the same order as typeLabels.
     */
    ArrayList<Integer> typeIds = new ArrayList<Integer>();
    @SuppressLint("UseSparseArrays") protected HashMap<Long, ContactDataItem> itemsById =
        new HashMap<Long, ContactDataItem>();
    protected ArrayList<ContactDataItem> items = new ArrayList<ContactDataItem>();

    ArrayList<String> typeLabels = new ArrayList<String>();
    int editingIndex = -1;
    protected ArrayList<Integer> usedTypeIds = new ArrayList<Integer>();

    /**
     * One listener shared by the delete containers, delete buttons and type views of every row.
     */
    protected View.OnClickListener itemClickListener = new ItemClickHandler(this);

    private AdapterView.OnItemClickListener typeItemClickListener = new TypeSelectListener(this);

    private ListView typeSelectorList;

    protected int itemHeight;
    private int typeItemHeight;
    int activeIndex;

    void showTypeSelector(int index, View anchor) {
        // The list view is built once and reused; only its adapter is replaced on each call.
        if (typeSelectorList == null) {
            typeSelectorList = new ListView(context);
            typeSelectorList.setCacheColorHint(context.getResources().getColor(R.color.transparent));
            typeSelectorList.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.edit_person_type_selector_bg));
            typeSelectorList.setDivider(null);
            typeSelectorList.setDividerHeight(0);
            typeSelectorList.setVerticalScrollBarEnabled(false);
        }

        StringArrayAdapter adapter = new StringArrayAdapter(context, R.layout.edit_person_type_selector_item,
                R.id.type, typeLabels);

        typeSelectorList.setAdapter(adapter);
        typeSelectorList.setOnItemClickListener(typeItemClickListener);

        int count = typeLabels.size();
        // This local hides the row-height field; the popup fits every label, so four labels at 40
        // px give 160 px.
        int itemHeight = typeItemHeight * count;
        showPopup(itemHeight, DimenUtil.getDimen(R.dimen.edit_person_type_selector_item_width),
                typeSelectorList, anchor, -DimenUtil.getDimen(R.dimen.edit_person_type_selector_xoff), 0);
    }

    private void focusContent(View itemView) {
        // A null row, passed when no other row remains, is ignored.
        if (itemView != null) {
            View content = itemView.findViewById(R.id.content);
            content.requestFocus();
        }
    }

    final void showCustomTypeDialog() {
        ConfirmDialog dialog = new ConfirmDialog(context, 2);
        View customTypeInputView = SkinManager.getInstance().inflate3(context, R.layout.dlg_edit_custom_type);
        EditText customTypeInput = (EditText) customTypeInputView.findViewById(R.id.input);
        dialog.setTitle(R.string.edit_person_custom_type_title);
        addEditTextWatcher(customTypeInput, new OkButtonTextWatcher(this, dialog));
        dialog.setContentView(customTypeInputView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // With auto-dismiss off, closing the dialog is left to the OK and cancel listeners, each
        // of which is given it.
        dialog.setAutoDismiss(false);
        dialog.setOkListener(new CustomTypeConfirmListener(this, customTypeInput, dialog));
        dialog.setCancelListener(new CancelListener(this, dialog));
        dialog.show();
    }
}
