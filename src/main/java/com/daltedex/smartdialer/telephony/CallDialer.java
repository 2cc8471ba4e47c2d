/*
 * Builds and runs the steps for placing one outgoing call. CallDialerBuilder collects the number,
 * name, SIM slot and mode, and the private constructor turns them into the long bit set in flags,
 * then builds a TPipelineExecutor over sixteen PipelineTask stages. Each stage is created with
 * this dialer and reads or writes its package-visible fields as shared state; DialCallback listens
 * to the run. startPipeline must be called on a built instance to start the run. The helpers dial
 * on a SIM slot, start VoIP calls, show permission, security and suggestion dialogs, and two
 * static methods build dialogs that list a contact's numbers for calling or texting.
 */
package com.daltedex.smartdialer.telephony;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.assist.LoginDialogActivity;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.smartdialer.commercial.AdRequestInfo;
import com.daltedex.smartdialer.commercial.CommercialDataManagerImpl;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ModelEvents;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.model.rules.DialSuggestion;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.model.sync.PhoneItem;
import com.daltedex.smartdialer.permission.PermissionDenyActivity;
import com.daltedex.smartdialer.privacy.PrivateEntry;
import com.daltedex.smartdialer.thread.PipelineTask;
import com.daltedex.smartdialer.thread.TPipelineExecutor;
import com.daltedex.smartdialer.tools.SwipeActionHelper;
import com.daltedex.smartdialer.utils.ConfigHolder;
import com.daltedex.smartdialer.utils.DeviceUtil;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.PackageUtil;
import com.daltedex.smartdialer.utils.PhoneNumberFormatUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.C2CCallDialogs;
import com.daltedex.smartdialer.voip.SuperDialerUpdater;
import com.daltedex.smartdialer.voip.VoipInCallReceiver;
import com.daltedex.smartdialer.voip.VoipService;
import com.daltedex.smartdialer.voip.c2c.VoipC2cUtils;
import com.daltedex.smartdialer.voip.engine.CallManager;
import com.daltedex.smartdialer.voip.engine.ContactResolver;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.smartdialer.wechat.SyncStatus;
import com.daltedex.smartdialer.wechat.WeChatUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;

public class CallDialer implements Observer {
    /**
     * Package-visible static tables shared by every instance and by other classes in this package;
     * the entries are kept as digit strings and are not changed here.
     */
    static String[] serviceNumbers = {
            "13800138000",
            "13800100166",
            "13800100309"
    };

    /**
     * Also static and package-visible. Entries are compared as strings, so leading digits and
     * lengths are kept exactly as written.
     */
    static String[] shortCodes = {"1258", "12520", "10193", "11808", "1259", "172", "179", "197", "200", "300", "400", "600", "700", "800"};
    /**
     * Supplied by whichever constructor is used. registerVoipReceiver and startVoipCall check it
     * for null before using it.
     */
    public Context context = null;
    /**
     * Comes from the builder, which has already passed it through
     * PhoneNumberFormatUtil.removeUnsearchableChars.
     */
    String phoneNumber;
    /**
     * Starts as the builder alias. The constructor fills it from the contact snapshot or the
     * private group when the alias is empty.
     */
    String displayName;
    /**
     * Defaults to DualSimManager's default slot, read when the builder is created.
     */
    int callSlot;
    int callType;
    CallResultCallback callback;
    /**
     * Holds the builder's mode value. Bit 4 marks suppressed (isSuppressed), 0x10 restricted
     * (isRestricted) and 0x80 blocked (isCallBlocked).
     */
    int callFlags;
    Long contactId;
    String extraInfo;
    /**
     * Bit set built once by computeDialFlags from the dial mode, stored settings, contact type and
     * the auto, silent, blocked and restricted states.
     */
    long flags;
    /**
     * Holds the builder's flags value. 0 uses the dial_style preference, 1 the left-swipe setting
     * and 2 the right-swipe setting; any other value adds no mode bits.
     */
    int dialMode;
    WindowManager windowManager;
    boolean isMuted = false;
    boolean isHidden = false;
    String label = "";
    boolean isSecurityChecked;
    boolean isPending;
    /**
     * Read by IpSuggestionTask.showSuggestions to size the suggestion list.
     */
    List<DialSuggestion> suggestions;
    /**
     * String resource id that showSuggestions writes into the callnumber view.
     */
    int displayResId;
    private TPipelineExecutor pipeline;
    /**
     * The last dialog passed to showDialog. It is remembered so that update can dismiss it when
     * the hosting activity is destroyed.
     */
    private ConfirmDialog dialog = null;
    private boolean isSilent;
    private boolean isAutoDial;
    boolean isDialogEnabled = true;
    boolean isDialing = false;

    /**
     * Label for the chosen dial style. It keeps "unknow" when no branch in computeDialFlags
     * assigns it, for example for send_sms, clear_calllog or an unmatched dial_style value.
     */
    String dialStyle = "unknow";
    boolean isCallPending = false;

    /**
     * Sets only the context. No pipeline, flags or window manager are prepared, so startPipeline
     * needs an instance made through CallDialerBuilder.
     */
    public CallDialer(Context context) {
        this.context = context;
    }

