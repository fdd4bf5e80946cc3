/*
 * Returns the lowercase hex MD5 of a string's UTF-8 bytes, always 32 characters. It returns an
 * empty string if the digest or charset is unavailable.
 */
package com.sydanix.function;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Hasher {
	
	public static String md5Hex(String oInput) {
		String result = "";
		
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(oInput.getBytes("UTF-8"));
			byte[] raw = digest.digest();
			
			StringBuilder hash = new StringBuilder();
			
			for (byte oParam : raw) {
			    // Masking with 0xFF turns a negative byte such as -1 into 255 ("ff"), and the loop
			    // left-pads single digits, so 10 becomes "0a".
			    String oHash = Integer.toHexString(oParam & 0xFF);
			    while (oHash.length() < 2){
			    	oHash = "0" + oHash;
			    }
			    hash.append(oHash);
			}
			result = hash.toString();
			
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) { }
		
		return result;
	}

}
