package com.daltedex.smartdialer.telephony.commercial;

/**
 * The ad the server picked for a call, as UdpAdClient reads it from the first entry of
 * CommercialData.udp_response_t; only errorCode and responseTime are set on an error.
 */
public class AdResponse {
    public int errorCode;
    /**
     * Milliseconds from the last send to the answer.
     */
    public long responseTime;
    public String sid;
    public String adid;
    public String brand;
    public String title;
    public String desc;
    /**
     * Click URL; curlSuffix is the part after ".curl$=" without its last piece.
     */
    public String curl;
    public String curlSuffix;
    /**
     * Impression URL, added to the impression report.
     */
    public String edurl;
    public String material;
    /**
     * Where the ad came from, logged with a click.
     */
    public String source;
    /**
     * Number id of the ad on the dialog.
     */
    public int id;
}
