package com.daltedex.smartdialer.telephony;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Finds how this phone answers per-SIM queries. A method chain names the methods to call, the
 * telephony service that takes the first call and the kind of id that it wants:
 * "sig[#sig...]|service|class&lt;slot&gt;" or "...&lt;subscriber&gt;", where each sig is a
 * SimpleMethodSignature string. It also checks a DualSimInfo against the phone and fills in the
 * SIM ids, subscription ids and SIM contact URIs.
 */
class DeviceInfoCollector {

    private static final String TM_CLASS = "android.telephony.TelephonyManager";

    /**
     * Vendor suffixes of per-SIM variants, tried after the plain name.
     */
    private static final String[] SLOT_SUFFIXES = {"", "Gemini", "Ds", "Ext", "ForSubscriber", "ForSlot"};

    /**
     * Platform methods whose int argument is the slot index rather than the subscription id.
     */
    private static final Set<String> SLOT_INDEX_METHODS = new HashSet<String>();

    static {
        SLOT_INDEX_METHODS.add("getSimState");
        SLOT_INDEX_METHODS.add("getPhoneType");
    }

    /**
     * SIM contact URIs, per slot, in the order tried; %d is the subscription id.
     */
    private static final String[][] SIM_URI_CANDIDATES = {
            {"content://icc/adn/subId/%d", "content://icc/adn/subId/%d"},
            {"content://icc/adn1", "content://icc/adn2"},
            {"content://icc/adn", "content://icc2/adn"},
    };

    private final Set<String> overridden = new HashSet<String>();
    private final Set<String> rescans = new HashSet<String>();
    private final Set<String> evaluating = new HashSet<String>();
    private final Map<String, String> lastFound = new HashMap<String, String>();
    private final Map<String, Set<String>> invalidChains = new HashMap<String, Set<String>>();

    /**
     * The telephony services a chain may start from, by the name used in chains.
     */
    List<Pair<String, Object>> getTelephonyServices(Context context) {
        List<Pair<String, Object>> services = new ArrayList<Pair<String, Object>>();
        Object phone = context.getSystemService(Context.TELEPHONY_SERVICE);
        if (phone != null) {
            services.add(Pair.create("phone", phone));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Object subscription = context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            if (subscription != null) {
                services.add(Pair.create("subscription", subscription));
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Object telecom = context.getSystemService(Context.TELECOM_SERVICE);
            if (telecom != null) {
                services.add(Pair.create("telecom", telecom));
            }
        }
        return services;
    }

    /**
     * Returns the first chain that resolves on these services and was not recorded as invalid,
     * or "" when none does. allowBackward also accepts the single-SIM method, which answers the
     * same for both SIMs.
     */
    String findMethodChain(String methodName, List<Pair<String, Object>> services, boolean allowBackward) {
        Set<String> invalid = invalidChains.get(methodName);
        if (rescans.remove(methodName) && lastFound.containsKey(methodName)) {
            recordInvalidChain(methodName, lastFound.get(methodName));
            invalid = invalidChains.get(methodName);
        }
        for (String chain : candidateChains(methodName, services, allowBackward)) {
            if (invalid == null || !invalid.contains(chain)) {
                lastFound.put(methodName, chain);
                return chain;
            }
        }
        return "";
    }

    private List<String> candidateChains(String methodName, List<Pair<String, Object>> services, boolean allowBackward) {
        List<String> chains = new ArrayList<String>();
        List<String> backward = new ArrayList<String>();
        for (Pair<String, Object> service : services) {
            Class<?> clz = service.second.getClass();
            String className = clz.getName();
            for (Method m : clz.getMethods()) {
                String name = m.getName();
                for (String suffix : SLOT_SUFFIXES) {
                    if (!name.equals(methodName + suffix)) {
                        continue;
                    }
                    Class<?>[] params = m.getParameterTypes();
                    boolean takesId = params.length > 0 && (params[0] == int.class || params[params.length - 1] == int.class);
                    String sig = signature(m);
                    if (takesId && !(methodName.equals("listen") && params.length == 2)) {
                        String kind = suffix.equals("Gemini") || suffix.equals("ForSlot")
                                || (suffix.isEmpty() && SLOT_INDEX_METHODS.contains(methodName)) ? "slot" : "subscriber";
                        chains.add(sig + "|" + service.first + "|" + className + "<" + kind + ">");
                    } else if (suffix.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && service.first.equals("phone")) {
                            chains.add("createForSubscriptionId(int):" + TM_CLASS + "#" + sig + "|phone|" + TM_CLASS + "<subscriber>");
                        }
                        backward.add(sig + "|" + service.first + "|" + className + "<slot>");
                    }
                }
            }
        }
        if (allowBackward) {
            chains.addAll(backward);
        }
        return chains;
    }

    /**
     * The SimpleMethodSignature string form, with class names as Class.forName reads them.
     */
    static String signature(Method m) {
        StringBuilder sb = new StringBuilder(m.getName()).append('(');
        Class<?>[] params = m.getParameterTypes();
        for (int i = 0; i < params.length; i++) {
            sb.append(i > 0 ? ", " : "").append(params[i].getName());
        }
        return sb.append("):").append(m.getReturnType().getName()).toString();
    }

    boolean isSlotSpecific(String methodDesc) {
        return methodDesc.contains("(int") || methodDesc.startsWith("createForSubscriptionId");
    }

    boolean needsRescan(String methodName) {
        return rescans.contains(methodName);
    }

