package com.daltedex.smartdialer.supersearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.provider.PlainSearchItem;
import com.daltedex.smartdialer.model.provider.SearchResultItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The super search's local part: installed apps whose name holds the keyword come back in the
 * apps section; a search that a newer keyword overtook hands back nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalSearchTest {

    private static class Heard implements SearchCallback {
        final List<String> titles = new ArrayList<String>();
        final List<SearchResultItem> items = new ArrayList<SearchResultItem>();

        @Override
        public void onRemoteResult(String keyword, int statusCode, int errorCode, String ref,
                                   ArrayList<SearchResultItem> shopResults, ArrayList<SearchResultItem> serviceResults) {
        }

        @Override
        public void onLocalResults(ArrayList<ArrayList<SearchResultItem>> results, List<String> sectionTitles, boolean isFinal) {
            titles.addAll(sectionTitles);
            for (ArrayList<SearchResultItem> section : results) {
                items.addAll(section);
            }
        }
    }

    @Test
    public void appsMatchingKeywordAreFound() {
        Heard heard = new Heard();
        LocalSearchTask task = new LocalSearchTask(1, "Dialer", false, heard, true);
        task.onExecute();
        task.onCompleted();

        String apps = AppContext2.getContext().getString(R.string.super_search_head_app);
        assertEquals(apps, heard.titles.get(heard.titles.size() - 1));
        PlainSearchItem app = (PlainSearchItem) heard.items.get(heard.items.size() - 1);
        assertEquals("SmartDialer", app.getMain());
        assertEquals(AppContext2.getContext().getPackageName(), app.getPackageName());
    }

    @Test
    public void overtakenSearchGivesNothing() {
        Heard heard = new Heard();
        LocalSearchTask old = new LocalSearchTask(1, "Dialer", false, heard, false);
        new LocalSearchTask(1, "Dialer2", false, null, true);
        old.onExecute();
        old.onCompleted();

        assertTrue(heard.titles.isEmpty());
    }
}
