// Stand-in for the pjsua2 VoIP library (org.pjsip.pjsua2): no SIP server or sound device is reached.
// An opaque pointer of the library, here a plain number.
package org.pjsip.pjsua2;

public class SWIGTYPE_p_void {
    private final long cPtr;

    protected SWIGTYPE_p_void(long cPtr, boolean futureUse) {
        this.cPtr = cPtr;
    }

    protected SWIGTYPE_p_void() {
        this.cPtr = 0;
    }

    protected static long getCPtr(SWIGTYPE_p_void obj) {
        return obj == null ? 0 : obj.cPtr;
    }
}
