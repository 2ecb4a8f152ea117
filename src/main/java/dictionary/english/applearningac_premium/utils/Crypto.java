package dictionary.english.applearningac_premium.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The data format's own encoding of the stored columns: AES-128/ECB/PKCS5Padding under the first
 * 16 bytes of SHA-256(key), written as Base64 without line breaks. It is deterministic, so a value
 * can be looked up by its encrypted form.
 */
public class Crypto {

    /**
     * Any key length works: SHA-256 always gives 32 bytes, and the first 16 form the AES-128 key.
     */
    private static SecretKeySpec keySpec(String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    public static String encrypt(String plain, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
        // ECB with no IV keeps equal inputs equal. A 5-byte input pads to one 16-byte block, which
        // is 24 Base64 characters.
        return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decrypt(String cipherText, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
        return new String(cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), "UTF-8");
    }
}
