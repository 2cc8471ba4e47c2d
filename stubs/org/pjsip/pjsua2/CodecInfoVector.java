// Stand-in for the pjsua2 VoIP library (org.pjsip.pjsua2): no SIP server or sound device is reached.
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class CodecInfoVector extends ArrayList<CodecInfo> {
}
