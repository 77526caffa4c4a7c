/*
 * Runs SocketManager, TcpClient and TcpSocketBase against loopback servers. A bridge thread
 * accepts one connection and relays bytes both ways between that socket and a UART channel of
 * HardwareInterface_qcom. Commands sent over TCP are answered by the module, and tags presented to
 * the module flow back to the manager. Statuses reported to the observer are collected to check
 * the order of connection changes.
 */
package com.rscja.team.qcom.socket;

import static com.rscja.deviceapi.interfaces.ConnectionStatus.CONNECTED;
import static com.rscja.deviceapi.interfaces.ConnectionStatus.DISCONNECTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.team.qcom.deviceapi.HardwareInterface_qcom;
import com.rscja.team.qcom.deviceapi.UhfProtocol;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The networked reader is a loopback peer on 127.0.0.1 that bridges the reader module to TCP. */
@RunWith(RobolectricTestRunner.class)
public class SocketManagerTest {
    private final HardwareInterface_qcom module = HardwareInterface_qcom.getInstance();
    private final UhfProtocol protocol = UhfProtocol.getInstance();
    private final SocketManager manager = new SocketManager();
    private final List<Object> statuses = new CopyOnWriteArrayList<>();
    private ServerSocket server;
    private volatile Socket peer;

    @Before
    public void startPeer() throws Exception {
        // Port 0 lets the system pick a free port, bound to loopback with a backlog of one. accept
        // gives up after 10 s, which ends the bridge thread in tests that never connect to this
        // server.
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(10000);
        int fd = module.uartOpen("tcp-bridge", 115200);
        Thread bridge = new Thread(() -> {
            try (Socket s = server.accept()) {
                peer = s;
                // The 5 ms read timeout turns the loop into polling, where a timeout only means
                // nothing came from TCP. After each try, all output waiting in the module is
                // written back to the socket.
                s.setSoTimeout(5);
                InputStream in = s.getInputStream();
                byte[] buf = new byte[4096];
                while (!s.isClosed()) {
                    try {
                        int n = in.read(buf);
                        if (n < 0) break;
                        module.uartSend(fd, Arrays.copyOf(buf, n));
                    } catch (SocketTimeoutException idle) {
                    }
                    for (byte[] out; (out = module.uartReceive(fd)) != null; ) s.getOutputStream().write(out);
                }
            } catch (Exception closed) {
            } finally {
                // The UART channel is closed however the thread ends: peer closed, socket error or
                // accept timeout.
                module.uartClose(fd);
            }
        });
        // The thread is a daemon, so a bridge still blocked in accept cannot keep the JVM alive.
        bridge.setDaemon(true);
        bridge.start();
        // The observer is added before any connect. A successful connect therefore leaves
        // DISCONNECTED then CONNECTED, and a failed one only DISCONNECTED.
        manager.addStatusObserver((o, status) -> statuses.add(status));
    }

    @After
    public void stopPeer() throws Exception {
        manager.disconnect();
        server.close();
        if (peer != null) peer.close();
    }

    @Test
    public void tcpReaderLinkConnectsAnswersStreamsTagsAndNoticesALostPeer() throws Exception {
        assertTrue(manager.connect("127.0.0.1", server.getLocalPort()));
        assertEquals(Arrays.asList(DISCONNECTED, CONNECTED), statuses);
        assertEquals(CONNECTED, manager.getConnectStatus());
        byte[] reply = manager.sendAndReceive(protocol.getSetParamSendData(new byte[] {0x05, 0x06}));
        assertTrue(protocol.isAckCode39(reply));

        manager.startInventory();
        assertTrue(manager.isRunning());
        // While inventory runs, send refuses a command and returns false, but sendDirect still
        // writes it.
        assertFalse(manager.send(protocol.getMaskSendData()));
        assertTrue(manager.sendDirect(protocol.getInventorySendData()));
        UHFTAGInfo tag = new UHFTAGInfo();
        tag.setEPC("300833B2DDD9014000000001");
        tag.setUser("ABCD");
        tag.setRssi("-48.20");
        tag.setAnt("4");
        module.presentTag(tag);
        UHFTAGInfo read = null;
        // The tag crosses the bridge thread asynchronously, so the buffer is polled every 10 ms
        // for up to 500 rounds, about 5 s.
        for (int i = 0; i < 500 && read == null; i++, Thread.sleep(10)) read = manager.readTagFromBuffer();
        assertNotNull(read);
        assertEquals("300833B2DDD9014000000001", read.getEPC());
        assertEquals("ABCD", read.getUser());
        assertEquals("-48.20", read.getRssi());
        assertEquals("4", read.getAnt());
        manager.stopInventory();
        assertFalse(manager.isRunning());

        // Closing the bridge's socket must show as DISCONNECTED, both in getConnectStatus and as
        // the last status reported.
        peer.close();
        assertEquals(DISCONNECTED, manager.getConnectStatus());
        assertEquals(DISCONNECTED, statuses.get(statuses.size() - 1));
    }

    @Test
    public void connectToAPortNobodyListensOnFailsAndStaysDisconnected() throws Exception {
        int port;
        // A server is bound and closed at once to get a local port that nobody listens on.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = closed.getLocalPort();
        }
        assertFalse(manager.connect("127.0.0.1", port));
        assertEquals(Arrays.asList(DISCONNECTED), statuses);
        assertEquals(DISCONNECTED, manager.getConnectStatus());
    }

    @Test
    public void receiveAsyncReturnsEveryChunkOfAReplyLongerThanOneRead() throws Exception {
        try (ServerSocket other = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            TcpClient client = new TcpClient();
            assertTrue(client.connect("127.0.0.1", other.getLocalPort()));
            try (Socket s = other.accept()) {
                byte[] reply = new byte[5000];
                // The reply is 5000 bytes, more than one read takes, and (byte) i repeats a
                // 256-value pattern so misplaced chunks would show. The sleep lets all of it
                // arrive before receiveAsync must return it as one array.
                for (int i = 0; i < reply.length; i++) reply[i] = (byte) i;
                s.getOutputStream().write(reply);
                Thread.sleep(200);
                assertArrayEquals(reply, client.receiveAsync());
            } finally {
                client.disconnect();
            }
        }
    }

    @Test
    public void connect2ToANewAddressLeavesTheOldServerForTheNewOne() throws Exception {
        try (ServerSocket other = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            other.setSoTimeout(3000);
            TcpSocketBase base = new TcpSocketBase();
            // The first connect2 goes to the bridge server. The second, to another port, must
            // switch over so that receive2 returns bytes from the new server.
            assertTrue(base.connect2("127.0.0.1", server.getLocalPort()));
            assertTrue(base.connect2("127.0.0.1", other.getLocalPort()));
            try (Socket s = other.accept()) {
                s.getOutputStream().write(new byte[] {1, 2, 3});
                assertArrayEquals(new byte[] {1, 2, 3}, base.receive2(true));
            } finally {
                base.close2();
            }
        }
    }
}
