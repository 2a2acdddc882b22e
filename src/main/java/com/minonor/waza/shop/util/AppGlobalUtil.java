/*
 * Static helpers for an Android app: one builds a view intent for a URL that prefers one of three
 * known browser packages, one formats an int with space-separated thousands groups, one derives a
 * device identifier string, and one checks build properties for signs of an emulator. The methods
 * share no state and can be called in any order; each reads the Context or Build values it needs
 * at the time of the call.
 */
package com.minonor.waza.shop.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.minonor.waza.shop.GoogleAnalyticsController;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * This class stores placeholder to find utility functions.
 *
 */
public class AppGlobalUtil {

    /**
     * create new WebBrowser Intent
     */
    public static Intent createBrowserIntent(Context context, String url){

        PackageManager pm = context.getPackageManager();
        Intent browserIntent = new Intent();
        browserIntent.setAction(Intent.ACTION_VIEW);
        browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        browserIntent.setData(Uri.parse(url));
        // If no activity can handle the intent, the loop below is skipped and the intent is
        // returned with no package set, so the system chooses the handler.
        List<ResolveInfo> list = pm.queryIntentActivities(browserIntent,
                0);
        if (list.size() > 0) {
            Iterator<ResolveInfo> itr = list.iterator();
            // The do-while calls next() before hasNext(), which works only because the size check
            // guarantees at least one entry. The first of the three packages found in list order
            // wins; if none match, no package is set.
            do {
                String pkg = itr.next().activityInfo.applicationInfo.packageName;
                if ("com.android.browser".equals(pkg)) {
                    browserIntent.setPackage("com.android.browser");
                    break;
                } else if ("com.sec.android.app.sbrowser".equals(pkg)) {
                    browserIntent.setPackage("com.sec.android.app.sbrowser");
                    break;
                } else if ("com.android.chrome".equals(pkg)) {
                    browserIntent.setPackage("com.android.chrome");
                    break;
                }
            } while (itr.hasNext());

        }

        return browserIntent;
    }

    /**
     * Return formatted string for price, e.g 3 560 000
     * with space after 3 right-most digits
     *
     */
    public static String formatWithGrouping(int amount){
        DecimalFormat formatter = new DecimalFormat();
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();

        //set custom separator to space
        symbols.setGroupingSeparator(' ');
        formatter.setDecimalFormatSymbols(symbols);

        // With grouping size 3 and a space separator, 3560000 formats as "3 560 000". The symbols
        // are set on the formatter before format is called.
        formatter.setGroupingSize(3);
        formatter.setGroupingUsed(true);

        return formatter.format(amount);
    }
	
    /**
     * Get unique UUID of Android device.
     * 
     * @param context
     * @return
     */
	public static String getDeviceUuid(Context context) {
		  UUID uuid = null;
		  final String androidId;
		  
		  try {
			  
			androidId = Settings.Secure.getString(context.getContentResolver(),
			                                               Settings.Secure.ANDROID_ID);
	
			  // Use the Android ID unless it's missing or broken, in which case fallback on deviceId,
			  if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
				  // nameUUIDFromBytes gives a name-based UUID, so the same ID always maps to the
				  // same UUID string.
				  uuid = UUID.nameUUIDFromBytes(androidId.getBytes("UTF-8"));
			  } else {
				  final String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
				  // If the telephony device ID is also null, uuid stays null and the method
				  // returns an empty string.
				  uuid = deviceId!=null ? UUID.nameUUIDFromBytes(deviceId.getBytes("UTF-8")) : null;
			  }
		  } catch (UnsupportedEncodingException e) {
				// On an encoding failure, uuid keeps its initial null, so the caller gets "" after
				// the event is reported.
				GoogleAnalyticsController.getInstance()
			      .sendEvent("AppGlobalUtil", "getDeviceUUID()", "UnsupportedEncodingException");
				e.printStackTrace();
		  }
		  
		  
		return uuid != null ? uuid.toString():"";
	}
	
	/**
	 * Check whether current Android OS is running on emulator.
	 *  
	 * @return true if, the device is an emulator
	 */
	public static boolean isEmulator(){
		String allBuildInfo = "";
				   
				allBuildInfo = "Build.PRODUCT " + Build.PRODUCT + "\n";
				allBuildInfo += "Build.FINGERPRINT " + Build.FINGERPRINT + "\n";
				allBuildInfo += "Build.MANUFACTURER " + Build.MANUFACTURER + "\n";
				allBuildInfo += "Build.MODEL " + Build.MODEL + "\n";
				allBuildInfo += "Build.BRAND " + Build.BRAND + "\n";
				allBuildInfo += "Build.DEVICE " + Build.DEVICE + "\n";
		
		// A match on any listed PRODUCT name or any of the FINGERPRINT, MANUFACTURER or MODEL
		// substrings is enough; contains is case-sensitive.
		Boolean result = "google_sdk".equals(Build.PRODUCT) ||
                "sdk_google_phone_x86".equals(Build.PRODUCT) ||
                "sdk".equals(Build.PRODUCT) ||
                "sdk_x86".equals(Build.PRODUCT) ||
                "vbox86p".equals(Build.PRODUCT) ||
                Build.FINGERPRINT.contains("generic") ||
                Build.MANUFACTURER.contains("Genymotion") ||
                Build.MODEL.contains("Emulator") ||
                Build.MODEL.contains("Android SDK built for x86");
		
		// This rule needs both BRAND and DEVICE to contain "generic"; either one alone does not
		// mark an emulator.
		if (Build.BRAND.contains("generic") && Build.DEVICE.contains("generic")) {
			result = true;
		}
		
        return result;
	   }
}
