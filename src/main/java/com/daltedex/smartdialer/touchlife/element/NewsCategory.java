/*
 * Holds a titled category of NewsSection entries parsed from JSON. A copy constructor keeps the
 * header fields and starts an empty section list for refilling.
 */
package com.daltedex.smartdialer.touchlife.element;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsCategory {
    public String title;
    public String describe;
    public String count;
    public List<NewsSection> sections;

    public NewsCategory(String title, String describe, String count, ArrayList<NewsSection> sections) {
        this.title = title;
        this.describe = describe;
        this.count = count;
        this.sections = sections;
    }

    /**
     * A null argument leaves every field null, including sections.
     */
    public NewsCategory(NewsCategory category) {
        if (category != null) {
            this.title = category.title;
            this.describe = category.describe;
            this.count = category.count;
            this.sections = new ArrayList<NewsSection>();
        }
    }

    /**
     * obj must not be null. Sections are read from the categories key, non-object entries are
     * skipped, and each object becomes a NewsSection through NewsSection.parse. count is kept as
     * the string read, so a numeric value appears in its text form.
     */
    public static NewsCategory parse(JSONObject obj) {
        String title = obj.optString("title");
        String describe = obj.optString("describe");
        String count = obj.optString("count");
        JSONArray array = obj.optJSONArray("categories");

        ArrayList<NewsSection> sections = new ArrayList<NewsSection>();

        if (array instanceof JSONArray) {
            int size = array.length();
            for (int index = 0; index < size; index++) {
                JSONObject sectionJson = array.optJSONObject(index);
                if (sectionJson != null) {
                    NewsSection section = NewsSection.parse(sectionJson);
                    sections.add(section);
                }
            }
        }

        return new NewsCategory(title, describe, count, sections);
    }
}
