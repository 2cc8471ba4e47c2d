package com.daltedex.presentation.service.toast;

import java.util.Map;

/**
 * A toast that shows nothing: it hands data (display, description, a downloaded file) to the
 * slot that its tag names.
 */
public class DummyToast extends PresentToast {

    public DummyToast(Map<String, String> attrs) {
        super(attrs);
    }

    public String getDownloadFilePath() {
        return attr("download");
    }
}
