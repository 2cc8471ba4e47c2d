/*
 * Looks up caller-ID data for one phone number over UDP using protocol-buffer messages. udpSender
 * builds the request with reqBuilder, and prepareUDP sends the same datagram to every server in
 * the cached UDP list and waits for a reply. parseProtobuf then turns that reply into a
 * UDPCallerIdResult, and the server that answered is stored in preferences as the current fast
 * server. Socket and lookup errors, including the receive timeout, propagate to the caller, while
 * decoding errors are folded into an error result.
 */
package com.daltedex.smartdialer.net;

import android.text.TextUtils;

import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.yellowpage.AdvertisementsItem;
import com.daltedex.smartdialer.yellowpage.PromotionItem;
import com.daltedex.smartdialer.yellowpage.SlotsItem;
import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;
import com.daltedex.smartdialer.yellowpage.ServiceList;
import com.daltedex.smartdialer.yellowpage.ServiceItem;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Vector;

public class UDPChannel {
    /**
     * Receive timeout in milliseconds passed to setSoTimeout; it bounds each receive call, not the
     * whole exchange.
     */
    private final static int UDP_TIMEOUT = 30000;

    /**
     * The reply is parsed twice: once inside prepareUDP to accept the packet, and again here to
     * build the returned result.
     */
    public static UDPCallerIdResult udpSender(String phoneNumber) throws IllegalArgumentException, SocketTimeoutException, SocketException, IOException {
        return parseProtobuf(prepareUDP(reqBuilder(phoneNumber)));

    }

    private static DatagramPacket prepareUDP(Callerid.Request request) throws IllegalArgumentException, SocketException, SocketTimeoutException, IOException{
        // Created unbound so the timeout can be set before bind(null) assigns an ephemeral local
        // port and the wildcard address.
        DatagramSocket udp_socket = new DatagramSocket(null);
        try {

        byte[] sendBuf = request.toByteArray();
        Vector<UDPListItem> udpList = UDPListItem.restoreUDPList();
        int arraySize = udpList.size();
        // With an empty cache the list is fetched once through UDPListUpdater and reloaded from
        // the file; if it is still empty, nothing is sent and the receive below waits out the
        // timeout.
        if (udpList.size() == 0) {
            DebugLog.logError("Ronan", "can't get udp list, try to get it from net work");
            UDPListUpdater updater = new UDPListUpdater();
            updater.updateUDPList();
            udpList = UDPListItem.restoreUDPList();
            arraySize = udpList.size();
        }
        DatagramPacket[] sendPackets = new DatagramPacket[arraySize];

        int tempCount = 0;
        for (UDPListItem item : udpList) {
            // Host names are resolved here; an unknown host throws UnknownHostException, an
            // IOException, before anything is sent.
            InetAddress address = InetAddress.getByName(item.ip);
            sendPackets[tempCount] = new DatagramPacket(sendBuf, sendBuf.length, address, item.port);
            DebugLog.logVerbose("Ronan", "udp adress :" + address.getHostAddress() + ":" + item.port);
            tempCount++;
        }

        udp_socket.setSoTimeout(UDP_TIMEOUT);
        udp_socket.bind(null);
        // Every server gets the request back to back, and whichever replies first is taken.
        for (int i = 0; i < arraySize; i++) {
            DebugLog.logVerbose("Ronan", "send udp message : " + i);
            udp_socket.send(sendPackets[i]);
        }

        // Replies longer than 1420 bytes are truncated by receive, so parseProtobuf would then see
        // an incomplete message.
        byte[] ret = new byte[1420];
        DatagramPacket receiver = new DatagramPacket(ret, ret.length);

        // parseProtobuf returns a result object on every path, so the first datagram received ends
        // this loop; if none arrives in time, receive throws SocketTimeoutException.
        while (true) {
            udp_socket.receive(receiver);
            if (parseProtobuf(receiver) != null) {
                break;
            }
        }

        udp_socket.close();
        // Records the sender of the accepted reply as the current fast server and port.
        PrefUtil.setKey("current_fast_udp_server", receiver.getAddress().getHostAddress());
        PrefUtil.setKey("current_fast_udp_port", receiver.getPort());
        DebugLog.logVerbose("Ronan", "ret is : " + receiver.getAddress().getHostAddress() + ":" + receiver.getPort());

        return receiver;
        } finally {
            // This close covers the exception paths; closing an already closed DatagramSocket has
            // no effect, so running it again after a normal return does nothing.
            udp_socket.close();
        }
    }

