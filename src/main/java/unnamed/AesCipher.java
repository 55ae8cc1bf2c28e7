/*
 * Encrypts raw bytes with AES in CBC mode with PKCS5 padding and returns the ciphertext as Base64
 * text, using a key built by getAesKey and a fixed IV.
 */
package unnamed;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    public static String encryptAes(byte[] content) throws NoSuchPaddingException, NoSuchAlgorithmException, UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        Cipher aesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV is the UTF-8 bytes of a 16-character literal, giving exactly the 16 bytes CBC
        // requires for AES; because it never changes, equal input always yields equal output.
        IvParameterSpec ivParameterSpec = new IvParameterSpec("0000000000000000".getBytes(StandardCharsets.UTF_8));
        aesCipher.init(Cipher.ENCRYPT_MODE, getAesKey(), ivParameterSpec);
        // Base64.DEFAULT inserts line breaks into long output, so callers comparing or embedding
        // the string must allow for them.
        return Base64.encodeToString(aesCipher.doFinal(content), Base64.DEFAULT);
    }

    public static SecretKeySpec getAesKey() throws UnsupportedEncodingException {
        // 16 characters encode to 16 bytes, so the key is AES-128.
        byte[] keyBytes = "REPLACE_AES_KEY!".getBytes(StandardCharsets.UTF_8);
        return new SecretKeySpec(keyBytes, "AES");
    }
}
