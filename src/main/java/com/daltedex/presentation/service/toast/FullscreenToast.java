package com.daltedex.presentation.service.toast;

import java.util.Map;

/**
 * A full-screen page: showPath is the local page file that is shown.
 */
public class FullscreenToast extends PresentToast {
    public final String showPath;

    public FullscreenToast(Map<String, String> attrs) {
        super(attrs);
        showPath = attr("show_path");
    }
}
