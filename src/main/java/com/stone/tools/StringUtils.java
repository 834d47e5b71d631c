/*
 * Regex checks for Chinese characters and all-digit strings, a lowercase hex MD5 digest, and a
 * counter of non-overlapping substrings.
 */
package com.stone.tools;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * Covers the basic CJK range U+4E00 to U+9FA5; find accepts a single such character anywhere.
     */
    private static final Pattern PATTERN_CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");
    private static final Pattern PATTERN_DIGITAL = Pattern.compile("[0-9]+");

    /** 是否含有汉字 */
    public static boolean hasChinese(String str) {
        return str != null && PATTERN_CHINESE.matcher(str).find();
    }

    /** 是否全部为数字（空串为否） */
    public static boolean isDigital(String str) {
        // matches needs the whole string to be ASCII digits, and the plus rejects the empty
        // string.
        return str != null && PATTERN_DIGITAL.matcher(str).matches();
    }

    /** 小写十六进制的 MD5 */
    public static String getMD5String(String str) {
        // A null input and a hashing failure both give "", so an empty result cannot be told apart
        // from either.
        if (str == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return toHex(md.digest(str.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte gives two digits, high nibble first; masking drops sign extension, so byte
            // -1 gives "ff".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /** 子串 sub 在 str 中出现的次数（不重叠） */
    public static int getSubStringCount2(String str, String sub) {
        if (str == null || sub == null || sub.length() == 0) {
            return 0;
        }
        int count = 0;
        int index = str.indexOf(sub);
        while (index >= 0) {
            count++;
            // The search resumes after the whole match: "aaaa" with "aa" counts 2, not 3.
            index = str.indexOf(sub, index + sub.length());
        }
        return count;
    }
}
