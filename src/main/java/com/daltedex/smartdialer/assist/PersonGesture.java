/*
 * Lists the gestures saved for one contact, whose id comes from the view_gesture_contact_id extra.
 * The entries are loaded through the gesture manager, and they arrive as a model event that update
 * turns into a GestureCursor for the list adapter. Tapping an entry opens EditGesture for it. A
 * long press on an entry that has a gesture asks for confirmation before deleting it. When
 * EditGesture returns OK, the list is reloaded or the app restarts with the gesture guide.
 */
package com.daltedex.smartdialer.assist;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.GestureModel;
import com.daltedex.smartdialer.model.provider.GestureCursor;
import com.daltedex.smartdialer.model.ModelEvents.CommandResult;
import com.daltedex.smartdialer.model.ModelEvents.ListResult;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

import java.util.Observable;
import java.util.Observer;

public class PersonGesture extends TSkinActivity  
    implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, Observer {
    
    
    AppContext2 model;
    long contactId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        model = AppContext2.getInstance();
        setContentView(SkinManager.getInstance().inflate3(this, R.layout.scr_person_gesture));

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        
        contactId = intent.getLongExtra("view_gesture_contact_id", 0L);
        // Closes at once for a missing id or a contact snapshot that is not ready, before the
        // adapter is created or the observer is registered.
        if (contactId == 0L || !ContactSnapshot.getInstance().isReady(false)) {
            finish();
            return;
        }
        
        ListView gestureList = (ListView) findViewById(R.id.gesture_list);
        gestureAdapter = new GestureListAdapter(this, null);
        gestureList.setAdapter(gestureAdapter);
        gestureList.setOnItemClickListener(this);
        gestureList.setOnItemLongClickListener(this);
        FuncBarSecondaryView funcBar = (FuncBarSecondaryView) findViewById(R.id.funcbar_secondary);
        TextView title = (TextView) funcBar.findViewById(R.id.funcbar_title);
        
        ContactItem contact = ContactSnapshot.getInstance().getContactById(contactId);
        if (contact != null && contact.mName != null)
            title.setText(contact.mName);
        funcBar.findViewById(R.id.funcbar_back).setOnClickListener(new PersonGestureCloseListener(this));
        
        // The entry list arrives later as an event handled in update.
        model.getGestureManager().loadGestureEntries(this, contactId);
        model.register((Observer)this);
    }

    private GestureListAdapter gestureAdapter;
    
    @Override
    public void update(Observable observable, Object data) {
        switch (((CommandResult)data).type) {
            case 1529: {
                ListResult r = (ListResult) data;
                // Only results whose extra is this activity, the object passed to
                // loadGestureEntries, replace the cursor; results requested by others are ignored.
                if (r.extra == this) {
                    gestureAdapter.changeCursor(new GestureCursor(r.addedItems));
                }
                break;
            }
        }
        
    }

    /**
     * Binds GestureCursor rows to list items; bindView assumes the cursor is always a
     * GestureCursor.
     */
    private class GestureListAdapter extends CursorAdapter {
        public GestureListAdapter(Context context, Cursor c) {
            super(context, c);
        }
        
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return SkinManager.getInstance().inflate2(context, R.layout.listitem_gesture_setting, parent, false);
        }
        
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            GestureModel.GestureEntry entry = ((GestureCursor) cursor).getEntry();
            TextView name = (TextView) view.findViewById(R.id.gesture_name);
            TextView number = (TextView) view.findViewById(R.id.number);
            // The number field of the shared item layout is not used here and stays hidden.
            number.setVisibility(View.GONE);
            ImageView gesture = (ImageView) view.findViewById(R.id.gesture);
            name.setText(GestureModel.getDisplayName(entry.name, getResources(), true));
            // Entries without a saved thumbnail show the add-gesture image instead.
            if (entry.thumbnail != null) {
                gesture.setImageBitmap(entry.thumbnail);
            } else {
                gesture.setImageDrawable(SkinManager.getInstance().getDrawable2(R.drawable.gesture_new_add));
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        GestureCursor cursor = (GestureCursor) gestureAdapter.getCursor();
        // Moves the adapter's cursor to the tapped row so that getEntry returns that row's entry.
        cursor.moveToPosition(pos);
        GestureModel.GestureEntry entry = cursor.getEntry();

        Intent intent = new Intent(this, EditGesture.class);
        intent.putExtra("com.daltedex.smartdialer.EditGesture", entry.name);
        // Request code 0 is what onActivityResult checks for.
        startActivityForResult(intent, 0);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
        GestureCursor cursor = (GestureCursor) gestureAdapter.getCursor();
        cursor.moveToPosition(pos);
        GestureModel.GestureEntry entry = cursor.getEntry();
        // The delete prompt appears only when the entry has a stored gesture. The event is
        // consumed either way, so a long press never also counts as a click.
        if (model.getGestureManager().hasGesture(entry.name)) {
            final String gestureName = entry.name;
            
            final ConfirmDialog dlg = ConfirmDialog.create(this, 2, R.string.dlg_standard_title, R.string.gesture_confirm_delete);
            dlg.setNegativeListener(new PersonGestureDismissListener(this, dlg));
            dlg.setPositiveListener(new PersonGestureConfirmListener(this, dlg, gestureName));
            dlg.show();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        model.unregister((Observer)this);
        
        // The adapter is null when onCreate finished early. changeCursor(null) closes the current
        // GestureCursor.
        if (gestureAdapter != null) {
            gestureAdapter.changeCursor(null);
            gestureAdapter = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        
        if (requestCode == 0 && resultCode == RESULT_OK) {
            
            // With use_gesture_at_once, the app starts its startup screen with the gesture guide
            // and closes this list; otherwise the list is reloaded to show the edit.
            if (data != null && data.getBooleanExtra("use_gesture_at_once", false)) {
                Intent intent = IntentFactory.getStartupIntent(this);
                intent.putExtra("extra_show_gesture_guide", true);
                startActivity(intent);
                finish();
            } else {
                model.getGestureManager().loadGestureEntries(this, contactId);
            }
        }
    }
}
