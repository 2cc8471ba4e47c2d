package com.daltedex.smartdialer.pay.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.tencent.mm.sdk.modelpay.PayReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * WeChat pay for web pages: the order the page hands over becomes a pay request; without WeChat
 * the request is not sent, so nothing is paid and the page hears no success.
 */
@RunWith(RobolectricTestRunner.class)
public class WeixinPayTest {

    private static final String ORDER = "{\"appid\":\"wx1\",\"partnerid\":\"p1\",\"prepayid\":\"pre1\","
            + "\"noncestr\":\"n1\",\"timestamp\":1700000000,\"sign\":\"s1\"}";

    @Test
    public void orderBecomesPayRequest() {
        PayReq req = PayRequestParser.parse(ORDER);

        assertEquals("wx1", req.appId);
        assertEquals("p1", req.partnerId);
        assertEquals("pre1", req.prepayId);
        assertEquals("1700000000", req.timeStamp);
        assertEquals("Sign=WXPay", req.packageValue);
        assertEquals("s1", req.sign);
    }

    @Test
    public void unsignedEmptyOrBrokenOrdersAreNotSent() {
        assertNull(PayRequestParser.parse("{\"prepayid\":\"pre1\"}"));
        assertNull(PayRequestParser.parse(""));
        assertNull(PayRequestParser.parse("not json"));
    }

    @Test
    public void payingWithoutWeChatAnswersUnpaid() {
        final List<String> results = new ArrayList<String>();
        WeixinPayManager manager = WeixinPayManager.getInstance(RuntimeEnvironment.getApplication());
        manager.setListener(new WeixinPayListener() {
            @Override
            public void onResult(String message) {
                results.add(message);
            }
        });

        manager.sendPayRequest(ORDER);

        assertFalse(manager.isWeixinInstalled());
        assertFalse(manager.isPayApiSupported());
        assertEquals(0, results.size());
    }
}
