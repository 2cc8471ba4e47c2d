/*
 * Widget view with four contact cells plus edit and dialer buttons. Attaching to a window
 * registers a receiver and starts ContactVerifyService. The service's WIDGET_UPDATE_VIEW broadcast
 * leads to initViewData, which posts loadRunnable 200 ms later. onDraw calls updateView only while
 * dataLoaded is true and then clears the flag, so each load reaches the cells once. updateView
 * reads slots 0 to 3, starts a photo load for each valid slot and binds a call or pick intent to
 * every cell. Detaching unregisters the receiver and stops the service.
 */
package table.widget;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.nd.android.pandahome.widget.view.WidgetCommonBackground;

import java.io.InputStream;

public class TableWidgetOf91 extends WidgetCommonBackground implements View.OnLongClickListener {

    /**
     * Decodes a contact photo off the main thread. The result reaches the cell through
     * deliverPhoto, which onPostExecute calls on the main thread.
     */
    class PhotoLoadTask extends AsyncTask<Long, Object, Object> {
        @Override
        protected Object doInBackground(Long... params) {
            return loadPhoto(params);
        }

        @Override
        protected void onPostExecute(Object photo) {
            deliverPhoto((BitmapDrawable)photo);
        }

        protected BitmapDrawable loadPhoto(Long... params){
            Bitmap bitmap;
            // The transparent background is the fallback for negative ids and for any failure.
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_widget_transparent_bg);
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            try {
                Long contactId = params[0];
                // Negative ids skip the contacts provider and keep the transparent image.
                if(contactId >= 0){
                    Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
                    InputStream photoStream = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri);
                    try {
                        bitmap = BitmapFactory.decodeStream(photoStream);
                    } finally {
                        // The provider returns a null stream when the contact has no photo, so the
                        // stream is closed only when one exists.
                        if (photoStream != null) {
                            photoStream.close();
                        }
                    }
                    drawable = new BitmapDrawable(bitmap);
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }

            return drawable;
        }

