/*
 * Maps uppercase bank short codes to Chinese display names and is filled with fifteen entries by
 * its constructor.
 */
package com.daltedex.smartdialer.websearch;

import java.util.HashMap;

final class CreditCardNotify$1 extends HashMap<String, String>
{
  CreditCardNotify$1()
  {
    put("CMB", "招商银行");
    put("ICBC", "工商银行");
    put("CCB", "建设银行");
    put("ABC", "农业银行");
    put("BOC", "中国银行");
    put("BANKCOMM", "交通银行");
    put("CMBC", "民生银行");
    put("ECITIC", "中信银行");
    put("CEBBANK", "光大银行");
    put("PSBC", "邮政储蓄银行");
    put("BANKPINGAN", "平安银行");
    put("CGBCHINA", "广发银行");
    put("SPDB", "浦发银行");
    put("CIB", "兴业银行");
  put("HXB", "华夏银行");
  }
}
