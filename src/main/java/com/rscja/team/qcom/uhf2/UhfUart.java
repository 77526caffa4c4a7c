/*
 * Owns one UART link to the UHF module. open gets a descriptor from HardwareInterface_qcom and
 * starts a reader thread, which feeds each received chunk into a single FrameParser. sendData
 * writes through the same descriptor, and callers take responses via getParser. open, close,
 * sendData and isOpen share one lock, so a send never overlaps a descriptor being opened or
 * closed.
 */
package com.rscja.team.qcom.uhf2;

import android.os.SystemClock;

import com.rscja.team.qcom.deviceapi.HardwareInterface_qcom;
import com.rscja.team.qcom.util.DebugLog;
import com.rscja.utility.StringUtility;

public class UhfUart {
    private String tag="UhfUartUtils";
    private ReadThread readThread = null;
    private HardwareInterface_qcom hardware= HardwareInterface_qcom.getInstance();
    private String devicePath;
    private int baudRate;
    private int fd = -1;

    private FrameParser parser = null;


    public UhfUart(String devicePath, int baudRate) {
        this.devicePath = devicePath;
        this.baudRate = baudRate;
        parser = new FrameParser();
    }


    /**
     * Closes the descriptor before stopping the reader and waiting for it to end, so a reopen
     * never shares the port with the old reader. The 50 ms sleep is as long as the reader's idle
     * pause.
     */
    public synchronized boolean close()
    {
        DebugLog.log(tag,"open uart_fd="+fd);
        if(fd>=0)
        {
            hardware.uartClose(fd);
        }
        fd = -1;

        if (readThread != null)
        {
            readThread.stopReading();
            try {
                readThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            readThread = null;
        }

        SystemClock.sleep(50);

        return true;
    }

    public FrameParser getParser()
    {
        return parser;
    }

    public synchronized boolean isOpen()
    {
        if(fd<0)
            return false;
        return true;
    }


    public synchronized boolean open()
    {
        // receivedCount is a running byte total that is used only in the reader's log line.
        receivedCount = 0;
        fd = hardware.uartOpen(devicePath, baudRate);
        if (fd< 0)
        {
            return false;
        }

        // If open is called twice without close, the first reader is kept and no second one is
        // started.
        if (readThread == null)
        {
            readThread = new ReadThread();
            readThread.start();
        }
        return true;
    }




    /**
     * 发送控制指令
     *
     * @param data 要发送的数据
     * @return 是否发送成功
     */
    public synchronized boolean sendData(byte[] data) {

        boolean sendStatus = true;

        // When the port is closed, nothing is sent and false is returned; otherwise the result of
        // uartSend is passed back.
        if (fd >= 0) {
            DebugLog.log(tag, "sendData uart_fd=" + fd);
            sendStatus =  hardware.uartSend(fd, data);
        }
        else
        {
            sendStatus = false;
        }

        return sendStatus;
    }

    int receivedCount=0;


    class ReadThread extends Thread {

        /**
         * The flag is volatile so the loop sees a stop set from another thread, and it takes
         * effect once the current receive returns.
         */
        private volatile boolean stopRequested = false;

        public void stopReading() {
            stopRequested = true;
        }

        @Override
        public void run() {
            while (!stopRequested) {
                // Each pass polls the current fd. A null result means no data, and the thread
                // waits 50 ms before polling again.
                byte[] buffer = hardware.uartReceive(fd);

                if (buffer != null) {

                    receivedCount += buffer.length;
                    DebugLog.log(tag, "接收到数据=" + receivedCount + "      " + StringUtility.bytesHexString(buffer));


                    // The parser buffers partial frames, so chunk boundaries do not need to match
                    // frame boundaries.
                    parser.parseData(buffer);
                }
                else
                {
                    try {
                        sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }




}
