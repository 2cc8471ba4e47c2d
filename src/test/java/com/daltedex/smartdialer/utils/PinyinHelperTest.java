package com.daltedex.smartdialer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Where the contacts slide's filter groups sort by their title's index letter: Latin letters and
 * Chinese characters by their pinyin from A to Z, anything else after Z. (The contact list's own
 * index letters are tested through the slide, in SlideContactTest.)
 */
public class PinyinHelperTest {

    @Test
    public void groupTitlesSortByIndexLetterWithTheRestLast() {
        assertTrue(PinyinHelper.getInitialIndex("Wang") < PinyinHelper.getInitialIndex("#1"));
        assertEquals(26, PinyinHelper.getInitialIndex("3 Friends"));
        assertEquals(PinyinHelper.getInitialIndex("Zoe"), PinyinHelper.getInitialIndex("\u5f20\u4e09"));
        assertTrue(PinyinHelper.getInitialIndex("\u674e") < PinyinHelper.getInitialIndex("Wang"));
    }
}
