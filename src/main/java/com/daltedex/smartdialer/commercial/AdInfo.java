/*
 * An immutable-style value object for ad information, filled through a fluent builder. Each setter
 * on AdInfoBuilder stores one field and returns the same builder so calls can be chained, and
 * build() copies the builder's fields into a new AdInfo. Fields that are never set keep Java
 * defaults: null for strings and lists, 0 for numbers.
 */
package com.daltedex.smartdialer.commercial;

import java.util.ArrayList;

public class AdInfo {
    public String title;
    public int count;
    public long expireTime;

    public ArrayList<String> urls;
    public ArrayList<String> tags;

    /**
     * Copies field values one by one. The url and tag lists are shared by reference, so later
     * changes to a list passed to the builder show up in every AdInfo built from it.
     */
    private AdInfo(AdInfoBuilder adInfoBuilder) {
        this.title = adInfoBuilder.title;
        this.count = adInfoBuilder.count;
        this.expireTime = adInfoBuilder.expireTime;
        this.urls = adInfoBuilder.urls;
        this.tags = adInfoBuilder.tags;
    }

    public static class AdInfoBuilder {
        public String title;
        public int count;
        public long expireTime;

        public ArrayList<String> urls;
        public ArrayList<String> tags;

        public AdInfoBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public AdInfoBuilder setCount(int count) {
            this.count = count;
            return this;
        }

        public AdInfoBuilder setExpireTime(long expireTime) {
            this.expireTime = expireTime;
            return this;
        }

        public AdInfoBuilder setUrls(ArrayList<String> urls) {
            this.urls = urls;
            return this;
        }

        public AdInfoBuilder setTags(ArrayList<String> tags) {
            this.tags = tags;
            return this;
        }

        /**
         * The builder can be reused: each call makes a separate AdInfo with the builder's current
         * values.
         */
        public AdInfo build() {
            return new AdInfo(this);
        }
    }
}
