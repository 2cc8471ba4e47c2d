package com.daltedex.smartdialer.share;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs a packet share: it fetches the packets offered for a channel or a source, shows the first
 * one's result dialog, opens the share dialog of the packet the user picks, and reports the end
 * of the share both to the service and to the caller's callback.
 */
public class PacketShareHandler {
    final ShareReporter reporter;
    final PacketDialogListener dialog;
    JSONArray packets;
    ShareCallback callback;
    String source;

    public PacketShareHandler(ShareReporter reporter, PacketDialogListener dialog) {
        this.reporter = reporter;
        this.dialog = dialog;
    }

    public void shareWithChannel(int channel, ShareCallback callback) {
        start("channel", String.valueOf(channel), callback);
    }

    public void shareWithSource(String source, ShareCallback callback) {
        start("source", source, callback);
    }

    private void start(final String key, final String value, ShareCallback shareCallback) {
        this.callback = shareCallback;
        this.source = value;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONArray found = reporter.fetchPackets(key, value);
                reporter.post(new Runnable() {
                    @Override
                    public void run() {
                        showPackets(found);
                    }
                });
            }
        }).start();
    }

    final void showPackets(JSONArray found) {
        packets = found;
        JSONObject packet = packet(0);
        if (packet == null) {
            if (callback != null) {
                callback.onFail("", source);
            }
            return;
        }
        dialog.showPacketResult(0, packet.optString("instant_bonus_quantity"), packet.optString("instant_bonus_type"),
                packet.optString("share_bonus_quantity"), packet.optString("share_bonus_value"),
                packet.optString("share_bonus_hint"), packet.optString("share_button_text"),
                packet.optString("confirm_view_type"), packet.optString("package_id"));
    }

    private JSONObject packet(int index) {
        return packets == null ? null : packets.optJSONObject(index);
    }

    /** The user chose to share packet index: its share dialog opens. */
    public void onShareClick(int index) {
        JSONObject packet = packet(index);
        if (packet == null) {
            return;
        }
        JSONArray channels = packet.optJSONArray("channels");
        String[] selected = new String[channels == null ? 0 : channels.length()];
        for (int i = 0; i < selected.length; i++) {
            selected[i] = channels.optString(i);
        }
        dialog.showPacketShare(index, packet.optString("link_title"), packet.optString("link_des"),
                packet.optString("link_icon"), packet.optString("sms_message"), selected,
                packet.optString("title"), packet.optString("link_url"), new ResultForwarder());
    }

    /** The user closed the share dialog of packet index without sharing. */
    public void onShareCancel(int index) {
        JSONObject packet = packet(index);
        String packageId = packet == null ? "" : packet.optString("package_id");
        reporter.reportResult(packageId, source, "cancel");
        if (callback != null) {
            callback.onCancel(packageId, source);
        }
    }

    /** Reports each share result to the service, then to the caller. */
    final class ResultForwarder implements ShareCallback {
        @Override
        public void onSuccess(String packageId, String shareSource) {
            reporter.reportResult(packageId, shareSource, "success");
            if (callback != null) {
                callback.onSuccess(packageId, shareSource);
            }
        }

        @Override
        public void onFail(String packageId, String shareSource) {
            reporter.reportResult(packageId, shareSource, "fail");
            if (callback != null) {
                callback.onFail(packageId, shareSource);
            }
        }

        @Override
        public void onCancel(String packageId, String shareSource) {
            reporter.reportResult(packageId, shareSource, "cancel");
            if (callback != null) {
                callback.onCancel(packageId, shareSource);
            }
        }
    }
}
