/*
 * Rebuilds a Configuration from a Parcel by reading its fields in exactly the order
 * Configuration.writeToParcel writes them, and makes empty arrays; both Parcelable.Creator methods
 * just delegate to these helpers.
 */
package com.daltedex.smartdialer.guide.guideView;

import android.os.Parcel;
import android.os.Parcelable;

final class ConfigurationCreator implements Parcelable.Creator<Configuration> {
	@Override
	public Configuration createFromParcel(final Parcel source) {
		return readConfiguration(source);
	}

	@Override
	public Configuration[] newArray(final int size) {
		return createConfigurationArray(size);
	}

	/**
	 * Fields the parcel does not carry, such as targetView, cancelable, tipsGravity and
	 * arrowResId, keep their constructor defaults; moving any read here shifts every later value.
	 */
	public Configuration readConfiguration(final Parcel parcel) {
		final Configuration configuration = new Configuration();
		configuration.alpha = parcel.readInt();
		configuration.textColor = parcel.readInt();
		configuration.highlightColor = parcel.readInt();
		configuration.maskColor = parcel.readInt();
		configuration.gravity = parcel.readInt();
		configuration.marginLeft = parcel.readInt();
		configuration.marginTop = parcel.readInt();
		configuration.marginRight = parcel.readInt();
		configuration.marginBottom = parcel.readInt();
		configuration.radius = parcel.readInt();
		configuration.shape = parcel.readInt();
		// A byte of 1 means true; any other byte, including 0, gives false.
		configuration.clickable = parcel.readByte() == 1 ? true : false;
		configuration.closeOnTouch = parcel.readByte() == 1 ? true : false;

		return configuration;
	}

	public Configuration[] createConfigurationArray(final int size) {
		return new Configuration[size];
	}
}
