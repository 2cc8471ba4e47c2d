/*
 * Stand-in for the native library libpjsua2.so (the pjsip VoIP engine: a SIP stack and a sound
 * device, not rebuilt). The Java classes of org.pjsip.pjsua2 in stubs/ are the stand-in's working
 * part; this library holds nothing and only lets VoipEngine.loadNativeLibrary's
 * System.loadLibrary("pjsua2") find a library, as it would on a phone.
 */
