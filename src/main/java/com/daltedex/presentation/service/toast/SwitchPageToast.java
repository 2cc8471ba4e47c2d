package com.daltedex.presentation.service.toast;

import java.util.Map;

/**
 * A toast that shows on switching from one page of the app to another.
 */
public class SwitchPageToast extends PresentToast {

    public SwitchPageToast(Map<String, String> attrs) {
        super(attrs);
    }

    public String getFromPageName() {
        return attr("from_page");
    }

    public String getToPageName() {
        return attr("to_page");
    }
}
