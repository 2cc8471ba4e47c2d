package com.daltedex.presentation.service.toast;

import java.util.Map;

public class ToolbarToast extends PresentToast {

    public ToolbarToast(Map<String, String> attrs) {
        super(attrs);
    }
}
