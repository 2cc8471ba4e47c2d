/*
 * Shows a guide listing up to three of the user's most-contacted contacts, each with a call
 * button, plus skip and back controls. setupViews builds the rows from loadRecentContacts and
 * routes every click to one shared listener. callNumber starts a dial pipeline, and showLoginHint
 * lays a login overlay over the screen through the WindowManager. The overlay and its manager are
 * kept in fields so onDestroy can remove the overlay if it is still attached.
 */
package com.daltedex.smartdialer.guide;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.model.sync.PhoneItem;
import com.daltedex.smartdialer.telephony.CallDialer;
import com.daltedex.smartdialer.telephony.PhoneNumberFormatter;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.utils.photo.CircularPhotoView;
import com.daltedex.smartdialer.utils.photo.PhotoManager;
import com.daltedex.smartdialer.voip.engine.ContactResolver;
import com.daltedex.smartdialer.widget.WindowManagerLayout;
import com.daltedex.common.R;
import com.hmt.analytics.HMTAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FreeCallGuide extends Activity {
    /**
     * Counts the contact rows added so far; createContactRow reads it before it is bumped, so the
     * first row sees 0.
     */
    private int addedCount = 0;
    /**
     * One listener handles back, guide, skip and every contact row button.
     */
    private View.OnClickListener clickListener = new FreeCallGuideClickListener(this);
    /**
     * Set by showLoginHint; they hold only the most recent overlay and are null until then.
     */
    private WindowManager loginHintManager;
    private View loginHintRoot;

    private class ContactCallCountComparator implements Comparator {
        @Override
        public int compare(Object obj1, Object obj2) {
            return compareByContactedTimes((ContactEntry) obj1, (ContactEntry) obj2);
        }

        public int compareByContactedTimes(ContactEntry o1, ContactEntry o2) {
            // Sorts in descending order: counts 7 and 3 give 3 - 7 = -4, so the contact with 7
            // comes first.
            return o2.getContactedTimes() - o1.getContactedTimes();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before setupViews looks up its views.
        setContentView(R.layout.free_call_guide);
        setupViews();
    }

    @Override
    protected void onResume() {
        HMTAgent.onResume(this);
        super.onResume();
        // Logs the milliseconds since the testtime preference; with no stored value the base is 0.
        DebugLog.logInfo("ycsss", "cost "
                + (System.currentTimeMillis() - PrefUtil.getKeyLong("testtime", 0)));
    }

    @Override
    public void onPause() {
        HMTAgent.onPause(this);
        super.onPause();
    }

    private void setupViews() {
        TextView back = (TextView) findViewById(R.id.back);
        back.setTypeface(IconFonts.commonIcons);
        back.setOnClickListener(clickListener);

        TextView guideIcon = (TextView) findViewById(R.id.free_call_guide_skin_icon);
        guideIcon.setTypeface(IconFonts.commonIcons);

        View guideBtn = findViewById(R.id.free_call_guide_button);
        guideBtn.setOnClickListener(clickListener);

        View guideSkip = findViewById(R.id.free_call_guide_skip);
        guideSkip.setOnClickListener(clickListener);

        LinearLayout contactsLayout = (LinearLayout) findViewById(R.id.contacts_list);
        ArrayList<ContactEntry> contacts = loadRecentContacts();
        // An empty result shows the empty view and also hides the skip control, leaving back and
        // the guide button.
        if (contacts.size() > 0) {
            findViewById(R.id.empty_contacts_view).setVisibility(View.GONE);
            contactsLayout.setVisibility(View.VISIBLE);
            for (ContactEntry entry : contacts) {
                View view = createContactRow(entry);
                contactsLayout.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ++addedCount;
            }
            StatsLogger.recordEvent("new_path_free_call_guide", "contacts_show");
        } else {
            findViewById(R.id.empty_contacts_view).setVisibility(View.VISIBLE);
            contactsLayout.setVisibility(View.GONE);
            guideSkip.setVisibility(View.GONE);
            StatsLogger.recordEvent("new_path_free_call_guide", "no_contacts_show");
        }
    }

    @Override
    protected void onDestroy() {
        // A null parent means the overlay is no longer attached, so removal is skipped.
        // removeViewImmediate detaches it synchronously before the activity is torn down.
        if (loginHintRoot != null && loginHintRoot.getParent() != null) {
            loginHintManager.removeViewImmediate(loginHintRoot);
        }
        loginHintRoot = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    final void callNumber(String contactName, String rawNumber) {
        // ORs an extra flag bit into the formatter's flags for the raw number; results go to a
        // FreeCallGuidePhoneListener bound to this activity.
        new CallDialer.CallDialerBuilder(this, rawNumber, PhoneNumberFormatter.getCallFlags(rawNumber, true) | 0x800)
                .setCallback(new FreeCallGuidePhoneListener(this)).build().startPipeline();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private View createContactRow(ContactEntry entry) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int)getResources().getDimension(R.dimen.free_call_guide_contact_row_padding);
        // Only vertical padding is set; the width comes from the parent's MATCH_PARENT.
        root.setPadding(0, padding, 0, padding);

        CircularPhotoView photo = new CircularPhotoView(this);
        Bitmap bitmap = PhotoManager.getInstance().getContactBitmap(entry.getContactId(), true);
        // A contact without a stored photo gets a grey placeholder with a border color by
        // position: first blue, second orange, third purple. Rows with a photo get no border
        // color.
        if (bitmap != null) {
            photo.setImageBitmap(bitmap);
        } else {
            photo.setBackgroundColor(getResources().getColor(R.color.grey_150));
            if (addedCount == 0) {
                photo.setBorderColor(getResources().getColor(R.color.deep_blue_500));
            } else if (addedCount == 1) {
                photo.setBorderColor(getResources().getColor(R.color.orange_400));
            } else if (addedCount == 2) {
                photo.setBorderColor(getResources().getColor(R.color.purple_400));
            }
            photo.setImageDrawable(getResources().getDrawable(R.drawable.contact_photo_default));
        }
        // The avatar is square: the same width dimension is used for both sides.
        int photoWidth = (int)getResources().getDimension(R.dimen.free_call_guide_contact_avatar_width);
        LinearLayout.LayoutParams photoLayout = new LinearLayout.LayoutParams(photoWidth, photoWidth);
        photoLayout.rightMargin = (int)getResources().getDimension(R.dimen.free_call_guide_contact_avatar_margin_right);
        root.addView(photo, photoLayout);

        TextView name = new TextView(this);
        name.setText(entry.getName());
        // getDimension already returns pixels, so sizes are applied with COMPLEX_UNIT_PX.
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)getResources().getDimension(R.dimen.basic_text_size_4_5));
        name.setTextColor(getResources().getColor(R.color.black));
        name.setSingleLine();
        name.setEllipsize(TextUtils.TruncateAt.END);
        // Zero width with weight 1 lets the name take the space between avatar and button,
        // ellipsized on one line.
        LinearLayout.LayoutParams nameLayout = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        nameLayout.weight = 1;
        root.addView(name, nameLayout);

        TextView button = new TextView(this);
        // Every row's button shares this id, and the tag carries its ContactEntry, so the tag
        // alone tells rows apart.
        button.setId(R.id.free_call_guide_contact_button);
        button.setTag(entry);
        button.setOnClickListener(clickListener);
        button.setText(getResources().getString(R.string.free_call_guide_contact_button));
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)getResources().getDimension(R.dimen.basic_text_size_6));
        button.setTextColor(getResources().getColor(R.color.white));
        button.setGravity(Gravity.CENTER);
        button.setBackgroundResource(R.drawable.free_call_guide_contact_bg);
        LinearLayout.LayoutParams btnLayout = new LinearLayout.LayoutParams(
            (int)getResources().getDimension(R.dimen.free_call_guide_contact_button_width),
            (int)getResources().getDimension(R.dimen.free_call_guide_contact_button_height)
        );
        btnLayout.leftMargin = (int)getResources().getDimension(R.dimen.free_call_guide_contact_button_margin_left);
        root.addView(button, btnLayout);

        return root;
    }

    private ArrayList<ContactEntry> loadRecentContacts() {
        ArrayList<ContactEntry> contacts = new ArrayList<ContactEntry>();
        long startTime = System.currentTimeMillis();
        // Walks every contact in the snapshot and skips ids with no item or no default phone. For
        // the rest it records the name, normalized number and contacted count.
        for (Long contactId : ContactSnapshot.getInstance().getContactIds()) {
            long id = contactId;
            ContactItem contactItem = ContactSnapshot.getInstance().getContactById(id);
            if (contactItem == null) {
                continue;
            }
            String name = contactItem.mName;
            PhoneItem phoneItem = contactItem.getDefaultPhone();
            if (phoneItem == null) {
                continue;
            }
            String number = phoneItem.mNormalizedNumber;
            int count = contactItem.getContactedTimes();
            contacts.add(new ContactEntry(name, number, count, id));
        }
        // Empty input returns at once, before the sort and the timing log.
        if (contacts.size() == 0) {
            return contacts;
        }
        // Collections.sort is stable, so ties keep snapshot order.
        Collections.sort(contacts, new ContactCallCountComparator());
        ArrayList<ContactEntry> filtered = new ArrayList<ContactEntry>();
        // Walks in descending count order and keeps the first three whose number has contact type
        // 0. E.g. counts 9, 5, 5, 2 where the first 5 has another type yield 9, the second 5, and
        // 2.
        for (ContactEntry ce : contacts) {
            // 过滤
            if (ContactResolver.getContactType(ce.getNumber()) == 0) {
                filtered.add(ce);
                // Stops once three are kept; fewer are returned if the list runs out.
                if (filtered.size() == 3) {
                    break;
                }
            }
        }
        DebugLog.logInfo("ycsss", "cost " + (System.currentTimeMillis() - startTime));
        return filtered;
    }

    final void showLoginHint() {
        View loginHint = View.inflate(this, R.layout.free_call_guide_login_hint, null);
        TextView loginDlgClose = (TextView) loginHint.findViewById(R.id.free_call_guide_login_hint_close);
        loginDlgClose.setTypeface(IconFonts.commonIcons);
        TextView loginDlgIcon = (TextView)loginHint.findViewById(R.id.free_call_guide_login_hint_avatar);
        loginDlgIcon.setTypeface(IconFonts.commonIcons);

        WindowManagerLayout rootLayout = new WindowManagerLayout(this);
        // The overlay root dims the whole screen with translucent black and centers the hint
        // horizontally below a top margin.
        rootLayout.setBackgroundColor(getResources().getColor(R.color.black_transparency_600));
        rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams loginHintLayout = new LinearLayout.LayoutParams(
            (int)getResources().getDimension(R.dimen.free_call_guide_login_hint_width),
            LinearLayout.LayoutParams.WRAP_CONTENT);
        loginHintLayout.topMargin = (int)getResources().getDimension(R.dimen.free_call_guide_login_hint_margin_top);
        rootLayout.addView(loginHint, loginHintLayout);

        WindowManager wManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams rootLayoutParams = new WindowManager.LayoutParams();
        rootLayoutParams.format = PixelFormat.TRANSLUCENT;
        rootLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        rootLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        rootLayoutParams.gravity = Gravity.CENTER;
        // Adds a full-screen translucent window above the activity; the manager and root are
        // stored right after so onDestroy can take it down.
        wManager.addView(rootLayout, rootLayoutParams);
        loginHintManager = wManager;
        loginHintRoot = rootLayout;

        // The close and login listeners receive the same manager and overlay root that the fields
        // hold.
        FreeCallGuideCloseListener closeListener = new FreeCallGuideCloseListener(this, wManager, rootLayout);
        loginDlgClose.setOnClickListener(closeListener);

        View loginDlgBtn = loginHint.findViewById(R.id.free_call_guide_login_button);
        FreeCallGuideLoginListener loginListener = new FreeCallGuideLoginListener(this, wManager, rootLayout);
        loginDlgBtn.setOnClickListener(loginListener);
    }

    /**
     * Immutable holder for one contact row's name, normalized number, contacted count and contact
     * id.
     */
    static class ContactEntry {
        private String name;
        private String number;
        private int contactedTimes;
        private long contactId;

        public ContactEntry(String name, String number, int contactedTimes, long contactId) {
            this.name = name;
            this.number = number;
            this.contactedTimes = contactedTimes;
            this.contactId = contactId;
        }

        public String getName() {
            return name;
        }

        public String getNumber() {
            return number;
        }

        public int getContactedTimes() {
            return contactedTimes;
        }

        public long getContactId(){
            return contactId;
        }

    }
}
