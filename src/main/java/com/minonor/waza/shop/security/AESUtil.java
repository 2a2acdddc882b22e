package com.minonor.waza.shop.security;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static AES helpers in CFB8 mode. encrypt returns lowercase hex, and decrypt expects that same
 * hex back with the same key and IV.
 */
public class AESUtil {
	public static String TAB = new Character('\t').toString();

	/**
	 * Encrypt String using AES. Using CFB8 mode and no padding
	 * 
	 * @param inString plain text
	 * @param key AES secret key, 16  
	 * @param IV 16 characters of random string as initialization vector
	 * @return Encrypted message using AES CFB8 no padding, return string is byte string of hex format.
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
    public static String encrypt(
    		String inString, 
    		String key,
    		String IV
            ) throws InvalidAlgorithmParameterException, InvalidKeyException, 
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        // The key string's bytes are used as the AES key as they are, so their count must be a
        // valid AES key length, such as 16 bytes. Any other length fails in init.
        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
        // AES needs an IV of exactly 16 bytes. Any other length makes init throw
        // InvalidAlgorithmParameterException.
        IvParameterSpec iv = new IvParameterSpec(IV.getBytes());

        // CFB8 works one byte at a time, so no padding is needed and the ciphertext is as long as
        // the plaintext bytes, e.g. 40 bytes in, 80 hex characters out.
        Cipher cipher = Cipher.getInstance(
            "AES/CFB8/NoPadding"
        );
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

        return toHex(cipher.doFinal(inString.getBytes()));
    }

    /**
     * Convert byte array into hex formatted string. 
     * @param bytes
     * @return hex string
     */
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        } else {
            String result = "";
            int length = bytes.length;

            for (int i = 0; i < length; ++i) {
                // Bytes below 16 get a leading zero so that every byte is exactly two hex digits,
                // e.g. 10 becomes "0a" and not "a". fromHex depends on this fixed width.
                if ((bytes[i] & 255) < 16) {
                    result = result + "0" + Integer.toHexString(bytes[i] & 255);
                } else {
                    result = result + Integer.toHexString(bytes[i] & 255);
                }
            }

            return result;
        }
    }

    private static byte[] fromHex(String hexString) {
        // Two characters make one byte, e.g. "ff" becomes 255, stored as (byte) -1. A trailing odd
        // character is dropped.
        byte[] bytes = new byte[hexString.length() / 2];
        String nibbles = "0123456789abcdef";
        int index = 0;

        for (int i = 0; i < bytes.length; ++i) {
            int b1 = (nibbles.indexOf(hexString.charAt(index++)) & 15) << 4;
            int b2 = nibbles.indexOf(hexString.charAt(index++)) & 15;
            bytes[i] = (byte) (b1 + b2);
        }

        return bytes;
    }
    
    /**
     * Decrypt encrypted string using AES CFB8 no padding. 
     * Secret key and IV should be same with those used for encrypt method.
     * 
     * @param inString
     * @param key
     * @param IV
     * @return plain text
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static String decrypt(
    		String inString,
    		String key,
    		String IV
    		) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, 
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes());

            Cipher cipher = Cipher.getInstance(
                    "AES/CFB8/NoPadding"
                );

            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            byte[] decryptedByte = cipher.doFinal(fromHex(inString));

            // Decoded with the platform default charset, the same one encrypt used in getBytes.
            return new String(decryptedByte);
        }
}
