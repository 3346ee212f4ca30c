/*
 * Whole-string checks of Chinese ID card numbers by regular expression; a null input gives false.
 */
package com.kq.core.util;

/**
 * 正则校验
 */
public class RegularUtils {

    /**
     * 18位身份证号码：6位地区码、8位出生日期、3位顺序码、1位校验码（数字或X）
     */
    public static boolean isIDCard18(String idCard) {
        // The birth year must start with 18, 19 or 20, and the last character may be a digit, X or
        // x.
        return idCard != null && idCard.matches("[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]");
    }

    /**
     * 15位身份证号码：6位地区码、6位出生日期、3位顺序码
     */
    public static boolean isIDCard15(String idCard) {
        return idCard != null && idCard.matches("[1-9]\\d{5}\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}");
    }
}
