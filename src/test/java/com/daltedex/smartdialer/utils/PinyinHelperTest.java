package com.daltedex.smartdialer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The index letter of a contact: Latin letters in upper case, Chinese characters by their pinyin,
 * the rest under '#', which sorts after Z.
 */
public class PinyinHelperTest {

    @Test
    public void indexLetters() {
        assertEquals('A', PinyinHelper.toPinyinInitial('a'));
        assertEquals('Z', PinyinHelper.toPinyinInitial('\u5f20'));
        assertEquals('L', PinyinHelper.getFirstLetter('\u674e'));
        assertEquals('#', PinyinHelper.toPinyinInitial('3'));
        assertTrue(PinyinHelper.getInitialIndex("Wang") < PinyinHelper.getInitialIndex("#1"));
        assertEquals(PinyinHelper.getInitialIndex("Zoe"), PinyinHelper.getInitialIndex("\u5f20\u4e09"));
    }
}
