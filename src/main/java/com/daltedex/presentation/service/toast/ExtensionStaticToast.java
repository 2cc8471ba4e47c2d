package com.daltedex.presentation.service.toast;

import java.util.Map;

/**
 * A toast for one product's extension (its product attribute).
 */
public class ExtensionStaticToast extends PresentToast {

    public ExtensionStaticToast(Map<String, String> attrs) {
        super(attrs);
    }

    public String getProductId() {
        return attr("product");
    }
}
