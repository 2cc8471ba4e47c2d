/*
 * A row in the skin list that binds its thumbnail, text fields, install toggle and delete button
 * when inflated. It hands the toggle's check changes to a SkinCheckedListener and both the delete
 * button and the whole row to one shared SkinItemClickListener, each built around this row.
 * updateState turns three flags into one of the four state codes and sets the toggle's checked
 * state, its text and the delete button's visibility to match. The adapter supplies the skin and a
 * selection listener.
 */
package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.daltedex.common.R;
import com.daltedex.smartdialer.attached.SkinPackage;
import com.daltedex.smartdialer.model.adapter.SkinListAdapter;

public class SkinListItem extends RelativeLayout {

    public ImageView thumbnail;

    public TextView titleView;

    public TextView sizeView;

    public TextView authorView;

    public ToggleButton installToggle;

    public Button deleteButton;

    /**
     * Cleared in onFinishInflate, so it is null until it is assigned from outside.
     */
    public SkinPackage skin;

    public SkinListItem(Context context) {
        super(context);
    }

    public SkinListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SkinListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 1 未安装，2 可更新，3 已安装，4 正在更新
    int state = 1;

    /**
     * Both listener fields are initialised during construction, before inflation finishes, so they
     * are non-null when attached here.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        thumbnail = (ImageView) findViewById(R.id.thumbnail);
        titleView = (TextView) findViewById(R.id.title);
        sizeView = (TextView) findViewById(R.id.size);
        authorView = (TextView) findViewById(R.id.author);
        installToggle = (ToggleButton) findViewById(R.id.install);
        deleteButton = (Button) findViewById(R.id.delete);

        // Bindings are null-checked here, but updateState uses both views without checks, so a
        // layout missing them works until updateState is called.
        if (installToggle != null) {
            installToggle.setOnCheckedChangeListener(checkedListener);
        }

        if (deleteButton != null) {
            deleteButton.setOnClickListener(clickListener);
        }
        // The row and the delete button share the same listener instance.
        setOnClickListener(clickListener);

        // A freshly inflated row starts with no skin bound.
        skin = null;
    }

    /**
     * Precedence is downloading first, then updating, then installed. For example, (true, false,
     * false) gives state 1, (true, true, false) gives 3, and (false, x, false) gives 2.
     */
    public void updateState(boolean updating, boolean installed, boolean downloading) {
        // Downloading overrides both other flags: the toggle shows as checked and the delete
        // button is hidden.
        if (downloading) {
            installToggle.setChecked(true);
            installToggle.setEnabled(true);
            state = 4;
            installToggle.setText(R.string.skin_listitem_button_text_updating);
            deleteButton.setVisibility(INVISIBLE);
        } else if (!updating) {
            installToggle.setChecked(false);
            installToggle.setEnabled(true);
            state = 2;
            installToggle.setText(R.string.skin_listitem_button_text_update);
            deleteButton.setVisibility(VISIBLE);
        } else if (!installed) {
            installToggle.setChecked(false);
            installToggle.setEnabled(true);
            state = 1;
            installToggle.setText(R.string.skin_listitem_button_text_normal);
            deleteButton.setVisibility(VISIBLE);
        } else if (installed) {
            state = 3;
            installToggle.setChecked(true);
            installToggle.setEnabled(true);
            installToggle.setText(R.string.skin_listitem_button_text_installed);
            deleteButton.setVisibility(INVISIBLE);
        }
        return;
    }

    /**
     * Initialised at construction so it exists before onFinishInflate attaches it.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new SkinCheckedListener(this);

    /**
     * Package-private, so the listeners in this package can read it; it stays null until
     * setSkinUpdateListener is called.
     */
    SkinListAdapter.SkinSelectListener skinUpdateListener;

    public void setSkinUpdateListener(SkinListAdapter.SkinSelectListener listener) {
        skinUpdateListener = listener;
    }

    /**
     * Initialised at construction, like checkedListener, so it is ready when onFinishInflate
     * registers it.
     */
    private View.OnClickListener clickListener = new SkinItemClickListener(this);
}
