/*
 * Stand-in for the devices' Wi-Fi setup protocol (their own broadcast protocol, which no served
 * library offers). It never sends to a LAN, broadcast or multicast address: it sends the SSID,
 * BSSID and password in one UDP datagram to the device stand-in on 127.0.0.1:devicePort, again
 * every RESEND_MS, as the real protocol repeats itself, until the device answers with one byte,
 * 1 when it took the Wi-Fi and 0 when it couldn't.
 */
package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WifiProvisionerImpl implements WifiProvisioner {

    /** Where the device stand-in listens, on 127.0.0.1. */
    public static int devicePort = 7001;
    public static final int RESEND_MS = 200;
    public static final long TIMEOUT_MS = 30000;

    public final byte[] ssid;
    public final byte[] bssid;
    public final byte[] password;
    public boolean broadcast = true;
    public ProvisionListener listener;
    public volatile boolean interrupted;
    public volatile DatagramSocket socket;

    public WifiProvisionerImpl(byte[] ssid, byte[] bssid, byte[] password, Context context) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.password = password;
    }

    @Override
    public void setBroadcast(boolean broadcast) {
        this.broadcast = broadcast;
    }

    @Override
    public void setListener(ProvisionListener listener) {
        this.listener = listener;
    }

    /** The datagram: SSID length and SSID, the six BSSID bytes, password length and password. */
    public byte[] packet() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ssid.length);
        out.write(ssid, 0, ssid.length);
        out.write(bssid, 0, bssid.length);
        out.write(password.length);
        out.write(password, 0, password.length);
        return out.toByteArray();
    }

    @Override
    public List<ProvisionResult> execute(int expectCount) {
        // on loopback there is the one device stand-in to answer, so "all" ends with its answer
        int wanted = expectCount <= 0 ? 1 : expectCount;
        List<ProvisionResult> results = new ArrayList<>();
        try {
            socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            socket.setSoTimeout(RESEND_MS);
        } catch (SocketException e) {
            Logger.printException(e);
            return null;
        }
        byte[] packet = packet();
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        try {
            while (!interrupted && results.size() < wanted && System.currentTimeMillis() < end) {
                socket.send(new DatagramPacket(packet, packet.length, InetAddress.getLoopbackAddress(), devicePort));
                DatagramPacket answer = new DatagramPacket(new byte[1], 1);
                try {
                    socket.receive(answer);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                ProvisionResult result = new ProvisionResult(answer.getData()[0] == 1, false);
                results.add(result);
                if (result.isSuccess() && listener != null) {
                    listener.onResult(result);
                }
            }
        } catch (IOException e) {
            // interrupt() closes the socket under a send or receive
            if (!interrupted) {
                Logger.printException(e);
            }
        } finally {
            socket.close();
        }
        if (interrupted) {
            return Collections.singletonList(new ProvisionResult(false, true));
        }
        if (results.isEmpty()) {
            results.add(new ProvisionResult(false, false));
        }
        return results;
    }

    @Override
    public void interrupt() {
        interrupted = true;
        DatagramSocket open = socket;
        if (open != null) {
            open.close();
        }
    }
}
