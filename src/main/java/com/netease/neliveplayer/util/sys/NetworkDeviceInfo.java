/*
 * Reads network and device identity details from Android system services obtained through the
 * stored Context. getNetworkType2 lazily fetches the ConnectivityManager and classifies the active
 * connection as Wi-Fi or by mobile subtype. getDeviceId prefers the telephony device ID and
 * otherwise falls back to a random numeric ID kept in deviceId.txt under the app's external files
 * directory. Both managers are cached in fields after their first lookup. getDeviceId reads the
 * telephonyManager field directly, so it only consults telephony once getTelephonyManager, or a
 * call to getNetworkType2 that reaches it, has filled that field.
 */
package com.netease.neliveplayer.util.sys;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * 采集网络层设备信息
 */
public final class NetworkDeviceInfo {
    /**
     * Source for system services and the external files directory; when it is null, the lazy
     * manager lookups skip their fetch.
     */
    private Context                       context;
    /**
     * Null until getTelephonyManager caches it; getDeviceId never fills it itself.
     */
    private TelephonyManager              telephonyManager;
    /**
     * Cached by the first getNetworkType2 call that has a context.
     */
    private ConnectivityManager           connectivityManager;

    public NetworkDeviceInfo(Context context) {
        this.context = context;

    }

    /**
     * Returns "WIFI" for a Wi-Fi connection, the reported subtype name for mobile subtypes not
     * listed below (other than TD-SCDMA), and null for an unknown subtype whose type name is
     * neither WIFI nor MOBILE; every other case returns an empty string.
     */
    public final String getNetworkType2() {
        if (connectivityManager == null && context != null)
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return "";
        }

        if (connectivityManager != null) {
            NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
            // With no active network, or one that is not available, the result is an empty string
            // and no type is inspected.
            if (ni == null || !ni.isAvailable())
                return "";

            if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            } else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                // examine ni.getSubtype()...
                switch (ni.getSubtype()) {
                    // When the subtype is unknown, the type name decides the result; on the MOBILE
                    // path every branch yields an empty string, but the telephony lookup still
                    // runs and caches the TelephonyManager as a side effect.
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:

                        if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                            return "WIFI";
                        else if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
                            if (TextUtils.isEmpty(Proxy.getDefaultHost())) {
                                int networkType = this.getTelephonyManager().getNetworkType();
                                if (TelephonyManager.NETWORK_TYPE_GPRS == networkType
                                        || TelephonyManager.NETWORK_TYPE_EDGE == networkType
                                        || TelephonyManager.NETWORK_TYPE_CDMA == networkType
                                        || TelephonyManager.NETWORK_TYPE_1xRTT == networkType
                                        || TelephonyManager.NETWORK_TYPE_IDEN == networkType
                                        ) {
                                    return "";
                                }
                                else return "";
                            }
                            else return "";
                        }
                        // Reached only when the type name is neither WIFI nor MOBILE.
                        return null;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        return "";
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        return "";
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        return "";
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        return "";
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        return "";
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        return "";
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        return "";
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        return "";
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        return "";
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return "";
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        return "";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "";
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        return "";
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return "";
                    // For subtypes not listed above, TD-SCDMA and an empty subtype name give an
                    // empty string, and any other name, including null, is returned as reported.
                    default:
                        String strSubTypeName = ni.getSubtypeName();
                        if (strSubTypeName != null
                                && strSubTypeName.equalsIgnoreCase("TD-SCDMA")) {
                            return "";
                        } else if ("".equalsIgnoreCase(strSubTypeName)) {
                            return "";
                        } else if ("".equalsIgnoreCase(strSubTypeName)) {
                            return "";
                        }
                        return strSubTypeName;
                }
            }
        }
        // Reached for an active connection that is neither Wi-Fi nor mobile.
        return "";

    }


    /**
     * If the telephony manager is cached and the external files directory exists, a non-null
     * telephony ID is returned as is and nothing is written. Otherwise the ID is read from
     * deviceId.txt. When that file is absent, a random ID is generated and written back, so later
     * calls return the same value.
     */
    public final String getDeviceId() {
        String value = "";
        File externalFile = context.getExternalFilesDir(null);
        if (telephonyManager != null && externalFile != null) {
            value = telephonyManager.getDeviceId();
            if (value == null) {
                String path = null;
                try {
                    path = externalFile.getPath() + "/deviceId.txt";
                    value = readFile(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // readFile returns the string "null" only for a missing file; a read exception
                // leaves value null, so no ID is generated and null is returned.
                if ("null".equals(value)) {
                    value = gengerateDeviceId();
                    try {
                        // A write failure is only printed; the generated ID is still returned, but
                        // the next call finds no file and generates another.
                        writeFile(path, value);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        } else {
            String path = externalFile + "/deviceId.txt";
            try {
                value = readFile(path);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // On a read exception, value keeps its initial empty string and is returned without
            // generating an ID.
            if ("null".equals(value)) {
                value = gengerateDeviceId();
                try {
                    writeFile(path, value);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }


    /**
     * Reads the file in one read sized by available(); a missing file yields the sentinel string
     * "null" instead of an exception, which both callers test for.
     */
    private static String readFile(String path) throws IOException {
        File file = new File(path);
        if (file.exists()) {
            FileInputStream is = new FileInputStream(file);
            byte[] data = new byte[is.available()];
            is.read(data);
            String result = new String(data, "");
            is.close();
            return result;
        } else {
            return "null";
        }
    }

    /**
     * Replaces any existing content with value encoded in the platform default charset.
     */
    private static void writeFile(String path, String value) throws IOException {
        File file = new File(path);
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(value.getBytes());
        fos.close();
    }

    /**
     * Concatenates four unpadded random numbers, three in 0..9998 and one in 0..998, so the ID is
     * 4 to 15 digits long; for example 42, 1234, 7 and 5 give "42123475".
     */
    private static String gengerateDeviceId() {
        int max = 9999;
        String[] splits = {"", "", "", ""};
        splits[0] = Integer.toString(randomNumber(max));
        splits[1] = Integer.toString(randomNumber(max));
        splits[2] = Integer.toString(randomNumber(max));
        splits[3] = Integer.toString(randomNumber(999));
        StringBuilder builder = new StringBuilder("");
        for (String split : splits) {
            builder.append(split);
        }
        return builder.toString();
    }


    /**
     * nextInt(max) already yields 0..max-1, so the modulo by max+1 leaves the value unchanged; max
     * must be positive or nextInt throws.
     */
    private static int randomNumber(int max) {
        int score = new Random().nextInt(max);
        return score % (max + 1);
    }


    /**
     * Lazily fetches and caches the telephony service; returns null if nothing is cached and
     * context is null.
     */
    public final TelephonyManager getTelephonyManager() {
        if (telephonyManager == null && context != null)
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager;
    }
}
