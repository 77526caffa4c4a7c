/*
 * Routes each parsed reader frame by command: tag frames (command 0x83) are parsed and passed to
 * the inventory callback, or queued in frameQueue when none is set. GPIO frames (command 0xA2,
 * parameter 0x14) go to handleGpioData when a GPIO callback is set, or wait in gpioCmdList for
 * pollGpioCmd. Every other reply is appended to frames after removeExpiredFrames runs. Whether a
 * frame is delivered or queued is decided per frame by the callbacks set at that moment.
 * verifyFrame returns false for the two routed kinds and true for all others.
 */
package com.rscja.team.qcom.handler;

import com.rscja.deviceapi.entity.GpioInputState;
import com.rscja.deviceapi.entity.GpioState;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.IUHFGPIOStateCallback;
import com.rscja.team.qcom.uhf2.UhfCommandBuilder;
import com.rscja.team.qcom.util.DebugLog;
import com.rscja.utility.StringUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 模块回复数据解析
 */
public class UhfResponseHandler extends  UhfDataHandleBase{
    private String logTag = "UHFUrAxDataHandle";

    //GPIO命令缓存
    private LinkedBlockingQueue<Frame> gpioCmdList = new LinkedBlockingQueue<Frame>(1024);

    /**
     * Created on the first tag frame that arrives while an inventory callback is set, then reused
     * for later tag frames.
     */
    private UhfCommandBuilder tagParser = null;
    private IUHFGPIOStateCallback gpioCallback = null;

    private GpioState lastGpioData = null;//用于判断是否同上一次的GPIO数据一致 一致则不回调

    /**
     * Expects at least three data bytes: data[0] is kept as the header, and data[1] and data[2]
     * form a 16-bit state word.
     */
    private void handleGpioData(Frame frame) {
        if (frame == null)
            return;

        if (gpioCallback != null) {
            // Bit 0 is the success flag and bits 1 to 4 are inputs 1 to 4; e.g. data[1]=0x00,
            // data[2]=0x07 gives state 0x0007, so success=1, input1=1, input2=1, input3=0,
            // input4=0 before inversion.
            int state = ((frame.data[1] & 0xFF) << 8) | (frame.data[2] & 0xFF);
            int isSuccess = state & 0x01;
            int input1 = (state & 0x02) == 0x02 ? 1 : 0;
            int input2 = (state & 0x04) == 0x04 ? 1 : 0;
            int input3 = (state & 0x08) == 0x08 ? 1 : 0;
            int input4 = (state & 0x10) == 0x10 ? 1 : 0;

            if (DebugLog.isDebug()) {
                DebugLog.log(logTag, "isSUccess=" + isSuccess + "  input1=" + invertBit(input1) + "  input2=" + invertBit(input2) + "  input3=" + invertBit(input3) + "  input4=" + invertBit(input4));
            }
            if (isSuccess == 1) {
                if (gpioCallback != null) {
                    GpioState pre = lastGpioData;

                    // Reported values are the inverse of the raw bits, so the example above is
                    // reported as GPIO1=0, GPIO2=0, GPIO3=1, GPIO4=1.
                    input1 = invertBit(input1);
                    input2 = invertBit(input2);
                    input3 = invertBit(input3);
                    input4 = invertBit(input4);

                    //没有上一次的GPIO数据或长度不同，直接回调
                    if (pre == null || pre.getBytes().length != frame.data.length) {
                        if (DebugLog.isDebug()) {
                            DebugLog.log(logTag, "GPIOCallback  GPIO回调  input1=" + input1 + "  input2=" + input2 + "  input3=" + input3 + "  input4=" + input4);
                        }
                        List<GpioInputState> inputStates = new ArrayList<>();

                        inputStates.add(new GpioInputState("GPIO1", input1));
                        inputStates.add(new GpioInputState("GPIO2", input2));
                        inputStates.add(new GpioInputState("GPIO3", input3));
                        inputStates.add(new GpioInputState("GPIO4", input4));
                        gpioCallback.inputStateCallback(inputStates);
                    } else {
                        // The whole data array is compared byte by byte, so a change in any byte,
                        // not only the four input bits, triggers a callback.
                        boolean same = true;
                        for (int i = 0; i < pre.getBytes().length; i++) {
                            if (pre.getBytes()[i] != frame.data[i]) {
                                same = false;
                                break;
                            }
                        }
                        //GPIO和上一次不同，则回调
                        if (!same) {
                            String logInfo = "GPIOCallback  GPIO回调= input1" + input1 + "  input2=" + input2 + "  input3=" + input3 + "  input4=" + input4;
                            if (DebugLog.isDebug()) {
                                DebugLog.log(logTag, logInfo);
                            }
                            List<GpioInputState> inputStates = new ArrayList<>();

                            inputStates.add(new GpioInputState("GPIO1", input1));
                            inputStates.add(new GpioInputState("GPIO2", input2));
                            inputStates.add(new GpioInputState("GPIO3", input3));
                            inputStates.add(new GpioInputState("GPIO4", input4));
                            gpioCallback.inputStateCallback(inputStates);
                        }
                    }
                }
            }
        }

        // The stored frame is replaced even when the success bit is clear or no callback fired, so
        // the next frame is always compared with the one just seen; the header is set only when
        // the object is first created.
        if (lastGpioData != null) {
            lastGpioData.setBytes(frame.data);
            lastGpioData.setRaw(frame.rawBytes);
        } else {
            lastGpioData = new GpioState();
            lastGpioData.setHeader(frame.data[0]);
            lastGpioData.setBytes(frame.data);
            lastGpioData.setRaw(frame.rawBytes);
        }
    }

