package table.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.DialerSlideScreen;
import com.daltedex.smartdialer.TStartup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/**
 * The launcher's speed dial widget: laid out and attached by the launcher, it shows the contacts
 * of its slots; a cell whose slot holds a contact dials its number, an empty cell opens the
 * number picker for that slot.
 */
@RunWith(RobolectricTestRunner.class)
public class TableWidgetOf91Test {

    @Test
    public void attachedWidgetShowsItsContactsAndDialsThem() {
        Application app = RuntimeEnvironment.getApplication();
        // the slots as the number picker saves them
        app.getSharedPreferences("tabbar_widget_preference", Context.MODE_PRIVATE).edit()
                .putString("WIDGET_SLOT_1", "12_-_Li Lei_-_13800138000").putString("WIDGET_SLOT_2", "empty").commit();
        // the launcher inflates the widget's layout and attaches it to its window
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        Activity launcher = host.get();
        TableWidgetOf91 widget = (TableWidgetOf91) LayoutInflater.from(launcher).inflate(R.layout.widget_tabbar_of_91, null);
        launcher.setContentView(widget);
        assertEquals("attached, it checks its slots", ContactVerifyService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // the check ends by asking the widget to show its slots
        app.sendBroadcast(new Intent("com.daltedex.smartdialer.WIDGET_UPDATE_VIEW"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // each cell's photo loads in the background and its contact is shown when the load is done
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        launcher.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();

        View[] cells = {widget.findViewById(R.id.app_widget_item_of_91_a), widget.findViewById(R.id.app_widget_item_of_91_b),
                widget.findViewById(R.id.app_widget_item_of_91_c), widget.findViewById(R.id.app_widget_item_of_91_d)};
        assertEquals("Li Lei", ((TextView) cells[1].findViewById(R.id.widget_contace_name)).getText().toString());
        assertEquals("", ((TextView) cells[2].findViewById(R.id.widget_contace_name)).getText().toString());

        cells[1].performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800138000", call.getDataString());

        cells[2].performClick();
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("WIDGET_SLOT_2", pick.getType());
        assertEquals("com.daltedex.smartdialer.assist.NumberPicker", pick.getComponent().getClassName());
        host.pause().stop().destroy();
    }

    @Test
    public void dialerButtonOpensTheMainScreenOnTheDialPad() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        TableWidgetOf91 widget = (TableWidgetOf91) LayoutInflater.from(host.get()).inflate(R.layout.widget_tabbar_of_91, null);
        host.get().setContentView(widget);
        app.sendBroadcast(new Intent("com.daltedex.smartdialer.WIDGET_UPDATE_VIEW"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        host.get().getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));

        widget.findViewById(R.id.table_widget_dialer).performClick();
        Intent entry = shadowOf(app).getNextStartedActivity();
        // the system starts the activity that the manifest declares under the entry's name
        assertEquals(TStartup.class.getName(), app.getPackageManager().resolveActivity(entry, 0).activityInfo.targetActivity);
        ActivityController<TStartup> main = Robolectric.buildActivity(TStartup.class, entry).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.get().getCurrentSlide() instanceof DialerSlideScreen);
        assertTrue(main.get().findViewById(R.id.phonepad).isShown());
        main.pause().stop().destroy();
        host.pause().stop().destroy();
    }
}
