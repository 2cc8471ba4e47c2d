/*
 * Lets the user assign contact phone numbers to numbered speed-dial slots, storing each slot as a
 * number key and a contact-id key in preferences. onCreate builds the slot views from the layout
 * grid, numbers them from 1 and draws each from the stored preferences. It then loads an in-memory
 * slot list and reads the number and contact id passed in the launching intent. A slot is filled
 * either from that intent data through commitSlot or from a contact picker whose result arrives in
 * onActivityResult. Both paths write preferences, update the in-memory slot and redraw the slot
 * view.
 */
package com.daltedex.smartdialer.assist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.utils.photo.PhotoManager;
import com.daltedex.smartdialer.widget.ConfirmDialog;

import java.util.ArrayList;

public class SetSpeedDial extends TSkinActivity {

    /**
     * In-memory copy of one slot's stored state; slotIndex is 1-based and matches the preference
     * key suffix.
     */
    class SpeedDialSlot {
        long contactId;
        String phoneNumber;
        int slotIndex;
    }

    /**
     * Number and contact id from the launching intent, which commitSlot writes to a slot; uid is 0
     * when the extra is absent.
     */
    String phoneNumber;
    long uid;

    /**
     * Filled by initSlots in slot order, so slot n sits at position n-1; setSlot relies on that.
     */
    private ArrayList<SetSpeedDial.SpeedDialSlot> slots;
    /**
     * Maps a slot number to its view, filled in bindSlotView so refreshSlot can find a slot's view
     * by number.
     */
    private SparseArray<View> slotViews = new SparseArray<>();

    ConfirmDialog loadingDialog;
    private View.OnClickListener pickListener = new SpeedDialClickListener(this);

    /**
     * Reads the stored contact id for a slot. If the contact snapshot no longer has that contact,
     * it deletes the key and returns 0, so a stale id is dropped on the first read.
     */
    public static long getSlotContactId(Context c, int slotIndex) {
        String key = "speed_dial_cid_" + slotIndex;
        long cid = PrefUtil.getKeyLong(key, 0);
        if (cid != 0) {
            ContactItem ci = ContactSnapshot.getInstance().getContactById(cid);
            if (ci == null) {
                PrefUtil.deleteKey(key);
                cid = 0;
            }
        }
        return cid;
    }

    public static String getSlotNumber(Context c, int slotIndex) {
        String key = "speed_dial_num_" + slotIndex;
        return PrefUtil.getKeyString(key, "");
    }

    /**
     * A slot counts as assigned only when its stored number is non-empty and the snapshot still
     * finds a contact for that number; a stored id alone is not enough.
     */
    public static boolean isSlotAssigned(Context c, int slotIndex) {
        String key = "speed_dial_num_" + slotIndex;
        String num = PrefUtil.getKeyString(key, "");
        return !TextUtils.isEmpty(num) && ContactSnapshot.getInstance().findContactByNumber(num) != null;
    }

    /**
     * Resets the number to an empty string and the contact id to 0, the values the getters treat
     * as unassigned.
     */
    public static void clearSlot(Context c, int slotIndex) {
        PrefUtil.setKey("speed_dial_num_" + slotIndex, "");
        PrefUtil.setKey("speed_dial_cid_" + slotIndex, 0l);
    }

    public static void saveSlotNumber(Context c, int slotIndex, String num) {
        PrefUtil.setKey("speed_dial_num_" + slotIndex, num);
    }

    public static void saveSlotContactId(Context c, int slotIndex, long cid) {
        PrefUtil.setKey("speed_dial_cid_" + slotIndex, cid);
    }

    /**
     * Walks each row of the dial container and each LinearLayout child in it, tagging the children
     * with consecutive slot numbers from 1. A 3x3 grid gives tags 1 to 9 in reading order.
     * Children that are not LinearLayouts are skipped and use up no number.
     */
    private void initDialViews() {
        ViewGroup table = (ViewGroup) findViewById(R.id.dial_container);
        // Zero width with weight 1 lets each number label fill the rest of its row; all labels
        // share this one LayoutParams instance.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        lp.setMargins(DimenUtil.getPixelSize(R.dimen.speed_dial_item_text_sidemargin),
                DimenUtil.getPixelSize(R.dimen.speed_dial_item_text_sidemargin), 0, 0);

