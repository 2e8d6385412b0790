package com.galratro.core.utils;

import java.util.regex.Pattern;

public class ValidatorUtil {
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    /**
     * 11 digits starting with 1.
     */
    public static boolean validatePhoneNum(String tel) {
        return tel != null && PHONE.matcher(tel).matches();
    }

    /**
     * 13812345678 gives 138****5678; anything shorter than 11 characters is shown as it is.
     */
    public static String ellipsesTel(String tel) {
        if (tel == null || tel.length() < 11) {
            return tel;
        }
        return tel.substring(0, 3) + "****" + tel.substring(7);
    }

    /**
     * Only the last character of the name stays: 张三丰 gives **丰.
     */
    public static String ellipsesName(String name) {
        if (name == null || name.length() < 2) {
            return name;
        }
        return mask(name.length() - 1) + name.substring(name.length() - 1);
    }

    /**
     * The first and the last four characters stay: 110101199001011234 gives 1101**********1234.
     */
    public static String ellipsesIDCard(String idCard) {
        if (idCard == null || idCard.length() < 9) {
            return idCard;
        }
        return idCard.substring(0, 4) + mask(idCard.length() - 8) + idCard.substring(idCard.length() - 4);
    }

    private static String mask(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append('*');
        }
        return sb.toString();
    }
}
