/*
 * Plain serializable holder for search configuration: one SearchTips text, a list of SearchKey
 * entries and a list of SearchCategory entries, where each key and each category carries its own
 * SearchVersion. Setters store the given references and getters return them without copying, so
 * fields stay null until set and edits made through a returned list change this object. Every
 * nested type implements Serializable so that the whole tree can be serialized together.
 */
package com.daltedex.smartdialer.model.entity;

import java.io.Serializable;
import java.util.List;

public class SearchItem implements Serializable {

    private SearchTips searchTips;
    /**
     * The field is declared with the List interface, so serialization only succeeds if the list
     * object assigned here is itself serializable, such as an ArrayList.
     */
    private List<SearchKey> searchKeys;
    private List<SearchCategory> searchCategories;

    public List<SearchCategory> getSearchCategories() {
        return searchCategories;
    }

    public void setSearchCategories(List<SearchCategory> searchCategories) {
        this.searchCategories = searchCategories;
    }

    public SearchTips getSearchTips() {
        return searchTips;
    }

    public void setSearchTips(SearchTips searchTips) {
        this.searchTips = searchTips;
    }

    public List<SearchKey> getSearchKeys() {
        return searchKeys;
    }

    public void setSearchKeys(List<SearchKey> searchKeys) {
        this.searchKeys = searchKeys;
    }

    /**
     * A search key string paired with its own SearchVersion; both stay null until set.
     */
    public static class SearchKey implements Serializable {

        private SearchVersion subVersion;
        private String searchKey;

        public SearchVersion getSubVersion() {
            return subVersion;
        }

        public void setSubVersion(SearchVersion subVersion) {
            this.subVersion = subVersion;
        }

        public String getSearchKey() {
            return searchKey;
        }

        public void setSearchKey(String searchKey) {
            this.searchKey = searchKey;
        }
    }

    /**
     * Display and navigation data for one category: a title, a subtitle, two separate link
     * strings, an identifier and its SearchVersion, all null until set.
     */
    public static class SearchCategory implements Serializable {

        private SearchVersion subVersion;
        private String title;
        private String subTitle;
        private String externalLink;
        private String link;
        private String categoryId;

        public SearchVersion getSubVersion() {
            return subVersion;
        }

        public void setSubVersion(SearchVersion subVersion) {
            this.subVersion = subVersion;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getExternalLink() {
            return externalLink;
        }

        public void setExternalLink(String externalLink) {
            this.externalLink = externalLink;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        /**
         * getId and setId read and write categoryId, so the accessor name and the field name
         * differ.
         */
        public String getId() {
            return categoryId;
        }

        public void setId(String id) {
            this.categoryId = id;
        }
    }

    /**
     * Three integer version numbers attached to each key and each category; each is 0 until set.
     */
    public static class SearchVersion implements Serializable {

        private int apiLevel;
        private int nativeVersion;
        private int searchVersion;

        public int getApiLevel() {
            return apiLevel;
        }

        public void setApiLevel(int apiLevel) {
            this.apiLevel = apiLevel;
        }

        public int getNativeVersion() {
            return nativeVersion;
        }

        public void setNativeVersion(int nativeVersion) {
            this.nativeVersion = nativeVersion;
        }

        public int getSearchVersion() {
            return searchVersion;
        }

        public void setSearchVersion(int searchVersion) {
            this.searchVersion = searchVersion;
        }
    }

    /**
     * Wraps a single tips string, which is null until setTips is called.
     */
    public static class SearchTips implements Serializable {

        private String tips;

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }
    }
}
