package com.minonor.waza.shop.util;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class StringUtil {
	/**
	 * create random alpha-numeric
	 * @param length
	 * @return
	 */
	public static String randomString(
			int length
			){

		StringBuffer s = new StringBuffer();
		Random rand = new SecureRandom();
		
		// 31 symbols: 23 lowercase letters and the digits 2 to 9. The characters i, l, o, 0 and 1
		// are not in the set.
		String sChar = "a,b,c,d,e,f,g,h,j,k,m,n,p,q,r,s,t,u,v,w,x,y,z,2,3,4,5,6,7,8,9";
		String[] fillChars = sChar.split(",");

		for (int i = 0; i < length; i++) {
       	      // Each position is chosen uniformly, so 16 characters give 31^16 possible strings.
       	      s.append(fillChars[rand.nextInt(fillChars.length)]);
       	  }

		return s.toString();
	}

    /**
     * Return formatted string for price, e.g Rp 3.560.000
     * fill with dot every three digits from right to left
     *
     */
    public static String formatWithDots(long value) {

        String number = String.valueOf(value);
        String endString = null;

        if (number == null || number.equals("") || number.equals("null"))
            return number;

        endString = "";
        int posCom = number.length();

        // if minus
        if ("-".equals(number.substring(0, 1))) {
            number = number.substring(1, (posCom));
            posCom--;
            endString = "-";
        }

        // if string characters larger then 0
        if (number.length() > 0) {

            // loop string
            for (int i = 0; i < number.length(); i++) {

                endString = endString + number.substring(i,(i+1));
                // A dot follows a digit when the count of digits after it is a positive multiple
                // of 3. posCom holds the digits left including the current one, e.g. 3560000 gives
                // "3.560.000" and -1234 gives "-1.234".
                if (posCom != 1 &&(posCom-1)%3 == 0) {
                    endString = endString + ".";
                }
                posCom--;
            }
        } else
            endString = "0";

        return endString;
    }

    /**
     * check if string contains numeric value
     *
     * @param str string to be verified
     * @return return true if string is numeric, otherwise return false
     */
    public static boolean isNumeric(String str) {
        boolean res = false;

        // Only ASCII 0 to 9 count. A sign, decimal point or whitespace gives false, and any length
        // is accepted, so true does not mean the value fits an int.
        if (str == null || str.equals(""))
            return res;

        int inLen = str.length();

        for (int x = 0; x < inLen; x++) {
            char c = str.charAt(x);
            if (c >= '0' && c <= '9') {
                res = true;
            } else {
                res = false;
                break;
            }
        }
        return res;
    }
	
    /**
    * Create random 28 length auth string.
    * Interleaves characters of two base-36 timestamps (read backward)
    * with random characters.
    *
    * @return random 28 string 
    */
    public static String getNewAuthCode() {

        Date dnow = new Date( );
        SimpleDateFormat ft =
                new SimpleDateFormat ("yyyyMMddHHmmss");

        SimpleDateFormat ft2 =
        		new SimpleDateFormat ("ssmmHHddMMyyyy");
        Long s = Long.parseLong(ft.format(dnow));
        // The leading 2 keeps the value at or above 2×10^14, which is over 36^9, so TimeToken2
        // always has 10 base-36 digits. The 14-digit first stamp gives 9 digits.
        Long s2 = Long.parseLong("2" + ft2.format(dnow)); //prefix with digit '2'

        String TimeToken = Long.toString(s,36);
        String TimeToken2 = Long.toString(s2,36);

        StringBuffer t = new StringBuffer();
        Random rand = new SecureRandom();
        
        
		String sChar = "a,b,c,d,e,f,g,h,j,k,m,n,p,q,r,s,t,u,v,w,x,y,z,2,3,4,5,6,7,8,9";
        String[] fillChars = sChar.split(",");
        
        // 28 characters: positions 0, 3, … 27 take TimeToken2 indexes 9 down to 0, positions 1, 4,
        // … 25 take TimeToken indexes 8 down to 0, and the other 9 are random.
        for (int i = 0; i < 28; i++) {
        	if ((i%3)==0) {
                t.append(TimeToken2.charAt(9 - (i/3)));
            } else if ((i%3) == 1) {
            	t.append(TimeToken.charAt(8 - (i/3)));
        	} else {
        		t.append(fillChars[rand.nextInt(fillChars.length)]);
        	}
        }
        return t.toString();
    }
}
