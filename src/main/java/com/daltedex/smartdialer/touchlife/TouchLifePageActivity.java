package com.daltedex.smartdialer.touchlife;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.daltedex.smartdialer.touchlife.service.ServiceFloating;
import com.daltedex.smartdialer.websearch.WebSearchController;
import com.daltedex.smartdialer.websearch.WebSearchPageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A touch-life web page (EXTRA_URL_STRING, with the page's display extras). A page opened with
 * EXTRA_HAS_SHORTCUT gets the floating menu: close the page, or put it on the home screen as a
 * game.
 */
public class TouchLifePageActivity extends WebSearchPageActivity {

    final ShortcutLauncher launcher = new ShortcutLauncher();

    /** Creates home-screen shortcuts through the page's controller. */
    final class ShortcutLauncher {
        void launch(Activity activity, Class<?> cls, Intent intent, boolean showShortcutDialog) {
            controller().launchShortcut(activity, cls, intent, showShortcutDialog);
        }
    }

    final WebSearchController controller() {
        return (WebSearchController) getValue();
    }

    private boolean hasFloatingMenu() {
        return getIntent().getBooleanExtra("EXTRA_HAS_SHORTCUT", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasFloatingMenu()) {
            ServiceFloating.startFloating(this);
            List<ServiceFloating.MenuItem2> items = new ArrayList<ServiceFloating.MenuItem2>();
            ServiceFloating.MenuItem2 close = new ServiceFloating.MenuItem2();
            close.action = new FloatingCloseListener(this);
            items.add(close);
            ServiceFloating.MenuItem2 game = new ServiceFloating.MenuItem2();
            game.action = new FloatingGameListener(this);
            items.add(game);
            ServiceFloating.setMenuItems(items);
        }
    }

    @Override
    protected void onPause() {
        if (hasFloatingMenu()) {
            ServiceFloating.stopFloating(this);
        }
        super.onPause();
    }

    /** Runs the action of a commercial error entry: the page it names opens here. */
    final void handleCommercialAction(String action) {
        openAdLink(action);
    }

    final void openAdLink(String link) {
        if (!TextUtils.isEmpty(link)) {
            controller().openUrl(link);
        }
    }
}
