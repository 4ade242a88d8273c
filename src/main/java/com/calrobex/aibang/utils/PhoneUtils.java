/*
 * Collects device details through static helpers. getLocalIpAddress walks the network interfaces
 * and returns the first routable address. getLocalMacAddress reads the Wi-Fi connection info.
 * getPhoneInfo builds a labeled, multi-line report from TelephonyManager values. None of the
 * methods caches its result, so each call queries the system again.
 */
package com.calrobex.aibang.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class PhoneUtils {
	
	/**
	 * 获取IP
	 * */
	public static String getLocalIpAddress() {   
	    // The search order is interface enumeration order, then address order within each
	    // interface. The result can be IPv4 or IPv6, whichever comes first.
	    try {   
	        for (Enumeration<NetworkInterface> en = NetworkInterface   
	                .getNetworkInterfaces(); en.hasMoreElements();) {   
	            NetworkInterface intf = en.nextElement();   
	            for (Enumeration<InetAddress> enumIpAddr = intf   
	                    .getInetAddresses(); enumIpAddr.hasMoreElements();) {   
	                InetAddress inetAddress = enumIpAddr.nextElement();   
	                // Skips 127.x/::1 and fe80::/169.254.x addresses, so the first remaining
	                // address is returned immediately.
	                if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {   
	                    return inetAddress.getHostAddress().toString();   
	                }   
	            }   
	        }   
	    } catch (SocketException ex) {   
	        Log.e("WifiPreference IpAddress", ex.toString());   
	    }   
	    // Reached when no address qualifies or when enumeration threw a SocketException that was
	    // logged above, so callers must handle null.
	    return null;   
	}
	
	
	/**
	 * 获取本地MAC地址
	 * */
	public static String getLocalMacAddress(Context mContext) {    
        // Goes through the application context to get the Wi-Fi service. The value comes from the
        // current connection info.
        WifiManager wifi = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);   
        WifiInfo info = wifi.getConnectionInfo();       
        return info.getMacAddress();    
    }
	
	/**
	 * 获取手机信息
	 * */
	public static String getPhoneInfo(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx
				.getApplicationContext().getSystemService(
						Context.TELEPHONY_SERVICE);

		// Each entry begins with a newline and a label, so every field lands on its own line and
		// the report starts with a blank line.
		String imei = "\nDeviceID(IMEI)" + tm.getDeviceId();
		String DeviceSoftwareVersion = "\nDeviceSoftwareVersion:"
				+ tm.getDeviceSoftwareVersion();
		String Line1Number = "\ngetLine1Number:" + tm.getLine1Number();
		String NetworkCountryIso = "\nNetworkCountryIso:"
				+ tm.getNetworkCountryIso();
		String NetworkOperator = "\nNetworkOperator:" + tm.getNetworkOperator();
		String NetworkOperatorName = "\nNetworkOperatorName:"
				+ tm.getNetworkOperatorName();
		String NetworkType = "\nNetworkType:" + tm.getNetworkType();
		String PhoneType = "\nPhoneType:" + tm.getPhoneType();
		String SimCountryIso = "\nSimCountryIso:" + tm.getSimCountryIso();
		String SimOperator = "\nSimOperator:" + tm.getSimOperator();
		String SimOperatorName = "\nSimOperatorName:" + tm.getSimOperatorName();
		String SimSerialNumber = "\nSimSerialNumber:" + tm.getSimSerialNumber();
		String SimState = "\ngetSimState:" + tm.getSimState();
		String SubscriberId = "\nSubscriberId:" + tm.getSubscriberId();
		String VoiceMailNumber = "\nVoiceMailNumber:" + tm.getVoiceMailNumber();

		// String concatenation turns any null value from TelephonyManager into the text "null"
		// instead of failing.
		return imei + DeviceSoftwareVersion + Line1Number
				+ NetworkCountryIso + NetworkOperator + NetworkOperatorName
				+ NetworkType + PhoneType + SimCountryIso + SimOperator
				+ SimOperatorName + SimSerialNumber + SimState + SubscriberId
				+ VoiceMailNumber;
	}


}