        int index = 1;
        for (int row = 0; row < table.getChildCount(); ++row) {
            ViewGroup tablerow = (ViewGroup) table.getChildAt(row);
            for (int col = 0; col < tablerow.getChildCount(); ++col) {
                View child = tablerow.getChildAt(col);
                if (child instanceof LinearLayout) {
                    View t9Num = child.findViewById(R.id.speed_dial);
                    t9Num.setLayoutParams(lp);
                    child.setTag(index);
                    bindSlotView(child);
                    index++;
                }
            }
        }
    }

    /**
     * Adds nine slots, numbered 1 to 9, from the stored preferences; reading each contact id here
     * also drops ids of deleted contacts.
     */
    private void initSlots(Context c) {
        if (slots == null) {
            slots = new ArrayList<>();
        }
        for (int i = 0; i < 9; ++i) {
            SpeedDialSlot s = new SpeedDialSlot();
            s.contactId = getSlotContactId(c, i + 1);
            s.slotIndex = i + 1;
            s.phoneNumber = getSlotNumber(c, i + 1);
            slots.add(s);
        }
    }

    /**
     * Returns the 1-based slot holding exactly this number and contact id, or 0 when none matches;
     * slots with an empty number never match.
     */
    int findSlotIndex(String number, long cid) {
        for (SpeedDialSlot sd : slots) {
            if (!TextUtils.isEmpty(sd.phoneNumber)
                    && sd.contactId == cid && sd.phoneNumber.equals(number)) {
                return sd.slotIndex;
            }
        }
        return 0;
    }

    /**
     * Turns the 1-based slot number into a list position, so slot 1 is position 0; numbers outside
     * 1 to 9 make the list throw.
     */
    private void setSlot(int slotIndex, String number, long cid) {
        SpeedDialSlot sds = slots.get(slotIndex - 1);
        if (sds != null) {
            sds.phoneNumber = number;
            sds.contactId = cid;
        }
    }

    /**
     * The view is registered under its tag before it is drawn, because refreshSlot finds it in
     * slotViews by slot number.
     */
    private void bindSlotView(View v) {
        Context c = v.getContext();
        int slotIndex = (Integer) v.getTag();
        slotViews.put(slotIndex, v);
        // Slot 1 is reserved for voicemail
        if (slotIndex == 1) {
            ImageView photo = (ImageView) v.findViewById(R.id.photo);
            SkinManager sm = SkinManager.getInstance();
            photo.setImageDrawable(sm.getDrawable2(R.drawable.speed_dial_voicemail));
            TextView who = (TextView) v.findViewById(R.id.who);
            who.setText(R.string.speed_dial_voice_mail);
        } else {
            String num = getSlotNumber(c, slotIndex);
            long cid = getSlotContactId(c, slotIndex);
            refreshSlot(slotIndex, cid, num);
        }
        // The number label is set for every slot, including the voicemail slot.
        TextView speedNum = (TextView) v.findViewById(R.id.speed_num);
        speedNum.setText(String.valueOf(slotIndex));
    }

    private View getSlotView(int slotIndex) {
        View v = null;
        try {
            v = slotViews.get(slotIndex);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return v;
    }

    /**
     * Draws one slot. When the number is set and still matches a contact, it shows that contact's
     * name and binds pickListener. Otherwise it shows the add icon with no name and binds
     * addListener. The do/while(false) lets break skip those fallback lines.
     */
    private void refreshSlot(int slotIndex, long cid, String number) {
        View v = getSlotView(slotIndex);
        if(v != null) {
            ImageView photo = (ImageView) v.findViewById(R.id.photo);
            TextView who = (TextView) v.findViewById(R.id.who);
            String name = null;
            int photoId = R.drawable.photo_default;
            do {
                if (!TextUtils.isEmpty(number)
                        && isSlotAssigned(SetSpeedDial.this, slotIndex)) {
                    ContactItem ci = ContactSnapshot.getInstance().getContactById(cid);
                    if (ci != null) {
                        v.setOnClickListener(pickListener);
                        name = ci.mName;
                        break;
                    } else {
                        // Fall back to the first contact that has this number
                        cid = ContactSnapshot.getInstance().getContactIdsByNumber(number)[0];
                        ci = ContactSnapshot.getInstance().getContactById(cid);
                        if (ci != null) {
                            v.setOnClickListener(pickListener);
                            name = ci.mName;
                            break;
                        }
                    }
                }
                photoId = R.drawable.speed_dial_add;
                v.setOnClickListener(addListener);
            } while (false);

            who.setText(name);
            // The photo is looked up with whatever cid is left after the block above; with no
            // bitmap, the skin drawable chosen there is shown centred instead of stretched.
            Bitmap bitmap = PhotoManager.getInstance().getContactBitmap(cid, false);
            if (bitmap != null) {
                photo.setImageBitmap(bitmap);
                photo.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                SkinManager sm = SkinManager.getInstance();
                photo.setImageDrawable(sm.getDrawable2(photoId));
                photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SkinManager sm = SkinManager.getInstance();

        setContentView(sm.inflate3(this, R.layout.scr_speeddial));

        FuncBarSecondaryView topbar = (FuncBarSecondaryView) findViewById(R.id.funcbar_secondary);
        View back = topbar.findViewById(R.id.funcbar_back);
        back.setOnClickListener(addListener);

        // initDialViews runs before initSlots, so binding the views reads preferences directly,
        // not the slot list.
        initDialViews();

        final Context c = this;
        initSlots(c);

        phoneNumber = getIntent().getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        uid = getIntent().getLongExtra(Intent.EXTRA_UID, 0);
    }

    View.OnClickListener addListener = new AddSlotListener(this);
    /**
     * Slot that commitSlot and onActivityResult write to; it starts at 0.
     */
    int pendingSlot = 0;

    /**
     * When newSlot is above 1, that slot is first emptied in preferences, in memory and on screen.
     * The intent's number and contact are then written to pendingSlot. For example, with
     * pendingSlot 3 and newSlot 5, slot 5 is cleared and slot 3 gets phoneNumber and uid.
     */
    final void commitSlot(final Context c, int newSlot) {
        if (newSlot > 1) {
            clearSlot(c, newSlot);
            setSlot(newSlot, "", 0);
            refreshSlot(newSlot, 0, "");
        }

        saveSlotContactId(c, pendingSlot, uid);
        saveSlotNumber(c, pendingSlot, phoneNumber);
        setSlot(pendingSlot, phoneNumber, uid);
        refreshSlot(pendingSlot, uid, phoneNumber);
    }

    /**
     * Opens the contact picker in single-number mode with request code 1, the code
     * onActivityResult checks.
     */
    final void pickContact(final Context c) {
        Intent intent = new Intent();
        intent.setClass(c, TPicker.class);
        intent.setAction("com.daltedex.smartdialer.action.PICK");
        intent.setType("pick_type_num_single");
        IntentFactory.startActivityForResultSafely(this, intent, 1, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 1 is handled. The picked id and number go to
        // pendingSlot by the same steps commitSlot uses, and the slot number is then logged. The
        // local uid shadows the field, so the intent-supplied contact is left unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            long uid = data.getLongExtra("contactid", 0);
            String number = data.getStringExtra("number");
            saveSlotContactId(this, pendingSlot, uid);
            saveSlotNumber(this, pendingSlot, number);
            setSlot(pendingSlot, number, uid);
            refreshSlot(pendingSlot, uid, number);
            StatsLogger.log("path_dial_setting", "speed_dial", Integer.valueOf(pendingSlot));
        }
    }

}
