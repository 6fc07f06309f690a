package yly.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;

import java.util.UUID;

/**
 * Facts about this install and device that the service requests carry.
 */
public class UtilityHelper {

    /** The manifest's android:versionName. */
    private static final String APP_VERSION = "1.0";

    /** A random id made on first use and kept in the app's preferences. */
    public static String MyUUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("install", Context.MODE_PRIVATE);
        String id = prefs.getString("uuid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", id).commit();
        }
        return id;
    }

    /** The Wi-Fi MAC address. */
    public static String MyMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }

    public static String MyAppVersion() {
        return APP_VERSION;
    }
}
