/*
 * Reads device and network identifiers through Android system services for a MainActivity. The
 * constructor stores the activity and caches the WifiManager and a WifiInfo snapshot in static
 * fields, so it must run before the static getWifiSSID or reGetMACAddresse are used, and each new
 * instance overwrites that shared state. MAC lookup tries the cached WifiInfo, then the wlan0
 * network interface, then a sysfs file, and turns failures into marker strings instead of
 * throwing. The id and connection getters also return fixed text such as "--" or "wifiInfoNull"
 * when data is missing.
 */
package com.quadator;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.mitatec.uc.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class MobileInfo {
	private final static String marshmallowMacAddress = "02:00:00:00:00:00";
	private final static String fileAddressMac = "/sys/class/net/wlan0/address";
	private static MainActivity m_Activity;
	public static WifiManager m_wifiMgr;
	public static WifiInfo m_wifiInfo;

	public MobileInfo(MainActivity activity) {
		m_Activity = activity;
		m_wifiMgr = (WifiManager) m_Activity
				.getSystemService(Context.WIFI_SERVICE);
		// getConnectionInfo is read once here, so later calls see this snapshot rather than the
		// current connection.
		m_wifiInfo = m_wifiMgr.getConnectionInfo();
	}

	/**
	 * Builds "id#ssid", where id is the telephony device id, or ANDROID_ID when that is null. With
	 * no TelephonyManager the id part is empty, giving "#ssid". For example, device id 123 on a
	 * connected network gives "123#" followed by the SSID string from WifiInfo.
	 */
	public String getIMEI() {
		String result;
		String strimei;
		TelephonyManager tm = (TelephonyManager) m_Activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null) {
			result = "#" + getWifiSSID();
		} else {
			strimei = tm.getDeviceId();
			if (strimei == null) {
				strimei = Settings.Secure.getString(
						m_Activity.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}
			result = (strimei + "#" + getWifiSSID());
		}

		return result;
	}

	/**
	 * Runs the same id lookup as getIMEI without the SSID suffix, and returns "nullManager" when
	 * there is no TelephonyManager.
	 */
	public String getOnlyIMEI() {
		String strimei;
		TelephonyManager tm = (TelephonyManager) m_Activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null) {
			strimei = "nullManager";
		} else {
			strimei = tm.getDeviceId();
			if (strimei == null) {
				strimei = Settings.Secure.getString(
						m_Activity.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}
		}

		return strimei;
	}

	/**
	 * Unlike getMacAddress_R, this goes through reGetMACAddresse, so the placeholder address
	 * triggers the interface and file fallbacks.
	 */
	public String getMacAddress() {
		if (m_wifiInfo != null) {
			return reGetMACAddresse();
		} else {
			return "wifiInfoNull";
		}
	}

	public String getMacAddress_R() {
		if (m_wifiInfo != null) {
			return m_wifiInfo.getMacAddress();
		} else {
			return "wifiInfoNull";
		}
	}

	public String getNetWorkConnetedType() {

		ConnectivityManager mConnectivityManager = (ConnectivityManager) m_Activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (mConnectivityManager == null) {
			return "ConnectivityManager null";
		}
		// With no active network, or one that is not connected, the method returns "--" before
		// doing the per-type lookups.
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

		if (mNetworkInfo == null || !mNetworkInfo.isConnected()) {
			return "--";
		}

		NetworkInfo wifiNetworkInfo = mConnectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobiNetworkInfo = mConnectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// Mobile is checked before Wi-Fi, so when both report connected the result is "3G/4G".
		if (mobiNetworkInfo != null && mobiNetworkInfo.isConnected())
			return "3G/4G";
		if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected())
			return "WIFI";

		// Reached when the active network is connected but neither the mobile entry nor the Wi-Fi
		// entry reports connected.
		return "--";
	}

	public static String getWifiSSID() {
		String ssid;
		// Any network id other than -1 is taken as connected; -1 gives the placeholder
		// "0Wifi".
		if (m_wifiInfo.getNetworkId() != -1) {
			ssid = m_wifiInfo.getSSID();
		} else {
			ssid = "0Wifi";
		}
		return ssid;
	}

	/**
	 * Returns the cached WifiInfo address unless it is null ("nullMac") or equals
	 * marshmallowMacAddress. In that case it asks the wlan0 interface first and reads the sysfs
	 * file only when the interface scan returns null, so an empty string from the scan is returned
	 * as is. Any exception yields the placeholder followed by "&Exception".
	 */
	public static String reGetMACAddresse() {
		String strMac = m_wifiInfo.getMacAddress();
		if (strMac == null) {
			strMac = "nullMac";
		} else if (strMac.equals(marshmallowMacAddress)) {
			try {
				strMac = getAdressMacByInterface();
				if (strMac == null) {
					strMac = getAddressMacByFile(m_wifiMgr);
				}
			} catch (IOException e) {
				strMac = marshmallowMacAddress + "&" + "Exception";
			} catch (Exception e) {
				strMac = marshmallowMacAddress + "&" + "Exception";
			}

		}
		return strMac;
	}

	/**
	 * Scans the network interfaces for one named wlan0, ignoring case, and formats its hardware
	 * address as uppercase hex pairs joined by colons; for example, bytes 0x0A and 0x1B become
	 * "0A:1B". Returns "" when that interface has no hardware address, and null when no interface
	 * matches or an exception is thrown.
	 */
	@TargetApi(9)
	private static String getAdressMacByInterface() {
		try {
			List<NetworkInterface> all = Collections.list(NetworkInterface
					.getNetworkInterfaces());

			for (NetworkInterface nif : all) {

				if (nif.getName().equalsIgnoreCase("wlan0")) {
					byte[] macBytes = nif.getHardwareAddress();
					if (macBytes == null) {
						return "";
					}

					StringBuilder res1 = new StringBuilder();
					for (byte b : macBytes) {
						res1.append(String.format("%02X:", b));
					}

					if (res1.length() > 0) {
						// Removes the colon appended after the last byte.
						res1.deleteCharAt(res1.length() - 1);
					}
					return res1.toString();
				}

			}

		} catch (Exception ex) {
		}
		return null;
	}

	/**
	 * Records the current Wi-Fi state, turns Wi-Fi on, and reads the whole address file as text.
	 * In finally it leaves Wi-Fi on only if the recorded state was WIFI_STATE_ENABLED and turns it
	 * off otherwise. The file content is returned without trimming.
	 */
	private static String getAddressMacByFile(WifiManager wifiMan)
			throws Exception {
		String ret;
		int wifiState = wifiMan.getWifiState();
		wifiMan.setWifiEnabled(true);

		try {
			File fl = new File(fileAddressMac);
			FileInputStream fin = new FileInputStream(fl);
			ret = crunchifyGetStringFromStream(fin);
			fin.close();
		} finally {
			boolean enabled = WifiManager.WIFI_STATE_ENABLED == wifiState;
			wifiMan.setWifiEnabled(enabled);
		}
		return ret;
	}

	/**
	 * Copies the stream into a string as UTF-8 in chunks of up to 2048 chars, and closes the
	 * stream even when a read fails. A null stream yields "No Contents".
	 */
	private static String crunchifyGetStringFromStream(InputStream crunchifyStream)
			throws IOException {
		if (crunchifyStream != null) {
			Writer crunchifyWriter = new StringWriter();

			char[] crunchifyBuffer = new char[2048];
			try {
				Reader crunchifyReader = new BufferedReader(
						new InputStreamReader(crunchifyStream, "UTF-8"));
				int counter;
				while ((counter = crunchifyReader.read(crunchifyBuffer)) != -1) {
					crunchifyWriter.write(crunchifyBuffer, 0, counter);
				}
			} finally {
				crunchifyStream.close();
			}
			return crunchifyWriter.toString();
		} else {
			return "No Contents";
		}
	}
}
