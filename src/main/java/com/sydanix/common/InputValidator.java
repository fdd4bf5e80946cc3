/*
 * Checks text lengths: kind 3 needs only at least 6 characters, any other kind and passwords need
 * 6 to 16 inclusive; null text throws.
 */
package com.sydanix.common;

public class InputValidator {
	public static boolean isValidLength(int kind, String text){
		boolean result = true;
		int len = text.length();
		if(kind == 3){
			if(len < 6){
				result = false;
			}
		}else{
			if(len < 6 || len > 16){
				result = false;
			}
		}
		return result;
	}
	public static boolean isValidPassword(String text){
		boolean result = true;
		int len = text.length();
		if(len < 6 || len > 16){
			result = false;
		}
		return result;
	}
}
