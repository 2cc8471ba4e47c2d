package com.daltedex.smartdialer.net;

/**
 * A captcha the search server asks for: the image to show and the id to answer it with. Filled
 * by NetEngine.remoteCaptcha.
 */
public class CaptchaResult {
    public String captchaUrl;

    public String captchaId;
}
