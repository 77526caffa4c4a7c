/*
 * Keeps one TCP socket to an address set by connect and moves raw bytes over it, either on the
 * calling thread (send, receive) or through pool tasks (sendAsync, receiveAsync, receiveTimeout)
 * whose callers poll a shared flag for a bounded number of milliseconds. connect and disconnect
 * report CONNECTED or DISCONNECTED to observers through notifyStatus. The socket, its streams and
 * the fields sent, receiveDone and receivedData are shared between callers and pool tasks. Each
 * async call resets its flag, submits one task and then returns whatever the task has written to
 * the field. receiveTimeout keeps reading until PacketChecker accepts the bytes gathered so far or
 * the timeout passes.
 */
package com.rscja.team.qcom.socket;

import android.os.SystemClock;
import android.util.Log;

import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.team.qcom.deviceapi.PacketChecker;
import com.rscja.team.qcom.util.DebugLog;
import com.rscja.utility.StringUtility;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * TCP通信实现
 */
class TcpClient extends SocketConnection {

    /**
     * Runs the async send and receive tasks on up to 20 threads; a task whose caller has stopped
     * waiting keeps running and may still write the shared result fields.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(20);
    private OutputStream outputStream;
    private InputStream inputStream;
    private Socket socket = null;
    private String ipAddress;
    private int port = 0;
    /**
     * 4096-byte read buffer of receive(); the receiveAsync and receiveTimeout tasks, which may
     * outlive their caller's wait, read into buffers of their own. It is zeroed before each read,
     * so one read returns at most 4096 bytes.
     */
    private byte[] buffer = new byte[4096];
    /**
     * Written by the receiveAsync and receiveTimeout tasks and read by their callers after the
     * wait; reset to null before each task is submitted, so null means nothing usable arrived in
     * time.
     */
    byte[] receivedData = null;

    /**
     * Set true by a receive task when it ends, normally or after an IOException; the waiting
     * caller stops polling as soon as it sees it.
     */
    boolean receiveDone = false;

    /**
     * Evaluated once when the client is built, so a later change to the debug setting does not
     * affect an existing client.
     */
    private boolean logEnabled = DebugLog.isDebug();

    /**
     * Set true by the sendAsync task only after outputStream.write returns; an empty buffer or a
     * failed write leaves it false.
     */
    private boolean sent = false;

    String logTag = StringUtility.TAG_PREFIX + "SocketTcpIp";


    /**
     * Socket.isConnected stays true for a socket that was connected and then closed, so this test
     * turns false only because disconnect sets socket to null.
     */
    private boolean isSocketConnected()
    {
        return socket!=null && socket.isConnected();
    }


