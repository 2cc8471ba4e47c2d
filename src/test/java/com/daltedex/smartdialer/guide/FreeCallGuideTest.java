package com.daltedex.smartdialer.guide;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.daltedex.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The free-call guide shown after a new sign-up: its try button takes taps; a signed-out user who
 * tries is asked to sign in over the guide, and the hint closes again; back leaves the guide.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeCallGuideTest {

    private static View hint(Context context) {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view.findViewById(R.id.free_call_guide_login_button) != null) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void tryAsksASignedOutUserToSignInAndBackLeaves() {
        // as the permission guide opens it once it is left
        FreeCallGuide guide = Robolectric.buildActivity(FreeCallGuide.class).setup().visible().get();
        TextView tryIt = (TextView) guide.findViewById(R.id.free_call_guide_button);
        assertTrue(tryIt.isShown() && tryIt.getHeight() > 0 && tryIt.length() > 0);

        tryIt.performClick();
        View hint = hint(guide);
        assertNotNull(hint);
        assertTrue(((TextView) hint.findViewById(R.id.free_call_guide_login_button)).length() > 0);
        hint.findViewById(R.id.free_call_guide_login_hint_close).performClick();
        assertNull(hint(guide));

        assertTrue("either the recent contacts or their empty note shows",
                guide.findViewById(R.id.empty_contacts_view).isShown() != guide.findViewById(R.id.contacts_list).isShown());
        View skip = guide.findViewById(R.id.free_call_guide_skip);
        assertTrue("skip takes taps where it shows", !skip.isShown() || skip.getHeight() > 0);
        guide.findViewById(R.id.back).performClick();
        assertTrue(guide.isFinishing());
    }
}
