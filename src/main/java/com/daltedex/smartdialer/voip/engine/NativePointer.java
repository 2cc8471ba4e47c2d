/*
 * Wraps a raw native address as a pjsua2 void pointer and reads an address back as an int.
 */
package com.daltedex.smartdialer.voip.engine;

import org.pjsip.pjsua2.SWIGTYPE_p_void;

@SuppressWarnings("WeakerAccess")
class NativePointer extends SWIGTYPE_p_void {
	public NativePointer(int ptr) {
		super(ptr, false);
	}

	public static int getPointerAddress(SWIGTYPE_p_void it) {
		return (int) SWIGTYPE_p_void.getCPtr(it);
	}
}
