package table.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.ImageView;

import com.daltedex.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The launcher's speed dial widget: a cell whose slot holds a contact dials its number; an empty
 * cell opens the number picker for that slot.
 */
@RunWith(RobolectricTestRunner.class)
public class TableWidgetOf91Test {

    @Test
    public void cellsDialTheirSlotOrPickOne() {
        Application app = RuntimeEnvironment.getApplication();
        // the slots as the number picker saves them
        app.getSharedPreferences("tabbar_widget_preference", 0).edit()
                .putString("WIDGET_SLOT_1", "12_-_Li Lei_-_13800138000").putString("WIDGET_SLOT_2", "empty").commit();
        // the widget as the launcher lays it out: four cells, the edit and the dialer buttons
        TableWidgetOf91 widget = new TableWidgetOf91(app);
        int[] cells = {R.id.app_widget_item_of_91_a, R.id.app_widget_item_of_91_b,
                R.id.app_widget_item_of_91_c, R.id.app_widget_item_of_91_d};
        for (int id : cells) {
            TableWidgetItemView cell = new TableWidgetItemView(app);
            cell.setId(id);
            widget.addView(cell);
        }
        for (int id : new int[] {R.id.table_widget_edit, R.id.table_widget_dialer}) {
            ImageView button = new ImageView(app);
            button.setId(id);
            widget.addView(button);
        }
        widget.onFinishInflate();

        widget.initViewData();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        widget.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));

        widget.findViewById(cells[1]).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800138000", call.getDataString());

        widget.findViewById(cells[2]).performClick();
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("WIDGET_SLOT_2", pick.getType());
        assertEquals("com.daltedex.smartdialer.assist.NumberPicker", pick.getComponent().getClassName());
    }
}
