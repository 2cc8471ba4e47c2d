package com.daltedex.presentation.service.toast;

import java.util.Map;

public class StartupToast extends PresentToast {

    public StartupToast(Map<String, String> attrs) {
        super(attrs);
    }
}
