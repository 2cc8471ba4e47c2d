/*
 * Click handler that opens the picker activity from the widget. If SIM contacts are recorded as
 * existing but not yet ready, it shows a loading toast instead.
 */
package table.widget;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.common.R;
import com.nd.android.pandahome.widget.util.SharedPreferencesTool;

class SimPickClickListener implements View.OnClickListener {
    final TableWidgetOf91 widget;

    SimPickClickListener(TableWidgetOf91 tableWidgetOf91) {
        this.widget = tableWidgetOf91;
    }

    @Override
    public void onClick(View view) {
        // Both flags are read from the widget preference file and default to false. So the toast
        // appears only when SIM_CONTACT_EXIST is true and IS_SIM_READY is false.
        if(SharedPreferencesTool.getBoolean(widget.context, "tabbar_widget_preference", "SIM_CONTACT_EXIST", false) && !SharedPreferencesTool.getBoolean(widget.context, "tabbar_widget_preference", "IS_SIM_READY", false))
            ToastUtil.show(widget.context, R.string.widget_sim_loading, 1);
        else {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(widget.context, "com.daltedex.smartdialer.assist.TPicker"));
            intent.setAction("com.daltedex.smartdialer.action.PICK");
            intent.setType("pick_type_widget_multiple");
            // FLAG_ACTIVITY_NEW_TASK is required when the context is not an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            widget.context.startActivity(intent);
        }
    }
}
