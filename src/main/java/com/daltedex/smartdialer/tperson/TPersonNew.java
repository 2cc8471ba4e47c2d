/*
 * Shows a detail screen for one phone number, either a stored contact (contactId non-zero,
 * negative for a SIM record) or a stranger (contactId 0), with a header, an action bar and three
 * swipeable slides. onCreate runs parseIntent to fill contactId, the number fields, startSlide and
 * headerInfo, then builds the header from headerInfo, and only after that creates the slides,
 * because getSlides reads both. The stranger and contact cases differ in which action icons, menu
 * entries and caller-ID mark are shown. When the model observer reports a type 1520 command
 * result, or a request 1 or 4 activity result returns OK, headerInfo is rebuilt and refreshAll
 * redraws the action bar, header and slides in order. The caller-ID listener is attached only
 * while the activity is started and showing a stranger.
 */
package com.daltedex.smartdialer.tperson;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.tttt.L;
import com.daltedex.common.R;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.assist.slideframework.SlideActivity;
import com.daltedex.smartdialer.assist.slideframework.SlidingPageBase;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.CallerIdModel;
import com.daltedex.smartdialer.model.ModelContact;
import com.daltedex.smartdialer.model.ModelEvents;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.model.sync.RawContactRecord;
import com.daltedex.smartdialer.utils.ContactNumberStats;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.utils.photo.PhotoManager;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.smartdialer.widget.PullScrollLayout;
import com.daltedex.smartdialer.yellowpage.CallerIdLookup;
import com.daltedex.smartdialer.yellowpage.CallerIdWindowHelper;
import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts as the listener for the stranger detail slide, the pull-scroll container and the model
 * observer, so all of those report back into this one activity.
 */
