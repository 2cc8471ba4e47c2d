package com.daltedex.smartdialer.telephony;

import android.net.Uri;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.Pair;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * What a dual-SIM phone needs to be driven: the real slots and ids of both SIMs, their contact
 * URIs, the call-maker and phone-state listener to use, the call-log column that tells the SIMs
 * apart, and one method chain per per-SIM query. Packed as 29 fields joined by '$', in the order
 * of FIELD_NAMES; the cloud and the built-in table hand out the same form.
 */
public class DualSimInfo {

    public static class DSIFormatException extends Exception {
        public DSIFormatException(String message) {
            super(message);
        }
    }

    /**
     * Field names in packed order. The method chains follow the first twelve fields.
     */
    private static final String[] FIELD_NAMES = {
            "slotOne", "slotTwo", "simIdOne", "simIdTwo", "subscriptionIdOne", "subscriptionIdTwo",
            "simUriStringOne", "simUriStringTwo", "callMaker", "phoneStateListener",
            "callLogColumnName", "callLogUriString",
            "methodGetCallState", "methodGetLine1Number", "methodGetPhoneType",
            "methodGetNetworkCountryIso", "methodGetNetworkOperatorName", "methodGetNetworkOperator",
            "methodGetNetworkType", "methodGetSimCountryIso", "methodGetSimOperatorName",
            "methodGetSimOperator", "methodGetSimSerialNumber", "methodGetSimState",
            "methodIsNetworkRoaming", "methodListen", "methodEndCall", "methodHandlePinMmi",
            "methodIsOffhook"
    };

    /**
     * Fewer fields than this is not a packed info. Older packs may lack the last two chains.
     */
    private static final int MIN_FIELDS = 27;

    /**
     * Abstract method name, as DualSimTelephony asks for it, to the field that holds its chain.
     */
    static final Map<String, Field> METHOD_CHAIN_TABLE = new HashMap<String, Field>();

    static {
        for (String name : FIELD_NAMES) {
            if (name.startsWith("method")) {
                try {
                    Field field = DualSimInfo.class.getDeclaredField(name);
                    String methodName = Character.toLowerCase(name.charAt(6)) + name.substring(7);
                    METHOD_CHAIN_TABLE.put(methodName, field);
                } catch (NoSuchFieldException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * True when the info was made for exactly this model; not packed, it travels as the cloud's
     * type flag.
     */
    public boolean matched = false;

    public int slotOne = 0;
    public int slotTwo = 1;
    public String simIdOne = "";
    public String simIdTwo = "";
    public int subscriptionIdOne = -1;
    public int subscriptionIdTwo = -1;
    public String simUriStringOne = "";
    public String simUriStringTwo = "";
    public String callMaker = "doCallGeneral";
    public String phoneStateListener = "CTPhoneStateListener";
    public String callLogColumnName = "";
    public String callLogUriString = CallLog.Calls.CONTENT_URI.toString();

    public String methodGetCallState = "";
    public String methodGetLine1Number = "";
    public String methodGetPhoneType = "";
    public String methodGetNetworkCountryIso = "";
    public String methodGetNetworkOperatorName = "";
    public String methodGetNetworkOperator = "";
    public String methodGetNetworkType = "";
    public String methodGetSimCountryIso = "";
    public String methodGetSimOperatorName = "";
    public String methodGetSimOperator = "";
    public String methodGetSimSerialNumber = "";
    public String methodGetSimState = "";
    public String methodIsNetworkRoaming = "";
    public String methodListen = "";
    public String methodEndCall = "";
    public String methodHandlePinMmi = "";
    public String methodIsOffhook = "";

    public DualSimInfo() {
    }

    /**
     * Reads a packed info. Integer fields must parse; a missing trailing field keeps its default.
     */
    public static DualSimInfo loadFromString(String packed) throws DSIFormatException {
        if (TextUtils.isEmpty(packed)) {
            throw new DSIFormatException("empty dual sim info");
        }
        String[] values = packed.split("\\$", -1);
        if (values.length < MIN_FIELDS) {
            throw new DSIFormatException("dual sim info has " + values.length + " fields: " + packed);
        }
        DualSimInfo info = new DualSimInfo();
        try {
            for (int i = 0; i < FIELD_NAMES.length && i < values.length; i++) {
                Field field = DualSimInfo.class.getDeclaredField(FIELD_NAMES[i]);
                if (field.getType() == int.class) {
                    field.setInt(info, Integer.parseInt(values[i].trim()));
                } else {
                    field.set(info, values[i]);
                }
            }
        } catch (NumberFormatException e) {
            throw new DSIFormatException("bad number in dual sim info: " + packed);
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return info;
    }

    public String pack() {
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; i < FIELD_NAMES.length; i++) {
                if (i > 0) {
                    sb.append('$');
                }
                Object value = DualSimInfo.class.getDeclaredField(FIELD_NAMES[i]).get(this);
                sb.append(value == null ? "" : value.toString());
            }
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /**
     * The new value wins unless it is the field's default, in which case the old one stays.
     */
    protected static int retain(int newValue, int oldValue, int defaultValue) {
        return newValue == defaultValue ? oldValue : newValue;
    }

    protected static String retain(String newValue, String oldValue, String defaultValue) {
        return newValue == null || newValue.equals(defaultValue) ? oldValue : newValue;
    }

    /**
     * An empty string gives a null URI.
     */
    public Pair<Uri, Uri> parseSimUriPair(Pair<String, String> uris) {
        Uri first = TextUtils.isEmpty(uris.first) ? null : Uri.parse(uris.first);
        Uri second = TextUtils.isEmpty(uris.second) ? null : Uri.parse(uris.second);
        return Pair.create(first, second);
    }
}
