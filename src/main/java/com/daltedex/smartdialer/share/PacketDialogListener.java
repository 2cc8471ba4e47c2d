package com.daltedex.smartdialer.share;

/**
 * Shows what PacketShareHandler found: the packet's result dialog, then the share dialog of the
 * packet the user chose.
 */
public interface PacketDialogListener {
    void showPacketResult(int index, String instant_bonus_quantity, String instant_bonus_type,
                          String share_bonus_quantity, String share_bonus_value,
                          String share_bonus_hint, String shareButtonText, String confirmViewType, String packageId);

    void showPacketShare(int index, String link_title, String link_des, String link_icon, String sms_message, String[] selected, String title, String link_url,
                         ShareCallback shareCallback);
}
