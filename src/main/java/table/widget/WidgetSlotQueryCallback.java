/*
 * Call-log query listener that stores up to four labelled entries as widget slot strings in app
 * preferences, in the "id_-_name_-_number" format that WidgetInitTask splits. An empty or missing
 * name falls back to the number. The delete and insert callbacks do nothing.
 */
package table.widget;

import android.database.Cursor;

import com.daltedex.smartdialer.model.ModelCalllog;
import com.daltedex.smartdialer.model.cursor.CachedEntityCursor;
import com.daltedex.smartdialer.model.entity.SimpleContactResult;
import com.daltedex.smartdialer.utils.AppPrefs;

/**
 * 查询完成后的callback，把前四条有label的记录按slot位置保存到SharedPreferences中
 *
 */
class WidgetSlotQueryCallback implements ModelCalllog.CalllogOperationListener {
    final ContactVerifyService verifyService;

    WidgetSlotQueryCallback(ContactVerifyService s) {
        this.verifyService = s;
    }

    @Override
    public void onQueryComplete(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        if (cursor.getCount() <= 0) {
            return;
        }
        int slotCount = 0;
        while (cursor.moveToNext()) {
            // The cursor is cast to CachedEntityCursor, and a null entry ends the scan early.
            SimpleContactResult result = ((CachedEntityCursor) cursor).getEntry();
            if (result == null) {
                break;
            }
            if (slotCount >= 4) {
                break;
            }
            // Only entries with a non-empty label take a slot, and slotCount advances only for
            // them, so the keys run contiguously from WIDGET_SLOT_0.
            if (result.label != null
                    && result.label.length() != 0) {
                String id = String.valueOf(result.contactId);
                String number = result.rawNumber;
                String name = result.contactName;
                String key = "WIDGET_SLOT_" + slotCount;
                // Example: id 7, no name and number 555 give "7_-_555_-_555".
                String value = id.concat("_-_").concat(
                        (name == null || name.length() <= 0) ? number : name)
                        .concat("_-_").concat(number);
                // 保存到sharePreference中，重启会中load到内存中
                AppPrefs.putString(key, value);
                slotCount++;
            }
        }
        // The existence flag is written only when at least one slot was saved.
        if (slotCount > 0) {
            AppPrefs.putBoolean("widget_exist", true);
        }
    }

    @Override
    public void onDeleteComplete() {
    }

    @Override
    public void onInsertComplete(long id) {
    }
}