public class TPersonNew extends SlideActivity implements PersonDetailTab.Listener,
        PullScrollLayout.ScrollDetector, PullScrollLayout.ScrollToTopListener, Observer
{
    /**
     * Zero means no stored contact; positive ids also get the edit, favorite, birthday and delete
     * actions, which negative ids never get.
     */
    long contactId; // if contactId < 0, it represents an unstored sim contact record
    private boolean phoneCallMade = false; //used to set clear sign, true if a phone call is made on this activity

    String unknownNumber; // the number from external
    String normalizedNumber; // the normalized number from external
    String formattedNumber; // if need formatted local number, you can use this, but it has same meaning with unknownNumber

    private Map<String, Object> extras = new HashMap<String, Object>();

    /**
     * Index into the slide array built by getSlides: 0 is the CallLogSlide, 1 the detail slide and
     * 2 the CallRecordsTab.
     */
    private int startSlide;

    PersonHeaderWidget header;
    private TextView backText;

    TextView nameView;

    private TextView markText;   // the right action item for CallerId
    private TextView funcText;
    private TextView saveText;
    private CallLogSlide infoSlide;
    private CallRecordsTab callLogSlide;

    /**
     * One popup window, created on first use by showPopup and reused afterwards with new content.
     */
    PopupWindow funcPopup;
    View funcView;
    HeaderDisplayInfo headerInfo;
    AvatarPickerDialog avatarPicker;

    /**
     * Owns the pull-to-collapse behaviour; it is given the header, tab bar, action bar and mask
     * views, and asks this activity whether the current slide is scrolled to the top.
     */
    PullScrollLayout scrollLayout;

    /**
     * SaveStarredTask calls startNext on this queue when it finishes, so queued tasks run one
     * after another.
     */
    AsyncTaskQueue refresher = new AsyncTaskQueue();
    private TextView editText;
    TextView favorText;

    private CallerIdModel.CallerIdListener contactListener = new CallerIdListener(this);
    /**
     * Mirrors whether contactListener is currently added to the caller-ID model, so
     * setCallerIdListening adds or removes it only on a real change.
     */
    private boolean callerIdListening;

    /**
     * Each listener is created once here and holds this activity, so it can reach the fields and
     * methods below when clicked.
     */
    private View.OnClickListener headerClickListener = new TPersonClickListener(this);
    private View.OnKeyListener keyListener = new MenuKeyDismissListener(this);
    private View.OnClickListener actionClickListener = new DetailActionClickListener(this);
    private View.OnClickListener markClickListener = new CallerIdMarkClickListener(this);
    private View.OnClickListener favorClickListener = new FavoriteToggleListener(this);

    /**
     * The order matters: parseIntent fills headerInfo before updateHeader builds the header, and
     * the header exists before initSlidingPage calls getSlides, which reads its background color.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(L.getScrPersonNew(this));

        scrollLayout = (PullScrollLayout) findViewById(R.id.screen_root);
        // The scroll layout moves this content view when the header expands or collapses.
        scrollLayout.setContent(findViewById(R.id.detail_content));
        scrollLayout.setScrollDetector(this);

        nameView = (TextView) findViewById(R.id.name);

        initTextViews();

        // Sets contactId, the three number fields, startSlide and headerInfo, and colors the name
        // and alt lines.
        parseIntent();

        DebugLog.logInfo("liangxiu", "personId: " + contactId);

        updateHeader();

        // Slides are created here by hand because shouldInitSlidesAuto returns false.
        initSlidingPage(getTabType());
        setupClickListeners();
        setStartSlide(startSlide);

        // The tab bar exists only after initSlidingPage, so it is handed to the scroll layout
        // after that call.
        scrollLayout.setTabBar(mSlidingTabPage.getTabBar());
        scrollLayout.setActionBar(findViewById(R.id.action_container));
        scrollLayout.setAltView(findViewById(R.id.alt_view));

        // Makes update() receive model command results until onDestroy unregisters it.
        AppContext2.getInstance().registerObserver(this);
    }

    /**
     * Each action icon is one character drawn in the icon typeface; the character selects the
     * glyph.
     */
    private void initTextViews()
    {
        favorText = (TextView)findViewById(R.id.fav_text);
        markText = (TextView) findViewById(R.id.mark_text);

        editText = (TextView) findViewById(R.id.edit_text);
        editText.setTypeface(IconFonts.iconTypeface);
        editText.setText("5");

        funcText = (TextView) findViewById(R.id.func_btn_text);
        funcText.setTypeface(IconFonts.iconTypeface);
        funcText.setText("i");

        saveText = (TextView) findViewById(R.id.save_text);
        saveText.setTypeface(IconFonts.iconTypeface);
        saveText.setText("l");

        backText = (TextView) findViewById(R.id.back);
        backText.setTypeface(IconFonts.iconTypeface);
        backText.setText("e");
    }

    /**
     * Both branches return the same order, so startSlide indexes mean the same thing for contacts
     * and strangers; only the middle slide's type differs.
     */
    @Override
    protected SlidingPageBase[] getSlides()
    {
        // The call records slide is given only the one normalized number passed in by the intent.
        ArrayList<String> orderedNumbers = new ArrayList<String>(1);
        orderedNumbers.add(normalizedNumber);

        callLogSlide = new CallRecordsTab(contactId, orderedNumbers, this);
        callLogSlide.setIScrollToTopListener(this);

        infoSlide = new CallLogSlide(normalizedNumber, contactId);
        infoSlide.setIScrollToTopListener(this);

        SlidingPageBase[] slides;
        // A non-zero id, stored or SIM, gets the contact detail page; zero gets the stranger page,
        // which reports back through the PersonDetailTab.Listener methods.
        if (contactId != 0)
        {
            // Needs the header already built, since it takes the header's background color.
            PersonSlidePage detailSlide = new PersonSlidePage(contactId,
                    header.getBackgroundColor());
            detailSlide.setIScrollToTopListener(this);

            slides = new SlidingPageBase[] {
                    infoSlide,
                    detailSlide,
                    callLogSlide
            };
        }
        else
        {
            // The stranger page gets the name from the intent's extra bundle, which may be empty
            // or null.
            PersonDetailTab detailSlide = new PersonDetailTab(unknownNumber,
                    formattedNumber, normalizedNumber, getExtraName());
            detailSlide.setIScrollToTopListener(this);
            detailSlide.setListener(this);
            slides = new SlidingPageBase[] {
                    infoSlide,
                    detailSlide,
                    callLogSlide
            };
        }

        return slides;
    }

    @Override
    public int getTabbarBgRes() {
        return R.drawable.person_slide_tab_bg_color;
    }

    /**
     * With no headerInfo yet, the contact indicator is used; only a header for contact id 0 picks
     * the stranger style.
     */
    @Override
    public int getTabbarIndicatorBgRes() {
        return (headerInfo != null && headerInfo.getContactId() == 0)
                ? R.drawable.slide_top_indicator_stranger
                : R.drawable.slide_top_indicator_person;
    }

    @Override
    public int getTabbarTextColorRes() {
        if (headerInfo != null && headerInfo.getContactId() == 0){
            return R.color.slide_tab_textcolor_person_stranger;
        }
        return R.color.slide_tab_textcolor_person;
    }

    @Override
    protected ViewGroup getSlideParent()
    {
        return (ViewGroup) findViewById(R.id.slide_container);
    }

    /**
     * Returning false keeps the base class from building slides before parseIntent and
     * updateHeader have run.
     */
    @Override
    protected boolean shouldInitSlidesAuto()
    {
        return false;
    }

    /**
     * Re-applies the action icons on each resume, since headerInfo and contactId may have changed
     * while the screen was hidden.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        updateActionViews();
        updateFavorIcon();
        updateMarkIcon();
    }

    /**
     * Stops any playing audio and closes the menu popup and avatar picker so none stay open while
     * the activity is hidden.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        callLogSlide.pausePlayers();

        if (funcPopup != null && funcPopup.isShowing())
            funcPopup.dismiss();
        if (avatarPicker != null && avatarPicker.isShown())
            avatarPicker.dismiss();
    }

    /**
     * Listens for caller-ID results only for a stranger; onStop always stops listening.
     */
    @Override
    protected void onStart() {
        super.onStart();
        setCallerIdListening(headerInfo.getContactId() == 0);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        callLogSlide.pausePlayers();

        setCallerIdListening(false);
    }

    /**
     * The early return keeps add and remove balanced: calling with true twice adds the listener
     * once, and false when not listening removes nothing.
     */
    private void setCallerIdListening(boolean listen)
    {
        if (listen == callerIdListening)
            return;
        callerIdListening = listen;
        if (listen)
            AppContext2.getInstance().getCallerIdModel().addListener(contactListener);
        else
            AppContext2.getInstance().getCallerIdModel().removeListener(contactListener);
    }

    /**
     * Releases the players and the header photo, and removes the observer registered in onCreate.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        callLogSlide.releasePlayers();
        header.recyclePhoto();
        if (extras.size() != 0)
            extras.clear();

        AppContext2.getInstance().unregisterObserver(this);
    }

    /**
     * Every result is first forwarded to the avatar picker, if one exists, before the codes 1 and
     * 4 are checked here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (avatarPicker != null)
        {
            avatarPicker.onActivityResult(requestCode, resultCode, data);
        }

        // Request 1: the cached photo for this contact is dropped so the header reloads it, then
        // the screen is rebuilt on the detail slide.
        if (requestCode == 1
                && resultCode == Activity.RESULT_OK)
        {
            PhotoManager.getInstance().removeContactIds(Long.valueOf(contactId));
            headerInfo = new HeaderDisplayInfo(getActivityContext(), contactId);
            startSlide = 1;
            refreshAll();
        }
        else if (requestCode == 4
                && resultCode == Activity.RESULT_OK && data != null && data.getData() != null)
        {
            // Request 4: the returned URI's last path segment becomes the new contact id, e.g. a
            // URI ending in /42 gives 42.
            contactId = ContentUris.parseId(data.getData());
            startSlide = 1;
            headerInfo = new HeaderDisplayInfo(getActivityContext(), contactId);

            ((TextView) findViewById(R.id.alt1)).setText("");
            ((TextView) findViewById(R.id.alt2)).setText("");
            // The alt lines were just blanked so the old text does not stay while the new
            // contact's basic info loads.
            refreshAll();
        }
    }

    @Override
    public void onSlideShow(int slideIndex)
    {
        super.onSlideShow(slideIndex);
    }

    /**
     * Slides report a placed call with the string "phone_call_made"; the flag is read later by
     * setClearInputResult.
     */
    @Override
    public void messageFromSlide(Object message)
    {
        if(message instanceof String && ((String)message).equals("phone_call_made"))
        {
            phoneCallMade = true;
        }
    }

    /**
     * The result must be set before super.onBackPressed finishes the activity.
     */
    @Override
    public void onBackPressed()
    {
        setClearInputResult();
        super.onBackPressed();
    }

    /**
     * Returns true when the screen has something to show and false when it finished itself or fell
     * back to an empty stranger. The three custom actions share one pattern that differs only in
     * extra keys and startSlide: read the raw and normalized numbers, derive formattedNumber, and
     * for a negative id replace the number with the SIM record's. ACTION_VIEW and QUICK_CONTACT
     * resolve a contacts URI instead. All but the URI path then continue to the shared code below,
     * which fills in normalizedNumber, builds headerInfo and colors the name and alt lines.
     */
    private boolean parseIntent()
    {
        Intent intent = getIntent();
        // With no intent the activity finishes and none of the fields are set.
        if (intent == null)
        {
            finish();
            return false;
        }

        String action = intent.getAction();

        // Zero, the default, treats the screen as a stranger unless a later step finds an id.
        contactId = intent.getLongExtra("view_extra_contact_id", 0);

        Bundle extra = null;
        if ("com.daltedex.smartdialer.action.VIEW_DETAIL".equals(action))
        {
            unknownNumber = intent
                    .getStringExtra("view_detail_extra_unknown_number");
            normalizedNumber = intent
                    .getStringExtra("view_detail_extra_normalized_number");
            // formattedNumber is derived from both numbers; the branch below overwrites it with
            // the raw number when a contact id is present.
            formattedNumber = PhoneNumber.normalizeCallLogNumber(unknownNumber, normalizedNumber);

            extra = intent.getBundleExtra("view_detail_extra");
            // The bundle's contact id is used only when neither the intent id nor a raw number was
            // supplied.
            if (contactId == 0 && unknownNumber == null && extra != null)
                contactId = extra.getLong("view_extra_contact_id");
            startSlide = 1;

            if (contactId != 0)
            {
                // A negative id names a SIM record in the contact snapshot, whose number replaces
                // the one from the intent.
                if (contactId < 0)
                {
                    StatsLogger.record("path_sim_contacts", "enter_sim_contact_detail", 1);

                    RawContactRecord record = ContactSnapshot
                            .getInstance().getSimContact(contactId);
                    // When the snapshot has no record for this SIM id, the activity finishes and
                    // parseIntent returns false.
                    if (record == null)
                    {
                        headerInfo = new HeaderDisplayInfo(this, contactId);
                        if (headerInfo.needsBasicInfo())
                            new LoadBasicInfoTask()
                                    .execute(new Void[] {});

                        finish();
                        return false;
                    }

                    unknownNumber = record.number;
                }

                // For a contact the display number is the raw number itself, not the normalized
                // call log form.
                formattedNumber = unknownNumber;
            }
            // 通话记录入口
        }
        else if ("com.daltedex.smartdialer.action.VIEW_HISTORY".equals(action))
        {
            unknownNumber = intent
                    .getStringExtra("view_history_extra_unknown_number");
            normalizedNumber = intent
                    .getStringExtra("view_history_extra_normalized_number");
            formattedNumber = PhoneNumber.normalizeCallLogNumber(unknownNumber, normalizedNumber);
            // The history entry opens on slide 0, the CallLogSlide.
            startSlide = 0;

            if (contactId != 0)
            {

                if (contactId < 0)
                {
                    RawContactRecord record = ContactSnapshot
                            .getInstance().getSimContact(contactId);
                    if (record == null)
                    {
                        headerInfo = new HeaderDisplayInfo(this, contactId);
                        if (headerInfo.needsBasicInfo())
                            new LoadBasicInfoTask()
                                    .execute(new Void[] {});

                        finish();
                        return false;
                    }

                    unknownNumber = record.number;
                }

                formattedNumber = unknownNumber;
            }
        }
        // 通话小记入口
        else if ("com.daltedex.smartdialer.action.VIEW_CALL_NOTE".equals(action))
        {
            unknownNumber = intent
                    .getStringExtra("view_call_note_extra_unknown_number");
            normalizedNumber = intent
                    .getStringExtra("view_call_note_extra_normalized_number");
            formattedNumber = PhoneNumber.normalizeCallLogNumber(unknownNumber, normalizedNumber);
            // The call note entry opens on slide 2, the CallRecordsTab.
            startSlide = 2;

            if (contactId != 0)
            {

                if (contactId < 0)
                {
                    RawContactRecord record = ContactSnapshot
                            .getInstance().getSimContact(contactId);
                    if (record == null)
                    {
                        headerInfo = new HeaderDisplayInfo(this, contactId);
                        if (headerInfo.needsBasicInfo())
                            new LoadBasicInfoTask()
                                    .execute(new Void[] {});

                        finish();
                        return false;
                    }

                    unknownNumber = record.number;
                }

                formattedNumber = unknownNumber;
            }
            //其他入口
        }
        else if (Intent.ACTION_VIEW.equals(action)
                || "com.android.contacts.action.QUICK_CONTACT".equals(action))
        {
            // Without a data URI, or when the URI cannot be resolved, control falls through to the
            // empty stranger state below.
            if (intent.getData() != null)
            {
                Uri lookupUri = null;
                Uri data = intent.getData();
                String authority = data.getAuthority();
                // A URI with the contacts provider authority is already a lookup URI and is used
                // as is.
                if (ContactsContract.AUTHORITY.equals(authority))
                {
                    lookupUri = data;
                }
                else if ("contacts".equals(authority))
                {
                    // For the "contacts" authority the last path segment is read as a raw contact
                    // id and turned into a contact lookup URI.
                    long rawContactId = ContentUris.parseId(data);
                    Uri baseUri = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI,
                            rawContactId);

                    lookupUri = ContactsContract.RawContacts.getContactLookupUri(getContentResolver(), baseUri);
                }

                if (lookupUri != null)
                {
                    Uri resultUri = null;
                    // lookupContact can throw IllegalArgumentException for a malformed URI; it is
                    // swallowed, resultUri stays null and the stranger fallback runs.
                    try
                    {
                        resultUri = ContactsContract.Contacts.lookupContact(getContentResolver(), lookupUri);
                    }
                    catch (IllegalArgumentException iae)
                    {
                    }

                    if (resultUri != null)
                    {
                        startSlide = 1;
                        // The resolved contact URI ends in the contact id.
                        contactId = ContentUris.parseId(resultUri);

                        if (contactId != 0)
                        {
                            headerInfo = new HeaderDisplayInfo(this, contactId);
                            // Basic info such as company and title loads in the background if
                            // headerInfo needs it.
                            if (headerInfo.needsBasicInfo())
                            {
                                new LoadBasicInfoTask().execute(new Void[] {});
                            }

                            if (contactId < 0)
                            {
                                RawContactRecord record = ContactSnapshot
                                        .getInstance().getSimContact(contactId);
                                if (record == null)
                                {
                                    finish();
                                    return false;
                                }

                                unknownNumber = record.number;
                            }

                            formattedNumber = unknownNumber;

                            // This early return skips the shared code at the end, so normalization
                            // and name coloring are not applied on this path.
                            return true;
                        }
                    }
                }
            }

            // Fallback: a stranger header with no raw or formatted number and no name.
            contactId = 0;
            unknownNumber = null;
            formattedNumber = null;
            headerInfo = new HeaderDisplayInfo(this,
                    unknownNumber, formattedNumber,
                    normalizedNumber,
                    null);
            return false;
        }

        // Fills the normalized number from the raw number's international form when the intent
        // gave none.
        if (TextUtils.isEmpty(normalizedNumber))
        {
            PhoneNumber phoneNumber = new PhoneNumber(unknownNumber);
            normalizedNumber = phoneNumber.getInternational();
        }

        // A contact's header is loaded by id; a stranger's is built from the numbers plus an
        // optional name from the extra bundle.
        String name = null;
        if (contactId != 0){
            headerInfo = new HeaderDisplayInfo(this, contactId);
            if (headerInfo.needsBasicInfo())
            {
                new LoadBasicInfoTask().execute(new Void[] {});
            }
        } else {
            if (extra != null)
                name = extra.getString("view_detail_name");
            headerInfo = new HeaderDisplayInfo(this,
                    unknownNumber, formattedNumber,
                    normalizedNumber,
                    name);
        }

        // Both alt lines get the stranger color when the header is for contact id 0, and the
        // contact color otherwise.
        int altColor = SkinManager
                .getInstance()
                .getColor(
                        headerInfo != null && headerInfo.getContactId() == 0 ? R.color.person_detail_stranger_alt
                                : R.color.person_detail_contact_alt);
        ((TextView) this.findViewById(R.id.alt1)).setTextColor(altColor);
        ((TextView) this.findViewById(R.id.alt2)).setTextColor(altColor);

        // Fills the alt lines from headerInfo; LoadBasicInfoTask may replace them later with
        // company and title.
        updateAltNames(headerInfo.altText1, headerInfo.altText2, headerInfo.altColor);

        nameView.setTextColor(SkinManager.getInstance().getColor(
                headerInfo.getContactId() != 0 ? R.color.person_detail_contact_name :
                        R.color.person_detail_stranger_name));
        nameView.setText(headerInfo.displayName);

        return true;
    }

    /**
     * Replaces the header widget with a new one built from the current headerInfo, so it must run
     * after every change to headerInfo.
     */
    @SuppressLint("NewApi")
    private void updateHeader()
    {
        FrameLayout container = (FrameLayout) findViewById(R.id.header_container);
        if (header != null)
        {
            // The old header's photo is released before it is replaced, and the caller-ID
            // listener is dropped once the screen no longer shows a stranger.
            // The new header goes in at index 0 so it sits below the container's other children.
            container.removeView(header);

            header.recyclePhoto();
        }
        header = new PersonHeaderWidget(this, headerInfo);
        setCallerIdListening(callerIdListening && headerInfo.getContactId() == 0);
        container.addView(header, 0);

        View maskUpper = findViewById(R.id.detail_upper_mask);
        View maskLower = findViewById(R.id.detail_lower_mask);
        // A default photo gets a solid background in the header's color and no masks; a real photo
        // gets the masks, which the scroll layout fades.
        if (header.isDefaultPhoto())
        {
            container.setBackgroundColor(header.getBackgroundColor());
            maskUpper.setVisibility(View.GONE);
            maskLower.setVisibility(View.GONE);
        }
        else
        {
            scrollLayout.setMaskViews(maskUpper, maskLower);
        }

        // Taps on the header's detail area use the same click listener as the back and menu icons.
        header.findViewById(R.id.detail_container).setOnClickListener(headerClickListener);

        // If the user had collapsed the header, the new avatar and masks start fully transparent
        // so the collapsed look is kept.
        if (scrollLayout.isHeaderCollapsed()) {
            header.setAvatarAlpha(0f);
            // View.setAlpha exists only from API 11, so older devices skip the mask fade.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                maskUpper.setAlpha(0f);
                maskLower.setAlpha(0f);
            }
        }

        // Tells the scroll layout about the new header and lays it out again for the new content.
        scrollLayout.setHeaderView(container, header);
        scrollLayout.updateHeaderLayout();
    }

    /**
     * Back and menu icons share the header listener; the remaining actions are wired in
     * updateActionViews.
     */
    private void setupClickListeners()
    {
        backText.setOnClickListener(headerClickListener);

        funcText.setOnClickListener(headerClickListener);
        updateActionViews();
    }

    /**
     * Returns "" when there is no intent or no extra bundle, and the bundle's stored value
     * otherwise, which is null if the key is missing.
     */
    final String getExtraName() {
        String pname = "";
        Intent it = getIntent();
        if (it != null) {
            Bundle extra = it.getBundleExtra("view_detail_extra");
            if (extra != null) {
                pname = extra.getString("view_detail_name");
            }
        }
        return pname;
    }

    /**
     * Listeners are set on every call; visibility depends on contactId, so this runs again on
     * resume and in refreshAll.
     */
    private void updateActionViews()
    {
        editText.setOnClickListener(actionClickListener);
        saveText.setOnClickListener(actionClickListener);
        favorText.setOnClickListener(favorClickListener);
        markText.setOnClickListener(markClickListener);

        // Stranger: only save and possibly mark are shown, and the back icon gets the stranger
        // color.
        if (contactId == 0)
        {
            String name = getExtraName();
            // The mark icon is shown only when no name came with the intent.
            boolean needSave = TextUtils.isEmpty(name);

            favorText.setVisibility(View.GONE);
            markText.setVisibility(needSave ? View.VISIBLE : View.GONE);
            editText.setVisibility(View.GONE);
            funcText.setVisibility(View.GONE);
            saveText.setVisibility(View.VISIBLE);

            this.backText.setTextColor(SkinManager
                    .getInstance()
                    .getColor(R.color.person_detail_stranger_action_icon));
        }
        else
        {
            markText.setVisibility(View.GONE);
            // SIM contacts (negative ids) hide edit and favorite, leaving the menu icon as their
            // only action besides back.
            editText.setVisibility(contactId > 0 ? View.VISIBLE : View.GONE);
            funcText.setVisibility(View.VISIBLE);
            saveText.setVisibility(View.GONE);
            this.backText.setTextColor(SkinManager
                            .getInstance()
                            .getColor(R.color.person_detail_contact_action_icon));
            favorText.setVisibility(contactId > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Needs funcView to be inflated already, which showFuncMenu does before calling this.
     */
    private void updateFuncMenu()
    {
        TextView addRemoveBlackButton = (TextView) funcView
                .findViewById(R.id.add_remove_black);
        addRemoveBlackButton.setOnClickListener(actionClickListener);

        TextView addRemoveWhiteButton = (TextView) funcView
                .findViewById(R.id.add_remove_white);
        addRemoveWhiteButton.setOnClickListener(actionClickListener);

        if (contactId != 0)
        {
            ContactItem contact = ContactSnapshot.getInstance().getContactById(
                    contactId);
            // Block list entries are shown only for a snapshot contact that has a phone number.
            if (contact != null && contact.hasPhone())
            {
                // The count's value picks the label: 1 gives the remove-black text, 2 the
                // remove-white text, and any other value, e.g. 0, gives both block texts.
                int callTypes = ContactNumberStats.countCallTypesForContact(
                        this, contactId);
                if (callTypes == 1)
                    addRemoveBlackButton.setText(R.string.remove_black_list);
                else
                    addRemoveBlackButton.setText(R.string.block_black_list);

                if (callTypes == 2)
                    addRemoveWhiteButton.setText(R.string.remove_white_list);
                else
                    addRemoveWhiteButton.setText(R.string.block_white_list);

                addRemoveBlackButton.setVisibility(View.VISIBLE);
                addRemoveWhiteButton.setVisibility(View.VISIBLE);
            }
            else
            {
                addRemoveBlackButton.setVisibility(View.GONE);
                addRemoveWhiteButton.setVisibility(View.GONE);
            }
        }
        else
        {
            addRemoveBlackButton.setVisibility(View.GONE);
            addRemoveWhiteButton.setVisibility(View.GONE);
        }
    }

    /**
     * The menu key closes an open menu popup, or else builds the menu and shows it below the menu
     * icon for contacts.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_MENU)
        {
            if (funcPopup != null && funcPopup.isShowing())
            {
                funcPopup.dismiss();
                return true;
            }

            final View anchorView = findViewById(R.id.func_btn_text);
            // The menu view is built and updated even for a stranger, but only a contact gets the
            // popup.
            showFuncMenu();

            if (contactId != 0)
            {
                // Both specs are unspecified (a spec of 0 equals UNSPECIFIED with size 0), so the
                // view reports its natural size, which becomes the popup size.
                funcView.measure(0,
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                showPopup(funcView.getMeasuredWidth(), funcView.getMeasuredHeight(), funcView,
                        anchorView, -DimenUtil.getDimen(R.dimen.funcbar_padding_left), 0, null);

            }
        }

        // After opening the popup the key is still passed to the base class.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Model notifications carry a ModelEvents.CommandResult; only type 1520 is handled and other
     * types are ignored.
     */
    @Override
    public void update(Observable observable, Object data)
    {
        DebugLog.logInfo("hercule", "update!!!"+contactId);
        ModelEvents.CommandResult result = (ModelEvents.CommandResult) data;
        switch (result.type)
        {
            case 1520:
            {
                if (contactId != 0)
                {
                    // A deleted contact closes the screen, passing the clear-input flag if a call
                    // was made here.
                    if (AppContext2.getInstance().getModelContact().isContactDeleted(contactId))
                    {
                        setClearInputResult();
                        finish();
                        return;
                    }

                    headerInfo = new HeaderDisplayInfo(getActivityContext(), contactId);
                    refreshAll();
                }
                else
                {
                    // For a stranger, a snapshot contact matching the number and name turns the
                    // screen into that contact's detail.
                    ContactItem item = ContactSnapshot.getInstance().findContactByNumberAndName(
                            normalizedNumber, unknownNumber);
                    if (item != null)
                    {
                        contactId = item.id;
                        headerInfo = new HeaderDisplayInfo(getActivityContext(), contactId);
                        refreshAll();
                    }
                }
            }
            break;
        }
    }

    /**
     * Sends the launching intent back as the result with the clear flag only after a call was
     * made; otherwise no result is set.
     */
    private void setClearInputResult()
    {
        if (phoneCallMade)
        {
            Intent intent = getIntent();
            intent.putExtra("clear_input_in_dialer_screen", true);
            setResult(Activity.RESULT_OK, intent);
        }
    }

    /**
     * Requires headerInfo and contactId to be updated first; it redraws the action bar, scroll
     * position, header, name and slides in that order.
     */
    private void refreshAll()
    {
        updateActionViews();
        // Resetting the scroll before updateHeader lets the new header start from the reset state
        // instead of the old collapsed one.
        scrollLayout.resetScroll();
        updateHeader();

        if (contactId != 0)
        {
            nameView.setText(headerInfo.displayName);
            nameView.setTextColor(SkinManager.getInstance().getColor(R.color.funcbar_textColor2));
            if (headerInfo.needsBasicInfo())
            {
                new LoadBasicInfoTask().execute(new Void[] {});
            }
        }

        // Rebuilds the slides, then re-links the tab bar and selects startSlide again.
        refreshAllSlide();
        scrollLayout.setTabBar(mSlidingTabPage.getTabBar());
        setStartSlide(startSlide);
    }

    /**
     * Saves the favorite state shown by headerInfo, then starts the next task in refresher.
     */
    class SaveStarredTask extends CustomAsyncTask
    {
        private boolean starred;
        private long contactId;

        @Override
        protected Object doInBackground(Object[] params)
        {
            return saveStarred(params);
        }

        @Override
        protected void onPostExecute(Object param)
        {
            onStarSaved((Boolean) param);
        }

        /**
         * Runs on the UI thread, so the starred flag and id are captured here before the
         * background write reads them.
         */
        @Override
        protected void onPreExecute()
        {
            // True only for SHOW_FAVOR_STARRED; every other state saves as not starred.
            starred = headerInfo.rightState == HeaderDisplayInfo.RightState.SHOW_FAVOR_STARRED;
            contactId = headerInfo.getContactId();
        }

        protected Boolean saveStarred(Object... params)
        {
            AppContext2.getInstance().getModelContact().setStarred(starred, contactId);
            return true;
        }

        /**
         * The save result is not checked; saveStarred always returns true.
         */
        protected void onStarSaved(Boolean saved)
        {
            refresher.startNext();
        }
    }

    /**
     * Loads company and title for the activity's contactId in the background and shows them as the
     * first alt line.
     */
    class LoadBasicInfoTask extends CustomAsyncTask
    {
        @Override
        protected Object doInBackground(Object[] params)
        {
            return loadBasicInfo((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object param)
        {
            showBasicInfo((ModelContact.ContactDetail) param);
        }

        /**
         * Reads the outer contactId when the background work runs, so it uses the value current at
         * that moment.
         */
        protected ModelContact.ContactDetail loadBasicInfo(Void... params)
        {
            return AppContext2.getInstance().getModelContact()
                    .getBasicInfo(contactId);
        }

        protected void showBasicInfo(ModelContact.ContactDetail info) {
            if (info != null) {
                // Company and title are joined with a space when both exist, e.g. company "X" and
                // title "Y" give "X Y"; with one empty the other is used alone.
                String text = TextUtils.isEmpty(info.company) ? info.title :
                        (TextUtils.isEmpty(info.title) ? info.company :
                                String.format("%s %s", info.company, info.title));
                // The second line is null, so only the first alt line changes; an empty text
                // clears both lines.
                updateAltNames(text, null, 0);
                updateMarkIcon();
            }
        }
    }

    /**
     * Adds a birthday event to one raw contact of this contact and refreshes the detail slide;
     * month is 0-based.
     */
    void updateBirthdayDate(int year, int month, int day)
    {
        // Month and day are zero-padded to two digits, e.g. year 1990, month 8, day 5 gives
        // "1990-09-05"; month 9 gives "10".
        String birthday = String.format("%s-%s-%s", String.valueOf(year),
                month >= 9 ? String.valueOf(month + 1)
                        : String.format(Locale.US, "0%d", (month + 1)),
                day >= 10 ? String.valueOf(day) : String.format(Locale.US, "0%d", day));

        Cursor c = null;
        long id = -1;
        try
        {
            // Lists every raw contact of this contact with its account type so one of them can
            // receive the new data row.
            c = this.getContentResolver().query(RawContacts.CONTENT_URI,
                    new String[] {
                            RawContacts._ID,
                            RawContacts.ACCOUNT_TYPE
                    },
                    RawContacts.CONTACT_ID + "=?", new String[] {
                        String.valueOf(contactId)
                    }, null);
            if (c != null && c.moveToFirst())
            {
                // skip WeChat and QQ raw contacts when another one exists
                String type;
                    do
                    {
                        // The loop ends at the first row whose type is not one of the two skipped
                        // accounts, or at the last row, so if every row is skipped the last row's
                        // id is used.
                        id = c.getLong(0);
                        type = c.getString(1);
                    }
                    while (("com.tencent.mm.account".equals(type)
                            || "com.tencent.mobileqq.account".equals(type))
                            && c.moveToNext());
            }
        } catch (RuntimeException e){
            e.printStackTrace();
        } finally {
            try
            {
                if (c != null && !c.isClosed())
                {
                    c.close();
                }
            }
            catch (RuntimeException e)
            {
                e.printStackTrace();
            }
        }

        // With no raw contact found, id stays -1 and nothing is inserted, but the slide is still
        // refreshed.
        if (id != -1)
        {
            ContentValues values = new ContentValues();
            values.put(Event.START_DATE, birthday);
            values.put(Event.TYPE, Event.TYPE_BIRTHDAY);
            values.put(Data.MIMETYPE, Event.CONTENT_ITEM_TYPE);
            values.put(Event.RAW_CONTACT_ID, id);

            getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        }

        // Slide 1 is the detail slide, which shows the new birthday.
        refreshSlide(1);
    }

    /**
     * Passed to initSlidingPage in onCreate.
     */
    @Override
    protected int getTabType()
    {
        return 1;
    }

    /**
     * Shows contentView below parent, offset by x and y, reusing a single popup window across
     * calls.
     */
    public void showPopup(int width, int height, View contentView, View parent, int x, int y, PopupWindow.OnDismissListener dismissListener)
    {
        // The first popup is made focusable and outside-touchable with a transparent background,
        // which PopupWindow needs so touches outside or the back key dismiss it.
        if (funcPopup == null)
        {
            funcPopup = new PopupWindow(contentView);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                funcPopup.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.transparent_bg));
            else
                funcPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            funcPopup.setFocusable(true);
            funcPopup.setOutsideTouchable(true);
        }
        else
            funcPopup.setContentView(contentView);

        // Size is set on every call, since the content may differ from the last time.
        funcPopup.setHeight(height);
        funcPopup.setWidth(width);

        funcPopup.setAnimationStyle(R.style.PopupRightDownAnimation);
        funcPopup.showAsDropDown(parent, x, y);
        // The dismiss listener is replaced each time, so a null argument removes the previous one.
        funcPopup.setOnDismissListener(dismissListener);
        funcPopup.update();
    }


    /**
     * Reports top-of-scroll for the current slide; before slides exist the answer is true.
     */
    @Override
    public boolean isScrolledToTop() {
        return null != mSlides ? mSlides[getCurrentSlideIndex()].isScrolledToTop() : true;
    }

    @Override
    public void onScrollToTop() {
        scrollLayout.scrollContentToTop();
    }

    /**
     * Forwards to the current slide; it expects the slides to be built already.
     */
    @Override
    public void setContentEnabled(boolean enabled)
    {
        mSlides[getCurrentSlideIndex()].setContentEnable(enabled);
    }

    /**
     * The report-error state opens the report dialog; any other state needs a dialable header
     * number before offering to mark it.
     */
    final void handleMarkClick()
    {
        if (headerInfo.rightState == HeaderDisplayInfo.RightState.SHOW_REPORT_ERROR)
        {
            CallerIdWindowHelper.showMarkReportDialog(getActivityContext(), unknownNumber,
                    normalizedNumber, "person");
        } else {

            // A non-dialable number shows an error toast and stops here.
            PhoneNumber phoneNumber = new PhoneNumber(headerInfo.getNumber());
            if (!phoneNumber.isDialable())
            {
                ToastUtil.show(getActivityContext(),
                        R.string.yp_callerid_mark_error, Toast.LENGTH_LONG);

                return;
            }

            // Only a cached, non-empty, customized result leads to the unmark-or-reselect dialog;
            // anything else opens the marking window directly.
            YellowPageCallerIdResult result = CallerIdLookup.getCachedResult(normalizedNumber);
            if (result != null && !result.isEmpty() && result.isCustomized())
            {
                ConfirmDialog dialog = new ConfirmDialog((Activity) getActivityContext(),
                        0);

                dialog.setContentView(R.layout.dlg_unmarked_select);
                dialog.setTitle(R.string.yp_callerid_mark_title);
                View view = dialog.getContainer();

                LinearLayout root = (LinearLayout) view.findViewById(R.id.root);
                TextView unmark = (TextView) root.findViewById(R.id.unmarked);
                // Each option gets the dialog so its click can close it; reselect also gets the
                // cached result.
                unmark.setOnClickListener(new CallerIdSelectClickListener(this, dialog));

                TextView reselect = (TextView) root.findViewById(R.id.reselected);
                reselect.setOnClickListener(new CallerIdRetagClickListener(this, result, dialog));

                dialog.show();
            } else {

                CallerIdWindowHelper.showToastWindow(getActivityContext(),
                        formattedNumber, normalizedNumber,
                        result, "retag",
                        "person", null);
            }

        }
    }

    /**
     * Returns the activity itself; all dialogs, toasts and header info built here use it as their
     * context.
     */
    protected Context getActivityContext()
    {
        return this;
    }

    /**
     * The menu view is inflated once; later calls only update the block list entries.
     */
    final void showFuncMenu() {

        if (funcView == null)
        {
            funcView = SkinManager
                    .getInstance()
                    .inflate3(this,
                            R.layout.comp_person_func_known);

            // Birthday and delete entries are shown only for positive ids, judged when the view is
            // first inflated.
            View addBirthday = funcView.findViewById(R.id.add_birthday);
            addBirthday.setVisibility(contactId > 0 ? View.VISIBLE
                    : View.GONE);
            addBirthday.setOnClickListener(actionClickListener);

            View deleteContact = funcView.findViewById(R.id.delete_contact);
            deleteContact.setVisibility(contactId > 0 ? View.VISIBLE
                    : View.GONE);
            deleteContact.setOnClickListener(actionClickListener);

            // Lets the menu view take key events so the key listener can close it with the menu
            // key.
            funcView.setFocusableInTouchMode(true);
            funcView.setOnKeyListener(keyListener);
        }

        // Called every time so the block list labels follow the latest count.
        updateFuncMenu();
    }

    /**
     * Alt1 non-empty: both lines are set and only the second gets the color. Only alt2 non-empty:
     * alt1 keeps its old text. Both empty: both lines are cleared.
     */
    void updateAltNames(String alt1, String alt2, int color)
    {
        if (!TextUtils.isEmpty(alt1))
        {
            ((TextView) findViewById(R.id.alt1)).setText(alt1);
            ((TextView) findViewById(R.id.alt2)).setText(alt2);
            ((TextView) findViewById(R.id.alt2)).setTextColor(color);
        }
        else if (!TextUtils.isEmpty(alt2))
        {
            ((TextView) findViewById(R.id.alt2)).setText(alt2);
            ((TextView) findViewById(R.id.alt2)).setTextColor(color);
        }
        else
        {
            ((TextView) findViewById(R.id.alt1)).setText("");
            ((TextView) findViewById(R.id.alt2)).setText("");
        }
    }

    /**
     * Only SHOW_FAVOR_NOT_STARRED gets its own glyph; every other state, starred or not a favorite
     * state at all, uses the other one.
     */
    private void updateFavorIcon()
    {
        if (headerInfo.rightState == HeaderDisplayInfo.RightState.SHOW_FAVOR_NOT_STARRED)
        {
            favorText.setTypeface(IconFonts.iconTypeface);
            favorText.setText("o");
        }
        else
        {
            favorText.setTypeface(IconFonts.iconTypeface);
            favorText.setText("n");
        }
    }


    /**
     * SHOW_NONE hides the mark icon; report error and retag use the same glyph, tag a different
     * one, and any other state leaves the icon unchanged.
     */
    final void updateMarkIcon()
    {
        if (headerInfo.rightState == HeaderDisplayInfo.RightState.SHOW_NONE)
        {
            markText.setVisibility(View.GONE);
        }
        else if (headerInfo.rightState == HeaderDisplayInfo.RightState.SHOW_REPORT_ERROR)
        {
            markText.setTypeface(IconFonts.iconTypeface);
            markText.setText("1");
        }
        else if (headerInfo.rightState == HeaderDisplayInfo.RightState.SHOW_TAG)
        {
            markText.setTypeface(IconFonts.iconTypeface);
            markText.setText("2");
        }
        else if (headerInfo.rightState == HeaderDisplayInfo.RightState.SHOW_RETAG)
        {
            markText.setTypeface(IconFonts.iconTypeface);
            markText.setText("1");
        }
    }

}
