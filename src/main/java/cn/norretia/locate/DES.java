/*
 * Encrypts and decrypts bytes with DES in CBC mode with PKCS5 padding. The key string is supplied
 * by the caller and the IV is fixed, built from a constant string. Ciphertext is carried as Base64
 * text with no padding and no line wrapping. encode produces that text and decodeValue reverses
 * it, so a round trip works only when both sides use the same key and the same Base64 flags.
 */
package cn.norretia.locate;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DES {
    public static final String ALGORITHM_DES = "DES/CBC/PKCS5Padding";
    public static byte[] decode(String key, byte[] data)
            throws Exception {
        byte[] byt = null;
        try {
            // DESKeySpec uses only the first 8 bytes of the key in the platform default encoding,
            // and it throws if the key gives fewer than 8 bytes.
            DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory
                    .getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(desKeySpec);


            Cipher cipher = Cipher.getInstance(ALGORITHM_DES);

            cipher.init(Cipher.DECRYPT_MODE, securekey, new IvParameterSpec(
                    "12345678".getBytes()));
            byt = cipher.doFinal(data);
        } catch (Exception e) {
            // Any failure, such as a short key, bad padding or a wrong input length, is rethrown
            // wrapped, so callers always see a plain checked Exception.
            throw new Exception(e);
        }
        return byt;
    }

    public static String decodeValue(String key, String value) {
        // Any Base64 or decryption failure is caught, and the empty string is returned instead of
        // an exception.
        String result = "";
        try {
            byte[] temp = decode(key, Base64.decode(value, Base64.NO_PADDING | Base64.NO_WRAP));
            result = new String(temp);
        } catch (Exception e) {
        }
        return result;
    }

    public static String encode(String key, String value) throws Exception {
        return encode(key, value.getBytes());
    }

    public static String encode(String key, byte[] data)
            throws Exception {
        try {
            DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory
                    .getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance(ALGORITHM_DES);

            cipher.init(Cipher.ENCRYPT_MODE, securekey, new IvParameterSpec(
                    "12345678".getBytes()));
            byte[] bt = cipher.doFinal(data);

            String strs = Base64.encodeToString(bt, Base64.NO_PADDING | Base64.NO_WRAP);
            return strs;
        } catch (Exception e) {
            throw new Exception(e);
        }
    }
}