        protected void deliverPhoto(BitmapDrawable drawable){
            // AsyncTask's default onPostExecute does nothing. The result is taken by overriding this
            // method in updateView.
            super.onPostExecute(drawable);
        }
    }

    /**
     * Routes the two widget broadcasts back into this view.
     */
    private class WidgetUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Null intents and intents without an action are ignored.
            if(intent == null || intent.getAction() == null) {
                return;
            }
            DebugLog.logError("91widget", "receiver data = " + intent.getAction());
            // WIDGET_UPDATE reruns slot verification in the service. WIDGET_UPDATE_VIEW, which the
            // service sends when it finishes, reloads the view data.
            if("com.daltedex.smartdialer.WIDGET_UPDATE".equals(intent.getAction())) {
                startVerifyService();
            }
            else if ("com.daltedex.smartdialer.WIDGET_UPDATE_VIEW".equals(intent.getAction())) {
                initViewData();
            }
        }
    }

    /**
     * Per-cell data that updateView reads. valid chooses between showing the contact and clearing
     * the cell, and a number of "empty" makes a click open the picker instead of dialing.
     */
    class SlotInfo {
        public long contactId;
        public String number;
        public String name;
        public boolean valid = false;


        public SlotInfo(long contactId, String number, String name, boolean valid){
            this.contactId = contactId;
            this.number = number;
            this.name = name;
            this.valid = valid;
        }
    }

    TableWidgetOf91 self;

    private TableWidgetItemView[] itemViews;

    private WidgetUpdateReceiver receiver;
    private IntentFilter filter;

    Context context;

    String[] slotNames;
    /**
     * Read as four entries by updateView; any entry may be null.
     */
    SlotInfo[] slots;

    private Handler handler = new Handler();

    /**
     * Created lazily by onLoad or startVerifyService and then reused, so stopService targets the
     * same component.
     */
    private Intent serviceIntent;
    /**
     * Scratch reference that updateView reassigns for each cell.
     */
    private SlotInfo slot;

    boolean dataLoaded = false;

    public TableWidgetOf91(Context context)
    {
        super(context);
        this.context = context;
        // Registers this preference name with the helper; both constructors do the same.
        com.nd.android.pandahome.widget.prefs.PreferenceHelper.registerPreferences(this.context,
                new String[] {
                        "tabbar_widget_preference"
                });

    }

    public TableWidgetOf91(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        com.nd.android.pandahome.widget.prefs.PreferenceHelper.registerPreferences(this.context,
                new String[] {
                        "tabbar_widget_preference"
                });
    }

    @Override
    public boolean onLongClick(View view)
    {
        // Long presses go to the parent's performLongClick and return its result. Without a parent
        // they are not consumed.
        View parent = (View)getParent();
        if (parent != null)
            return parent.performLongClick();
        return false;
    }

    public void onDestory(int id)
    {
    }

    public void onLoad(int id)
    {

        DebugLog.logWarning("91widget", "onLoad");

        if (serviceIntent == null)
            serviceIntent = new Intent(context, ContactVerifyService.class);

        // Only prepares the receiver and filter; registration happens in onAttachedToWindow.
        ensureReceiverAndFilter();

    }

    @Override
    protected void onAttachedToWindow() {
        DebugLog.logWarning("91widget", "onAttachedToWindow");
        super.onAttachedToWindow();

        // Creates the receiver here when onLoad was not called first.
        if (receiver == null){
            ensureReceiverAndFilter();
        }

        // register message receiver
        DebugLog.logWarning("91widget", "registerReceiver " + receiver.toString() + " filter = " + filter.getAction(1));
        // The receiver is registered on every attach and unregistered on detach, so each
        // registration is paired.
        context.registerReceiver(receiver, filter);

        // After verifying, the service broadcasts WIDGET_UPDATE_VIEW, which triggers the first
        // data load.
        startVerifyService();
    }

    @Override
    protected void onDetachedFromWindow() {
        DebugLog.logWarning("91widget", "onDetachedFromWindow");
        super.onDetachedFromWindow();

        /** unregister broadcast */
        if (receiver!=null){
            // Undoes the registration made in onAttachedToWindow.
            context.unregisterReceiver(receiver);
        }

        /** stop service */
        if (serviceIntent != null)
            context.stopService(serviceIntent);
    }

    @Override
    protected void onFinishInflate() {
        DebugLog.logWarning("91widget", "onFinishInflate");
        super.onFinishInflate();
        self = this;
    }

    protected void a(Intent intent) {

    }

    private void ensureReceiverAndFilter(){
        // Each is created once and reused across attach and detach cycles.
        if (receiver == null){
            receiver = new WidgetUpdateReceiver();
        }

        if (filter == null){
            filter =  new IntentFilter();
            filter.addAction("com.daltedex.smartdialer.WIDGET_UPDATE");
            filter.addAction("com.daltedex.smartdialer.WIDGET_UPDATE_VIEW");
        }

    }

    public void startVerifyService() {
        DebugLog.logWarning("91widget","startVerifyService");

        if (serviceIntent == null)
            serviceIntent = new Intent(context, ContactVerifyService.class);

        // Starting a service that is already running delivers a new onStartCommand, so each call
        // reruns slot verification.
        context.startService(serviceIntent);
    }

    public void initViewData() {

        DebugLog.logWarning("91widget", "initViewData");

        // Clearing the flag stops onDraw from rebuilding the cells until dataLoaded is set again.
        // Each call posts one more run of loadRunnable 200 ms later.
        dataLoaded = false;
        handler.postDelayed(loadRunnable, 200);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        DebugLog.logWarning("91widget", "onDraw");
        super.onDraw(canvas);
        DebugLog.logWarning("91widget", "initAppWidgetItemsFinish " + dataLoaded);
        // The flag is reset after one update, so later redraws do not start new photo loads.
        if (dataLoaded) {
            updateView();
            dataLoaded = false;
        }

    }

    /**
     * WidgetInitTask is built with this view and is the task that initViewData posts.
     */
    private Runnable loadRunnable = new WidgetInitTask(this);

    private void updateView() {
        DebugLog.logWarning("91widget", "updateView");

        // The cells are looked up again on each update. Ids a to d map to slots 0 to 3.
        itemViews = new TableWidgetItemView[4];
        for (int id = 0;id < 4; id++){
            slot = slots[id];
            DebugLog.logWarning("91widget", "start update");
            switch (id)
            {
                case 0:
                    itemViews[id] = (TableWidgetItemView)findViewById(R.id.app_widget_item_of_91_a);
                    break;
                case 1:
                    itemViews[id] = (TableWidgetItemView)findViewById(R.id.app_widget_item_of_91_b);
                    break;
                case 2:
                    itemViews[id] = (TableWidgetItemView)findViewById(R.id.app_widget_item_of_91_c);
                    break;
                case 3:
                    itemViews[id] = (TableWidgetItemView)findViewById(R.id.app_widget_item_of_91_d);
                    break;
            }
            /** update data */
            if (slot != null && slot.valid){
                DebugLog.logWarning("91widget", "init view slot_" + id + " not null");

                final TableWidgetItemView itemView = itemViews[id];
                final String name = slot.name;
                // The photo is decoded in the background and handed to the cell when the load
                // completes, so updateView moves on without waiting.
                PhotoLoadTask photoLoadTask = new PhotoLoadTask() {
                    @Override
                    protected void deliverPhoto(BitmapDrawable drawable) {
                        itemView.setContact((Drawable) drawable, name);
                    }
                };
                DebugLog.logWarning("91widget", "set bg...contact name = " + slot.name);
                // The contact id becomes the task parameter; a negative id yields the transparent
                // image.
                photoLoadTask.execute(slot.contactId);

            }
            else{
                // Null slots and slots that are not valid get the empty add look.
                itemViews[id].clearContact();
            }
            /** rebind intent */
            Intent intent = new Intent();

            // Example: number 5551234 binds ACTION_CALL with tel:5551234. A null slot or the
            // number "empty" binds the picker instead. A slot that is not valid but has a number
            // still dials it.
            if (slot != null && !slot.number.equals("empty")){
                intent.setAction("android.intent.action.CALL");
                intent.setData(Uri.parse("tel:" + slot.number));

                DebugLog.logWarning("91widget", "init view slot_" + id + " number = " + slot.number);
            }
            else{
                intent.setComponent(new ComponentName(context, "com.daltedex.smartdialer.assist.NumberPicker"));
                intent.setAction(Intent.ACTION_PICK);
                intent.putExtra("from_widget", true);

                // The type carries this slot's preference key, the same WIDGET_SLOT_ key that
                // ContactVerifyService checks.
                intent.setType("WIDGET_SLOT_"+id);

                DebugLog.logWarning("91widget", "init view slot_" + id + " number pick ");
            }

            // NEW_TASK lets the intent start an activity from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Long presses on the cells and on the edit and dialer buttons all go to onLongClick,
            // which forwards them to the parent.
            itemViews[id].setOnLongClickListener(this);
            itemViews[id].setOnClickListener(new IntentClickListener(this, intent));
        }

        // The edit and dialer buttons are rebound on every update, just like the cells.
        ImageView editView = (ImageView)findViewById(R.id.table_widget_edit);
        editView.setOnLongClickListener(this);
        editView.setOnClickListener(new SimPickClickListener(this));

        ImageView dialerView = (ImageView)findViewById(R.id.table_widget_dialer);
        dialerView.setOnLongClickListener(this);
        dialerView.setOnClickListener(new DialerClickListener(this));

    }

}