    boolean isEvaluating(String methodName) {
        return evaluating.contains(methodName);
    }

    void setEvaluating(String methodName, boolean value) {
        if (value) {
            evaluating.add(methodName);
        } else {
            evaluating.remove(methodName);
        }
    }

    void clearMethodChain(String methodName) {
        lastFound.remove(methodName);
    }

    void recordInvalidChain(String methodName, String methodChain) {
        Set<String> chains = invalidChains.get(methodName);
        if (chains == null) {
            chains = new HashSet<String>();
            invalidChains.put(methodName, chains);
        }
        chains.add(methodChain);
    }

    /**
     * True while the chain of this method has not yet been overridden, so one override is left.
     */
    boolean hasMethodOverride(String methodName) {
        return DualSimInfo.METHOD_CHAIN_TABLE.containsKey(methodName) && !overridden.contains(methodName);
    }

    /**
     * Overriding drops the chain in use at its next lookup and takes the next one found.
     */
    void setMethodOverride(String methodName, boolean override) {
        if (override) {
            overridden.add(methodName);
            rescans.add(methodName);
        } else {
            overridden.remove(methodName);
            rescans.remove(methodName);
        }
    }

    private static int getPhoneCount(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 1;
        }
        return tm.getPhoneCount();
    }

    /**
     * The info fits when the phone has two SIM slots and the SIM state can be read per SIM; an
     * empty SIM state chain is filled in. The subscription ids are refreshed.
     */
    boolean verify(Context context, DualSimInfo info) {
        if (getPhoneCount(context) < 2) {
            return false;
        }
        if (TextUtils.isEmpty(info.methodGetSimState)) {
            String chain = findMethodChain("getSimState", getTelephonyServices(context), false);
            if (chain.isEmpty()) {
                return false;
            }
            info.methodGetSimState = chain;
        }
        detectSubscriptionIds(context, info);
        return true;
    }

    boolean matches(Context context, DualSimInfo info) {
        return verify(context, info);
    }

    /**
     * 1 while the info does not fit, 2 when it fits, 3 when the SIM contact URIs work too.
     */
    int verifyStage(Context context, DualSimInfo info) {
        if (!verify(context, info)) {
            return 1;
        }
        Pair<Uri, Uri> uris = info.parseSimUriPair(Pair.create(info.simUriStringOne, info.simUriStringTwo));
        if (isSimUriValid(context, uris.first) && isSimUriValid(context, uris.second)) {
            return 3;
        }
        return 2;
    }

    boolean isSimUriValid(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            return cursor != null;
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Takes the first pair of candidate URIs that both answer a query; false leaves the info as
     * it was.
     */
    boolean detectSimUris(Context context, DualSimInfo info) {
        for (String[] candidate : SIM_URI_CANDIDATES) {
            String one = String.format(Locale.ENGLISH, candidate[0], info.subscriptionIdOne);
            String two = String.format(Locale.ENGLISH, candidate[1], info.subscriptionIdTwo);
            if (one.equals(two)) {
                continue;
            }
            if (isSimUriValid(context, Uri.parse(one)) && isSimUriValid(context, Uri.parse(two))) {
                info.simUriStringOne = one;
                info.simUriStringTwo = two;
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the subscription id of each real slot; a slot without an active SIM, or a refused
     * permission, keeps -1.
     */
    void detectSubscriptionIds(Context context, DualSimInfo info) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return;
        }
        try {
            SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            if (sm == null) {
                return;
            }
            SubscriptionInfo one = sm.getActiveSubscriptionInfoForSimSlotIndex(info.slotOne);
            SubscriptionInfo two = sm.getActiveSubscriptionInfoForSimSlotIndex(info.slotTwo);
            info.subscriptionIdOne = one == null ? -1 : one.getSubscriptionId();
            info.subscriptionIdTwo = two == null ? -1 : two.getSubscriptionId();
        } catch (SecurityException e) {
            // without the phone state permission the ids stay as they were
        }
    }

    /**
     * The call log names the SIM of a call by its phone account id, which is the subscription
     * id. Sets the column and the id of the given SIM; force reads the subscription ids again.
     */
    void detectSimId(Context context, DualSimInfo info, int abstractSlotIndex, boolean force) {
        if (force || info.subscriptionIdOne < 0 || info.subscriptionIdTwo < 0) {
            detectSubscriptionIds(context, info);
        }
        info.callLogColumnName = "subscription_id";
        if (abstractSlotIndex == 2) {
            info.simIdTwo = info.subscriptionIdTwo < 0 ? "" : String.valueOf(info.subscriptionIdTwo);
        } else {
            info.simIdOne = info.subscriptionIdOne < 0 ? "" : String.valueOf(info.subscriptionIdOne);
        }
    }

    /**
     * The phone's per-SIM telephony surface, for the server to build an info from: the device
     * and every public method of the telephony services that takes an id.
     */
    String collect(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(DualSimConst.getDeviceInfo()).append('\n');
        sb.append("phone_count=").append(getPhoneCount(context)).append('\n');
        for (Pair<String, Object> service : getTelephonyServices(context)) {
            for (Method m : service.second.getClass().getMethods()) {
                Class<?>[] params = m.getParameterTypes();
                if (params.length > 0 && (params[0] == int.class || params[params.length - 1] == int.class)) {
                    sb.append(service.first).append(':').append(signature(m)).append('\n');
                }
            }
        }
        return sb.toString();
    }
}
