/*
 * Decrypts server response text and computes MD5 hex digests. decrypt Base64-decodes the text,
 * then decrypts it with AES/CBC/PKCS5Padding using the fixed key and IV. On any failure it returns
 * its input unchanged, so plain JSON passes through.
 */
package com.raltenex.dsth.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 接口数据加解密
 */
public class AESUtils {

    /**
     * The key and the IV are each 16 ASCII bytes, which gives AES-128 and an IV of one block.
     */
    private static final byte[] KEY = "DSTH_AES_KEY_128".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] IV = "DSTH_AES_IV_0128".getBytes(StandardCharsets.US_ASCII);

    /**
     * 把服务器返回的 Base64 密文（AES/CBC/PKCS5Padding）还原成 json 明文。
     * 不是密文时（如普通 json）原样返回。
     */
    public static String decrypt(String data) {
        if (data == null) {
            return null;
        }
        try {
            // trim drops surrounding whitespace and newlines; bad Base64, a wrong length or bad
            // padding all end in the catch below.
            byte[] cipherBytes = Base64.decode(data.trim(), Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            return new String(cipher.doFinal(cipherBytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return data;
        }
    }

    /**
     * @return 小写十六进制的 MD5 摘要
     */
    public static String MD5(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes each byte unsigned, so -1 prints as "ff"; 16 digest
                // bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // A null input also ends here, through the NullPointerException from getBytes, and
            // yields an empty string.
            return "";
        }
    }
}
