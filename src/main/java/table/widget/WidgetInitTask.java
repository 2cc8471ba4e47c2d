/*
 * Runnable that rebuilds the widget's four slots from saved preferences, marks the data as loaded
 * and asks the widget's view to redraw. It first reads each WIDGET_SLOT_i string (default
 * "empty"), then splits each one on "_-_" into id, name and number for a SlotInfo. dataLoaded is
 * set even when parsing throws, so drawing code sees whatever slots were filled before the
 * exception.
 */
package table.widget;

import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.nd.android.pandahome.widget.util.SharedPreferencesTool;

/**
 * 初始化slots的任务，从SharedPreferences中读出各slot保存的号码和联系人，然后刷新widget
 *
 */

class WidgetInitTask implements Runnable {
    final TableWidgetOf91 widget;

    WidgetInitTask(TableWidgetOf91 of) {
        widget = of;
    }

    public void run() {
        widget.slots = new TableWidgetOf91.SlotInfo[4];
        DebugLog.logWarning("91widget", "init task start");
        widget.slotNames = new String[4];
        for (int i = 0; i < 4; i++) {
            String key = "WIDGET_SLOT_" + i;
            widget.slotNames[i] = SharedPreferencesTool.getString(widget.context, "tabbar_widget_preference", key, "empty");
            DebugLog.logWarning("91widget", "SharedPreferencesTool getKey pos = " + i + " value = " + widget.slotNames[i]);
        }

        try {
            DebugLog.logWarning("91widget", "task init form select");
            for (int i = 0; i < 4; i++) {
                String number = "empty";
                Long id = 0L;
                String name = "null";
                String slotName = widget.slotNames[i];
                DebugLog.logWarning("91widget", (new StringBuilder()).append("widget Id ").append(i).append(" = ").append(slotName).toString());
                // A value with fewer than three fields keeps the defaults (id 0, name "null",
                // number "empty") and so becomes an invalid slot. For example, "12_-_Ann_-_555"
                // gives id 12, name Ann and number 555.
                if (!slotName.equals("empty")) {
                    String pairs[] = slotName.split("_-_");
                    if (pairs.length >= 3) {
                        // A non-numeric id throws NumberFormatException, which aborts the loop and
                        // leaves this slot and later ones null.
                        id = Long.valueOf(pairs[0]);
                        name = pairs[1];
                        number = pairs[2];
                    }
                }
                boolean isValid;
                if (!number.equals("empty"))
                    isValid = true;
                else
                    isValid = false;
                widget.slots[i] = widget.new SlotInfo(id, number, name, isValid);
            }

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logWarning("91widget", (new StringBuilder()).append("task exception").toString());
        }
        widget.dataLoaded = true;
        DebugLog.logWarning("91widget", (new StringBuilder()).append("after task initAppWidgetItemsFinish = ").append(widget.dataLoaded).toString());
        // postInvalidate may be called from any thread and schedules the redraw on the view's UI
        // thread; it is skipped when self is null.
        if (widget.self != null)
            widget.self.postInvalidate();
    }
}
