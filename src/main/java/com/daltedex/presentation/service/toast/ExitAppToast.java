package com.daltedex.presentation.service.toast;

import java.util.Map;

public class ExitAppToast extends PresentToast {

    public ExitAppToast(Map<String, String> attrs) {
        super(attrs);
    }
}
