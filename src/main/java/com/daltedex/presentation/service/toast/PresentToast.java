package com.daltedex.presentation.service.toast;

import java.util.Map;

/**
 * One presentation of the promo configuration: what it shows (display, description, image) and
 * which slot it is for (tag). Each kind of toast is a subclass; the configuration's attributes
 * are read once, when the toast is built.
 */
public class PresentToast {
    protected final Map<String, String> attrs;

    public PresentToast(Map<String, String> attrs) {
        this.attrs = attrs;
    }

    protected String attr(String name) {
        String value = attrs.get(name);
        return value == null ? "" : value;
    }

    public String getId() {
        return attr("id");
    }

    public String getTag() {
        return attr("tag");
    }

    public String getDisplay() {
        return attr("display");
    }

    public String getDescription() {
        return attr("description");
    }

    public String getImagePath() {
        return attr("image");
    }

    /** The extra JSON that the host app checks before the toast shows. */
    public String getCondition() {
        return attr("extra");
    }

    public boolean canShowClose() {
        return !"false".equals(attrs.get("can_close"));
    }

    public long getStartTime() {
        return parseLong(attrs.get("start"), 0);
    }

    public long getEndTime() {
        return parseLong(attrs.get("end"), Long.MAX_VALUE);
    }

    private static long parseLong(String value, long fallback) {
        try {
            return value == null ? fallback : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
