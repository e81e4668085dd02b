package com.zalvonex.dometcorse.helpers;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

/**
 * Device address sent in the X-Forwarded-For header.
 */
public class NetworkHelper {

    /**
     * Returns the first IPv4 address of the device that is not a loopback one, or "" when there is
     * none. Never null, since header values may not be null.
     */
    public static String getIPAddress(Context context) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return "";
            }
            for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            EdfLog.w("NetworkHelper", e);
        }
        return "";
    }
}
