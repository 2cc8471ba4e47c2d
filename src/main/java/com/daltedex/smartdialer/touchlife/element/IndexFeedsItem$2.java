/*
 * A list of Integer that starts out holding a single zero.
 */
package com.daltedex.smartdialer.touchlife.element;

import java.util.ArrayList;

final class IndexFeedsItem$2 extends ArrayList<Integer> {

    IndexFeedsItem$2() {
        this.add(0);
    }
}
