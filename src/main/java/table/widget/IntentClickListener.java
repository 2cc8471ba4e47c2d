/*
 * Click handler that starts the Intent it was built with, through the widget's context. The caller
 * must set any flags that Intent needs.
 */
package table.widget;

import android.content.Intent;
import android.view.View;

class IntentClickListener implements View.OnClickListener {
    final TableWidgetOf91 tableWidget;
    final Intent          intent;

    IntentClickListener(TableWidgetOf91 tableWidget, Intent intent) {
        this.tableWidget = tableWidget;
        this.intent = intent;
    }

    @Override
    public void onClick(View v) {
        this.tableWidget.context.startActivity(intent);
    }
}