    /**
     * Copies the builder fields in crossed form: builder.mode becomes callFlags and builder.flags
     * becomes dialMode. Later code depends on that mapping.
     */
    private CallDialer(CallDialerBuilder builder) {
        context = builder.context;
        phoneNumber = builder.number;
        displayName = builder.alias;
        callSlot = builder.slot;
        callType = builder.callType;
        callback = builder.callback;
        callFlags = builder.mode;
        contactId = builder.contactId;
        extraInfo = builder.extra;
        dialMode = builder.flags;
        isSilent = builder.silent;
        isAutoDial = builder.autoDial;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Registering on a TSkinActivity is what lets update receive "activity_status_on_destroy"
        // and dismiss the stored dialog.
        if (context instanceof TSkinActivity) {
            ((TSkinActivity) context).addLifeTimeObserver(this);
        }

        // The name is resolved in a fixed order: the given alias, then the contact snapshot by
        // number, then the private group. If all three miss, the name stays null or empty.
        if (TextUtils.isEmpty(displayName)) {
            ContactItem item = ContactSnapshot.getInstance().findContactByNumber(phoneNumber);
            displayName = (item == null) ? displayName : item.mName;
        }

        if (TextUtils.isEmpty(displayName)) {
            PrivateEntry item = ContactSnapshot.getInstance().findPrivateGroup(phoneNumber);
            displayName = (item == null) ? displayName : item.name;
        }

        // Must run after the fields above are assigned, because it reads dialMode, phoneNumber,
        // isAutoDial, isSilent and callFlags. The stages can then see the final flags.
        computeDialFlags();

        // The order in this list is the run order of the pipeline. The declaration order of the
        // createStep methods does not affect it; the ninth entry comes from createSuggestionTask.
        ArrayList<PipelineTask> stages = new ArrayList<>();

        stages.add(createStep1());
        stages.add(createStep2());
        stages.add(createStep3());
        stages.add(createStep4());
        stages.add(createStep5());
        stages.add(createStep6());
        stages.add(createStep7());
        stages.add(createStep8());
        stages.add(createSuggestionTask());
        stages.add(createStep10());
        stages.add(createStep11());
        stages.add(createStep12());
        stages.add(createStep13());
        stages.add(createStep14());
        stages.add(createStep15());
        stages.add(createStep16());

        // DialCallback receives the pipeline's progress and outcome, bound to this dialer.
        TPipelineExecutor.PipelineListener callback = createPipelineListener();
        pipeline = new TPipelineExecutor(stages, callback);
    }

    /**
     * ORs bits into flags, which starts at 0 because this runs once from the constructor. Example:
     * dialMode 0, both SIMs ready and a stored dial_style of 2 give 0x10; contact type 1 adds
     * 0xa00 for 0xa10; auto-dial adds 0x8000 for 0x8a10. Not blocked, silent or restricted leaves
     * it at 0x8a10.
     */
    private void computeDialFlags() {
        SwipeActionHelper swipeActionHelper = new SwipeActionHelper();
        // Mode 0 contributes no mode bit of its own. Only the dial_style choice below adds bits.
        if (dialMode == 0) {
            flags |= 0L;

            int dialStyleSetting;
            // When both SIMs report ready (getReadySim() == 3), the dial_style default is 0.
            // Otherwise the default depends on VoipC2cUtils.isC2cModeOn(): 0 if it is available, 4
            // if not. A stored preference overrides both defaults.
            if (DualSimManager.getInstance().isDualSimPhone() == true && DualSimManager.getInstance().getReadySim() == 3) {
                dialStyleSetting = PrefUtil.getKeyInt("dial_style", 0);
            } else {
                dialStyleSetting = PrefUtil.getKeyInt("dial_style", VoipC2cUtils.isC2cModeOn() ? 0 : 4);
            }
            // Case 3's 0x18 is 0x8 and 0x10 together. Values outside 0 to 4 add nothing and leave
            // dialStyle as "unknow".
            switch (dialStyleSetting) {
                case 0:
                    flags |= 0L;
                    dialStyle = "always_ask";
                    break;
                case 1:
                    flags |= 0x8L;
                    dialStyle = "freecall_direct";
                    break;
                case 2:
                    flags |= 0x10L;
                    dialStyle = "normal_call_direct";
                    break;
                case 3:
                    flags |= 0x18L;
                    dialStyle = "normal_call_direct";
                    break;
                case 4:
                    flags |= 0x20L;
                    dialStyle = "normal_call_direct";
                    break;
            }
        } else if (dialMode == 1) {
            // Mode 1 marks 0x2 and maps the left-swipe setting. 0x80 is the default card, 0 is
            // SIM1, 0x40 is SIM2 and 0xc0 (0x80 plus 0x40) is the free call. 0x100 sends SMS and
            // 0x180 clears the call log. An unmatched setting leaves only 0x2.
            flags |= 0x2L;

            String swipeSettings = swipeActionHelper.getSwipeLeft();
            if ("direct_call".equals(swipeSettings)) {
                //默认卡
                flags |= 0x80L;
                dialStyle = "normal_call_direct";
            } else if ("direct_call_slot_one".equals(swipeSettings)) {
                //SIM1
                flags |= 0L;
                dialStyle = "normal_call_direct";
            } else if ("direct_call_slot_two".equals(swipeSettings)) {
                //SIM2
                flags |= 0x40L;
                dialStyle = "normal_call_direct";
            } else if ("free_call".equals(swipeSettings)) {
                //超级拨号
                flags |= 0xc0L;
                dialStyle = "freecall_direct";
            } else if ("send_sms".equals(swipeSettings)) {
                flags |= 0x100L;
            } else if ("clear_calllog".equals(swipeSettings)) {
                flags |= 0x180L;
            }
        } else if (dialMode == 2) {
            // Mode 2 marks 0x4 and maps the right-swipe setting with the same bit values as the
            // left-swipe branch.
            flags |= 0x4L;

            String swipeSettings = swipeActionHelper.getSwipeRight();
            if ("direct_call".equals(swipeSettings)) {
                //默认卡
                flags |= 0x80L;
                dialStyle = "normal_call_direct";
            } else if ("direct_call_slot_one".equals(swipeSettings)) {
                //SIM1
                flags |= 0L;
                dialStyle = "normal_call_direct";
            } else if ("direct_call_slot_two".equals(swipeSettings)) {
                //SIM2
                flags |= 0x40L;
                dialStyle = "normal_call_direct";
            } else if ("free_call".equals(swipeSettings)) {
                //超级拨号
                flags |= 0xc0L;
                dialStyle = "freecall_direct";
            } else if ("send_sms".equals(swipeSettings)) {
                flags |= 0x100L;
            } else if ("clear_calllog".equals(swipeSettings)) {
                flags |= 0x180L;
            }
        }

        // Contact types map to values in the 0x200 to 0xe00 range; types 0, 2, 6 and any other
        // value add nothing. Type 3 picks 0x200 or 0x400 from the have_participated_voip_oversea
        // preference. Example: type 1 adds 0xa00, which is 0x800 and 0x200 together.
        switch (ContactResolver.getContactType(phoneNumber)) {
            case 0:
            case 2:
                flags |= 0L;
                break;

            case 1:
                flags |= 0xa00L;
                break;

            case 3:
                if (PrefUtil.getKeyBoolean("have_participated_voip_oversea", false)) {
                    flags |= 0x200L;
                } else {
                    flags |= 0x400L;
                }
                break;

            case 4:
                flags |= 0x600L;
                break;

            case 5:
                flags |= 0x800L;
                break;

            case 7:
                flags |= 0xc00L;
                break;

            default:
                break;
        }

        if (isAutoDial) {
            flags |= 0x8000L;
        } else {
            flags |= 0L;
        }

        // isCallBlocked reports the 0x80 bit of callFlags.
        if (isCallBlocked(phoneNumber)) {
            flags |= 0x10000L;
        } else {
            flags |= 0L;
        }

        if (isSilent) {
            flags |= 0x80000L;
        } else {
            flags |= 0L;
        }

        // Restricted discards every bit set above and leaves 0x20000 | 0x10000 | 0x4000 = 0x34000.
        // dialStyle keeps whatever the earlier branches assigned.
        if (isRestricted()) {
            // clear other flags
            flags = 0L;
            flags |= 0x20000L;
            flags |= 0x10000L;
            flags |= 0L;
            flags |= 0L;
            flags |= 0x4000L;
            flags |= 0L;
        } else {
            flags |= 0L;
        }
    }

