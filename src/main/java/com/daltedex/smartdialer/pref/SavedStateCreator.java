/*
 * Rebuilds RadioBoxPreference.SavedState objects from a parcel and allocates arrays of them; the
 * untyped Creator methods only delegate to the typed ones.
 */
package com.daltedex.smartdialer.pref;

import android.os.Parcel;

final class SavedStateCreator implements android.os.Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return this.createSavedState(source);
    }

    @Override
    public Object[] newArray(int size) {
        return this.newSavedStateArray(size);
    }

    public RadioBoxPreference.SavedState createSavedState(Parcel source) {
        return new RadioBoxPreference.SavedState(source);
    }

    public RadioBoxPreference.SavedState[] newSavedStateArray(int size) {
        return new RadioBoxPreference.SavedState[size];
    }
}
