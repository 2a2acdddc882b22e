package com.minonor.waza.shop.security;

import com.minonor.waza.shop.model.Parameters;
import com.minonor.waza.shop.util.StringUtil;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.HashMap;

/**
 * Hybrid scheme: AES carries the JSON data, and RSA carries the 32-character string made of the
 * AES key followed by the IV.
 */
public class Crypto {
	
	/**
	 * Compute HEX SHA 256 of input string
	 * 
	 * @param inString
	 * @return
	 * @throws NoSuchAlgorithmException
	 */
    public static String sha256Hex(String inString) throws NoSuchAlgorithmException {
		MessageDigest digest;
		
		// Null input gives an empty string instead of a digest.
		if (inString == null) {
			return "";
		}
			
		digest = MessageDigest.getInstance("SHA-256");
		byte[] hash = digest.digest(inString.getBytes());
		StringBuffer hexString = new StringBuffer();

		for (int i = 0; i < hash.length; i++) {
			// Each byte is written as two nibbles, so the result is always 64 lowercase hex
			// characters.
			hexString.append(Integer.toString((hash[i] & 0xf0) >> 4, 16));
			hexString.append(Integer.toString(hash[i] & 0xf, 16));
		}

		return hexString.toString();
	}
    
    /**
     * Decrypt Secret Key with RSA Private Key then 
     * use Secret key to decrypt data value.
     * Return decrypted data, or null on failure
     * 
     * @param inKey
     * @param inData
     * @param modulePrivate
     * @param exponentPrivate
     * @return
     */
    public static String decryptPayload(
    		String inKey,
    		String inData,
    		String modulePrivate,
    		String exponentPrivate){
    	
    	String decryptedStr = null;
    	
    	try {
			PrivateKey priv = RSAUtil.createPrivateKey(modulePrivate, exponentPrivate);
			String AESKey = RSAUtil.decryptWithPrivateKey(inKey, priv);
			
            // The RSA plaintext must have at least 32 characters. The first 16 are the AES key and
            // the next 16 the IV, matching the key+IV string that buildEncryptedParams sends.
            String key = AESKey.substring(0, 16);
            String IV = AESKey.substring(16, 32);

            //AES decrypt incoming JSON Data
            decryptedStr = AESUtil.decrypt(inData, key, IV);
		} catch (Exception e) {
			// Every failure is printed and swallowed, including a wrong key, short RSA plaintext
			// or bad hex, so the caller receives null.
			e.printStackTrace();
		}
    	
    	return decryptedStr;
    }
    
    /**
     * Build encrypted parameters 
     * 
     * @param inputParams
     * @return
     */
    public static HashMap<String, String> 
    buildEncryptedParams(Parameters inputParams, String modPublic, String expPublic){
    	HashMap<String, String> params = new HashMap<String, String>();
		try {
	    	
	     	ObjectMapper objectMapper = new ObjectMapper();
			String objectJSON= objectMapper.writeValueAsString(inputParams.getParameters());
			
			//Generate random string for Key, and IV
		   String key = StringUtil.randomString(16).toUpperCase();
	       String IV = StringUtil.randomString(16).toUpperCase();
	        
	       //AES Encryption
	       String dataAES = AESUtil.encrypt(objectJSON, key, IV);
	       
	       //RSA Encrypt = key + IV
	       //Public Key is generated from the given modulus and exponent.
	       PublicKey pub = RSAUtil.createPublicKey(modPublic, expPublic);
	       // Key and IV go together as one 32-character string, which decryptPayload splits again
	       // at position 16.
	       String keyRSA = RSAUtil.encryptWithPublicKey(key+IV, pub);
	       
	       // Both entries are added only after both encryptions succeed, so callers get either
	       // both "key" and "data" or an empty map.
	       params.put("key", keyRSA);
	       params.put("data", dataAES);
	       
		} catch (Exception e) {
			e.printStackTrace();
		}
	       
    	return params;
    }
}
