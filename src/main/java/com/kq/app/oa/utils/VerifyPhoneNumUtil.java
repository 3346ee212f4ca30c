/*
 * Checks cell numbers against one regular expression; null returns false instead of throwing.
 */
package com.kq.app.oa.utils;

/**
 * 手机号码校验
 */
public class VerifyPhoneNumUtil {

    /**
     * 11位手机号码，1开头，第二位3-9
     */
    public static boolean checkCellphone(String cellphone) {
        return cellphone != null && cellphone.matches("1[3-9]\\d{9}");
    }
}
