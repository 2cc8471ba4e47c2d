/*
 * Click handler that opens the dialer activity, named by its explicit component, through the
 * widget's context.
 */
package table.widget;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

class DialerClickListener implements View.OnClickListener {
    final TableWidgetOf91 widget;

    DialerClickListener(TableWidgetOf91 tableWidgetOf91) {
        this.widget = tableWidgetOf91;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(widget.context, "com.daltedex.smartdialer.TDialer"));
        // Starting an activity from a non-Activity context needs a new task; without this flag
        // startActivity throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        widget.context.startActivity(intent);
    }
}
