package com.biz.util;

import java.util.regex.Pattern;

/**
 * Input checks for phone numbers and passwords.
 */
public class ValidUtil {
    /**
     * Mainland mobile numbers: 11 digits starting with 1 and a second digit from 3 to 9.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * 6 to 20 printable ASCII characters without spaces.
     */
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7E]{6,20}$");

    public static boolean phoneNumberValid(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    public static boolean pwdValid(String pwd) {
        return pwd != null && PASSWORD.matcher(pwd).matches();
    }
}
