/*
 * Checks UdpClient over loopback. receive listens on port 8888, logs and returns the datagram, and
 * gives null when none comes in time. connect followed by send delivers the caller's bytes to a
 * chosen peer.
 */
package com.rscja.team.qcom.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UdpClientTest {

    @Test
    public void udpReceiveListensOnPort8888LogsAndReturnsTheDatagramAndGivesUpWhenNoneComes() throws Exception {
        // nanoTime makes the payload unique, so neither the received bytes nor the log line can
        // come from another run.
        String marker = "tag-report-" + System.nanoTime();
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        AtomicReference<byte[]> received = new AtomicReference<>();
        long deadline = System.currentTimeMillis() + 30000;
        // The sender keeps sending until receive() returns; a run that finds the port taken (another run of this
        // test) tries again.
        while (received.get() == null && System.currentTimeMillis() < deadline) {
            // Logs are cleared each round, so the log check after the loop sees only the round
            // that received.
            ShadowLog.clear();
            ShadowLog.setLoggable("DebugLog", Log.DEBUG);
            Thread receiver = new Thread(() -> received.set(new UdpClient().receive()));
            receiver.setDaemon(true);
            receiver.start();
            try (DatagramSocket sender = new DatagramSocket(0, loopback)) {
                // Datagrams that arrive before receive has bound the port are lost, hence the
                // repeated sends. Sending also stops at the 30 s deadline.
                while (receiver.isAlive() && System.currentTimeMillis() < deadline) {
                    sender.send(new DatagramPacket(marker.getBytes(), marker.length(), loopback, 8888));
                }
            }
            // If the receiver ended with nothing, for example because the port was taken, the loop
            // pauses half a second before a new round.
            if (received.get() == null) Thread.sleep(500);
        }
        assertArrayEquals(marker.getBytes(), received.get());
        assertTrue(ShadowLog.getLogsForTag("SocketUdpClient").stream().anyMatch(l -> l.msg.contains(marker)));

        // With no sender, receive() gives up after its 5 s timeout.
        Thread receiver = new Thread(() -> received.set(new UdpClient().receive()));
        // The same AtomicReference is reused. The new receive writes its null result over the
        // earlier marker, and the final assertion relies on that.
        receiver.setDaemon(true);
        receiver.start();
        // The wait is up to 8 s, longer than the 5 s timeout, and the thread must have ended by
        // then.
        receiver.join(8000);
        assertFalse(receiver.isAlive());
        assertNull(received.get());
    }

    @Test
    public void udpConnectThenSendDeliversTheCallersBytesToThePeer() throws Exception {
        try (DatagramSocket peer = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            peer.setSoTimeout(5000);
            UdpClient client = new UdpClient();
            assertTrue(client.connect("127.0.0.1", peer.getLocalPort()));
            byte[] data = {(byte) 0xA5, 0x5A, 0x00, 0x08, (byte) 0xA1, (byte) 0xA9, 0x0D, 0x0A};
            assertTrue(client.send(data));
            DatagramPacket got = new DatagramPacket(new byte[64], 64);
            peer.receive(got);
            // Only the first getLength bytes of the 64-byte buffer belong to the datagram, and
            // they must equal the eight bytes sent.
            assertArrayEquals(data, Arrays.copyOf(got.getData(), got.getLength()));
            assertTrue(client.disconnect());
        }
    }
}
