package com.minonor.waza.shop.security;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import android.util.Base64;

/**
 * This class is responsible performing RSA operations.
 * 
 */
public class RSAUtil
{
	/**
	 * Method called to decrypt the given string using the private key.
	 * 
	 * @param inString The text string that needs to be decrypted.
	 * @param priv the private key
	 * @return the decrypted text.
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	public static String decryptWithPrivateKey(String inString, PrivateKey priv) 
	throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		// inString is expected in the Base64 text form that encryptWithPublicKey produces. It
		// is turned back into raw cipher bytes before RSA.
		byte[] stringBytes = Base64.decode(inString.getBytes(), Base64.NO_WRAP);

		// allocate RSA cipher
		Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		// With PKCS#1 v1.5 padding the plaintext can be at most the modulus size minus 11 bytes,
		// e.g. 245 bytes for a 2048-bit key. The 32-character key+IV fits easily.
		rsaCipher.init(Cipher.DECRYPT_MODE, priv);
		String afterDecrypted = new String(rsaCipher.doFinal(stringBytes));
		return afterDecrypted;
	}
	
	/**
	 * Method called to encrypt the given string using the public key.
	 * 
	 * @param inString The text string that needs to be encrypted.
	 * @param pub the public key
	 * @return the encrypted text.
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	public static String encryptWithPublicKey(String inString, PublicKey pub) 
	throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		byte[] stringBytes = inString.getBytes();
		
		// allocate RSA cipher
		Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsaCipher.init(Cipher.ENCRYPT_MODE, pub);
		// RSA output is binary, so it passes through Base64.encode before it becomes a String.
		byte[] afterEncrypt = Base64.encode(rsaCipher.doFinal(stringBytes), Base64.NO_WRAP);
		return new String(afterEncrypt);
	}
	
	public static PublicKey createPublicKey(String modulus, String exponent)
	{
		// Modulus and exponent are parsed as decimal digits. Non-numeric input throws
		// NumberFormatException, which is not caught here.
		BigInteger bigIntModulus = new BigInteger(modulus);
		BigInteger bigIntExponent = new BigInteger(exponent);
		
		PublicKey pub = null;
		try 
		{
			// On a bad spec or missing algorithm the error is only printed and null is returned,
			// so callers must expect a null key.
			pub = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(bigIntModulus, bigIntExponent));
		} 
		catch (InvalidKeySpecException e) 
		{
			e.printStackTrace();
		} 
		catch (NoSuchAlgorithmException e) 
		{
			e.printStackTrace();
		}
		
		return pub;
	}
	
	public static PrivateKey createPrivateKey(String modulus, String exponent)
	{
		BigInteger bigIntModulus = new BigInteger(modulus);
		BigInteger bigIntPrivateExponent = new BigInteger(exponent);
		
		PrivateKey priv = null;
		try 
		{
			// As with the public key, failure returns null instead of throwing.
			priv = KeyFactory.getInstance("RSA").generatePrivate(new RSAPrivateKeySpec(bigIntModulus, bigIntPrivateExponent));
		} 
		catch (InvalidKeySpecException e) 
		{
			e.printStackTrace();
		} 
		catch (NoSuchAlgorithmException e) 
		{
			e.printStackTrace();
		}
		
		return priv;
	}
}
