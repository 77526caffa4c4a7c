/*
 * Reassembles response frames from a byte stream that may arrive split across chunks or with
 * several frames joined together. parseBytes adds each chunk to the unparsed tail left by the
 * previous call and rescans it from the start with a byte-level state machine. Each complete frame
 * goes to the subclass through verifyFrame and then onFrameParsed. The frames list holds frames
 * waiting to be claimed by command; takeFramesByCmd and removeExpiredFrames both drop entries
 * older than five seconds. The tail and data buffers are instance fields shared across parseBytes
 * calls, so those calls must be made one at a time.
 */
package com.rscja.team.qcom.handler;

import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;
import com.rscja.team.qcom.util.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class UhfDataHandleBase {

  private String tag = "UHFDataHandleBase";

  /**
   * Each removal copies the whole backing array; the scans below re-read size() on every step and
   * step the index back after each removal.
   */
  protected CopyOnWriteArrayList<Frame> frames;// 解析到的非轮询数据
  /**
   * Bounded to 20 * 1024 = 20480 frames; this class only polls and clears it.
   */
  protected LinkedBlockingQueue<Frame> frameQueue;// 被轮询的数据
  protected IUHFInventoryCallback inventoryCallback;// 接收返回的标签数据的回调函数
  // 定义帧解析状态机
  private final int STATE_WAIT_HEAD = 0;
  private final int STATE_HEAD_ONE = 1;
  private final int STATE_HEAD_TWO = 2;
  private final int STATE_LENGTH_HIGH = 3;
  private final int STATE_LENGTH_LOW = 4;
  private final int STATE_CMD = 5;
  private final int STATE_CHECKSUM = 6;
  private final int STATE_CR = 7;
  private final int STATE_LF = 8;
  private final int STATE_INVALID = 9;

  // 帧头 0xA55A
  private final int SYNC_BYTE_1 = 0xA5;
  private final int SYNC_BYTE_2 = 0x5A;

  // 定义结束符 0x0D 0x0A
  private final int CR_BYTE = 0x0D;
  private final int LF_BYTE = 0x0A;

  private byte fillByte = 0;
  /**
   * Holds the data bytes of the frame being parsed; 2048 is enough because the length field caps a
   * frame at 2048 bytes, 8 of them framing, leaving at most 2040 data bytes.
   */
  private byte[] dataBuffer = new byte[2048];
  /**
   * Bytes left after the last complete frame of the previous parseBytes call, or null; they are
   * put in front of the next chunk.
   */
  private byte[] pendingBytes = null;

  public UhfDataHandleBase() {
    frames = new CopyOnWriteArrayList<Frame>();
    frameQueue = new LinkedBlockingQueue<Frame>(20 * 1024);
    inventoryCallback = null;
  }

  /**
   * 设置盘点回调
   */
  public void setInventoryCallback(IUHFInventoryCallback inventoryCallback) {
    if (DebugLog.isDebug()) {
      DebugLog.log(tag, "setInventoryCallback inventoryCallback=" + inventoryCallback);
    }
    this.inventoryCallback = inventoryCallback;
  }

  /**
   * 清除未消化的缓存
   */
  public void clearFrameQueue() {
    frameQueue.clear();
  }

  /**
   * 返回被轮询的数据帧
   *
   * @return 队列中的下一个数据帧，无数据时返回null
   */
  public Frame pollFrame() {
    return frameQueue.poll();
  }

  /**
   * 返回未被轮询的数据帧，并移除
   *
   * @param command 命令码
   * @return 匹配的数据帧，无匹配时返回null
   */
  public List<Frame> takeFramesByCmd(int command) {
    return takeFramesByCmd(command, -1);
  }

  /**
   * Removes and returns every frame whose cmd equals command and, unless param is -1, whose param
   * equals param. Frames that don't match and are older than five seconds are dropped in the same
   * pass. Returns null, not an empty list, when nothing matched.
   */
  public List<Frame> takeFramesByCmd(int command, int param) {
    List<Frame> result = null;
    if (!frames.isEmpty()) {
      for (int j = 0; j < frames.size(); j++) {
        Frame cmdInfo = frames.get(j);
        boolean ok = false;
        if (cmdInfo.cmd == command) {
          if (param == -1) {
            if (result == null) {
              result = new ArrayList<>();
            }
            result.add(cmdInfo);
            frames.remove(cmdInfo);
            // The list shifted left after the removal, so stepping back makes the next iteration
            // read the element that moved into slot j.
            j--;
            ok = true;
          } else if (param == cmdInfo.param) {
            if (result == null) {
              result = new ArrayList<>();
            }
            result.add(cmdInfo);
            frames.remove(cmdInfo);
            j--;
            ok = true;
          }
        }
        if (!ok) {
          // 5 * 1000 ms: a frame left unclaimed for five seconds is discarded here even though it
          // belongs to another command.
          if (System.currentTimeMillis() - cmdInfo.timestamp > 5 * 1000) {
            frames.remove(cmdInfo);
            j--;
          }
        }
      }
    }
    return result;
  }

  /**
   * 清理并删除缓存
   */
  public void removeExpiredFrames() {
    if (!frames.isEmpty()) {
      // More than 100 cached frames are dropped all at once, without checking their age.
      if (frames.size() > 100) {
        frames.clear();
        return;
      }
      for (int j = 0; j < frames.size(); j++) {
        Frame cmdInfo = frames.get(j);
        if (System.currentTimeMillis() - cmdInfo.timestamp > 5 * 1000) {
          frames.remove(cmdInfo);
          j--;
        }
      }
    }
  }

  /**
   * 解析返回的二进制串数据
   *
   * @param data 原始二进制串数据
   */
  public void parseBytes(byte[] data) {
    // The state machine always starts at STATE_WAIT_HEAD over the whole pending buffer, so a frame
    // cut off at the end of one chunk is parsed again from its first byte once the rest arrives.
    // lastFramePos marks the byte after the LF of the last complete frame; bytes before it are
    // consumed, bytes after it are kept.
    if (data == null || data.length == 0) {
      return;
    }
    // 合并之前缓存的未解析的数据
    if (pendingBytes != null && pendingBytes.length > 0) {
      if (DebugLog.isDebug()) {
        DebugLog.log(tag, "\u5408\u5e76\u6570\u636e!");
      }
      byte[] combined = new byte[pendingBytes.length + data.length];
      System.arraycopy(pendingBytes, 0, combined, 0, pendingBytes.length);
      System.arraycopy(data, 0, combined, pendingBytes.length, data.length);
      pendingBytes = combined;
    } else {
      pendingBytes = data;
    }

    int state = STATE_WAIT_HEAD;
    int cmd = 0;
    int length = 0;
    int lengthCount = 0;
    int checksum = 0;
    int currentByte = 0;
    int lastFramePos = 0;
    boolean isFrameComplete = false;
    byte[] frameLengthBytes = new byte[2];

    // dataBuffer is reused for every frame, so it is zeroed here and again each time the parser is
    // back in STATE_WAIT_HEAD.
    Arrays.fill(dataBuffer, fillByte);
    for (int i = 0; i < pendingBytes.length; i++) {
      // Masking to 0..255 lets comparisons with 0xA5, 0x5A and the checksum work on unsigned
      // values.
      currentByte = pendingBytes[i] & 0xFF;
      switch (state) {
        case STATE_WAIT_HEAD:
          // 准备接收命令帧头1
          if (currentByte == SYNC_BYTE_1) {
            state = STATE_HEAD_ONE;
          }
          lengthCount = 0;
          length = 0;
          checksum = 0;
          isFrameComplete = false;
          Arrays.fill(dataBuffer, fillByte);
          break;
        case STATE_HEAD_ONE:
          // 准备接收命令帧头2
          if (currentByte == SYNC_BYTE_2) {
            state = STATE_HEAD_TWO;
          } else {
            state = STATE_WAIT_HEAD;
          }
          break;
        case STATE_HEAD_TWO:
          // 接收Length的高字节
          frameLengthBytes[1] = (byte) currentByte;
          checksum ^= currentByte;
          length = currentByte * 256;
          state = STATE_LENGTH_HIGH;
          break;
        case STATE_LENGTH_HIGH:
          // 接收Length的低字节
          frameLengthBytes[0] = (byte) currentByte;
          checksum ^= currentByte;
          length = length + currentByte;
          // 无效包
          if (length < 8 || length > 2048) {
            // A length outside 8..2048 cannot be a frame; the parser drops back to hunting for
            // 0xA5, starting at the next byte.
            state = STATE_WAIT_HEAD;
          } else {
            // The length field counts the whole frame: 2 header bytes, 2 length bytes, command,
            // checksum, CR and LF are the 8 taken off, leaving the data length. Example: A5 5A 00
            // 0A 81 01 02 88 0D 0A has length 10, so 2 data bytes, and checksum 00^0A^81^01^02 =
            // 0x88.
            length -= 8;
            state = STATE_LENGTH_LOW;
          }
          break;
        case STATE_LENGTH_LOW:
          // 接收Command(命令码)
          checksum ^= currentByte;
          cmd = currentByte;
          if (length > 0) {
            // 有数据，准备接收数据
            state = STATE_CMD;
          } else {
            // 无数据，准备接收校验码
            state = STATE_CHECKSUM;
          }
          break;
        case STATE_CMD:
          if (length == 0) {
            state = STATE_WAIT_HEAD;
            break;
          }
          // 接收数据，长度为length
          if (lengthCount < length) {
            checksum ^= currentByte;
            // lengthCount never passes length, which is at most 2040, so the write stays inside
            // dataBuffer.
            dataBuffer[lengthCount++] = (byte) currentByte;
            if (lengthCount >= length) {
              state = STATE_CHECKSUM;
            }
          }
          break;
        case STATE_CHECKSUM:
          // 接收校验码
          if (checksum == currentByte) {
            // 校验码符合，准备接收CR
            state = STATE_CR;
          } else {
            // 校验失败，等待重新接收
            state = STATE_WAIT_HEAD;
          }
          break;
        case STATE_CR:
          // 接收CR
          if (currentByte == CR_BYTE) {
            state = STATE_LF;
          } else {
            state = STATE_WAIT_HEAD;
          }
          break;
        case STATE_LF:
          // 接收LF，此时一个完整的数据帧接收完毕
          state = STATE_WAIT_HEAD;
          // The state resets whether or not this byte is LF, so a wrong terminator discards the
          // frame.
          if (currentByte == LF_BYTE) {
            isFrameComplete = true;
            // A frame counts as complete only when CR and LF follow a matching checksum; i + 1
            // makes the kept tail start just past this LF.
            lastFramePos = i + 1;
          }
          break;
        default:
          Arrays.fill(dataBuffer, fillByte);
          length = 0;
          lengthCount = 0;
          checksum = 0;
          isFrameComplete = false;
          break;
      }
      // 解析完一个数据包
      if (isFrameComplete) {
        // 缓存解析后的数据
        if (frames.size() > 1000) {
          if (DebugLog.isDebug()) {
            DebugLog.log(tag, "\u7f13\u5b58\u6570\u636e\u8fc7\u591a\u5148\u6e05\u7a7a!");
          }
          // Once more than 1000 frames are cached, the whole list is emptied before this frame is
          // handed on.
          frames.clear();
        }
        // Frame is an inner class, so each instance is tied to this handler.
        Frame cmdInfo = new Frame();
        cmdInfo.cmd = cmd;
        if (length > 0) {
          cmdInfo.data = Arrays.copyOf(dataBuffer, length);
          // param is the first data byte as a signed Java byte, so 0x81 becomes -127; a frame with
          // no data keeps param 0.
          cmdInfo.param = cmdInfo.data[0];
        } else {
          cmdInfo.data = new byte[0];
        }
        // rawBytes is rebuilt only when the subclass accepts the frame; otherwise it stays null.
        // The rebuilt array repeats the received bytes in order: header, length high and low,
        // command, data, checksum, CR, LF.
        if (verifyFrame(cmdInfo)) {
          byte[] rdata = new byte[length + 8];
          rdata[0] = (byte) SYNC_BYTE_1;
          rdata[1] = (byte) SYNC_BYTE_2;
          rdata[2] = frameLengthBytes[1];
          rdata[3] = frameLengthBytes[0];
          rdata[4] = (byte) cmd;
          if (length > 0) {
            for (int j = 0; j < length; j++) {
              rdata[j + 5] = cmdInfo.data[j];
            }
          }
          // rdata.length is length + 8, so the last three slots hold checksum, CR and LF; with 2
          // data bytes those are indexes 7, 8 and 9.
          rdata[rdata.length - 3] = (byte) checksum;
          rdata[rdata.length - 2] = (byte) CR_BYTE;
          rdata[rdata.length - 1] = (byte) LF_BYTE;
          cmdInfo.rawBytes = rdata;
        }
        // takeFramesByCmd and removeExpiredFrames measure the five-second limit from this
        // timestamp.
        cmdInfo.timestamp = System.currentTimeMillis();

        // Cleared here so the check after the next byte does not emit this frame a second time.
        isFrameComplete = false;
        if (DebugLog.isDebug()) {
          DebugLog.log(tag, "\u589e\u52a0\u89e3\u6790\u540e\u7684\u6570\u636e!cmdInfo.cmd=" + Integer.toHexString(cmdInfo.cmd));
        }
        // The subclass decides where the frame goes; nothing in this class adds it to frames or
        // frameQueue.
        onFrameParsed(cmdInfo);
      }
    }
    // 未接收完整包的数据的处理
    if (pendingBytes.length - lastFramePos > 2048) {
      if (DebugLog.isDebug()) {
        DebugLog.log(tag, "\u7f13\u5b58\u6570\u636e\u8fc7\u591a\u5148\u6e05\u7a7a2!");
      }
      // More than 2048 unconsumed bytes, more than the longest frame, are discarded outright,
      // including any partial frame among them. Otherwise the tail waits for the next call.
      pendingBytes = null;
    } else if (pendingBytes.length > lastFramePos) {
      // Keeps only the bytes after the last complete frame, including any partial frame, as a new
      // array for the next call.
      pendingBytes = Arrays.copyOfRange(pendingBytes, lastFramePos, pendingBytes.length);
    } else {
      // Every byte was consumed by complete frames.
      pendingBytes = null;
    }
  }

  /**
   * Called for every complete frame with a matching checksum, before its timestamp is set.
   * Returning false leaves rawBytes null, but the frame is still passed to onFrameParsed.
   */
  public abstract boolean verifyFrame(Frame cmdInfo);

  public abstract void onFrameParsed(Frame cmdInfo);

  /**
   * Holds one parsed frame; data holds only the bytes between command and checksum, while
   * rawBytes, when set, holds the full frame.
   */
  public class Frame {

    public int cmd;
    public int param;
    public byte[] data;
    public long timestamp;
    public byte[] rawBytes;

  }
}
