package com.daltedex.smartdialer.touchlife;

import static org.junit.Assert.assertEquals;

import com.daltedex.smartdialer.touchlife.element.NamedItemList;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The cities to choose from come from the downloaded pages, grouped under their capital; a
 * group without cities is left out, a group without a capital has an empty name.
 */
@RunWith(RobolectricTestRunner.class)
public class CityDataTest {

    @Test
    public void downloadedCityListIsGrouped() throws Exception {
        File dir = new File(WebSearchLocalAssistant.getWebpagesDir());
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "city_data"));
        out.write(("[{\"capital\":\"Hot\",\"value\":[\"Beijing\",\"Shanghai\"]},{\"capital\":\"Empty\"},"
                + "{\"value\":[\"Hangzhou\"]}]").getBytes("UTF-8"));
        out.close();

        CityDataManager.getInstance().loadCities();
        ArrayList<NamedItemList> cities = CityDataManager.getInstance().getCities();

        assertEquals(2, cities.size());
        assertEquals("Hot", cities.get(0).getName());
        assertEquals("[Beijing, Shanghai]", cities.get(0).getItems().toString());
        assertEquals("", cities.get(1).getName());
        assertEquals("[Hangzhou]", cities.get(1).getItems().toString());
    }
}
