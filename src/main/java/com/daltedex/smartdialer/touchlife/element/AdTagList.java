/*
 * Package-private string list that starts out holding a single fixed tag.
 */
package com.daltedex.smartdialer.touchlife.element;

import java.util.ArrayList;

final class AdTagList extends ArrayList<String> {

    AdTagList() {
        // Every new instance starts with size one; callers may still modify it.
        this.add("广告");
    }
}