    /**
     * Decodes the outer ReturnData and requires its request type to be CALLERID. It then decodes
     * the nested CallerIDInfoReturn from the redata bytes and maps only the first Data entry. An
     * empty packet, a wrong type or a decoding exception gives the error form of
     * UDPCallerIdResult. A reply with no redata or no entries gives a result carrying the server
     * address and a null payload.
     */
    private static UDPCallerIdResult parseProtobuf(DatagramPacket packet) {
        try {
            byte[] buf = new byte[packet.getLength()];

            DebugLog.logVerbose("Ronan", "packet length:" + packet.getLength());

            if (packet.equals(null) || packet.getLength() == 0) {
                DebugLog.logError("Ronan", "return packet null");
                return new UDPCallerIdResult("no packet");
            }
            String serverInfo = packet.getAddress().getHostAddress() + ":" + packet.getPort();
            // Only the first getLength() bytes are copied, because the receive buffer is 1420
            // bytes long and its unused tail could make parsing fail.
            System.arraycopy(packet.getData(), 0, buf, 0, packet.getLength());

            Callerid.ReturnData meta = null;

            meta = Callerid.ReturnData.parseFrom(buf);

            if (!(meta.getReqType() == Callerid.Req_Type.CALLERID) || !meta.hasReqType()) {
                DebugLog.logError("Ronan", "return ReqType null");
                return new UDPCallerIdResult("return ReqType null");
            }
            if (!meta.hasRedata()) {
                DebugLog.logVerbose("Ronan", "return data null");
                return new UDPCallerIdResult(serverInfo, null);
            }

            Callerid.CallerIDInfoReturn ret = Callerid.CallerIDInfoReturn.parseFrom(meta.getRedata().toByteArray());
            DebugLog.logVerbose("Ronan", "callerID info return size:" + ret.getDataCount());
            if (ret.getDataCount() == 0) {
                return new UDPCallerIdResult(serverInfo, null);
            }
            Callerid.CallerIDInfoReturn.Data info = ret.getData(0);
            YellowPageCallerIdResult.Survey survey = null;
            // A survey is attached only when its name or tag is non-empty; otherwise survey stays
            // null.
            if (!TextUtils.isEmpty(info.getSurvey().getSystemName()) || !TextUtils.isEmpty(info.getSurvey().getSystemTag())) {
                survey = new YellowPageCallerIdResult.Survey(info.getSurvey().getSystemTag(), info.getSurvey().getSystemName());
            }

            AdvertisementsItem[] advertisementItems = null;
            if (info.getAdvertisementsCount() > 0) {
                advertisementItems = new AdvertisementsItem[info.getAdvertisementsCount()];
                for (int i = 0; i < info.getAdvertisementsCount(); i++) {
                    Callerid.Advertisement ad = info.getAdvertisements(i);
                    AdvertisementsItem advertisementItem = new AdvertisementsItem(ad.getAdType(), ad.getScenario(), ad.getTitle(), ad.getSubTitle(),
                            ad.getPhone(), ad.getBannerImage(), ad.getFullLink(), ad.getInternalLink(), ad.getExternalLink(), ad.getSource());
                    advertisementItems[i] = advertisementItem;
                }
            }

            PromotionItem[] promotionItems = null;
            if (info.hasPromotion()) {
                // The single promotion message is wrapped in a one-element array, and the last
                // three PromotionItem fields are filled with empty strings.
                promotionItems = new PromotionItem[1];

                Callerid.Promotion pt = info.getPromotion();
                PromotionItem promotionItem = new PromotionItem(pt.getShortName(), pt.getLongRecomm(), pt.getCount(), pt.getColor(), "", "", "");
                promotionItems[0] = promotionItem;
            }

            SlotsItem[] slotsItems = null;
            if (info.getSlotsCount() > 0) {
                slotsItems = new SlotsItem[info.getSlotsCount()];
                for (int i = 0; i < info.getSlotsCount(); i++) {
                    Callerid.Coupon coupon = info.getSlots(i);
                    SlotsItem slotsItem = new SlotsItem(coupon.getCouponType(), coupon.getTitle(), coupon.getSubTitle(), coupon.getPhone(), coupon.getContent(), coupon.getIcon(), coupon.getInternalLink(), coupon.getExternalLink(), coupon.getPkg(), coupon.getLoc().getLat(), coupon.getLoc().getLng(), coupon.getPromote(), coupon.getComeFrom(), "");
                    slotsItems[i] = slotsItem;
                }
            }

            ServiceList serviceListItem = null;
            if (info.hasRecommendation()) {
                Callerid.Recommendation r = info.getRecommendation();
                // A recommendation of any other type leaves serviceListItem null; a service item
                // without an external link gets an empty string.
                if (r.getType() == Callerid.Recommendation.Type.services) { // only service lists are handled

                    ServiceItem serviceItems[] = new ServiceItem[r.getServiceItemsCount()];
                    for (int i = 0; i < r.getServiceItemsCount(); i++) {
                        Callerid.ServiceItem serviceItem = r.getServiceItems(i);

                        DebugLog.logInfo("-----otto-----", "get recommendation service item:\n" + "title:" + serviceItem.getTitle() + "\nlink" + serviceItem.getLink() + "\nicon" + serviceItem.getIcon() + "\nexternal link" + serviceItem.getExternalLink() + "\n");

                        serviceItems[i] = new ServiceItem(
                                serviceItem.getTitle(),
                                serviceItem.getLink(),
                                serviceItem.getIcon(),
                                serviceItem.hasExternalLink() ? serviceItem.getExternalLink() : ""
                        );
                    }

                    serviceListItem = new ServiceList(serviceItems);
                }

            }
            
            // The verified flag is true only for a non-empty verify type, and the link passed is
            // the first slot's external link, or null when there are no slots.
            YellowPageCallerIdResult result = new YellowPageCallerIdResult(

                    info.getShopName(),
                    info.getClassifyType(),
                    info.getShopLogo(),
                    info.getMarkCount(),
                    ((info.getVerifyType() == null) || info.getVerifyType().isEmpty()) ? false
                            : true, survey, info.getReference(), info.getCommercial(),
                    (info.getSlotsCount() > 0) ? info.getSlots(0).getExternalLink() : null,
                            info.getAuthType(), info.getWarning(), info.getVersion(), slotsItems, promotionItems,
                            advertisementItems, ret.getComplete(), serviceListItem, info.getShopInfo(),
                            info.getIncomingClassifyType(), info.getIncomingShopName(),
                            info.getIncomingShopInfo(), info.getInternalShopLink());
           
            return new UDPCallerIdResult(serverInfo, result);
        } catch (InvalidProtocolBufferException e) {
            DebugLog.logException(e);
            return new UDPCallerIdResult((e == null) ? "invalidProtocolBufferException" : e.toString());
        } catch (Exception e) {
            DebugLog.logException(e);
            return new UDPCallerIdResult((e == null) ? "other Exception" : e.toString());
        }
    }

    /**
     * Builds the inner Callerid_Request for this one number with every optional section requested,
     * the stored auth token (empty when none is saved) and TPApplication.getVersionCode(). It then
     * embeds the request's serialized bytes in the req field of the outer Request.
     */
    private static Callerid.Request reqBuilder(String phoneNumber) {
        Callerid.Request.Builder builder = Callerid.Request.newBuilder();
        Callerid.Callerid_Request.Builder requestBuilder = Callerid.Callerid_Request.newBuilder();
        requestBuilder.addPhones(phoneNumber);
        requestBuilder.setAuthToken(PrefEssentialUtil.getKeyString("seattle_tp_cookie", ""));
        requestBuilder.setNeedSlots(true);
        requestBuilder.setSurvey(true);
        requestBuilder.setNeedAdvertisement(true);
        requestBuilder.setNeedPromotion(true);
        requestBuilder.setNeedRecommendation(true);
        requestBuilder.setVersion(TPApplication.getVersionCode());
        builder.setReq(requestBuilder.build().toByteString());
        return builder.build();
    }

}
