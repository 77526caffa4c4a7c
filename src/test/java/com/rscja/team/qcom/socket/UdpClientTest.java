package com.rscja.team.qcom.socket;

import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UdpClientTest {

    @Test
    public void udpReceiveListensOnPort8888AndLogsEachDatagram() throws Exception {
        String marker = "tag-report-" + System.nanoTime();
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        long deadline = System.currentTimeMillis() + 30000;
        boolean heard = false;
        // receive() reads 10000 datagrams (each waited for up to 5 s, then 10 ms of sleep), so the sender keeps
        // sending until it returns, and once the datagram is logged an interrupt cuts those sleeps short;
        // a run that finds the port taken (another run of this test) tries again.
        while (!heard && System.currentTimeMillis() < deadline) {
            ShadowLog.clear();
            ShadowLog.setLoggable("DebugLog", Log.DEBUG);
            Thread receiver = new Thread(() -> new UdpClient().receive());
            receiver.setDaemon(true);
            receiver.start();
            try (DatagramSocket sender = new DatagramSocket(0, loopback)) {
                while (receiver.isAlive() && System.currentTimeMillis() < deadline) {
                    sender.send(new DatagramPacket(marker.getBytes(), marker.length(), loopback, 8888));
                    if (!heard && (heard = logged(marker))) receiver.interrupt();
                }
            }
            heard = logged(marker);
            if (!heard) Thread.sleep(500);
        }
        assertTrue(heard);
    }

    private static boolean logged(String marker) {
        return ShadowLog.getLogsForTag("SocketUdpClient").stream().anyMatch(l -> l.msg.contains(marker));
    }
}
