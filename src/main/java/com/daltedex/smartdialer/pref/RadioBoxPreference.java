/*
 * Provides a preference that works as one radio button in a group of boxes sharing the same key.
 * Each box holds a fixed value taken from its value attribute. Clicking a box stores that value
 * under the key, and a static ChangeDispatcher then rechecks every box in the key's group, so only
 * boxes whose value equals the stored one stay checked. Boxes join their group when they are
 * attached to a preference hierarchy.
 */
package com.daltedex.smartdialer.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.daltedex.common.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class RadioBoxPreference extends Preference {

    public RadioBoxPreference(Context context) {
        this(context, null);
    }

    public RadioBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RadioBoxPreference);
        // Boxes without a value attribute default to 0.
        this.persistedValue = a.getInt(R.styleable.RadioBoxPreference_value, 0);
        a.recycle();
    }

    @Override
    protected void onAttachedToHierarchy(PreferenceManager preferenceManager) {
        super.onAttachedToHierarchy(preferenceManager);
        // Joins its key's group, so that a click rechecks every box in it.
        HashSet<RadioBoxPreference> group = changeListener.groups.get(getKey());
        // Groups are static, so they span every screen using this class; the HashSet keeps a box
        // that is attached twice only once.
        if (group == null) {
            group = new HashSet<RadioBoxPreference>();
            changeListener.groups.put(getKey(), group);
        }
        group.add(this);
        setOnPreferenceChangeListener(changeListener);
    }

    private boolean checked;

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        final View checkbox = view.findViewById(R.id.checkbox_enable);
        // When the layout has a Checkable checkbox_enable view, it mirrors the checked flag on
        // each bind.
        if (checkbox != null && checkbox instanceof Checkable)
            ((Checkable) checkbox).setChecked(this.checked);

    }

    @Override
    protected void onClick() {
        super.onClick();
        setChecked(true, true);
    }

    /**
     * With dispatch false, only the flag changes, which the dispatcher uses to avoid
     * re-dispatching. With dispatch true, the box's value is persisted, the group listener runs
     * and the view is rebound. Example: for boxes with values 0, 1 and 2 under one key, clicking
     * the box with value 2 stores 2, and only that box ends checked.
     */
    public void setChecked(boolean check, boolean dispatch) {
        this.checked = check;
        if (dispatch) {
            this.persistInt(this.persistedValue);
            // newValue is passed as null, because the dispatcher reads the stored int instead.
            this.callChangeListener(null);
            this.notifyChanged();
        }
    }

    private int persistedValue;

    /**
     * One instance is shared by all boxes; groups maps each key to the boxes attached under it.
     */
    static class ChangeDispatcher implements OnPreferenceChangeListener {
        private HashMap<String, HashSet<RadioBoxPreference>> groups = new HashMap<String, HashSet<RadioBoxPreference>>();

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            final RadioBoxPreference box = (RadioBoxPreference) preference;
            final String key = box.getKey();
            final SharedPreferences prefs = box.getPreferenceManager().getSharedPreferences();
            // Reads back the value just persisted, or 0 if nothing is stored under the key.
            final int value = prefs.getInt(key, 0);
            final Set<RadioBoxPreference> group = this.groups.get(key);
            // The group exists because onAttachedToHierarchy registers the box before installing
            // this listener; returning true accepts the change.
            for (final RadioBoxPreference b : group) {
                b.setChecked(b.persistedValue == value, false);
            }
            return true;
        }

    }

    private static ChangeDispatcher changeListener = new ChangeDispatcher();

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        if (isPersistent()) {
            // No need to save instance state since it's persistent
            return superState;
        }

        // Non-persistent boxes carry savedValue through the parcel.
        final SavedState myState = new SavedState(superState);
        myState.value = this.savedValue;
        return myState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state == null || !state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        final SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        this.savedValue = myState.value;
    }

    static class SavedState extends BaseSavedState {
        int value;

        /**
         * Reads in the same order writeToParcel writes: the base state first, then value.
         */
        public SavedState(Parcel source) {
            super(source);
            this.value = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.value);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Parcels rebuild SavedState through this creator.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
    }

    private int savedValue;
}