    /**
     * Requires the pipeline built by the builder constructor. On an instance from the public
     * constructor, pipeline is null.
     */
    public void startPipeline() {
        pipeline.start();
    }

    /**
     * Tests the value-4 bit of callFlags. Any nonzero result counts as set.
     */
    final boolean isSuppressed() {
        return (callFlags & 4) > 0;
    }

    final boolean isRestricted() {
        return (callFlags & 0x10) > 0;
    }

    /**
     * When suppressed, the dialog is neither shown nor stored, so an earlier stored dialog stays
     * in place.
     */
    void showDialog(ConfirmDialog dialog) {
        if (!isSuppressed()) {
            this.dialog = dialog;
            dialog.show();
        }
    }

    public interface CallResultCallback {
        void onCallResult(String number, boolean success);
    }

    /**
     * Collects call parameters. number and mode are required and fixed at construction; every
     * setter returns the builder for chaining.
     */
    public static class CallDialerBuilder {
        private final Context context;
        private final String number;
        private final int mode;
        private String alias = null;
        /**
         * Evaluated when the builder is created, so a later change to the default slot is not
         * picked up unless setSlot is called.
         */
        private int slot = DualSimManager.getInstance().getDefaultSlot();
        private int callType = 0;
        private CallResultCallback callback = null;
        private Long contactId = null;
        private String extra = null;

        /**
         * Becomes the dialer's dialMode, not its flags bit set.
         */
        private int flags = 0;
        private boolean silent = false;
        private boolean autoDial = false;

        /**
         * Removes unsearchable characters from the number here, so every later lookup and stage
         * sees the cleaned form.
         */
        public CallDialerBuilder(Context context, String number, int mode) {
            this.context = context;
            this.number = PhoneNumberFormatUtil.removeUnsearchableChars(number);
            this.mode = mode;
        }

        public CallDialerBuilder setAlias(String alias) {
            this.alias = alias;
            return this;
        }

        public CallDialerBuilder setSlot(int slot) {
            this.slot = slot;
            return this;
        }

        public CallDialerBuilder setCallType(int callType) {
            this.callType = callType;
            return this;
        }

        public CallDialerBuilder setCallback(CallResultCallback callback) {
            this.callback = callback;
            return this;
        }

        public CallDialerBuilder setContactId(Long id) {
            this.contactId = id;
            return this;
        }

        public CallDialerBuilder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public CallDialerBuilder setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public CallDialerBuilder setSilent(boolean silent) {
            this.silent = silent;
            return this;
        }

        public CallDialerBuilder setAutoDial(boolean autoDial) {
            this.autoDial = autoDial;
            return this;
        }

        /**
         * Each call creates a new dialer. That runs the name lookups and flag computation and
         * builds the pipeline, but does not start it.
         */
        public CallDialer build() {
            return new CallDialer(this);
        }
    }

    /**
     * Base for pipeline stages that offer dial suggestions. outer gives subclasses a direct
     * reference to the owning dialer.
     */
    class IpSuggestionTask extends PipelineTask {
        final CallDialer outer = CallDialer.this;

        /**
         * ANDing with 5 keeps only the bits with values 1 and 4 and clears 0x10, 0x80 and the
         * rest. Example: 0x94 becomes 0x4, which is suppressed, so the stage calls next() and
         * shows no dialog.
         */
        protected void showSuggestions(List<DialSuggestion> suggestions, int numResId) {
            callFlags &= 5;
            if (isSuppressed()) {
                next();
            } else {
                // The dialog sits at the bottom of the screen with a slide animation. Its width is
                // set to the full display width below.
                final Dialog dlg = new Dialog(context, R.style.call_confirm_dlg_standard_theme);

                dlg.setContentView(R.layout.scr_ip_assist_dialog);
                dlg.getWindow().setGravity(Gravity.BOTTOM);
                dlg.getWindow().setWindowAnimations(R.style.DialogMoveAnimation);

                Display display = dlg.getWindow().getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
                lp.width = display.getWidth();
                dlg.getWindow().setAttributes(lp);

                ((TextView) dlg.findViewById(R.id.callnumber)).setText(displayResId);

                // the visible height follows the stored suggestions, the list shows the given ones
                int items = CallDialer.this.suggestions.size();
                // Caps visible rows at three. Example: five stored suggestions give 3 rows plus
                // half a row of padding, 3.5 item heights; three give exactly 3 rows; one gives 1
                // row.
                if (items > 2) {
                    items = 3;
                }

                int padding = 0;
                if (CallDialer.this.suggestions.size() > 3) {
                    padding = context.getResources().getDimensionPixelSize(R.dimen.voip_determine_ip_list_item_height) / 2;
                }
                int height = items * context.getResources().getDimensionPixelSize(R.dimen.voip_determine_ip_list_item_height) + padding;
                ListView listView = (ListView) dlg.findViewById(R.id.ip_assist_list);
                listView.getLayoutParams().height = height;

                // The adapter and the click listener both receive the suggestions argument, not
                // the stored field used for sizing above.
                SuggestionAdapter adapter = new SuggestionAdapter(context, R.layout.dlg_ipdial_item, R.id.main, suggestions);
                listView.setAdapter(adapter);
                listView.setDivider(null);
                listView.setFadingEdgeLength(0);
                listView.setCacheColorHint(SkinManager.getInstance().getColor(R.color.transparent));
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                // The listeners receive this task and the dialog, so they can close the dialog and
                // move the pipeline on.
                listView.setOnItemClickListener(new SuggestionItemClickListener(this, dlg, suggestions));
                dlg.findViewById(R.id.cancel).setOnClickListener(new SuggestionCancelListener(this, dlg));
                dlg.show();
            }
        }

