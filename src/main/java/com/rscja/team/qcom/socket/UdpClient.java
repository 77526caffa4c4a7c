/*
 * Sends datagrams through a DatagramSocket connected to one peer, while each receive call opens a
 * separate socket bound to local port 8888 and waits for a single datagram. The connected flag
 * makes a second connect keep the first socket. disconnect closes that socket and clears the flag.
 * The async and timeout variants return empty results without any I/O.
 */
package com.rscja.team.qcom.socket;

import android.os.SystemClock;
import android.util.Log;

import com.rscja.team.qcom.util.DebugLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;

public class UdpClient extends SocketConnection {

    private String tag =  "SocketUdpClient";
    private DatagramSocket socket = null;
    /**
     * Set only after a socket connects; while it is true, connect returns true without looking at
     * the new address.
     */
    private boolean connected = false;
    byte[] receiveBuffer = new byte[2048];
    byte[] sendBuffer = new byte[2048];
    DatagramPacket receivePacket = null;
    DatagramPacket sendPacket = null;

    @Override
    public boolean connect(String ipString, int port) {
        DebugLog.logD(tag, "connect ipString="+ipString+"  port="+port);
        if(connected)
        {
            DebugLog.logD(tag, "connect isConnect=true");
            return  true;
        }

        try {
            socket = new DatagramSocket();
            // Connecting fixes the peer, so send can build packets without an address.
            socket.connect(new InetSocketAddress(ipString, port));
        } catch (IOException e) {
            e.printStackTrace();
            if (socket != null) socket.close();
            return false;
        }
        connected = true;

        DebugLog.logD(tag, "connect ok");
        return true;
    }

    @Override
    public byte[] receive() {
        DebugLog.logD(tag,"receive 000000000000000000000000000000000000000000");

        try {
            // Binds a new socket to local port 8888, separate from the connected one, and closes
            // it before returning; if binding fails, the outer catch logs it and null is returned.
            DatagramSocket ds = new DatagramSocket(8888);
            ds.setSoTimeout(5000);
            byte[] buffer = new byte[1024];
            DebugLog.logD(tag,"receive 4544545445");

            DatagramPacket dp = new DatagramPacket(buffer, 1024);

            // Only exceptions other than the timeout keep the loop going, retrying every 10 ms up
            // to 10000 times; the first datagram returns at once.
            for (int i = 0; i < 10000; i++) {
                try {
                    DebugLog.logD(tag, "wqwqw222222222222222222");
                    ds.receive(dp);
                    DebugLog.logD(tag, "wqwqw222222222222222222 end");

                    String text = new String(buffer, 0, dp.getLength());
                    DebugLog.logD(tag, "收到服务端发来的数据：" + text + "     packet2.getLength()=" + dp.getLength());
                    ds.close();
                    // Trims to the received length, so a 12-byte datagram gives a 12-byte array
                    // rather than the 1024-byte buffer.
                    return Arrays.copyOf(buffer, dp.getLength());
                } catch (SocketTimeoutException e) {
                    // No datagram within the 5 s timeout: give up and return null.
                    break;
                } catch (Exception e) {
                    Log.e(tag, "ex：" + e.toString());
                }
                SystemClock.sleep(10);
            }
            ds.close();

        }
        catch (Exception ex)
        {
            DebugLog.logD(tag, "000000000000000000  ex=" + ex.toString());
        }

        return null;
    }

    /**
     * Returns false when there is no socket; otherwise sends the whole buffer to the connected
     * peer, printing an IOException and returning false if it fails.
     */
    @Override
    public boolean send(byte[] buffer) {
        boolean res = false;
        if(socket!=null)
        {
            try {
                sendPacket = new DatagramPacket(buffer, buffer.length);
                this.socket.send(sendPacket);
                res = true;
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return res;
    }

    /**
     * Returns true only when there was a socket to close; connected is cleared either way, so the
     * next connect opens a new socket.
     */
    @Override
    public boolean disconnect() {
        boolean res = false;
        if (this.socket == null)
        {
            this.connected = false;
        }
        else {
            this.socket.close();
            this.connected = false;
            res = true;
        }
        return res;
    }

    /**
     * receiveAsync and receiveTimeout return an empty array and sendAsync returns false, all
     * without I/O.
     */
    @Override
    public byte[] receiveAsync() {
        return new byte[0];
    }

    @Override
    public byte[] receiveTimeout(int timeout) {
        return new byte[0];
    }

    @Override
    public boolean sendAsync(byte[] buffer) {
        return false;
    }


}
