package com.daltedex.smartdialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.assist.slideframework.TMainTabPage;
import com.daltedex.smartdialer.touchlife.SearchLocalStorage;
import com.daltedex.smartdialer.touchlife.TouchLifePageActivity;
import com.daltedex.smartdialer.touchlife.activity.AllServiceActivity;
import com.daltedex.smartdialer.touchlife.activity.CityChooseActivity;
import com.daltedex.smartdialer.touchlife.activity.IndexMainChildActivity;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;
import com.daltedex.smartdialer.websearch.WebSearchWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The third tab, the index: from the start it shows the services that the bundled index data
 * names; its "all" entry opens every service by category, and a category opens its own page. The
 * city in its head is picked from the city list by its index letter, or from the hot cities.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexSlideTest {

    private String cachedPagesDir;
    private String cachedCity;

    @Before
    public void freshPagesDir() {
        // the pages directory of an earlier test's application is not this one's
        cachedPagesDir = WebSearchLocalAssistant.filesDirPath;
        WebSearchLocalAssistant.filesDirPath = null;
        cachedCity = SearchLocalStorage.isStorageReady() ? SearchLocalStorage.getStorage().get("city") : null;
    }

    @After
    public void restore() {
        WebSearchLocalAssistant.filesDirPath = cachedPagesDir;
        if (SearchLocalStorage.isStorageReady()) {
            SearchLocalStorage.getStorage().put("city", cachedCity == null ? "" : cachedCity);
        }
    }

    public static View withText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void touch(View v, float x, float y) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Starts the app and taps the third tab; the slide's scroll goes on as its frames are drawn. */
    public static TStartup openIndex() throws InterruptedException {
        TStartup main = Robolectric.buildActivity(TStartup.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = main.getWindow().getDecorView();
        View tabs = DialerSlideScreenTest.find(root, TMainTabPage.TMainTabView.class);
        touch(tabs, tabs.getWidth() * 7 / 8f, tabs.getHeight() / 2f);
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        assertTrue(DialerSlideScreenTest.eventually(() -> {
            root.draw(frame);
            return main.getCurrentSlide() instanceof DefaultSkinItem
                    && withText(main.getCurrentSlide().getView(main), "Taxi") != null;
        }));
        return main;
    }

    private static Activity next(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return opened;
    }

    @Test
    public void indexShowsItsServicesAllServicesAndACategoryPage() throws InterruptedException {
        TStartup main = openIndex();
        View index = main.getCurrentSlide().getView(main);
        assertNotNull(withText(index, "Weather"));

        ((View) withText(index, "\u5168\u90e8").getParent()).performClick();
        Activity all = next(main, AllServiceActivity.class);
        View services = all.getWindow().getDecorView();
        assertNotNull("category tab", withText(services, "Life"));
        assertNotNull("category tab", withText(services, "Travel"));
        assertNotNull("service", withText(services, "Express"));

        ((View) withText(services, "Food").getParent()).performClick();
        View category = next(all, IndexMainChildActivity.class).getWindow().getDecorView();
        assertNotNull("title", withText(category, "Food"));
        assertNotNull(withText(category, "Restaurants"));
        assertNotNull(withText(category, "Hot pot"));
        assertNotNull(withText(category, "Coffee"));
    }

    @Test
    public void aShortServiceListStillShowsAllServicesAndItsServiceOpensWithItsParams() throws Exception {
        // the index as the server last sent it, naming a single service
        java.io.File sent = new java.io.File(WebSearchLocalAssistant.getStorageRoot(), "index.v2.json");
        java.nio.file.Files.write(sent.toPath(), ("{\"sections\": [{\"type\": \"recommend\", \"recommends\": [[{\"identifier\": \"taxi\","
                + " \"title\": \"Taxi\", \"link\": {\"url\": \"http://life.dialer.example/page/taxi.html?from=index\", \"params\": \"car=fast\"}}]]}]}").getBytes("UTF-8"));
        try {
            TStartup main = openIndex();
            View index = main.getCurrentSlide().getView(main);
            assertNotNull(withText(index, "\u5168\u90e8"));
            ((View) withText(index, "Taxi").getParent()).performClick();
            android.net.Uri page = android.net.Uri.parse(shadowOf(main).getNextStartedActivity().getStringExtra("EXTRA_URL_STRING"));
            assertEquals("index", page.getQueryParameter("from"));
            assertEquals("fast", page.getQueryParameter("car"));
        } finally {
            sent.delete();
        }
    }

    @Test
    public void aServiceSentWithoutAnIconLinkStillShowsAmongAllServices() throws Exception {
        java.io.File sent = new java.io.File(WebSearchLocalAssistant.getStorageRoot(), "index.v2.json");
        java.nio.file.Files.write(sent.toPath(), ("{\"sections\": [{\"type\": \"recommend\", \"recommends\": [[{\"identifier\": \"taxi\", \"title\": \"Taxi\","
                + " \"link\": {\"url\": \"http://life.dialer.example/page/taxi.html\"}}]]}, {\"type\": \"category\", \"title\": \"All services\", \"categories\": ["
                + "{\"categoryId\": \"daily\", \"name\": \"Daily\", \"sections\": [{\"type\": \"itemRecommand\", \"itemRecommands\": [{\"identifier\": \"express\","
                + " \"title\": \"Express\", \"link\": {\"url\": \"http://life.dialer.example/page/express.html\"}, \"classify\": [{\"id\": \"life\", \"index\": 1}]}]}]}]}],"
                + " \"classify\": [{\"id\": \"life\", \"tag\": \"Life\"}]}").getBytes("UTF-8"));
        try {
            TStartup main = openIndex();
            ((View) withText(main.getCurrentSlide().getView(main), "\u5168\u90e8").getParent()).performClick();
            assertNotNull(withText(next(main, AllServiceActivity.class).getWindow().getDecorView(), "Express"));
        } finally {
            sent.delete();
        }
    }

    @Test
    public void cityIsPickedByItsIndexLetterOrAmongTheHotCities() throws InterruptedException {
        TStartup main = openIndex();
        TextView head = main.findViewById(R.id.tl_index_city_choose);
        head.performClick();
        Intent pick = shadowOf(main).peekNextStartedActivity();
        CityChooseActivity picker = (CityChooseActivity) next(main, CityChooseActivity.class);

        View bar = picker.findViewById(R.id.tl_city_lifeservice_city_fastscroller);
        ListView cities = picker.findViewById(R.id.tl_city_list_view);
        assertTrue(bar.getHeight() > 0);
        // the bar holds a star and A to Z in equal rows; H is the ninth
        touch(bar, bar.getWidth() / 2f, bar.getHeight() * 8.5f / 27);
        shadowOf(Looper.getMainLooper()).idle();
        int first = cities.getFirstVisiblePosition();
        assertEquals("H", cities.getItemAtPosition(first));
        cities.performItemClick(cities.getChildAt(1), first + 1, first + 1);
        assertEquals("Hangzhou", shadowOf(picker).getResultIntent().getStringExtra("city"));

        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hangzhou", head.getText().toString());

        head.performClick();
        picker = (CityChooseActivity) next(main, CityChooseActivity.class);
        ListView list = picker.findViewById(R.id.tl_city_list_view);
        withText(list.findViewById(R.id.tl_city_header_hot), "Shanghai").performClick();
        assertEquals("Shanghai", shadowOf(picker).getResultIntent().getStringExtra("city"));
    }

    @Test
    public void backKeyOnAServicePageSkipsThePagesOnTheBackIgnoreList() throws InterruptedException {
        TStartup main = openIndex();
        ((View) withText(main.getCurrentSlide().getView(main), "Taxi").getParent()).performClick();
        Activity page = next(main, TouchLifePageActivity.class);
        WebSearchWebView view = DialerSlideScreenTest.find(page.getWindow().getDecorView(), WebSearchWebView.class);
        String taxi = "http://life.dialer.example/page/taxi.html";
        // the page goes on through a redirect that webpages/back_ignore.txt lists
        for (String url : new String[] {taxi, "http://life.dialer.example/page/redirect?to=order", "http://life.dialer.example/page/order.html"}) {
            shadowOf(view).pushEntryToHistory(url);
        }

        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(taxi, view.copyBackForwardList().getCurrentItem().getUrl());
    }
}
