package com.daltedex.smartdialer.yellowpage;

/**
 * A public number (service account) the user follows: its id, name, icon and logo (local path
 * and link), company and description, whether it is available (1), its JSON data, its menus and
 * the page shown on errors.
 */
public class PublicNumberInfo {
    private final String sendId;
    private final String name;
    private final String iconPath;
    private final String iconLink;
    private final String logoPath;
    private final String logoLink;
    private final String companyName;
    private final String description;
    private final int available;
    private final String data;
    private final String menus;
    private final String errorUrl;

    public PublicNumberInfo(String sendId, String name, String iconPath, String iconLink, String logoPath, String logoLink,
                            String companyName, String description, int available, String data, String menus, String errorUrl) {
        this.sendId = sendId;
        this.name = name;
        this.iconPath = iconPath;
        this.iconLink = iconLink;
        this.logoPath = logoPath;
        this.logoLink = logoLink;
        this.companyName = companyName;
        this.description = description;
        this.available = available;
        this.data = data;
        this.menus = menus;
        this.errorUrl = errorUrl;
    }

    public String getSendId() {
        return sendId;
    }

    public String getName() {
        return name;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getIconLink() {
        return iconLink;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public String getLogoLink() {
        return logoLink;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getDescription() {
        return description;
    }

    public int getAvailable() {
        return available;
    }

    public String getData() {
        return data;
    }

    public String getMenus() {
        return menus;
    }

    public String getErrorUrl() {
        return errorUrl;
    }
}
