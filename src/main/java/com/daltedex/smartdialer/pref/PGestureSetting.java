/*
 * Shows the user's contact gestures as a paged grid with a trailing add cell, plus a switch stored
 * under gesture_dialing_status and an edit mode that shows delete buttons. The activity observes
 * the shared AppContext2 and asks the gesture model for entries, passing itself as the request's
 * extra. update accepts only list results carrying that extra and builds a fresh adapter from
 * them; a change notification triggers another load. Clicks are handled by separate listener
 * classes, which reach private state through the static access methods. The editor's result either
 * reloads the list or restarts the app's startup screen.
 */
package com.daltedex.smartdialer.pref;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.GestureModel;
import com.daltedex.smartdialer.model.ModelEvents.CommandResult;
import com.daltedex.smartdialer.model.ModelEvents.ListResult;
import com.daltedex.smartdialer.utils.BackgroundExecutor;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.PhoneNumberFormatUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.photo.PhotoManager;
import com.daltedex.smartdialer.widget.GridViewSwitcher;
import com.daltedex.smartdialer.widget.SlidePageHint;
import com.daltedex.smartdialer.widget.TSwitch;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class PGestureSetting extends TSkinActivity implements Observer {
    /**
     * True while delete buttons are shown and the add cell is hidden; the adapter and the listener
     * classes read it.
     */
    boolean editing = false;
    /**
     * Whether the last loaded list had any entries; when the switch turns on, this decides whether
     * the edit button is enabled.
     */
    private boolean hasGestures = false;
    FuncBarSecondaryView funcBar;

    /**
     * Static bridges that let the package's separate listener classes call the private methods.
     */
    static void accessToggleEditMode(PGestureSetting setting, TextView editLabel) {
        setting.toggleEditMode(editLabel);
    }

    static void accessApplyGestureState(PGestureSetting setting, boolean on) {
        setting.applyGestureState(on);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_gesture_list);
        this.funcBar = (FuncBarSecondaryView) findViewById(R.id.funcbar_secondary);
        this.editing = false;

        TSwitch theSwitch = (TSwitch) findViewById(R.id.gesture_switch);
        theSwitch.setOnClickListener(this.clickListener);

        this.switcher = (GridViewSwitcher) findViewById(R.id.switcher);
        // pageListener is a field initializer, so it already exists when onCreate runs.
        this.switcher.setOnMovePageListener(pageListener);

        this.pageHint = (SlidePageHint) this.findViewById(R.id.pagehint);

        // pageHint and funcBar must be found before this call, because applyGestureState reads
        // both.
        applyGestureState(PrefUtil.getKeyBoolean("gesture_dialing_status", false));

        theSwitch.setChecked(PrefUtil.getKeyBoolean("gesture_dialing_status", false));

        // back and edit buttons
        this.funcBar.findViewById(R.id.funcbar_back).setOnClickListener(clickListener);
        this.funcBar.findViewById(R.id.funcbar_right).setOnClickListener(clickListener);

        // The observer is registered before the first load request, and this activity is passed as
        // the request's extra, which update compares to accept only its own results.
        AppContext2.getInstance().addObserver((Observer) this);
        AppContext2.getInstance().getGestureModel().loadGestureEntries(this, 0L);

        StatsLogger.record("path_gesture", "enter_gesture", 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so that the shared context stops calling update on a destroyed activity.
        AppContext2.getInstance().deleteObserver((Observer) this);
    }

    /**
     * Matches the grid mask, page hint and edit button to the switch: on hides the mask and
     * enables edit only if the last load found gestures; off shows the mask and disables edit.
     */
    private void applyGestureState(boolean on) {
        if (on) {
            if (this.pageHint.getTotalPage() > 1) {
                this.pageHint.setVisibility(View.VISIBLE);
            }
            this.findViewById(R.id.switcher_mask).setVisibility(View.GONE);
            this.funcBar.findViewById(R.id.funcbar_right).setEnabled(hasGestures);
            this.pageHint.setVisibility(this.pageHint.getTotalPage() > 1 ? View.VISIBLE : View.INVISIBLE);
        } else {
            this.pageHint.setVisibility(View.INVISIBLE);
            this.findViewById(R.id.switcher_mask).setVisibility(View.VISIBLE);
            this.funcBar.findViewById(R.id.funcbar_right).setEnabled(false);
            this.pageHint.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A single instance serves the switch, the back button and the edit button, branching on view
     * id.
     */
    private View.OnClickListener clickListener = new SettingsClickListener(this);

    /**
     * Flips edit mode, relabels the given edit button between done and edit, and rebinds every
     * grid cell so the delete buttons and the add cell follow the new mode.
     */
    private void toggleEditMode(TextView editLabel) {
        this.editing = !this.editing;
        editLabel.setPressed(this.editing);
        if (this.editing)
            editLabel.setText(R.string.done);
        else
            editLabel.setText(R.string.edit);

        this.switcher.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void update(Observable arg0, Object arg1) {
        // arg1 is cast to CommandResult unchecked, so every notification from the context must
        // carry one.
        switch (((CommandResult) arg1).type) {
            // list of all contact gestures
            case 1529:
                // Results requested by another caller carry a different extra and are skipped.
                if (((ListResult) arg1).extra == this) {
                    final ArrayList<GestureModel.GestureEntry> addedItems = ((ListResult) arg1).addedItems;
                    // Each load replaces the previous adapter with a new one wrapping the result's
                    // list.
                    final GestureAdapter adapter = new GestureAdapter(addedItems);
                    this.switcher.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // Edit stays disabled when the list is empty or gesture dialing is off.
                    this.funcBar.findViewById(R.id.funcbar_right)
                            .setEnabled(addedItems.size() > 0 && PrefUtil.getKeyBoolean("gesture_dialing_status", false));

                    hasGestures = (addedItems.size() > 0) ? true : false;

                    // If the last gesture disappears while editing, edit mode is left, which also
                    // resets the button's text to edit.
                    if (this.editing && addedItems.size() == 0) {
                        final View view = this.funcBar.findViewById(R.id.funcbar_right);
                        view.setEnabled(false);
                        PGestureSetting.this.toggleEditMode((TextView) view);
                    }
                }
                break;
            // gestures changed, reload them
            case 1530:
                AppContext2.getInstance().getGestureModel().loadGestureEntries(this, 0L);
                break;
        }
    }

    /**
     * Feeds the grid with one cell per entry plus a trailing add cell at the position equal to the
     * list size.
     */
    class GestureAdapter extends BaseAdapter {
        final PGestureSetting owner = PGestureSetting.this;
        private final ArrayList<GestureModel.GestureEntry> items;

        public GestureAdapter(ArrayList<GestureModel.GestureEntry> menuItems) {
            this.items = menuItems;
        }

        @Override
        public int getCount() {
            // one extra cell for the "add" item
            return this.items.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            if (position == this.items.size())
                return null;
            return this.items.get(position);
        }

        /**
         * Parses the contact id from the second underscore-separated field of the entry name; for
         * example "x_42" gives 42. A non-numeric field gives 0, and so does the add cell.
         */
        @Override
        public long getItemId(int position) {
            if (position == this.items.size())
                return 0;

            final String[] split = this.items.get(position).name.split("_");
            try {
                return Long.parseLong(split[1]);
            } catch (final NumberFormatException e) {
                return 0;
            }

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New cells get the shared click listener once, and recycled cells keep it.
            if (convertView == null) {
                convertView = SkinManager.getInstance().inflate2(parent.getContext(), R.layout.comp_gestureitem, parent, false);

                convertView.findViewById(R.id.photo).setOnClickListener(this.itemClickListener);
                convertView.findViewById(R.id.delete).setOnClickListener(this.itemClickListener);
            }
            Bitmap contactPhoto = null;
            final long itemId = getItemId(position);

            final ImageView photo = (ImageView) convertView.findViewById(R.id.photo);
            // Positions are re-tagged on every bind because recycled views can move to a different
            // position.
            photo.setTag(position);
            final TextView text = (TextView) convertView.findViewById(R.id.main);
            final TextView alt = (TextView) convertView.findViewById(R.id.alt);
            final View delete = convertView.findViewById(R.id.delete);
            delete.setTag(position);
            convertView.setVisibility(View.VISIBLE);
            // Id 0 marks the add cell: it is hidden in edit mode, and otherwise drawn as the add
            // button with no preview, delete view or number.
            if (itemId == 0) {
                if (PGestureSetting.this.editing) {
                    convertView.setVisibility(View.INVISIBLE);
                } else {
                    photo.setImageResource(R.drawable.speed_dial_add);
                    delete.setVisibility(View.GONE);
                    convertView.findViewById(R.id.preview).setVisibility(View.GONE);
                    text.setText(R.string.create_gesture_title);
                    alt.setVisibility(View.INVISIBLE);
                }
            } else {
                // Uses the contact's photo when PhotoManager returns one, and the skin's default
                // image otherwise.
                contactPhoto = PhotoManager.getInstance().getContactBitmap(itemId, false);
                if (contactPhoto != null) {
                    photo.setImageBitmap(contactPhoto);
                } else {
                    photo.setImageDrawable(SkinManager.getInstance().getDrawable2(R.drawable.photo_default));
                }
                final ImageView preview = (ImageView) convertView.findViewById(R.id.preview);
                final GestureModel.GestureEntry entry = (GestureModel.GestureEntry) getItem(position);
                preview.setImageBitmap(entry.thumbnail);
                preview.setVisibility(View.VISIBLE);
                delete.setVisibility(PGestureSetting.this.editing ? View.VISIBLE : View.GONE);
                // parseContactParts splits the entry name; part 0 becomes the main text and part 1
                // is formatted as a phone number.
                final String[] parts = GestureModel.parseContactParts(entry.name);
                text.setText(parts[0]);
                alt.setText(PhoneNumberFormatUtil.formatPhoneNumber(parts[1], false));
                alt.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        /**
         * Created along with the adapter, so each adapter has its own listener bound to it.
         */
        private View.OnClickListener itemClickListener = new GestureItemClickListener(this);

    }

    @SuppressLint("DefaultLocale")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 comes from the photo click in GestureItemClickListener; results that are not
        // OK are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // If the editor asks to use the gesture at once, the startup screen opens with
                    // the gesture-guide flag and this screen finishes; otherwise the list is
                    // reloaded.
                    if (data != null && data.getBooleanExtra("use_gesture_at_once", false)) {
                        final Intent intent = IntentFactory.getStartupIntent(this);
                        intent.putExtra("extra_show_gesture_guide", true);
                        startActivity(intent);
                        finish();
                    } else {
                        AppContext2.getInstance().getGestureModel().loadGestureEntries(this, 0L);
                    }
                    // The earn-center flag is cleared before the event is queued, so the event is
                    // sent once and off the main thread.
                    if (PrefUtil.getKeyBoolean("earn_center_gesture_act", false)) {
                        PrefUtil.setKey("earn_center_gesture_act", false);
                        BackgroundExecutor.execute(new EarnCenterJumper(this));
                    }
                    break;
            }
        }
    }

    private GridViewSwitcher.OnMovePageListener pageListener = new GridPageListener(this);
    private GridViewSwitcher switcher;
    /**
     * Page indicator, also updated by GridPageListener on each page move.
     */
    SlidePageHint pageHint;
}
