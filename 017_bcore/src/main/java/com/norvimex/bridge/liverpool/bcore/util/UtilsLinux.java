/*
 * Reads the machine's hardware address and formats it as lowercase hex pairs joined by dashes,
 * either from the interface bound to the local host address or from the first enumerated interface
 * that reports one. Both lookups return an empty string on a caught failure instead of throwing. A
 * directory-watch reader runnable holds a watch service, a context and a server-side BridgeCore.
 */
package com.norvimex.bridge.liverpool.bcore.util;

import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.config.util.BridgeCoreProviderKey;
import com.norvimex.bridge.bcore.core.factory.BridgeCoreFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.file.WatchService;
import java.util.Enumeration;

import org.apache.commons.codec.binary.Hex;
import org.apache.log4j.Logger;

public class UtilsLinux {

    public static Logger logger = Logger.getLogger(UtilsLinux.class);

    /**
     * Looks up the interface carrying the host's own address; if that yields no interface or no
     * hardware address, the resulting exception is logged and "" is returned.
     */
    public static String getMACAddress() {

        String macFormated = "";

        try {
            NetworkInterface networkInterface = NetworkInterface.getByInetAddress(InetAddress.getLocalHost());
            byte[] mac = networkInterface.getHardwareAddress();

            String macStr = new String(Hex.encodeHex(mac));

            if (macStr != null) {
                for (int i = 0; i < macStr.length(); i++) {
                    macFormated += macStr.substring(i, i + 1);
                    // A dash follows every odd index except the last, so the 12 hex characters of
                    // six bytes, such as "001a2b3c4d5e", become "00-1a-2b-3c-4d-5e".
                    if (i % 2 != 0 && i != macStr.length() - 1) {
                        macFormated += "-";
                    }
                }
            }
        } catch (Exception ex) {
            logger.error("Error al obtener la macAddress", ex);
        }
        return macFormated;
    }

    /**
     * Walks interfaces in enumeration order, printing each, skips those with a null hardware
     * address and formats only the first one found before the break; with none found it returns
     * "". Only SocketException is caught here, unlike getMACAddress.
     */
    public static String searchForMac() {
        String macFormated = "";

        try {

            Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
            while (nets.hasMoreElements()) {
                NetworkInterface network = nets.nextElement();
                System.out.println("network : " + network);
                byte[] mac = network.getHardwareAddress();
                if (mac == null) {
                    System.out.println("null mac");
                    continue;
                }
                System.out.print("MAC address : ");
                String macStr = new String(Hex.encodeHex(mac));
                for (int i = 0; i < macStr.length(); i++) {
                    macFormated += macStr.substring(i, i + 1);
                    if (i % 2 != 0 && i != macStr.length() - 1) {
                        macFormated += "-";
                    }
                }
                break;
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        System.out.println(macFormated);
        return macFormated;
    }

    public static void readFile(Context context) {
    }

    public static String fileToString(String path) throws IOException {
        return null;
    }

    /**
     * Clase para reader de directorios
     */
    private static class MyWatchQueueReader implements Runnable {

        /**
         * the watchService that is passed in from above
         */
        private WatchService myWatcher;
        private Context context;
        private BridgeCore bridgeCore;

        /**
         * Each reader builds its own BridgeCore through the factory with the SERVER provider key
         * at construction, so any factory failure surfaces from this constructor.
         */
        public MyWatchQueueReader(WatchService myWatcher, Context context) {
            this.myWatcher = myWatcher;
            this.context = context;

            this.bridgeCore = BridgeCoreFactory.create(BridgeCoreProviderKey.SERVER);
        }

        @Override
        public void run() {
        }
    }
}
