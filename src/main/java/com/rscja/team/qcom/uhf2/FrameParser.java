/*
 * Turns the raw byte stream from the UHF module into whole frames and queues them until callers
 * take them. parseData appends each chunk to the bytes left from the previous call and rescans
 * from the start with a byte-by-byte state machine. Each frame whose checksum and CR LF trailer
 * match is added to a shared queue as a CmdInfo. takeCmd, takeCmds and takeAllCmds remove entries
 * by command byte and optional control word, and they drop entries older than 10 seconds as they
 * scan.
 */
package com.rscja.team.qcom.uhf2;

import android.os.SystemClock;

import com.rscja.team.qcom.util.DebugLog;
import com.rscja.utility.StringUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FrameParser {




    private String tag = "UHFProtocolParseBase";
    /**
     * Each state is named one step behind the byte it waits for. STATE_SYNC2 reads the high length
     * byte, STATE_LEN_HI the low one, STATE_LEN_LO the command, STATE_CONTROL the payload,
     * STATE_DATA the checksum and STATE_CHECKSUM the CR.
     */
    private final int STATE_IDLE = 0;
    private final int STATE_SYNC1 = 1;
    private final int STATE_SYNC2 = 2;
    private final int STATE_LEN_HI = 3;
    private final int STATE_LEN_LO = 4;
    private final int STATE_CONTROL = 5;
    private final int STATE_DATA = 6;
    private final int STATE_CHECKSUM = 7;
    private final int STATE_CR = 8;
    private final int STATE_LF = 9;

    private final int HEADER_1 = 0xA5;
    private final int HEADER_2 = 0x5A;
    private final int CR = 0x0D;
    private final int LF = 0x0A;
    private byte fillByte = 0x00;
    /**
     * This is payload scratch space, and the length check in parseData limits a payload to 2040
     * bytes, so it always fits.
     */
    private byte[] dataBuffer = new byte[2048];

    private CopyOnWriteArrayList<CmdInfo> cmdList = null;//解析后的命令列表
    private byte[] pendingBytes = null;      // 上次未消费的缓存

    public FrameParser() {
        cmdList = new CopyOnWriteArrayList<>();
    }

    /**
     * Returns the first queued frame whose command matches and, unless controlWord is -1, whose
     * first payload byte matches as well, removing it from the queue. Returns null if nothing
     * matches.
     */
    public CmdInfo takeCmd(int cmd, int controlWord) {
        CmdInfo cmdInfo = null;
        if (cmdList.isEmpty()) {
            return null;
        }
        DebugLog.log(tag,"getCmd  =>>  cmd"+cmd+"  controlWord="+controlWord);

        for (int i = 0; i < cmdList.size(); i++) {
            cmdInfo = cmdList.get(i);
            DebugLog.log(tag,"["+i+"] cmdInfo.cmd"+cmdInfo.cmd+"  controlWord="+cmdInfo.controlWord);
            if (cmdInfo.cmd == cmd) {
                DebugLog.log(tag,"cmdInfo.cmd == cmd  ="+cmd);
                if (controlWord == -1) {
                    cmdList.remove(cmdInfo);
                    return cmdInfo;
                } else {
                    if (controlWord == cmdInfo.controlWord) {
                        cmdList.remove(cmdInfo);
                        return cmdInfo;
                    }
                }
            }
            // Entries older than 10 s that are checked before a match are removed, and i-- makes
            // sure the element that slides into the freed slot is not skipped.
            if (SystemClock.elapsedRealtime() - cmdInfo.timestamp > 10000) {
                cmdList.remove(cmdInfo);//多于10秒的数据也清除
                i--;
            }

        }
        return null;
    }

    public void clear()
    {
        cmdList.clear();
        pendingBytes = null;
    }

    public List<CmdInfo> getCmdList()
    {
        return cmdList;
    }

    /**
     * Like takeCmd, but collects every match in queue order, and returns null rather than an empty
     * list when none match.
     */
    public List<CmdInfo> takeCmds(int cmd, int controlWord) {
        List<CmdInfo> list=null;
        CmdInfo cmdInfo = null;
        if (cmdList.isEmpty()) {
            return null;
        }

        for (int i = 0; i < cmdList.size(); i++) {
            cmdInfo = cmdList.get(i);
            boolean isTaken = false;
            if (cmdInfo.cmd == cmd) {

                if (controlWord == -1) {
                    if (list == null)
                    {
                        list = new ArrayList<CmdInfo>();
                    }
                    list.add(cmdInfo);
                    cmdList.remove(cmdInfo);
                    i--;
                    isTaken = true;
                } else {
                    if (controlWord == cmdInfo.controlWord) {
                        if (list == null)
                        {
                            list = new ArrayList<CmdInfo>();
                        }
                        list.add(cmdInfo);
                        cmdList.remove(cmdInfo);
                        i--;
                        isTaken = true;
                    }
                }
            }
            // Only entries that were not just taken are aged out, so each removal decrements i
            // exactly once.
            if (!isTaken) {
                if (SystemClock.elapsedRealtime() - cmdInfo.timestamp > 10000) {
                    cmdList.remove(cmdInfo);//多于10秒的数据也清除
                    i--;
                }
            }

        }
        return list;
    }

    public List<CmdInfo> takeAllCmds(int cmd) {
        return takeCmds(cmd, -1);
    }

    private void addCmd(CmdInfo cmdInfo) {
        cmdList.add(cmdInfo);
        DebugLog.log(tag, "addCmdList 增加解析后的命令数据 data=" + StringUtility.bytesHexString(cmdInfo.frame));
    }

    private void clearCmdList() {
        cmdList.clear();
    }

    /**
     * The frame is A5 5A, a two-byte big-endian length, the command, the payload, an XOR checksum,
     * then CR LF. The length counts the 8 fixed bytes, so for A5 5A 00 09 10 01 18 0D 0A the
     * length is 9, the command is 0x10, the payload is 01, and the checksum is 00^09^10^01 = 0x18.
     */
    public void parseData(byte[] input) {
        // Empty input leaves the pending bytes unchanged.
        if (input == null || input.length == 0) return;

        // 1. 把 input 追加到 pendingBytes
        if (pendingBytes != null && pendingBytes.length > 0) {
            DebugLog.log(tag, "合并数据!");
            byte[] merged = new byte[pendingBytes.length + input.length];
            System.arraycopy(pendingBytes, 0, merged, 0, pendingBytes.length);
            System.arraycopy(input, 0, merged, pendingBytes.length, input.length);
            pendingBytes = merged;
        } else {
            pendingBytes = input;
        }

        // 2. 状态机相关变量
        int state       = STATE_IDLE;
        int len         = 0;
        int index       = 0;
        int checksum    = 0;
        int cmd         = 0;
        boolean cmdReady= false;
        byte[] lenBuf   = new byte[2];
        // This marks the index just past the LF of the last complete frame. Bytes before it are
        // dropped at the end, and bytes after it are kept for the next call.
        int consumed    = 0;

        /* ---------- 遍历当前缓存 ---------- */
        Arrays.fill(dataBuffer, fillByte);
        // Scanning starts from the first pending byte on every call, so a frame split across two
        // reads is found once its tail arrives.
        for (int i = 0; i < pendingBytes.length; i++) {
            int cur = pendingBytes[i] & 0xFF;

            switch (state) {
                case STATE_IDLE:
                    state = (cur == HEADER_1) ? STATE_SYNC1 : STATE_IDLE;
                    // Every idle byte resets the frame fields, so junk between frames is skipped
                    // until the next A5.
                    index = 0; checksum = 0; len = 0; cmdReady = false;
                    Arrays.fill(dataBuffer, fillByte);
                    break;
                case STATE_SYNC1:
                    state = (cur == HEADER_2) ? STATE_SYNC2 : STATE_IDLE;
                    break;
                case STATE_SYNC2:     // 高位长度
                    lenBuf[1] = (byte)cur;
                    checksum ^= cur;
                    len = cur * 256;
                    state = STATE_LEN_HI;
                    break;
                case STATE_LEN_HI:    // 低位长度
                    lenBuf[0] = (byte)cur;
                    checksum ^= cur;
                    len += cur;
                    // A declared length below 8 or above 2048 cannot be a frame, so the parser
                    // goes back to searching for a header.
                    if (len >= 8 && len <= 2048) {
                        len -= 8;
                        state = STATE_LEN_LO;
                    } else state = STATE_IDLE;
                    break;
                case STATE_LEN_LO:    // 命令字
                    checksum ^= cur;
                    cmd = cur;
                    // A declared length of exactly 8 means there is no payload, so the next byte
                    // is read as the checksum.
                    state = (len > 0) ? STATE_CONTROL : STATE_DATA;
                    break;
                case STATE_CONTROL:   // 数据区
                    if (len == 0) { state = STATE_IDLE; break; }
                    if (index < len) {
                        checksum ^= cur;
                        dataBuffer[index++] = (byte)cur;
                        if (index >= len) state = STATE_DATA;
                    }
                    break;
                case STATE_DATA:      // 校验位
                    // The checksum is the XOR of both length bytes, the command and all payload
                    // bytes, and it leaves out the header.
                    if (checksum == cur) state = STATE_CHECKSUM;
                    else state = STATE_IDLE;
                    break;
                case STATE_CHECKSUM:  // CR
                    if (cur == CR) state = STATE_CR;
                    else state = STATE_IDLE;
                    break;
                case STATE_CR:        // LF
                    state = STATE_IDLE;
                    // A wrong checksum or trailer returns to idle without moving consumed, so
                    // those bytes stay pending unless a later frame completes.
                    if (cur == LF) {
                        cmdReady = true;
                        consumed = i + 1;   // 已成功解析一帧，记下位置
                    }
                    break;
                default:
                    Arrays.fill(dataBuffer, fillByte);
                    checksum = 0; index = 0; len = 0; cmdReady = false;
                    break;
            }
            if (cmdReady) {
                // Above 100000 queued frames, the whole queue is emptied before adding, which
                // limits memory when no caller takes frames.
                if (cmdList.size() > 100000) {
                    DebugLog.log(tag, "缓存数据过多先清空!");
                    clearCmdList();
                }
                CmdInfo ci = new CmdInfo();
                ci.cmd = cmd;
                if (len > 0) {
                    ci.payload = Arrays.copyOf(dataBuffer, len);
                    // The control word is the first payload byte, and a frame without payload
                    // keeps 0.
                    ci.controlWord = ci.payload[0];
                } else ci.payload = new byte[0];

                // 组装完整帧
                byte[] frame = new byte[len + 8];
                frame[0] = (byte)HEADER_1; frame[1] = (byte)HEADER_2;
                frame[2] = lenBuf[1];  frame[3] = lenBuf[0];
                frame[4] = (byte)cmd;
                if (len > 0)
                    for (int j = 0; j < len; j++) frame[5 + j] = ci.payload[j];
                frame[frame.length-3] = (byte)checksum;
                frame[frame.length-2] = CR;
                frame[frame.length-1] = LF;
                ci.frame = frame;
                ci.timestamp = SystemClock.elapsedRealtime();
                cmdReady = false;
                addCmd(ci);
            }
        }

        // 3. 剩余未解析残段放回 pendingBytes
        if ((pendingBytes.length - consumed) > 2048) {
            DebugLog.log(tag, "缓存数据过多先清空2!");
            pendingBytes = null;
        } else if (pendingBytes.length > consumed) {
            pendingBytes = Arrays.copyOfRange(pendingBytes, consumed, pendingBytes.length);
        } else {
            pendingBytes = null;
        }
    }


    public class CmdInfo {
        public int cmd = 0;//命令字
        public int controlWord = 0;//控制字段
        public byte[] payload = null;//响应有效帧结构
        public byte[] frame = null;//响应帧结构
        public long timestamp=0;//加入队列的时间
    }
}
