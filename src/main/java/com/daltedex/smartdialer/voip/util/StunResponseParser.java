package com.daltedex.smartdialer.voip.util;

public class StunResponseParser {
	
	/**
	 * This function defines how to parse the mapped address from binding response.
	 * @param buf  the input binding response
	 * @param desiredType the attribute type to look for
	 * @param offset the pointer in buf
	 * @return parsed message of edge server
	 */
	
	public static EdgeAddress parseMappedAddress(byte[] buf, int desiredType, int offset){
		if (buf == null || buf.length < 4) {
			return null;
		}
		// Big-endian 16-bit byte count of the attributes, from header bytes 2 and 3; for example,
		// 0x00,0x0C gives 12.
		int msglen = ((buf[2] << 8) & 0xff00 | (buf[3] & 0xff));
		EdgeAddress ret = null;
		while (msglen > 0) {
			if (offset < 0 || offset > buf.length - 4) {
				LogUtil.debug("voip getAddress", "Attribute header beyond response, offset:" + offset);
				break;
			}
			// Only the low byte of the attribute type is compared.
			byte type = buf[offset + 1];
			int attrlen = ((buf[offset + 2] << 8) & 0xff00 | (buf[offset + 3] & 0xff));
			// not the same type, skip to the next attribute.
			if (type != desiredType) {
				LogUtil.debug("voip getAddress", "Invalid desiredType " + type + " offset:" + offset);
				// Each attribute is a 4-byte header plus attrlen value bytes.
				offset += attrlen + 4;
				msglen -= attrlen + 4;
				continue;
			}
			LogUtil.debug("VOIPENGINE", "get stun res offset:" + offset + " " + type);
			// the attribute value holds the port and the IP address
			if (attrlen != 8) {
				ret = null;
				LogUtil.debug("voip getAddress", "Invalid Response Address Length " + attrlen);
			} else if (offset > buf.length - 12) {
				ret = null;
				LogUtil.debug("voip getAddress", "Response Address beyond response, offset:" + offset);
			} else {
				int msbOfPort = 0xff & buf[offset + 6];
				int lsbOfPort = 0xff & buf[offset + 7];
				// For example, 0x1F,0x90 gives port 8080.
				int port = (msbOfPort << 8) & 0xff00 | lsbOfPort & 0xff;
				byte[] ipBytes = new byte[4];
				ipBytes[0] = buf[offset + 8];
				ipBytes[1] = buf[offset + 9];
				ipBytes[2] = buf[offset + 10];
				ipBytes[3] = buf[offset + 11];
				int byte1 = 0xff & ipBytes[0];
				int byte2 = 0xff & ipBytes[1];
				int byte3 = 0xff & ipBytes[2];
				int byte4 = 0xff & ipBytes[3];
				String ipAddress = String.valueOf(byte1) + "." + String.valueOf(byte2) + "." + String.valueOf(byte3) + "." + String.valueOf(byte4);
				ret = new EdgeAddress(ipAddress,port);				
			}
			// The first matching attribute ends the walk even when its value is rejected.
			break;
		}
		
		return ret;
	}
}
