package com.daltedex.presentation.service.toast;

import java.util.Map;

public class StatusbarToast extends PresentToast {

    public StatusbarToast(Map<String, String> attrs) {
        super(attrs);
    }
}
