/*
 * Wraps a native dialer library behind a lazily created, process-wide singleton. getInst loads the
 * shared library once through LoadSoFile. The constructor then registers native classes,
 * initialises the main and caller-ID engines and loads phone-number attribute data from an asset.
 * Contact, number and caller-ID index updates, searches, SIM and network option reads and writes,
 * and many dialing-rule helpers are thin forwards to native methods. Searches fill a fresh list
 * under per-engine locks, while number additions and deletions share ModelContact's city-group
 * lock. destroy tears down the attribute data and the native engine and clears the singleton, so
 * the next getInst builds a new engine.
 */
package com.daltedex.smartdialer.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.daltedex.smartdialer.AppStartHelper;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.model.entity.SmartSearchItem;
import com.daltedex.smartdialer.model.provider.SearchResultItem;
import com.daltedex.smartdialer.model.rules.DialProfile;
import com.daltedex.smartdialer.model.rules.DialSuggestion;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.model.sync.PhoneItem;
import com.daltedex.smartdialer.supersearch.LocalCallerIdItem;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class TEngine {

    /**
     * This absolute location is checked first and loaded directly when the file exists; otherwise
     * the library is resolved by its short name through the standard library search.
     */
    @SuppressLint("SdCardPath")
    private static final String libPath = "/data/data/com.daltedex.tttt/lib/libsmartdialerall_ol.so";
    /**
     * Set only after a load succeeds, so a failed attempt is retried on the next call; getInst
     * calls LoadSoFile inside its class lock.
     */
    private static boolean sHasLoad = false;

    /**
     * Returns true when the library is already loaded or loads now. Throwable is caught as well as
     * Exception because UnsatisfiedLinkError is an Error. A failed load is therefore logged and
     * reported as false instead of propagating.
     */
    public static boolean LoadSoFile() {
        if (!sHasLoad) {
            try {
                if (new File(libPath).exists()) {
                    System.load(libPath);
                } else {
                    System.loadLibrary("smartdialerall_ol");
                }
                sHasLoad = true;
                AppStartHelper.reset();
            } catch (Exception e) {
                DebugLog.logException(e);
                return false;
            } catch (Throwable e) {
                DebugLog.logError("Alex", e.getMessage());
                return false;
            }
        }

        return true;
    }

    /**
     * Serialises query calls so two contact searches never run in native code at once; index and
     * update calls do not take this lock.
     */
    private Object mLock = new Object();
    private Object mCalleridLock = new Object();
    /**
     * volatile so the double-checked locking in getInst hands other threads a fully constructed
     * engine.
     */
    private static volatile TEngine sEngine = null;

    public TEngine() {
        nativeRegisterClass();

        nativeInit(TPApplication.getAppContext());
        nativeCalleridInit();
        ensureAttr();
    }

    /**
     * The unlocked null test avoids taking the class lock on every call. The second test inside
     * the lock stops two threads that both saw null from each building an engine. The library is
     * loaded before construction because the constructor immediately calls native methods.
     */
    public static TEngine getInst() {
        if (sEngine == null) {
            synchronized (TEngine.class) {
                if (sEngine == null) {
                    LoadSoFile();
                    sEngine = new TEngine();
                }
            }
        }
        return sEngine;
    }

    /**
     * Uses the same class lock as getInst, so teardown cannot interleave with creation. When no
     * engine exists it only clears the field.
     */
    public static void destroy() {
        synchronized (TEngine.class) {
            if (sEngine != null) {
                sEngine.deinit();
            }
            sEngine = null;
        }
    }

    public void deinit() {
        deinitAttr();
        nativeDeinit();
    }

    public void indexPhonePad() {
        nativeInitIndex(PHONEPAD_INDEX);
    }

    public void indexQwerty() {
        nativeInitIndex(QWERTY_INDEX);
    }

    /**
     * Wraps the single contact in a one-element array so it goes through the synchronized batch
     * method addContactList.
     */
    public void addContactandIndex(ContactItem i) {
        addContactList(new ContactItem[]{i});
    }

    public void deleteContact(long contactid) {
        nativeDeleteContact(contactid);
    }

    /**
     * updateContact is overloaded by its second parameter. A String renames the contact, an int
     * sets its contacted count and a boolean sets whether it has a phone number. Only the rename
     * returns the native result.
     */
    public boolean updateContact(long contactid, String newName) {
        return nativeUpdateContactName(contactid, newName);
    }

    public void updateContact(long contactid, int times) {
        nativeUpdateContactTimesContacted(contactid, times);
    }

    public void updateContactVisibility(long contactid, boolean visible) {
        nativeUpdateContactVisibility(contactid, visible);
    }

    public void updateContact(long contactid, boolean hasphone) {
        nativeUpdateContactHasNumber(contactid, hasphone);
    }

    /**
     * Native code appends matches into a list created per call, so every caller gets its own list.
     */
    public ArrayList<SearchResultItem> query(String str, boolean inTouchModel, boolean querySmartSearch) {
        synchronized (mLock) {
            ArrayList<SearchResultItem> list = new ArrayList<SearchResultItem>();

            nativeQuery(str, inTouchModel, querySmartSearch, list);

            return list;
        }
    }

    /**
     * nativeSetOption writes area code and operator together. Changing the area code therefore
     * re-sends the operator currently stored, with the country and country-name fields passed
     * empty.
     */
    public void setSIMAreaCode(String areacode, int slot) {
        nativeSetOption(true, "", areacode, getSIMOperator(0), "", 0);
    }

    /**
     * Mirrors setSIMAreaCode: the stored area code is read back so that the new operator is
     * written alongside it.
     */
    public void setSIMOperator(String operator, int slot) {
        nativeSetOption(true, "", getSIMAreaCode(slot), operator, "", slot);
    }

    public boolean isNoneClosedPlan(String number) {
        return nativeIsNoneClosedPlan(number);
    }

	/**
	 * The first native argument picks the SIM option set (true) or the network set (false); the
	 * last picks the field through the OPTION_ constants.
	 */
	public String getSIMCountry(int slot) {
		return nativeGetOption(true, slot, OPTION_COUNTRY);
	}

	public String getSIMAreaCode(int slot) {
		return nativeGetOption(true, 0, OPTION_AREACODE);
	}

    public String getSIMOperator(int slot) {
        return nativeGetOption(true, slot, OPTION_OPERATOR);
    }

    public String getSIMOperatorName(int slot) {
        return nativeGetOption(true, slot, OPTION_OPERATORNAME);
    }

    /**
     * Network counterpart of setSIMAreaCode: passing false writes the network option set instead
     * of the SIM set.
     */
    public void setNetworkAreaCode(String areacode, int slot) {
        nativeSetOption(false, "", areacode, getNetworkOperator(0), "", 0);
    }

    public void setNetworkOperator(String operator, int slot) {
        nativeSetOption(false, "", getNetworkAreaCode(slot), operator, "", slot);
    }

	public String getNetworkCountry(int slot) {
		return nativeGetOption(false, slot, OPTION_COUNTRY);
	}

	public String getNetworkAreaCode(int slot) {
		return nativeGetOption(false, 0, OPTION_AREACODE);
	}

    public String getNetworkOperator(int slot) {
        return nativeGetOption(false, slot, OPTION_OPERATOR);
    }

    public String getNetworkOperatorName(int slot) {
        return nativeGetOption(false, slot, OPTION_OPERATORNAME);
    }

    public void setRoamingStatus(boolean onOff, int slot) {
        nativeSetRoamingStatus(onOff, /*slot*/0);
    }

    public boolean getRoamingStatus(int slot) {
        return nativeGetRoamingStatus(/*slot*/0);
    }

    public void setSIMMode(int slotmode) {
        nativeSetSIMMode(slotmode);
    }

    public int getSIMMode() {
        return nativeGetSIMMode();
    }

    /**
     * Runs only while native code reports the attribute data as uninitialised. The asset is opened
     * as a file descriptor and handed over with its length and the installed package path
     * (sourceDir). A missing or unreadable asset is logged and leaves the data uninitialised, so a
     * later call tries again.
     */
    public void ensureAttr() {
        Context context = AppContext2.getContext();
        if (!nativeIsAttrInit()) {
            try {
                AssetManager assetManager = context.getAssets();
                AssetFileDescriptor fileDescriptor = assetManager.openFd(IMG_NAME);
                FileDescriptor fd = fileDescriptor.createInputStream().getFD();
                if (fd != null) {
                    nativeInitAttr(new FileInfo(fd, fileDescriptor.getLength(), context.getApplicationInfo().sourceDir));
                }
                // After this close the descriptor given to native code no longer refers to the
                // asset. nativeInitAttr must therefore read it, or duplicate it, during the call.
                fileDescriptor.close();
            } catch (FileNotFoundException e) {
                DebugLog.logException(e);
            } catch (IOException e) {
                DebugLog.logException(e);
            }
        }
    }

    private void deinitAttr() {
        nativeDeinitAttr();
    }

    /**
     * Copies in 16 KiB chunks for as long as available() reports readable bytes, then closes the
     * output before the input.
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[16 * 1024];
        int bytesRead;
        while ((in.available()) > 0) {
            bytesRead = in.read(buffer);
            out.write(buffer, 0, bytesRead);
        }
        out.close();
        in.close();
    }

    /**
     * Clears native cached number data. The snapshot reload is scheduled only if a snapshot
     * already exists, so none is created just to be refreshed.
     */
    public void onOptionChange() {
        nativeClearCache();

        if (ContactSnapshot.hasInstance()) {
            ContactSnapshot.getInstance().scheduleReloadTasks();
        }

        DebugLog.logDebug(TEngine.class, "Option changed and clear phone number cache/snapshot");
    }

    /**
     * Number changes take ModelContact's city-group lock rather than mLock, serialising them with
     * every other holder of that lock.
     */
    public void addNumber(PhoneItem pi) {
        synchronized (ModelContact.getCityGroupLock()) {
            nativeAddNumber(pi);
        }
    }

    public void addNumberList(PhoneItem[] pis) {
        synchronized (ModelContact.getCityGroupLock()) {
            nativeAddNumberList(pis);
        }
    }

    public boolean deleteNumber(long contactId, long numberId, String strNumber) {
        synchronized (ModelContact.getCityGroupLock()) {
            return nativeDeleteNumber(contactId, numberId, strNumber);
        }
    }

    /**
     * Goes through the synchronized batch method, like addContactandIndex.
     */
    public void addCalleridContactIndex(LocalCallerIdItem i) {
        addCalleridContactList(new LocalCallerIdItem[]{i});
    }

    /**
     * Caller-ID searches have their own lock. They can run alongside contact queries but not
     * alongside each other.
     */
    public ArrayList<SearchResultItem> queryLocalCallerid(String str) {
        synchronized (mCalleridLock) {
            DebugLog.logDebug(TEngine.class, "query: %s", str);
            ArrayList<SearchResultItem> list = new ArrayList<SearchResultItem>();

            nativeQueryCallerid(str, list);

            return list;
        }
    }

    public void deleteCalleridContact(long groupId) {
        nativeDeleteCalleridContact(groupId);
    }

    public boolean updateCalleridContact(long contactid, String newName) {
        return nativeUpdateCalleridContactName(contactid, newName);
    }

    // Native functions
    private native void nativeRegisterClass();
    private native boolean nativeInit(Context context);
    private native boolean nativeDeinit();

    private native boolean nativeInitIndex(int modeid);
    /**
     * Synchronized on the engine instance, so batch additions serialise with the other
     * synchronized natives, addCalleridContactList and nativeIncreaseContactClickedTimes. They do
     * not serialise with queries, which lock mLock or mCalleridLock.
     */
    public synchronized native void addContactList(ContactItem[] cis);
    private native boolean nativeDeleteContact(long contactid);
    private native boolean nativeUpdateContactName(long contactid, String newName);
    private native boolean nativeUpdateContactTimesContacted(long contactid, int times);
    private native boolean nativeUpdateContactVisibility(long contactid, boolean visible);
    private native boolean nativeUpdateContactHasNumber(long contactid, boolean hasphone);
    private native void nativeQuery(String str, boolean inTouchModel,
            boolean querySmartSearch, ArrayList<SearchResultItem> list);
    private native boolean nativeSetOption(boolean issim, String country, String areanumber, String operator, String countryname, int slot);
	private native String nativeGetOption(boolean issim, int slot, int option);
	private native boolean nativeSetRoamingStatus(boolean isOn, int type);
	private native boolean nativeGetRoamingStatus(int type);
	private native boolean nativeSetSIMMode(int slotmode);
	private native int nativeGetSIMMode();
	private native boolean nativeInitAttr(FileInfo info);
	public native boolean nativeDeinitAttr();

	/**
	 * Field selectors for nativeGetOption.
	 */
	private final static int OPTION_COUNTRY = 0;
	private final static int OPTION_AREACODE = 1;
	private final static int OPTION_OPERATOR = 2;
	private final static int OPTION_OPERATORNAME = 3;

    public native String nativeGetRaw(int type);
    public native String nativeGetFormatted(int type, int service);
    public native int nativeGetMNCLength(String toBeChecked);
    public native String nativeGetCountry(String toBeChecked);
    public native String nativeGetAreaCode(int type);
    public native String nativeGetLocalNumber(int type);
    public native String nativeGetAttr(int type, int service);
    public native String nativeGetRule(String number, int type);
    public native boolean nativeIsNested(int service);
    public native List<DialSuggestion> nativeGetSuggestionList(int type);
    public native int shouldBlockSMS(String number);

    public native boolean nativeIsRoaming(int simid);
    public native boolean nativeIsRuleEnable(int service, int simid);
    public native boolean nativeSetRuleEnable(int service, int simid, boolean enable);
    public native boolean nativeAddProfile(DialProfile profile);
    public native boolean nativeDeleteProfile(int serial);
    public native boolean nativeSetActiveProfile(int serial);

    public native boolean nativeIsAttrInit();

    public native boolean nativeIsNoneClosedPlan(String number);

    public native void nativeClearCache();

    public native ArrayList<ModelContact.SubGroup> nativeQueryCityGroup(int type);
    public native boolean nativeIsFromLocalNumber(int type);
    public native long[] nativeQueryNumber(String number, int type);
    public native int nativeGetDialingPlan(String str);
    public synchronized native boolean nativeIncreaseContactClickedTimes(String number, long contactID, int type);
    public native int nativeCreate(String cfgStr, boolean isImage);


    private native void nativeAddNumber(PhoneItem pi);
    private native void nativeAddNumberList(PhoneItem[] pis);
    private native boolean nativeDeleteNumber(long contactId, long numberId, String strNumber);
    public native boolean isPhoneInCountryDB(String str);

    private native boolean nativeCalleridInit();
    private native boolean nativeCalleridDeinit();
    public native void addCalleridNumber(PhoneItem pi);
    private native boolean nativeDeleteCalleridContact(long contactid);

    public native void initSMSModel(FileInfo info);

    public synchronized native void addCalleridContactList(LocalCallerIdItem[] cis);
    private native void nativeQueryCallerid(String str, ArrayList<SearchResultItem> list);
    private native boolean nativeUpdateCalleridContactName(long contactid, String newName);
    public native void blurBitmap(Bitmap mFrontBitmap, int radius);
    public native void blurPixels(int[] pixels, int w, int h, int radius);
    public native String nativeGetFullSpell(String raw);
    public native String nativeGetFirstSpell(String raw);
    public native boolean nativeInitSmartSearchIndex(SmartSearchItem[] smartSearchItems);

    public native void closeYellowPageFile(int yellowPageDB);

    private static final int SIM_DEFAULT = 0;
    private static final int SIM_SLOT_1 = 1;
    private static final int SIM_SLOT_2 = 2;

    /**
     * Mode ids for nativeInitIndex; indexPhonePad passes PHONEPAD_INDEX and indexQwerty passes
     * QWERTY_INDEX.
     */
    private static final int ALL_INDEX = 0;
    private static final int PHONEPAD_INDEX = 1;
    private static final int QWERTY_INDEX = 2;

    /**
     * Asset opened by ensureAttr.
     */
    private static final String IMG_NAME = "PhoneNumberAttr.imy";

    private Object mMerchantLock = new Object();


}
