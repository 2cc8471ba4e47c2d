package com.daltedex.presentation.service.toast;

import java.util.Map;

public class PopupToast extends PresentToast {

    public PopupToast(Map<String, String> attrs) {
        super(attrs);
    }
}