        class SuggestionAdapter extends ArrayAdapter<DialSuggestion> {
            private final Context context;
            private final int layoutId;
            private final int textViewId;
            private final List<DialSuggestion> suggestions;

            public SuggestionAdapter(Context context, int layoutResourceId, int textViewResourceId, List<DialSuggestion> suggestions) {
                super(context, layoutResourceId, textViewResourceId, suggestions);
                this.context = context;
                layoutId = layoutResourceId;
                textViewId = textViewResourceId;
                this.suggestions = suggestions;
            }

            /**
             * Reuses convertView when the list supplies one. The main text is the suggestion's
             * toString and the alt text is its mSuggestNumber; the field and super.getItem read
             * the same list passed to the superclass.
             */
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                if (convertView == null) {
                    convertView = SkinManager.getInstance().inflate2(context, layoutId, parent, false);
                }
                TextView textView = (TextView) convertView.findViewById(textViewId);

                textView.setText(suggestions.get(position).toString());

                DialSuggestion suggestion = super.getItem(position);
                TextView altView = (TextView) convertView.findViewById(R.id.alt);
                altView.setText(suggestion.mSuggestNumber);

                return convertView;
            }
        }
    }

    /**
     * Any slot other than 2 becomes 1, then the dualsim_reverse_callslot preference swaps 1 and 2.
     * Example: slot 0 becomes 1 and, with the preference set, 2. A SecurityException leaves the
     * result false and shows the permission dialog instead.
     */
    public boolean dialOnSlot(final String shortNumber, int slot) {
        boolean result = false;

        if (slot != 2) {
            slot = 1;
        }
        if (PrefUtil.getKeyBoolean("dualsim_reverse_callslot", false)) {
            slot = (slot == 1) ? 2 : 1;
        }
        StatsLogger.log("path_make_call", "call_type", "normal");
        try {
            result = DualSimManager.getInstance().doCall(shortNumber, slot);
            long current = System.currentTimeMillis();
            // Every dial attempt that does not throw increments this stored counter, whether or
            // not doCall succeeded.
            PrefUtil.setKey("call_count_accumulation", PrefUtil.getKeyInt("call_count_accumulation", 0) + 1);
            // 1000 * 60 * 60 * 24 is 86,400,000 ms, one day. After a day has passed, only the
            // timestamp is refreshed; the counter is left as it is.
            if ((current - PrefUtil.getKeyLong("last_time_upload_call_count", 0)) > (1000 * 60 * 60 * 24L)) {
                PrefUtil.setKey("last_time_upload_call_count", current);
            }

            // A ready-SIM value of 0 skips the security prompt.
            if (DualSimManager.getInstance().getReadySim() != 0) {
                showDialSecurityDialog();
            }
        } catch (SecurityException e) {
            DebugLog.logDebug("Avery", "SecurityException");
            showPermissionDialog();
        }

        // Runs after both the normal path and the SecurityException path, so the disconnect ad
        // request is made for every dial attempt.
        sendDisconnectCommercial();
        return result;
    }

    /**
     * Certain vendor ROMs, or the presence of a specific installed package, get the dedicated
     * PermissionDenyActivity with denial type 3. Every other device gets an in-place ConfirmDialog
     * with the warning text.
     */
    private void showPermissionDialog() {
        if (DeviceUtil.isVendorRomOne() || DeviceUtil.isVendorRomTwo() ||
                DeviceUtil.isVendorRomThree() || DeviceUtil.isVendorRomFour() || PackageUtil.isPackageInstalled("com.iqoo.secure")) {
            Intent intent = new Intent(TPApplication.getAppContext(), PermissionDenyActivity.class);
            // Needed because the activity is started from the application context, not from an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("extra_permission_denial_type", 3);
            TPApplication.getAppContext().startActivity(intent);
        } else {
            ConfirmDialog dialog = new ConfirmDialog(context, 1);
            View root = SkinManager.getInstance().inflate3(context, R.layout.dlg_standard_container);

            TextView msg = (TextView) root.findViewById(R.id.msg);
            msg.setText(R.string.call_without_permission_warning);

            // The positive button only dismisses the dialog; no retry is made.
            dialog.setPositiveListener(new DismissDialogListener(this, dialog));
            dialog.setTitle(R.string.touchpal_tips_title);
            dialog.setContentView(root);
            dialog.show();
        }
    }

    /**
     * On success, posts CommandResult 1525 to the AppContext2 observers. The callback, if not
     * null, is told on both success and failure.
     */
    void notifyCallResult(String number, boolean success, CallResultCallback callback2) {
        if (success) {
            AppContext2.getInstance().notifyObservers(
                    new ModelEvents.CommandResult(1525));
        }

        if (callback2 != null) {
            callback2.onCallResult(number, success);
        }
    }

    public boolean isCallBlocked(String number) {
        return (callFlags & 0x80) > 0;
    }

    /**
     * Logs the usage step, then registers an OutgoingCallReceiver bound to this dialer and the
     * listener. Nothing happens when context is null.
     */
    public void registerVoipReceiver(C2CCallDialogs.DialogDismissListener listener) {
        if (context != null) {
            StatsLogger.log("path_usage_sequence", "usage_id", "079");
            VoipInCallReceiver.registerReceiver(context, new OutgoingCallReceiver(this, listener));
        }
    }

    /**
     * Places the call over VoIP once the service answers that no call is going on (the receiver
     * places it); listener, when given, is told when the VoIP call screen closes.
     */
    public void startVoipDial(C2CCallDialogs.DialogDismissListener listener) {
        registerVoipReceiver(listener);
    }

    /**
     * Rewrites a leading international "00" to "+" before placing the call. Example: "0044..."
     * becomes "+44...". Nothing happens when context is null.
     */
    public void startVoipCall() {
        if (context != null) {
            String number = phoneNumber;

            if (number.startsWith("00")) {
                number = "+" + number.substring(2);
            }

            CallManager.getInstance().placeCall(context, 3, number,
                    displayName, false, true, null, null, true, false);
        }
    }

    /**
     * Places the same kind of call as startVoipCall, but with the given number exactly as passed,
     * without the "00" rewrite.
     */
    void startVoipCallTo(String phoneNumber) {
        CallManager.getInstance().placeCall(context, 3, phoneNumber,
                displayName, false, true, null, null, true, false);
    }

    /**
     * setFlags replaces any earlier flags with NEW_TASK alone. The extras tell the login screen it
     * came from a first VoIP call and should open VoIP afterwards.
     */
    void openLoginForVoip(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, LoginDialogActivity.class);
            intent.putExtra("login_from", "voip_first_call_register");
            intent.putExtra("should_open_voip", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Marks the updater as needing an update, asks VoipService to refresh its config, and
     * registers the outgoing-call receiver with no dismiss listener.
     */
    void updateVoipConfig(Context context) {
        if (context != null) {
            SuperDialerUpdater.getInstance().setNeedUpdate(true);
            VoipService.startVoipWithAction(context, "com.smartdialer.voip.action.update_config", null);
            registerVoipReceiver(null);
        }
    }

    /**
     * Shown only on three of the vendor ROM checks, and only while has_shown_dial_security_dlg is
     * unset. The check is posted 500 ms later on the main handler, after the dial has been handed
     * off.
     */
    private void showDialSecurityDialog() {
        if ((DeviceUtil.isVendorRomOne() || DeviceUtil.isVendorRomTwo() ||
                DeviceUtil.isVendorRomFour()) &&
                !PrefUtil.getKeyBoolean("has_shown_dial_security_dlg", false)) {
            AppContext2.getInstance().getMainHandler().postDelayed(new SecurityDialogCheckTask(this), 500);
        }
    }

    /**
     * Returns true when no time is stored. Otherwise it compares yyyyMMdd strings; equal-length
     * digit strings compare like numbers, so a later or equal day gives true. The time zone is set
     * between the two format calls, so only the current day is formatted in GMT+8.
     */
    final boolean isSecurityDialogDue() {
        boolean result = true;
        long previous = PrefUtil.getKeyLong("ask_dial_sercurity_time", 0);
        if (previous != 0) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);

            String day = dateFormat.format(new Date(previous));

            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            String now = dateFormat.format(new Date(System.currentTimeMillis()));
            result = (now.compareTo(day) >= 0);
        }

        return result;
    }

    /**
     * The intent is built only from fromView and intentType and started from this dialer's
     * context, which must not be null.
     */
    void openPhoneActivity(String digits, String fromView, String intentType) {
        Intent intent = IntentFactory.createTouchLifePageIntent(fromView, intentType, true, false, false);
        context.startActivity(intent);
    }

    private void sendDisconnectCommercial() {
        // Clears the static shouldMoveToBack before the ad request.
        NormalCallDisconnet.shouldMoveToBack = false;
        ConfigHolder.DeviceInfoSnapshot deviceInfo = ConfigHolder.getDeviceInfo();
        AdRequestInfo.AdInfoBuilder builder = new AdRequestInfo.AdInfoBuilder();
        // Same request shape as the VoIP disconnect page: position 39, one embedded HTML image
        // sized to the screen, the number as page, "outgoing" as referrer, both durations 0.
        builder.setAdType(39)
                .setFormat("IMG")
                .setShowType(1)
                .setDisplayMode("EMBEDDED")
                .setContentType("HTML")
                .setWidth(deviceInfo.width)
                .setHeight(deviceInfo.height)
                .setPageUrl(phoneNumber)
                .setReferrer("outgoing")
                .setOrigin("P2P")
                .setOffsetX(0)
                .setDuration(0)
                .setToken(displayName != null ? displayName : phoneNumber);
        // The screen width and height come from the device snapshot. The token falls back to the
        // number when no display name was resolved.
        AdRequestInfo adInfo = builder.build();

        // The request carries location data and is tagged with the p2p disconnect path; a stat
        // event records that it was requested.
        CommercialDataManagerImpl.getInstance().requestWithLocation(adInfo, null, "path_p2p_disconnect_commercial");
        StatsLogger.log("path_p2p_disconnect", "request_commercial", 1);
    }

    /**
     * The instanceof test also rejects null. After dismissing, the reference is cleared so a
     * second destroy event does nothing.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg != null && arg instanceof String && ((String) arg).equals("activity_status_on_destroy")) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    private TPipelineExecutor.PipelineListener createPipelineListener() {
        return new DialCallback(this);
    }

    /**
     * Each createStep method returns a new task bound to this dialer, one per pipeline slot. The
     * constructor's list, not the order of these methods, sets when each task runs.
     */
    private PipelineTask createStep3() {
        return new PrivateContactVpnTask(this);
    }

    private PipelineTask createStep14() {
        return new CommercialCallFlow(this);
    }

    private PipelineTask createStep15() {
        return new VisualKeyboardTask(this);
    }

    private PipelineTask createStep6() {
        return new OverseaGuideDialogTask(this);
    }

    private PipelineTask createStep2() {
        return new EmergencyCallTask(this);
    }

    private PipelineTask createStep7() {
        return new VoipGuideDialogTask(this);
    }

    private PipelineTask createStep5() {
        return new AbroadLoginTask(this);
    }

    private PipelineTask createStep4() {
        return new ChinaNumberCheckTask(this);
    }

    @SuppressLint("ResourceAsColor")
    private PipelineTask createSuggestionTask() {
        return new DualSimStateTask(this);
    }

    private PipelineTask createStep10() {
        return new MockVoipGuideTask(this);
    }

    private PipelineTask createStep11() {
        return new SimStateUpdateTask(this);
    }

    private PipelineTask createStep12() {
        return new IpAssistTask(this);
    }

    private PipelineTask createStep13() {
        return new CallMakerAction(this);
    }

    private PipelineTask createStep16() {
        return new DaoliuKeyboardTask(this);
    }

    private PipelineTask createStep8() {
        return new FreeCallGuideTask(this);
    }

    private PipelineTask createStep1() {
        return new NumberSanitizeTask(this);
    }

    /**
     * Does nothing for a null context, an id of 0 or a contact missing from the snapshot. A
     * contact with one number is dialed or texted at once. A contact with several numbers gets a
     * dialog with one row per distinct number, each opening a call or SMS through
     * DialClickListener.
     */
    public static void showContactNumbers(final long contactId, boolean seeSms, final Context ctx0) {
        if (ctx0 == null || contactId == 0) {
            return;
        }
        final boolean forSms = seeSms;
        List<String> numbers = new ArrayList<String>();
        ContentResolver cr = ctx0.getContentResolver();
        // Builds the selection clause "contact_id=<id>" used in every per-number label query
        // below.
        StringBuilder contactBuild = new StringBuilder(ContactsContract.Data.CONTACT_ID).append('=')
    .append(contactId);
        String contactWhere = contactBuild.toString();
        Uri data = ContactsContract.Data.CONTENT_URI;
        ContactItem contact = ContactSnapshot.getInstance().getContactById(contactId);
        ConfirmDialog dlg = null;
        if (null != contact) {
            if (contact.mNumbers.size() == 1) {
                if (!forSms) {
                    AppContext2.getInstance().getCallLogManager().setLastCalledContact(contact.id);

                    // The mode comes from PhoneNumberFormatter.getCallFlags for this number, so it
                    // becomes the new dialer's callFlags. The normalized number goes in as extra.
                    CallDialerBuilder builder = new CallDialerBuilder(ctx0, contact.mNumbers.get(0).mNumber
                , PhoneNumberFormatter.getCallFlags(contact.mNumbers.get(0).mNumber, true));
                    CallDialer call = builder.setContactId(contact.id)
                            .setExtra(contact.mNumbers.get(0).mNormalizedNumber).build();

                    call.startPipeline();

                } else {
                    List<String> receiverNumbers = new ArrayList<String>();
                    receiverNumbers.add(contact.mNumbers.get(0).mNumber);

                    Intent intent = IntentFactory.createSmsIntent(ctx0, receiverNumbers, "");
                    IntentFactory.startActivitySafely(intent, 0);
                }
            } else {
                // dlg is created only on this path, so the row listeners always receive a non-null
                // dialog.
                dlg = new ConfirmDialog(ctx0, 0);
                dlg.setTitle(contact.mName);
                dlg.setContentView(R.layout.dlg_show_all_number);
                LinearLayout layout = (LinearLayout) dlg.getContentView().findViewById(R.id.mobile_list);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                SyncStatus weixinFriend = ContactSnapshot.getInstance().getWeixinContact(contactId);
                // The chat icon can show only when WeChatUtils reports the app installed and an
                // account present, and the snapshot has a friend entry for this contact.
                boolean isWxFriend = WeChatUtils.isWeChatInstalled() && WeChatUtils.hasAccount()
                        && weixinFriend != null;
                int index = 0;
                for (PhoneItem numberItem : contact.mNumbers) {
                    String number = numberItem.mNumber;
                    
                    View root = SkinManager.getInstance().inflate3(ctx0, R.layout.dlg_show_all_number_item);
                	TextView message = (TextView) root.findViewById(R.id.message);
                	TextView phoneIcon = (TextView) root.findViewById(R.id.phone_icon);
                    // In SMS mode the message glyph is the tap target and the phone icon keeps its
                    // layout default. In call mode the phone icon is shown and the message glyph
                    // is hidden.
                    if (forSms) {
                    	root.setPadding(DimenUtil.getPixelSize(R.dimen.dlg_standard_layout_padding), 0, 
                    			DimenUtil.getPixelSize(R.dimen.dlg_standard_layout_padding_with_icon), 0);
                        message.setTypeface(IconFonts.iconTypeface);
                        message.setText("P");
                        message.setTextColor(SkinManager.getInstance().getColor(R.color.green_600));
                        message.setOnClickListener(new DismissShareListener(dlg, number, ctx0));
                    } else {
                    	root.setPadding(DimenUtil.getPixelSize(R.dimen.dlg_standard_layout_padding_with_icon), 0, 
                    			DimenUtil.getPixelSize(R.dimen.dlg_standard_layout_padding_with_icon), 0);
                    	phoneIcon.setTypeface(IconFonts.iconTypeface);
                    	phoneIcon.setText("7");
                    	phoneIcon.setTextColor(SkinManager.getInstance().getColor(R.color.green_600));
                    	phoneIcon.setVisibility(View.VISIBLE);
                    	
                    	message.setVisibility(View.GONE);
                    }
                    TextView wechat = (TextView) root.findViewById(R.id.wechat);
                    // Shows the chat icon only for numbers that contain the friend entry's key.
                    boolean isWeiXin = isWxFriend && number.contains(weixinFriend.key);
                    wechat.setVisibility(isWeiXin ? View.VISIBLE : View.GONE);
                    if (isWeiXin) {
                    	wechat.setTypeface(IconFonts.iconTypeface);
                    	wechat.setText("r");
                    	wechat.setTextColor(SkinManager.getInstance().getColor(R.color.green_600));
                        wechat.setOnClickListener(new ActivityLaunchListener(ctx0, weixinFriend));
                    }
                    int type = numberItem.mType;
                    StringBuilder cb = new StringBuilder().append(ContactsContract.CommonDataKinds.Phone.NUMBER)
                            .append("=?");
                    String select = cb.toString();
                    Cursor cursor = null;
                    String label = "";
                    try {
                        // Queries phone-type data rows of this contact whose number exactly equals
                        // the bound argument. The first row's label, with the stored type, goes to
                        // the label manager; an SQLiteException is logged and leaves the label
                        // empty.
                        cursor = cr.query(data, new String[]{ContactsContract.CommonDataKinds.Phone.LABEL},
                                    ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "' AND " +
                                            contactWhere + " AND " + select,
                                    new String[]{String.valueOf(numberItem.mNumber)}, null);
                        if (cursor != null && cursor.moveToFirst())
                            label = AppContext2.getInstance().getLabelManager().getTypeLabel(ContactsContract.CommonDataKinds.Phone.class,
                                "getTypeLabelResource", type, cursor.getString(0));
                    } catch (SQLiteException ex) {
                        DebugLog.logException(ex);
                    } finally {
                        if (null != cursor && !cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                    // Numbers already shown are skipped, so repeated entries in the contact
                    // produce one row. The label query above still runs for them.
                    if (!numbers.contains(number)) {
                        numbers.add(number);
                    } else {
                        continue;
                    }
                    TextView nameView = (TextView) root.findViewById(R.id.main);
                    nameView.setText(PhoneNumberFormatUtil.formatPhoneNumber(number, false));
                    TextView typeView = (TextView) root.findViewById(R.id.alt);
                    // Non-primary numbers lose their compound drawables; primary numbers keep
                    // whatever the row layout provides.
                    if (!numberItem.isPrimary)
                        nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    PhoneNumber phoneNumber = new PhoneNumber(number);
                    String attr = phoneNumber.getTypeAttr();
                    // When the number has a type attribute, the row shows label and attribute
                    // through the format string; otherwise it shows the label alone, possibly
                    // empty.
                    if (!TextUtils.isEmpty(attr))
                        typeView.setText(ctx0.getString(R.string.detail_phone_withlabel_type, label, attr));
                    else
                        typeView.setText(label);
                    root.setOnClickListener(new DialClickListener(dlg, forSms, contactId, ctx0, number));
                    layout.addView(root, params);
                    // Adds a 1-pixel divider, inset by the standard padding, after each row except
                    // where index reaches the last position of the contact's number list.
                    if (index != contact.mNumbers.size() - 1) {
                    	LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    	p.setMargins(DimenUtil.getPixelSize(R.dimen.dlg_standard_layout_padding), 0, 
                    			DimenUtil.getPixelSize(R.dimen.dlg_standard_layout_padding), 0);
                        layout.addView(SkinManager.getInstance().inflate3(ctx0, R.layout.dlg_standard_container_divider), p);
                    }
                    ++index;
                }
                dlg.show();
            }
        }
    }
    

    /**
     * Returns null without showing anything when context is null, or when contactId is 0 and
     * intentType is empty. contactId 0 shows a single row for intentType, titled with fromeView. A
     * positive id lists the snapshot contact's numbers with labels, and a negative id lists them
     * without labels. Otherwise the shown dialog is returned.
     */
    public static ConfirmDialog createContactDialog(final long contactId, String fromeView,
                                                    String intentType, final Context context, final CallResultCallback callback) {
        ConfirmDialog dlg = null;
        if (context == null || (contactId == 0 && (intentType == null || intentType.length() == 0)))
            return dlg;
        dlg = new ConfirmDialog(context, 0);
        dlg.setContentView(R.layout.dlg_show_all_number);
        LinearLayout layout = (LinearLayout) dlg.getContentView().findViewById(R.id.mobile_list);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        List<String> numbers = new ArrayList<String>();

        if (contactId == 0) {
            dlg.setTitle(fromeView);
            // With no contact, intentType is treated as the phone number: it is formatted for
            // display, dialed by ModeDialClickListener and shared by ShareTextListener.
            PhoneNumber phoneNumber = new PhoneNumber(intentType);

            String type = phoneNumber.getTypeAttr();
            
            View root = SkinManager.getInstance().inflate3(context, R.layout.dlg_show_all_number_item);
            root.setPadding(DimenUtil.getPixelSize(R.dimen.dlg_standard_layout_padding_with_icon), 0, 
        			DimenUtil.getPixelSize(R.dimen.dlg_standard_layout_padding_with_icon), 0);
            TextView number = (TextView) root.findViewById(R.id.main);
            number.setText(PhoneNumberFormatUtil.formatPhoneNumber(intentType, false));
            // The single-number row never has compound drawables, and the chat icon is always
            // hidden.
            number.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            TextView typeView = (TextView) root.findViewById(R.id.alt);
            typeView.setText(type);
            TextView phoneIcon = (TextView) root.findViewById(R.id.phone_icon);
            phoneIcon.setTypeface(IconFonts.iconTypeface);
            phoneIcon.setVisibility(View.VISIBLE);
            phoneIcon.setText("7");
            phoneIcon.setTextColor(SkinManager.getInstance().getColor(R.color.green_600));
            TextView message = (TextView) root.findViewById(R.id.message);
            message.setTypeface(IconFonts.iconTypeface);
            message.setText("P");
            message.setTextColor(SkinManager.getInstance().getColor(R.color.green_600));
            TextView wechat = (TextView) root.findViewById(R.id.wechat);
            wechat.setVisibility(View.GONE);
            root.setOnClickListener(new ModeDialClickListener(dlg, context, intentType, callback, contactId, phoneNumber));
            message.setOnClickListener(new ShareTextListener(dlg, intentType, context));
            layout.addView(root, params);
        } else if (contactId > 0) {
            ContentResolver cr = context.getContentResolver();
            StringBuilder contactBuild = new StringBuilder(ContactsContract.Data.CONTACT_ID).append('=')
        .append(contactId);
            String contactWhere = contactBuild.toString();
            Uri data = ContactsContract.Data.CONTENT_URI;

            ContactItem contact = ContactSnapshot.getInstance().getContactById(contactId);
            // A contact missing from the snapshot returns null. The dialog was built but never
            // shown.
            if (null == contact)
                return null;
            SyncStatus weixinFriend = ContactSnapshot.getInstance().getWeixinContact(contactId);
            boolean isWxFriend = WeChatUtils.isWeChatInstalled() && WeChatUtils.hasAccount() && weixinFriend != null;
            dlg.setTitle(contact.mName);
            int index = 0;
            // Each row shows both the phone icon and the message glyph. A row tap dials through
            // DialWithModeListener and a glyph tap shares through NullableShareListener.
            for (PhoneItem numberItem : contact.mNumbers) {
                String number = numberItem.mNumber;

                View root = SkinManager.getInstance().inflate3(context, R.layout.dlg_show_all_number_item);
                root.setPadding(DimenUtil.getPixelSize(R.dimen.dlg_standard_layout_padding_with_icon), 0, 
            			DimenUtil.getPixelSize(R.dimen.dlg_standard_layout_padding_with_icon), 0);

                int type = numberItem.mType;
                StringBuilder cb = new StringBuilder().append(ContactsContract.CommonDataKinds.Phone.NUMBER)
                        .append("=?");
                String select = cb.toString();
                Cursor cursor = null;
                String label = "";
                try {
                    // The same label query as in showContactNumbers, scoped to this contact's
                    // phone-type rows and the exact number.
                    cursor = cr.query(data, new String[]{ContactsContract.CommonDataKinds.Phone.LABEL},
                                ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "' AND " +
                                        contactWhere + " AND " + select,
                                new String[]{String.valueOf(numberItem.mNumber)}, null);
                    if (cursor != null && cursor.moveToFirst())
                        label = AppContext2.getInstance().getLabelManager().getTypeLabel(ContactsContract.CommonDataKinds.Phone.class,
                            "getTypeLabelResource", type, cursor.getString(0));
                } catch (SQLiteException ex) {
                    DebugLog.logException(ex);
                } finally {
                    if (null != cursor && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
                // Duplicate numbers are skipped after the label query, leaving one row per
                // distinct number.
                if (!numbers.contains(number)) {
                    numbers.add(number);
                } else {
                    continue;
                }
                TextView nameView = (TextView) root.findViewById(R.id.main);
                nameView.setText(PhoneNumberFormatUtil.formatPhoneNumber(number, false));
                TextView typeView = (TextView) root.findViewById(R.id.alt);
                TextView phoneIcon = (TextView) root.findViewById(R.id.phone_icon);
                phoneIcon.setTypeface(IconFonts.iconTypeface);
                phoneIcon.setVisibility(View.VISIBLE);
                phoneIcon.setText("7");
                phoneIcon.setTextColor(SkinManager.getInstance().getColor(R.color.green_600));
                TextView message = (TextView) root.findViewById(R.id.message);
                message.setTypeface(IconFonts.iconTypeface);
                message.setText("P");
                message.setTextColor(SkinManager.getInstance().getColor(R.color.green_600));
                TextView wechat = (TextView) root.findViewById(R.id.wechat);
                boolean isWeiXin = isWxFriend && number.contains(weixinFriend.key);
                wechat.setVisibility(isWeiXin ? View.VISIBLE : View.GONE);
                if (isWeiXin) {
                	wechat.setTypeface(IconFonts.iconTypeface);
                	wechat.setText("r");
                	wechat.setTextColor(SkinManager.getInstance().getColor(R.color.green_600));
                    wechat.setOnClickListener(new ActivityLaunchListenerB(context, weixinFriend));
                }
                if (!numberItem.isPrimary)
                    nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                PhoneNumber phoneNumber = new PhoneNumber(number);
                String attr = phoneNumber.getTypeAttr();
                if (!TextUtils.isEmpty(attr))
                    typeView.setText(context.getString(R.string.detail_phone_withlabel_type, label, attr));
                else
                    typeView.setText(label);
                root.setOnClickListener(new DialWithModeListener(dlg, context, number, intentType, callback));
                message.setOnClickListener(new NullableShareListener(dlg, number, context));
                layout.addView(root, params);
                if (index != contact.mNumbers.size() - 1) {
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    p.setMargins(DimenUtil.getPixelSize(R.dimen.dlg_standard_layout_padding), 0,
                            DimenUtil.getPixelSize(R.dimen.dlg_standard_layout_padding), 0);
                    layout.addView(SkinManager.getInstance().inflate3(context, R.layout.dlg_standard_container_divider), p);
                }
                ++index;
            }
        } else {
            // Negative ids are still looked up in the snapshot. No label query runs and no chat
            // icon is offered on this path.
            ContactItem contact = ContactSnapshot.getInstance().getContactById(contactId);
            if (null == contact)
                return null;
            dlg.setTitle(contact.mName);
            int index = 0;
            for (PhoneItem numberItem : contact.mNumbers) {
                String number = numberItem.mNumber;

                View root = SkinManager.getInstance().inflate3(context, R.layout.dlg_show_all_number_item);
                root.setPadding(DimenUtil.getPixelSize(R.dimen.dlg_standard_layout_padding_with_icon), 0,
                        DimenUtil.getPixelSize(R.dimen.dlg_standard_layout_padding_with_icon), 0);

                if (!numbers.contains(number)) {
                    numbers.add(number);
                } else {
                    continue;
                }
                TextView nameView = (TextView) root.findViewById(R.id.main);
                nameView.setText(PhoneNumberFormatUtil.formatPhoneNumber(number, false));
                nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                TextView typeView = (TextView) root.findViewById(R.id.alt);
                TextView phoneIcon = (TextView) root.findViewById(R.id.phone_icon);
                phoneIcon.setTypeface(IconFonts.iconTypeface);
                phoneIcon.setVisibility(View.VISIBLE);
                phoneIcon.setText("7");
                phoneIcon.setTextColor(SkinManager.getInstance().getColor(R.color.green_600));
                TextView message = (TextView) root.findViewById(R.id.message);
                message.setTypeface(IconFonts.iconTypeface);
                message.setText("P");
                message.setTextColor(SkinManager.getInstance().getColor(R.color.green_600));
                TextView wechat = (TextView) root.findViewById(R.id.wechat);
                wechat.setVisibility(View.GONE);
                if (!numberItem.isPrimary)
                    nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                PhoneNumber phoneNumber = new PhoneNumber(number);
                String attr = phoneNumber.getTypeAttr();
                if (!TextUtils.isEmpty(attr))
                    typeView.setText(context.getString(R.string.detail_phone_withlabel_type, "", attr));
                else
                    typeView.setText("");
                // This path uses the B variants of the dial and share listeners.
                root.setOnClickListener(new DialWithModeListenerB(dlg, context, number, intentType, callback));
                message.setOnClickListener(new NullableShareListenerB(dlg, number, context));
                layout.addView(root, params);
                // The divider here uses dlg_standard_divider at full width with no side margins,
                // unlike the inset dividers of the other paths.
                if (index != contact.mNumbers.size() - 1) {
                    layout.addView(SkinManager.getInstance().inflate3(context, R.layout.dlg_standard_divider),
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                }
                ++index;
            }
        }
        // Shown before returning, so callers receive a dialog that is already visible.
        dlg.show();
        return dlg;
    }
}
