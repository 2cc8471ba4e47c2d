package com.daltedex.tttt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import com.daltedex.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * The screens built in code: each builder gives its view tree, and a call log row holds the views
 * that its list's adapter looks up by id. (getTlIndexMain is the touch-life index, left to its own
 * part.)
 */
@RunWith(RobolectricTestRunner.class)
public class LTest {

    @Test
    public void buildersBuildTheirScreens() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StringBuilder failed = new StringBuilder();
        for (Method builder : L.class.getDeclaredMethods()) {
            if (Modifier.isPublic(builder.getModifiers()) && builder.getReturnType() == View.class
                    && !builder.getName().equals("getTlIndexMain")) {
                try {
                    assertNotNull(builder.getName(), builder.invoke(null, activity));
                } catch (InvocationTargetException e) {
                    failed.append(builder.getName()).append(": ").append(e.getCause()).append('\n');
                }
            }
        }
        assertEquals("", failed.toString());

        View row = L.getListitemCalllog(activity);
        for (int id : new int[] {R.id.photobadge_framelayout, R.id.detailbtn, R.id.info, R.id.tag_icon_text,
                R.id.long_press, R.id.call_log_type_icon, R.id.call_log_voip_type_icon}) {
            assertNotNull(activity.getResources().getResourceEntryName(id), row.findViewById(id));
        }
    }
}
