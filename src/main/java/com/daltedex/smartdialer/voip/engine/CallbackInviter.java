/*
 * Asks a relay server over UDP to set up a callback call and reports the outcome through
 * ResultListener. requestCallback first makes sure a reachable edge is known and keeps it in
 * serverAddress for later calls. It then sends an INVITE carrying an MD5-based token from
 * buildAuthHeader and resends it until the matching TRYING arrives. After that it waits up to 15
 * seconds for a result line with the same call-id, answers with an ACK and closes the socket. The
 * listener is not called when the digest is unavailable or the socket cannot be created or
 * connected; those cases just return false.
 */
package com.daltedex.smartdialer.voip.engine;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.daltedex.smartdialer.voip.util.EdgeSelector;
import com.daltedex.smartdialer.voip.util.EdgeAddress;
import com.daltedex.smartdialer.voip.util.LogUtil;

public class CallbackInviter {
    /**
     * Lowercase hex digits, indexed by a 4-bit value in md5Hex.
     */
    static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * Kept between calls and replaced only when probing it fails and a new edge is found.
     */
    private String serverAddress;
    /**
     * Used only for the reachability probe; the INVITE always goes to port 5069.
     */
    private int serverPort;

    public boolean requestCallback(String userId, String ua, ResultListener listener, String callerId, String env) throws SocketException, IOException {
        LogUtil.debug("VOIPENGINE", "CallbackInviter request invite  user : " + userId + "ua : " + ua + ", callee : " + callerId + ", env : " + env);
        // The known edge is reused only if it is set and the EdgeSelector probe returns non-null;
        // otherwise a fresh selection runs.
        if (serverAddress == null || serverAddress.isEmpty() || new EdgeSelector(serverAddress, serverPort).selectEdge(true, false) == null) {
            if (serverAddress != null && !serverAddress.isEmpty()) {
                LogUtil.info("VOIPENGINE", String.format("touch to turn server %s timeout, reselect edge.", serverAddress));
            }
            EdgeAddress server;
            EdgeSelector selector = new EdgeSelector();
            if ((server = selector.selectEdge(true, true)) != null) {
                LogUtil.info("VOIPENGINE", "reselect edge server " + server.getAddress());
                if (!server.getAddress().equals(serverAddress)) {
                    serverAddress = server.getAddress();
                }
            } else { //edge选择失败
                LogUtil.info("VOIPENGINE", "can't touch any turn server");
                // Reported with an empty call-id because none has been built yet.
                listener.onResult("", 3, 700,
                        "connect to turn server timeout", null);
                return false;
            }
        }
        InetSocketAddress socketAddress = new InetSocketAddress(serverAddress, 5069);
        String auth;
        try {
            auth = buildAuthHeader(userId);
        } catch (NoSuchAlgorithmException ex) {
            LogUtil.warn("VOIPENGINE", "CallbackInviter calc auth failed, error:" + ex.getMessage());
            return false;
        }

        // Drops the first character of both ids and appends epoch millis. For example, 'u12' and
        // 'c34' at 1000 give '12-34-1000'. Both ids must be non-empty, or substring throws.
        String cid = userId.substring(1) + "-" + callerId.substring(1) + "-" + new Date().getTime();

        // The auth value already contains quotes from buildAuthHeader and is wrapped in another
        // pair here.
        String inviteMsg = "INVITE;from=" + userId + ";to=" + callerId + ";auth=\"" + auth + "\";call-id=" + cid + ";ua=" + ua + ";env=" + env;
        String tryingMsg = "TRYING;call-id=" + cid;
        LogUtil.debug("VOIPENGINE", "CallbackInviter make requst: " + inviteMsg);
        byte[] msgBytes = inviteMsg.getBytes();

        try {
            DatagramSocket s = new DatagramSocket();
            try {
                // Each TRYING wait lasts at most 2 seconds. If setup fails, the socket is closed
                // before rethrowing.
                s.setSoTimeout(2000);
                s.connect(socketAddress);
            } catch (SocketException ex) {
                s.close();
                throw ex;
            }

            DatagramPacket sndpkt = new DatagramPacket(msgBytes, msgBytes.length);
            byte[] tmp = new byte[512];
            DatagramPacket pkt = new DatagramPacket(tmp, tmp.length);
            boolean isTrying = false;
            // Up to 5 send/receive rounds, about 10 seconds at worst. A timeout or any reply other
            // than the exact TRYING text for this call-id starts the next round with a resend.
            for (int i = 0; i < 5; ++i) {
                try {
                    s.send(sndpkt);
                    s.receive(pkt);
                    String resp = new String(pkt.getData(), 0, pkt.getLength());
                    boolean thisTrying = resp.equals(tryingMsg);
                    if (thisTrying) {
                        isTrying = true;
                        break;
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (!isTrying) { //timeout
                LogUtil.debug("VOIPENGINE", "CallbackInviter recv trying failed");
                s.close();
                listener.onResult(cid, 3, 408,
                        "wait for trying timeout", null);
                return false;
            }

            // The 15 second budget covers all receives together, not each one.
            int timeout = 15000;
            long startCallSetup = System.currentTimeMillis();
            int elapsed = 0;
            // Matches only a first line whose reason holds letters, digits and spaces and whose
            // code is numeric; any other packet is ignored and waiting continues.
            Pattern p = Pattern.compile("result=(true|false);reason=([a-zA-Z0-9 ]+);code=(\\d+);call-id=([a-zA-Z0-9\\-]+)");
            while (elapsed < timeout) {
                try {
                    // Example: after 4200 ms the next receive waits at most 10800 ms. The loop
                    // condition keeps this at 1 or more, so it never becomes 0, which
                    // DatagramSocket treats as no timeout.
                    s.setSoTimeout(timeout - elapsed); //剩余等待时间
                    s.receive(pkt);


                    String resp = new String(pkt.getData(), 0, pkt.getLength());
                    LogUtil.debug("VOIPENGINE", "CallbackInviter get result:" + resp);
                    // Text after the first CRLF goes to the listener as message; with no CRLF,
                    // message stays null.
                    int idx1 = resp.indexOf("\r\n");
                    String message = null;
                    if (idx1 != -1) {
                        message = resp.substring(idx1 + 2);
                        resp = resp.substring(0, idx1);
                    }

                    Matcher m = p.matcher(resp);
                    // Replies for another call-id are skipped, so a late result from an earlier
                    // request is not taken for this one.
                    if (m.find() && m.groupCount() == 4 && m.group(4).equals(cid)) {
                        boolean result = m.group(1).equals("true");
                        String reason = m.group(2);
                        int code = Integer.parseInt(m.group(3));
                        cid = m.group(4);

                        // true maps to 2 and false to 3; either way a result arrived, so the
                        // method returns true.
                        listener.onResult(cid, result ? 2 : 3,
                                code, reason, message);

                        //send ack
                        sndpkt = new DatagramPacket(("ACK;call-id=" + cid).getBytes(), ("ACK;call-id=" + cid).getBytes().length);
                        s.send(sndpkt);
                        s.close();
                        return true;
                    }

                } catch (SocketException ex) {
                    ex.printStackTrace();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                // Recomputed after every receive, matched or not, so ignored packets still use up
                // the budget.
                elapsed = (int) (System.currentTimeMillis() - startCallSetup);
            }
            LogUtil.debug("VOIPENGINE", "CallbackInviter wait for result timeout");
            listener.onResult(cid, 3, 408,
                    "wait for result timeout", null);
            s.close();
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * The digest input is the user id, the expiry one day ahead in local time, then the reversed
     * id. For example, 'abc' gives 'abc' + expiry + 'cba'.
     */
    private String buildAuthHeader(String userId) throws NoSuchAlgorithmException {
        // token expires one day from now
        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        Date oneDayAfter = calendar.getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String expired = df.format(oneDayAfter);
        StringBuilder sb = new StringBuilder();
        sb.append(userId);
        sb.reverse();
        String reversed = sb.toString();
        try {
            String auth = md5Hex(userId + expired + reversed);
            return "auth=" + auth + ";expired=\"" + expired + "\"";
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    private String md5Hex(String str) throws NoSuchAlgorithmException {
        byte[] b = str.getBytes();
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        messageDigest.update(b);

        b = messageDigest.digest();
        char[] chars = new char[2 * b.length];

        for (int i = 0, j = 0; i < b.length; i++) {
            // The byte is sign-extended to int before the shift, so the mask keeps the index in 0
            // to 15. For example, byte 0xA7 gives 'a' then '7', and a 16-byte digest yields 32
            // characters.
            chars[j++] = HEX_DIGITS[b[i] >>> 4 & 0xf];
            chars[j++] = HEX_DIGITS[b[i] & 0xf];
        }

        return new String(chars);
    }

    public interface ResultListener {
        /**
         * result is 2 when a true result arrives and 3 for every failure or false result.
         */
        public void onResult(String cid, int result, int code, String reason, String message);
    }
}
