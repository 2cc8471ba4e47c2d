/*
 * Background service that checks the four widget slots stored in preferences against the current
 * contact snapshot and then rewrites or clears them. onCreate prepares the shared app context and
 * may launch the call log loader. Each onStartCommand either verifies the slots, when widget_exist
 * is set, or starts an async call log query. In both cases it then broadcasts WIDGET_UPDATE_VIEW
 * so the widget view reloads. has_widget_attached_to_window is true from a start command until the
 * service is destroyed.
 */
package table.widget;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.daltedex.smartdialer.model.ModelCalllog;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.model.sync.PhoneItem;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

public class ContactVerifyService extends Service {

    /**
     * Assigned only when no snapshot instance existed before this service was created.
     */
    ContactSnapshot contactManager;
    Context context;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate(){
        super.onCreate();
        AppContext2.init(getApplicationContext());
        AppContext2.getInstance().prepare(getApplicationContext(), true);
        context = AppContext2.getContext();
        if (!ContactSnapshot.hasInstance()){
            contactManager = ContactSnapshot.getInstance();
        }

        // calllog 尚未加载完成
        if (!PrefUtil.getKeyBoolean("calllog_load_finish", false) ){
            // Started through the app context; this repeats on each create while
            // calllog_load_finish is false.
            Intent i = IntentFactory.createCalllogLoadIntent(this);
            context.startActivity(i);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        DebugLog.logWarning("91widget", "service task init");

        boolean widgetExisted = PrefUtil.getKeyBoolean("widget_exist", false);
        PrefUtil.setKeyBoolean("has_widget_attached_to_window", true);
        if (widgetExisted){
            // check the contact
            boolean isWidgetContactExist = false;
            // Read once before the loop. It decides below whether a contact missing from the
            // snapshot is kept or dropped.
            boolean memSnapshotReady = ContactSnapshot.getInstance().isContactsReady();
            DebugLog.logWarning("91widget", "isMemSnapshotReady = " + ContactSnapshot.getInstance().isContactsReady());

            // The four slot keys are WIDGET_SLOT_0 to WIDGET_SLOT_3, and each holds either "empty"
            // or id_-_name_-_number.
            for (int i=0; i<4; i++){
                Long contactId = Long.valueOf(0);
                boolean contactExist = false;
                String snapshotKey = "WIDGET_SLOT_"+i;
                String recentContactInfo = PrefUtil.getKeyString(snapshotKey, "empty");
                DebugLog.logWarning("91widget", "service widget Id "+i+" = " + recentContactInfo);

                String recentName = "null";
                String recentNumber = "empty";

                if (!recentContactInfo.equals("empty")){
                    String contactInfo[] = recentContactInfo.split("_-_");
                    // Example: "12_-_Name_-_5551234" gives id 12, name Name and number 5551234.
                    // With fewer than three parts the id stays 0 and the slot is reset further
                    // down.
                    if (contactInfo.length >= 3){
                        contactId = Long.valueOf(contactInfo[0]);
                        recentName = contactInfo[1];
                        recentNumber = contactInfo[2];
                    }

                }

                // An id of 0 means there is no usable slot data, so contactExist stays false and
                // the slot is reset.
                if (contactId != 0){
                    contactExist = true;
                    DebugLog.logWarning("91widget", "service contactId before verify = " + contactId);
                    // Once any slot has a negative id, the flag saved after the loop is true.
                    // Negative ids are still looked up below.
                    if (isWidgetContactExist || contactId < 0){
                        isWidgetContactExist = true;
                    }
                    ContactItem contact = ContactSnapshot.getInstance().getContactById(contactId);
                    if (contact != null){
                        /** verify number */
                        boolean numberExist = false;
                        // The stored number counts as present if it equals either the raw or the
                        // normalized form of one of the contact's numbers.
                        for(PhoneItem phoneItem : contact.mNumbers){
                            if (phoneItem.mNumber.equals(recentNumber) || phoneItem.mNormalizedNumber.equals(recentNumber)) {
                                numberExist = true;
                                break;
                            }
                        }
                        if (!numberExist){
                            // A number no longer on the contact is replaced by the contact's
                            // default phone.
                            if (contact.mNumbers.size() > 0){
                                recentNumber = contact.getDefaultPhone().mNumber;
                            }
                            else{
                                // 获取不到号码认为联系人已经被删除
                                recentNumber = null;
                            }
                        }

                        // A null number means the contact has no numbers left, so the slot is
                        // cleared.
                        if (recentNumber == null){
                            contactExist = false;
                        }
                        else{
                            // 用当前联系人的名字替换snapshot里的名字
                            if (!recentName.equals("null")){
                                if (contact.mName != null){
                                    recentName = contact.mName;
                                }
                            }
                            else{
                                recentName = recentNumber;
                            }

                            String newWidgetContent = String.valueOf(contactId).concat("_-_").concat(recentName).concat("_-_").concat(recentNumber);
                            // The preference is written only when the rebuilt string differs from
                            // the stored one.
                            if (!recentContactInfo.equals(newWidgetContent)){
                                // 修改widget内容
                                PrefUtil.setKeyString(snapshotKey , newWidgetContent);
                            }

                            DebugLog.logWarning("91widget", "service contact info = " + newWidgetContent +" widgetDataExist true");
                        }
                    }
                    else{
                        // While the snapshot is still loading, contactExist stays true and the
                        // slot is kept. Once the snapshot is ready, a missing contact drops the
                        // slot.
                        if (!memSnapshotReady){
                            // 仍在初始化

                        }
                        else{
                            contactExist = false;
                        }
                    }
                }

                DebugLog.logWarning("91widget", "widgetDataExist "+i+" "+contactExist);
                if (!contactExist){
                    // 移除无效数据
                    DebugLog.logWarning("91widget", "service widget "+i+" reset");
                    PrefUtil.setKeyString(snapshotKey, "empty");
                }
            }

            // Saved once, after all four slots have been checked.
            PrefUtil.setKeyBoolean("SIM_CONTACT_EXIST", isWidgetContactExist);
        }
        else{
            // Without the widget_exist flag no slot is verified here; instead the call log query
            // is handed to WidgetSlotQueryCallback.
            AppContext2.getInstance().getCalllog().queryCalllogsAsync(0, -1, calllogListener);
        }

        // Sent on both branches. The receiver in TableWidgetOf91 reacts to this action by
        // reloading its view data.
        Intent updateIntent = new Intent("com.daltedex.smartdialer.WIDGET_UPDATE_VIEW");
        context.sendBroadcast(updateIntent);

        return super.onStartCommand(intent, flags, startId);
    }

    private ModelCalllog.CalllogOperationListener calllogListener = new WidgetSlotQueryCallback(this);

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Reverts the flag that onStartCommand set to true.
        PrefUtil.setKeyBoolean("has_widget_attached_to_window", false);
    }
}
