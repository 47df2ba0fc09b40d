/*
 * Stand-in for a venue device waiting to be given its Wi-Fi (a device can't be had here). It
 * listens on a free loopback port for the datagram of the app's Wi-Fi setup (SSID length and SSID,
 * the six BSSID bytes, password length and password), takes JOIN_MS to try the network it was
 * sent, and answers with one byte: 1 when that is its venue's network with the right password, 0
 * when it couldn't join.
 */
package stub;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

import unnamed.WifiProvisionerImpl;

public class WifiDevice {

    public static final long JOIN_MS = 300;

    public final String ssid;
    public final String password;
    public final DatagramSocket socket;

    /** A device in the venue whose network is ssid with that password, listening. */
    public WifiDevice(String ssid, String password) throws SocketException {
        this.ssid = ssid;
        this.password = password;
        socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread answering = new Thread(this::answer, "wifi-device");
        answering.setDaemon(true);
        answering.start();
    }

    /** Starts a device and points the app's Wi-Fi setup at it. */
    public static WifiDevice start(String ssid, String password) throws SocketException {
        WifiDevice device = new WifiDevice(ssid, password);
        WifiProvisionerImpl.devicePort = device.socket.getLocalPort();
        return device;
    }

    public void answer() {
        byte[] buffer = new byte[256];
        while (!socket.isClosed()) {
            DatagramPacket asked = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(asked);
                Thread.sleep(JOIN_MS);
                byte joined = (byte) (joins(asked.getData()) ? 1 : 0);
                socket.send(new DatagramPacket(new byte[]{joined}, 1, asked.getSocketAddress()));
            } catch (IOException | InterruptedException stopped) {
                return;
            }
        }
    }

    /** Whether the setup datagram names this device's network and its password. */
    public boolean joins(byte[] data) {
        int ssidLength = data[0] & 0xff;
        int at = 1 + ssidLength + 6;
        return ssid.equals(new String(data, 1, ssidLength, StandardCharsets.UTF_8))
                && password.equals(new String(data, at + 1, data[at] & 0xff, StandardCharsets.UTF_8));
    }

    public void stop() {
        socket.close();
    }
}
