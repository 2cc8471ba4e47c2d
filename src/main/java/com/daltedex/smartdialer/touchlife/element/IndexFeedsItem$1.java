package com.daltedex.smartdialer.touchlife.element;

import java.util.ArrayList;

final class IndexFeedsItem$1 extends ArrayList<String> {

    IndexFeedsItem$1() {
        this.add("广告");
    }
}