    @Override
    public void onFrameParsed(Frame frame) {
        // Tag frame. If an inventory callback is set, it is parsed and delivered at once, and a
        // null parse result is dropped. Otherwise the frame is queued for pollFrame.
        if(frame.cmd == 0x83){
            if (DebugLog.isDebug()) {
                DebugLog.log(logTag, "addCmdList 标签数据");
            }

            if (inventoryCallback != null) {
                if (tagParser == null)
                    tagParser = new UhfCommandBuilder();

                UHFTAGInfo tag = tagParser.parseTagInfo(frame.data);
                if (tag != null)
                    inventoryCallback.callback(tag);
            } else {
                //没有盘点回调时缓存标签数据
                frameQueue.offer(frame);
            }
            if (DebugLog.isDebug()) {
                DebugLog.log(logTag, "addCmdList 增加解析后的标签数据 data=" + StringUtility.bytesHexString(frame.data));
            }

        }else if(frame.cmd == 0xA2 && frame.param ==(byte)0x14) {
            if (DebugLog.isDebug()) {
                DebugLog.log(logTag, "addCmdList gpio数据");
            }
            // Without a GPIO callback the frame is not decoded; offer on the 1024-slot queue drops
            // it when the queue is full.
            if (gpioCallback != null)
                handleGpioData(frame);
            else
                gpioCmdList.offer(frame);

            if (DebugLog.isDebug()) {
                DebugLog.log(logTag, "addCmdList 增加解析后的GIPO数据 data=" + StringUtility.bytesHexString(frame.data));
            }
        }else {
            //非读取标签的命令
            if (DebugLog.isDebug()) {
                DebugLog.log(logTag, "addCmdList 其他命令数据数据");
            }
            // Other replies first trigger removeExpiredFrames and are then added to the inherited
            // frames list.
            removeExpiredFrames();

            frames.add(frame);

            if (DebugLog.isDebug()) {
                DebugLog.log(logTag, "addCmdList 增加解析后的命令数据 data=" + StringUtility.bytesHexString(frame.rawBytes));
            }

            if (DebugLog.isDebug()) {
                DebugLog.log(logTag, "tagCmdList.size=" + frameQueue.size() + "   gpioCmdList.size=" + gpioCmdList.size() + "   cmdList.size=" + frames.size());
            }
        }
    }

    @Override
    public boolean verifyFrame(Frame frame) {
        // False exactly for the frames this class routes to callbacks or its own queues, tag
        // frames and GPIO frames, and true for every other command.
        return !(frame.cmd == 0x83 || (frame.cmd == 0xA2 && frame.param == (byte) 0x14));
    }

    /** GPIO frames go to this callback, or to pollGpioCmd while none is set. */
    public void setGPIOStateCallback(IUHFGPIOStateCallback gpioCallback) {
        // Frames already waiting in gpioCmdList are not replayed to a new callback; passing null
        // sends later GPIO frames back to the queue.
        this.gpioCallback = gpioCallback;
    }

    /**
     * Non-blocking: returns null when no GPIO frame is queued.
     */
    public Frame pollGpioCmd() {
        return gpioCmdList.poll();
    }

    /**
     * Maps 0 to 1 and any other value to 0.
     */
    private int invertBit(int bit){
        return bit == 0 ? 1 : 0;
    }
}
