/*
 * Sends an ad request as a protobuf message over UDP to every server in a cached list and parses a
 * single reply. sendUdp frames the message and loads the server list from a temp file, asking the
 * updater to refresh it when it is empty. It then sends to each server and waits for one datagram,
 * which it accepts only if it comes from an address and port it sent to. buildUdpRequest maps the
 * AdRequest strings onto protobuf enums, and parseUdpResponse strips the header and copies the
 * first ad into an AdResponse.
 */
package com.daltedex.smartdialer.telephony.commercial;

import com.daltedex.smartdialer.net.UDPListItem;
import com.daltedex.smartdialer.net.android.CommercialUDPListUpdater;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Vector;

public class UdpAdClient {
	/**
	 * Shared by all instances, and reloaded from the file only when it is null or empty.
	 */
	private static Vector<UDPListItem> udpListCache;
	/**
	 * Set just before sending; parseUdpResponse subtracts it to get responseTime, so a reply must
	 * be parsed by the same instance that sent the request.
	 */
	private long lastSendTime;

	public AdResponse query(final AdRequest request) throws IOException {
		AdResponse response = null;

		response = sendUdp(request);

		return response;
	}

	public AdResponse sendUdp(final AdRequest request) throws IOException {
		AdResponse response = null;
		// The socket is created unbound so the timeout is set before bind(null) picks an ephemeral
		// port. The 30 s timeout makes receive throw instead of blocking forever.
		DatagramSocket socket = new DatagramSocket(null);
		try {
		socket.setSoTimeout(30000);
		socket.bind(null);

		byte[] buffer = buildUdpRequest(request).toByteArray();
		byte[] lenBytes = new byte[2];

		// Packet header: two command bytes, then the payload length in little-endian order
		short len = (short) buffer.length;
		// The cast to short keeps the low 16 bits of the length. For example, a 300-byte payload
		// gives the length bytes 0x2C and 0x01.
		lenBytes[0] = (byte) (len & 0xff);
		lenBytes[1] = (byte) (len >> 8 & 0xff);
		byte[] cmdBytes = { 0x0a, 0x0a };

		// Four header bytes followed by the payload.
		byte[] data = new byte[buffer.length + 4];
		System.arraycopy(cmdBytes, 0, data, 0, cmdBytes.length);
		System.arraycopy(lenBytes, 0, data, cmdBytes.length, lenBytes.length);
		System.arraycopy(buffer, 0, data, cmdBytes.length + lenBytes.length, buffer.length);

		if (udpListCache == null || udpListCache.size() == 0) {
			udpListCache = UDPListItem.restoreUDPList("udp_ad_list.temp");
		}

		int addCount = udpListCache.size();
		DatagramPacket[] sendPackets = null;
		// If the file gives no servers, the updater is called once and the file is read again. If
		// the list is still empty, nothing is sent and receive waits until the timeout.
		if (udpListCache.size() == 0) {
			//call API get UDP list.
			new CommercialUDPListUpdater().updateCommcercialUDPList();

			udpListCache = UDPListItem.restoreUDPList("udp_ad_list.temp");
			addCount = udpListCache.size();
		}

		lastSendTime = System.currentTimeMillis();
		// One packet per server, all sharing the same data array.
		sendPackets = new DatagramPacket[addCount];

		int i = 0;
		for (UDPListItem item : udpListCache) {
			InetAddress addr = InetAddress.getByName(item.ip);
			sendPackets[i] = new DatagramPacket(data, data.length, addr, item.port);

			socket.send(sendPackets[i]);
			++i;
		}

			// Exactly one datagram is read, into a 1230-byte buffer, so a longer reply is cut off.
			// A reply from an address the client did not send to gives null without waiting for
			// another datagram.
			buffer = new byte[1230];
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			socket.receive(packet);
			if (isFromServer(packet, sendPackets)) {
				response = parseUdpResponse(packet);
			}
		} catch (IOException e) {
			throw e;
		} finally {
			socket.close();
		}

		return response;
	}

