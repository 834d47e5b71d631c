/*
 * Encrypts text with DES into a single-line Base64 string. The 8-byte key is built from the key
 * text, and any failure returns "".
 */
package com.stone.tools;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 加密工具类
 */
public class EncodeUtils {

    /**
     * DES 加密（ECB/PKCS5，密钥取 key 的 UTF-8 字节，不足 8 字节补 0），结果为 Base64（无换行）。失败返回 ""。
     */
    public static String encodeByDES(String key, String data) {
        try {
            byte[] keyBytes = new byte[8];
            byte[] k = (key == null ? "" : key).getBytes("UTF-8");
            // Only the first eight UTF-8 bytes of the key count, so two keys that share those
            // bytes produce the same output.
            System.arraycopy(k, 0, keyBytes, 0, Math.min(k.length, 8));
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new SecureRandom());
            byte[] result = cipher.doFinal((data == null ? "" : data).getBytes("UTF-8"));
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