    /**
     * 在线程池中发送数据，最多等待约100毫秒，发送完成返回true。
     */
    @Override
    public  boolean sendAsync(byte[] buffer)
    {
        if(!isSocketConnected()||inputStream == null) {
            Log.e(logTag, "receiveOnThread disConnect");
            return false;
        }

        // Cleared before the task is submitted so a true left over from an earlier call cannot end
        // this wait.
        sent = false;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if(!isSocketConnected() || outputStream == null)
                    return ;

                try {
                    if (logEnabled) {
                        Log.d(logTag, "send() data=" + StringUtility.bytesHexString(buffer, buffer.length));
                    }

                    if (buffer != null && buffer.length > 0) {
                        outputStream.write(buffer);
                        sent = true;
                    }
                } catch (IOException ex) {
                    Log.e(logTag, "sendOnThread() IOException = " + ex.getMessage() + ",  " + ex.toString());
                    disconnect();
                }
            }
        });


        // Polls once a millisecond for at most 100 tries, about 100 ms plus sleep overshoot; a
        // slower write still finishes on the pool thread after false has been returned.
        for(int i = 0;i<100;i++)
        {
           if(sent)
               return true;
            SystemClock.sleep(1);
        }
        return false;
    }

    @Override
    public byte[] receiveAsync() {
        byte[] data = null;
        if(!isSocketConnected()||inputStream == null)
        {
            Log.e(logTag, "receiveOnThread disConnect");
            return data;
        }

        receiveDone = false;
        receivedData =null;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] buffer = new byte[4096];
                    int availableLen = 0;
                    // Drains only what is already buffered and stops when available() reports 0,
                    // leaving later bytes for the next call; with 6000 bytes waiting, reads might
                    // return 4096 then 1904, leaving receivedData 6000 bytes long.
                    while (true) {
                        availableLen =  inputStream.available();
                        if (availableLen <= 0) {
                            break;
                        }

                        for (int i = 0; i < buffer.length; i++) {
                            buffer[i] = 0;
                        }

                        // Blocks for at most the 500 ms read timeout set in connect; a timeout
                        // throws SocketTimeoutException, an IOException, which disconnects.
                        int len = inputStream.read(buffer);
                        if (logEnabled) {
                            Log.d(logTag, "receive() len=" + len);
                        }

                        if (len > 0) {
                            byte[] datas = Arrays.copyOf(buffer, len);
                            if (logEnabled) {
                                Log.d(logTag, "receive() data=" + StringUtility.bytesHexString(datas, datas.length));
                            }
                            // Each chunk is appended to those read before it in this call.
                            if (receivedData != null) {
                                // For example, 4096 bytes already held plus len 100 gives a
                                // 4196-byte array with the new chunk copied at offset 4096.
                                datas = Arrays.copyOf(receivedData, receivedData.length + len);
                                System.arraycopy(buffer, 0, datas, receivedData.length, len);
                            }
                            receivedData = datas;
                        }
                    }

                    if (logEnabled) {
                        Log.d(logTag, "inputStream.available()=" + availableLen);
                    }
                } catch (IOException ex) {
                    Log.e(logTag, "receiveOnThread() IOException =" + ex.getMessage() + ",  " + ex.toString());
                    disconnect();
                }

                // Set even after an IOException so the caller stops waiting; receivedData then
                // holds whatever was read before the failure.
                receiveDone = true;
            }
        });


        // Waits at most about 100 ms; if the task is still running, the caller gets the partial
        // receivedData present at that moment.
        for(int i = 0;i<100;i++)
        {
            if(receiveDone)
                break;
            SystemClock.sleep(1);
        }

        data = receivedData;
        return  data;
    }


    /**
     * Reconnects to the address and port stored by the last connect call; returns false without
     * trying when no address has been stored.
     */
    public boolean connectStored() {
        if (logEnabled)
            Log.d(logTag, "connect()");

        boolean result = false;
        if (ipAddress == null || ipAddress.isEmpty()) {
            if (logEnabled)
                Log.d(logTag, "connect()  ipString==null ");
        }
        else
            result = connect(ipAddress, port);
        return result;
    }

    @Override
    public boolean connect(String ip, int port) {
        if (logEnabled)
            Log.d(logTag, "connect( " + ip+","+port+")");

        // A connection to another address is closed first, so a new socket goes to the new one.
        if (isSocketConnected() && (!ip.equals(ipAddress) || port != this.port))
            disconnect();
        // Stored before the attempt, so connectStored retries this address even if the connection
        // below fails.
        this.ipAddress = ip;
        this.port = port;
        boolean result = false;
        // DISCONNECTED is sent on every call before the attempt, even when an open connection to
        // the same address is kept; CONNECTED follows only on success.
        notifyStatus(ConnectionStatus.DISCONNECTED);


        if (this.socket == null) {
            try {
                socket = new Socket();
                // Waits at most 2000 ms for the connection; on failure socket is reset to null so
                // the next call builds a fresh one.
                socket.connect(new InetSocketAddress(ip,port),2000);
                this.outputStream = this.socket.getOutputStream();
                this.inputStream = this.socket.getInputStream();
                // Sets a 500 ms limit on each blocking read, which receive, receiveAsync and
                // receiveTimeout rely on.
                socket.setSoTimeout(500);
            } catch (UnknownHostException ex) {
                Log.e(logTag, "connect() ex: UnknownHostException");
                result = false;
                this.socket = null;
                return result;
            } catch (IOException ex) {
                Log.e(logTag, "connect() IOException ex: " + ex.toString());
                this.socket = null;
                return result;
            }
        } else {
            InetSocketAddress.createUnresolved(ip, port);
            try {
                if (!this.socket.isConnected()) {
                    if (logEnabled)
                        Log.d(logTag, "connect() .....");

                    socket.connect(new InetSocketAddress(ip,port),2000);

                    this.outputStream = this.socket.getOutputStream();
                    this.inputStream = this.socket.getInputStream();
                } else {
                    // Already connected to this address: the socket keeps its streams and the
                    // call returns true.
                    Log.e(logTag, "connect() already connected");
                }
            } catch (IOException ex) {
                // Unlike the failures above, a failure here keeps the existing socket object.
                Log.e(logTag, "connect()2 ex: IOException");
                result = false;
                return result;

            }
        }
        notifyStatus(ConnectionStatus.CONNECTED);
                result = true;
        Log.e(logTag, "connect() true");
        return result;
    }

    /**
     * Reads once without waiting for data: returns null at once when nothing is available,
     * otherwise the bytes from one read of up to 4096, so a longer message needs further calls.
     */
    @Override
    public byte[] receive() {
        if(!isSocketConnected() || this.inputStream == null) {
            if (logEnabled) {
                Log.d(logTag, "receive()  isConnected()=" + isSocketConnected());
            }

            return null;
        }

        try {
            int lenRead = 0;
            int availableLen = this.inputStream.available();
            if (availableLen > 0) {
                for (int i = 0; i < buffer.length; i++) {
                    buffer[i] = 0;
                }

                int len = this.inputStream.read(buffer);
                if (logEnabled) {
                    Log.d(logTag, "receive() len=" + len);
                }

                if (len > 0) {
                    byte[] datas = Arrays.copyOf(buffer, len);
                    if (logEnabled) {
                        Log.d(logTag, "receive() data=" + StringUtility.bytesHexString(datas, datas.length));
                    }
                    return datas;
                }

            } else {
                if (logEnabled) {
                    Log.d(logTag, "receive() len=" + lenRead);
                }
            }
        } catch (IOException ex) {
            Log.e(logTag, "receive() IOException =" + ex.toString());
            // Any read failure, including the 500 ms timeout, closes the connection, and the call
            // returns null.
            disconnect();
        }
        return null;
    }

    /**
     * Shuts down input, then output, then closes, each in its own try so one failure does not skip
     * the rest; always notifies DISCONNECTED, sets socket to null and returns true, even when
     * there was no socket.
     */
    @Override
    public boolean disconnect() {
        if (this.socket != null) {
            if (this.socket.isConnected() && logEnabled){
                Log.d(logTag, "close() already connected");
            }

            try {
                if (this.socket.isConnected()) {
                    if (logEnabled) {
                        Log.d(logTag, "close()  socket.shutdownInput()");
                    }
                    this.socket.shutdownInput();
                }

            } catch (IOException ex) {
                Log.e(logTag, "close()  socket.shutdownInput() ex=" + ex.toString());
            }

            try {
                if (this.socket.isConnected()) {
                    if (logEnabled) {
                        Log.d(logTag, "close()  socket.shutdownOutput()");
                    }
                    this.socket.shutdownOutput();
                }

            } catch (IOException ex) {
                Log.e(logTag, "close()  socket.shutdownOutput() ex=" + ex.toString());
            }


            try {
                Log.d(logTag, "close()");
                this.socket.close();
            } catch (IOException ex) {
                Log.e(logTag, "close() IOException ex=" + ex.toString());
            }
        }
        notifyStatus(ConnectionStatus.DISCONNECTED);
        this.socket = null;
        return true;
    }

    /**
     * Writes on the calling thread; returns false for null or empty input, with no connection, or
     * on an IOException, which also disconnects.
     */
    @Override
    public boolean send(byte[] buffer) {
        if(!isSocketConnected() || this.outputStream == null || buffer==null)
            return false;

        try {
            if (buffer != null && buffer.length > 0) {
                if (logEnabled) {
                    Log.d(logTag, "send() data=" + StringUtility.bytesHexString(buffer, buffer.length));
                }
                this.outputStream.write(buffer);
                return true;
            }
        } catch (IOException ex) {
            Log.e(logTag, "send() IOException = " + ex.getMessage() + ",  " + ex.toString());
            disconnect();
        }
        return false;
    }

    /**
     * Converts the hex string and sends the bytes; returns false without touching the socket when
     * the conversion gives null or no bytes.
     */
    private boolean sendHex(String hexData) {
        byte[] buffer = StringUtility.hexStringToBytes(hexData);
        if (buffer != null && buffer.length > 0) {
            return send(buffer);
        } else
            return false;
    }

    @Override
    public byte[] receiveTimeout(final int timeout) {
        byte[] data = null;
        if(!isSocketConnected() || inputStream == null)
        {
            Log.e(logTag, "receiveOnThread disConnect");
            return data;
        }

        receiveDone = false;
        receivedData =null;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Gathers at most 4096 bytes across reads; the pos check below drops any
                    // further bytes while the loop runs on until the timeout.
                    byte[] datas = new byte[4096];
                    byte[] buffer = new byte[4096];
                    int pos = 0;
                    final  long startMills = SystemClock. uptimeMillis ();
                    // Polls available() every 1 ms until timeout ms of uptime have passed, so data
                    // that never passes the check makes the call return null.
                    while ( SystemClock. uptimeMillis () - startMills < timeout)
                    {
                        int availableLen =  inputStream.available();
                        if (availableLen <= 0)
                        {
                            SystemClock.sleep(1);
                            if (logEnabled)
                                Log.d(logTag, "inputStream.available()=" + availableLen);
                            continue;
                        }


                        Arrays.fill(buffer, (byte) 0);
                        int len = inputStream.read(buffer);

                        if (logEnabled)
                            Log.d(logTag, "receive() len=" + len);

                        if (len > 0) {
                            for(int i=0;i<len;i++)
                            {
                                if(pos<datas.length)
                                    datas[pos++] = buffer[i];
                            }

                            if (logEnabled)
                                Log.d(logTag, "receive() data=" + StringUtility.bytesHexString(datas, pos));

                            //数据校验
                            if (PacketChecker.getInstance().checkData(datas, pos)) {
                                receivedData = Arrays.copyOfRange(datas, 0, pos);

                                if (logEnabled)
                                    Log.d(logTag, "receive() data ok!");
                                break;

                            } else
                                if (logEnabled)
                                    Log.d(logTag, "receiveOnThread 数据校验失败!");
                        }
                        else
                        {
                            SystemClock.sleep(1);
                        }
                    }
                } catch (IOException ex) {
                    Log.e(logTag, "receiveOnThread() IOException= " + ex.getMessage() + ",  " + ex.toString());
                    disconnect();
                }

                receiveDone = true;
            }
        });


        // Waits timeout+100 tries of 1 ms, about 100 ms beyond the task's own deadline; timeout
        // 1000 gives 1100 tries.
        for(int i = 0;i<timeout+100;i++)
        {
            if(receiveDone)
                break;
            SystemClock.sleep(1);
        }

        data = receivedData;
        return  data;
    }

    /**
     * Passes the status to observers through the inherited setChanged and notifyObservers pair; in
     * this class only connect and disconnect call it.
     */
    private void notifyStatus(ConnectionStatus status){
        setChanged();
        notifyObservers(status);
    }
}