	/**
	 * A reply counts only when both its address and its port match one sent packet; null entries
	 * are skipped.
	 */
	private static boolean isFromServer(DatagramPacket packet, DatagramPacket[] sent) {
		for (DatagramPacket p : sent) {
			if (p != null && p.getAddress() != null && p.getAddress().equals(packet.getAddress())
					&& p.getPort() == packet.getPort()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Unknown strings fall back to FLASH, PASTER, DEFAULT_NETWORK_TYPE, HTML, INCOMING and
	 * DT_UNKNOWN. templateName and adId are set only when they are non-null, while the other
	 * string fields are always set.
	 */
	public CommercialData.udp_request_t buildUdpRequest(final AdRequest request) {
		CommercialData.udp_request_t.Builder rb = CommercialData.udp_request_t.newBuilder();
		rb.setPackageName(request.packageName);
		rb.setVersion(request.version);
		rb.setTimestamp(request.timestamp);

		if ("TXT".equals(request.adType)) {
			rb.setAdType(CommercialData.ad_type_t.TXT);
		} else if ("IMG".equals(request.adType)) {
			rb.setAdType(CommercialData.ad_type_t.IMAGE);
		} else {
			rb.setAdType(CommercialData.ad_type_t.FLASH);
		}

		rb.setTemplateUnit(request.templateUnit);
		rb.setIp(request.ip);

		if (request.templateName != null) {
			rb.setTemplateName(request.templateName);
		}

		rb.setAdNumber(request.adNumber);
		rb.setToken(request.token);

		if ("EMBEDDED".equals(request.adClass)) {
			rb.setAdClass(CommercialData.ad_class_t.EMBEDDED);
		} else if ("FLOAT".equals(request.adClass)) {
			rb.setAdClass(CommercialData.ad_class_t.FLOAT);
		} else {
			rb.setAdClass(CommercialData.ad_class_t.PASTER);
		}

		if ("WIFI".equals(request.networkType)) {
			rb.setNetworkType(CommercialData.network_type_t.WIFI);
		} else if ("4G".equals(request.networkType)) {
			rb.setNetworkType(CommercialData.network_type_t.FOUR_G);
		} else if ("3G".equals(request.networkType)) {
			rb.setNetworkType(CommercialData.network_type_t.THREE_G);
		} else if ("2G".equals(request.networkType)) {
			rb.setNetworkType(CommercialData.network_type_t.TWO_G);
		} else {
			rb.setNetworkType(CommercialData.network_type_t.DEFAULT_NETWORK_TYPE);
		}

		if ("JSON".equals(request.requestDataType)) {
			rb.setRequestDataType(CommercialData.request_data_type_t.JSON);
		} else {
			rb.setRequestDataType(CommercialData.request_data_type_t.HTML);
		}

		rb.setWidth(request.width);
		rb.setHeight(request.height);
		rb.setCity(request.city);
		rb.setAddr(request.addr);
		rb.setLongitude(request.longitude);
		rb.setLatitude(request.latitude);
		rb.setOtherPhone(request.otherPhone);

		if ("outgoing".equals(request.callType)) {
			rb.setCallType(CommercialData.call_type_t.OUTGOING);
		} else {
			rb.setCallType(CommercialData.call_type_t.INCOMING);
		}
		rb.setC2CMode(request.c2cMode);
		if ("freecall_direct".equals(request.dialerType)) {
			rb.setDialerType(CommercialData.dialer_type_t.DT_FREE_CALL_DIRECT);
		} else if ("normal_call_direct".equals(request.dialerType)) {
			rb.setDialerType(CommercialData.dialer_type_t.DT_NORMAL_CALL_DIRECT);
		} else if ("always_ask".equals(request.dialerType)) {
			rb.setDialerType(CommercialData.dialer_type_t.DT_ALWAYS_ASK);
		} else {
			rb.setDialerType(CommercialData.dialer_type_t.DT_UNKNOWN);
		}

		if (request.adId != null) {
			rb.setAdId(request.adId);
		}

		return rb.build();
	}

	public AdResponse parseUdpResponse(final DatagramPacket packet) {
		AdResponse response = null;

		// The packet must hold the 4-byte header plus at least one payload byte.
		if (packet == null || packet.getLength() < 5) {
			return null;
		}

		byte[] buffer = new byte[packet.getLength()];
		System.arraycopy(packet.getData(), 0, buffer, 0, packet.getLength());

		// Skip the 4-byte header
		byte[] subBuffer = new byte[buffer.length - 4];
		System.arraycopy(buffer, 4, subBuffer, 0, subBuffer.length);

		try {
			final CommercialData.udp_response_t udpResponse = CommercialData.udp_response_t.parseFrom(subBuffer);

			// A success code with no ad entries returns null, which the caller treats the same as
			// no reply.
			if (udpResponse.getErrorCode() == 0 && udpResponse.getDataCount() == 0) {
				return null;
			}

			response = new AdResponse();

			response.errorCode = udpResponse.getErrorCode();
			// responseTime is counted from lastSendTime, so it includes the time spent waiting for
			// the reply.
			response.responseTime = System.currentTimeMillis() - lastSendTime;

			// Only the first ad entry is copied; an error response carries just its code and time.
			if (response.errorCode == 0) {
				response.sid = udpResponse.getData(0).getSid();
				response.adid = udpResponse.getData(0).getAdid();
				response.brand = udpResponse.getData(0).getBrand();
				response.title = udpResponse.getData(0).getTitle();
				response.desc = udpResponse.getData(0).getDesc();

				response.curl = udpResponse.getData(0).getCurl();
				String curlSuffix = "";

				// curlSuffix keeps the part after .curl$= minus its last dot-separated piece. For
				// example, a.b.c gives a.b. If the marker is missing or appears twice, curlSuffix
				// stays empty.
				String[] curlParts = response.curl.split("\\.curl\\$=");
				if (curlParts.length == 2) {
					String[] str = curlParts[1].split("\\.");
					for (int i = 0; i < str.length - 1; ++i) {
						if (i != str.length - 2) {
							curlSuffix = curlSuffix + str[i] + ".";
						} else {
							curlSuffix = curlSuffix + str[i];
						}
					}
				}
				response.curlSuffix = curlSuffix;

				response.edurl = udpResponse.getData(0).getEdurl();

				response.material = udpResponse.getData(0).getMaterial();
			}

		} catch (InvalidProtocolBufferException e) {
			// A malformed payload is logged, and null is returned.
			e.printStackTrace();
		}

		return response;
	}
}
