/*
 * Drives a Zebra BarCodeReader as a single shared 2D soft decoder. open picks and opens a reader
 * for the running Android version, registers one shared decode listener and, above API 29, applies
 * model-specific parameters; close releases the reader. An atomic idle flag keeps operations from
 * overlapping: startScan and takePicture claim it, while the decode and picture listeners,
 * stopScan and stopPreview release it, and the preview, video and timeout calls act only while it
 * is set. Each decode result is handled by symbology: it is passed on as is, unpacked from a field
 * message by MessageParser, or joined from length-prefixed segments, and then reaches the
 * registered DecodeCallback as a BarcodeEntity. The query, parameter and hands-free methods return
 * -1, "-1" or false while no reader is open.
 */
package com.rscja.team.qcom.zebra;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.view.Surface;

import com.rscja.barcode.BarcodeDecoder;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.deviceapi.interfaces.IBarcodePhoto;
import com.rscja.deviceapi.interfaces.IBarcodePictureCallback;
import com.rscja.deviceapi.interfaces.IBarcodeVideoCallback;
import com.rscja.deviceapi.interfaces.IZebra2DSoftDecoder;
import com.rscja.team.qcom.DeviceConfiguration_qcom;
import com.rscja.team.qcom.barcode.ScannerHardwareInfo;
import com.rscja.team.qcom.peripheral.led.LedFactory;
import com.rscja.team.qcom.peripheral.led.ScanLed;
import com.rscja.team.qcom.util.DebugLog;
import com.zebra.adc.decoder.BarCodeReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ZebraSoftDecoder extends BarcodeDecoder implements IBarcodePhoto, IZebra2DSoftDecoder {

    private static String TAG = "Zebra2DSoftDecoder_Qcom_android11";

    /**
     * Created eagerly when the class loads; with the constructor private, getInstance is the only
     * way other code reaches a decoder.
     */
    private static ZebraSoftDecoder INSTANCE = new ZebraSoftDecoder();

    static {
        // Runs once at class initialisation, so the scanner type and suffix must already be
        // readable then; when the configuration flag is off, no native library is loaded at all.
        if (DeviceConfiguration_qcom.isLoadLibrary) {

            DebugLog.info(TAG, "IAL  library");
            if (ScannerHardwareInfo.MODEL_SE4750.equals(ScannerHardwareInfo.getScannerType())) {
                // Only an SE4750 with the DP suffix gets the 4750DP pair, loaded SDL before IAL;
                // every other scanner loads IAL then SDL.
                if (ScannerHardwareInfo.DP_SUFFIX.equals(ScannerHardwareInfo.getScannerSuffix())) {
                    DebugLog.info(TAG, "2D------------- library  4750 dp");
                    System.loadLibrary("SDL4750DP");
                    System.loadLibrary("IAL4750DP");
                } else {
                    DebugLog.info(TAG, "2D------------- library  4750 sr、mr");
                    System.loadLibrary("IAL");
                    System.loadLibrary("SDL");
                }
            } else {
                System.loadLibrary("IAL");
                System.loadLibrary("SDL");
            }
            // Loaded last, after the decoder libraries it is paired with.
            System.loadLibrary("barcodereaderCam2");

        } else {
            DebugLog.info(TAG, "不加载so");
        }
    }

    /**
     * Null whenever the decoder is closed; every public method checks it before touching the
     * reader.
     */
    private BarCodeReader reader = null;

    /**
     * True when no decode or picture capture is in flight; it gates startScan, takePicture, the
     * preview calls, startVideo and setTimeOut.
     */
    private AtomicBoolean idle = new AtomicBoolean(true);

    private Context context;

    /**
     * Receives every result built by DecodeListener and onDecodeSuccess; while it is null, results
     * are only logged.
     */
    private DecodeCallback decodeCallback = null;

    private IBarcodePictureCallback pictureCallback = null;

    private IBarcodeVideoCallback videoCallback = null;


    /**
     * One listener instance of each kind is reused for every registration with the reader.
     */
    private DecodeListener decodeListener = new DecodeListener();
    private PictureListener pictureListener = new PictureListener();
    private VideoListener videoListener = new VideoListener();

    private ZebraSoftDecoder() {
    }

    /**
     * Reset by each successful startScan call, so decodeTime in results is measured from the most
     * recent scan start.
     */
    private long startTime = System.currentTimeMillis();


    /**
     * Probes readers from the highest index down: it opens each one, compares its
     * preview-size-values string against a reference list and then a second list, and releases it.
     * It returns the first matching index, or -1 when nothing matches or no reader can be counted
     * or opened.
     */
    private int getScannerIdFromCamera2(Context context) {
        int nbcr = 0;
        try {
            // If counting fails, nbcr stays 0, the loop never runs and the method returns -1.
            nbcr = BarCodeReader.getNumberOfReaders();
        } catch (Exception e) {
            e.printStackTrace();
        }
        DebugLog.debug(TAG, "all bcr Number=" + nbcr);
        int scannerid = -1;
        BarCodeReader.Parameters mparams = null;
        BarCodeReader bcr = null;

        for (int i = nbcr - 1; i > -1; --i) {
            bcr = null;

            try {
                bcr = BarCodeReader.open(i, context);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (bcr != null) {
                if (mparams == null) {
                    // The reference parameters are built only once, from the first reader that
                    // opens, and the same object is reused for later readers.
                    mparams = bcr.getParametersFromString("picture-size-values=752x480,720x480,640x480,352x288,320x240,176x144,160x120;preferred-preview-size-for-video=752x480;preview-size=752x480;preview-size-values=752x480,720x480,640x480,576x432,480x360,384x288,352x288,320x240,240x160,176x144,160x120,144x176;raw-size=752x480;supported-live-snapshot-sizes=752x480,720x480,640x480,352x288,320x240,176x144,160x120;video-size=752x480;video-size-values=752x480,720x480,640x480,480x360,352x288,320x240,176x144,160x120");
                }

                BarCodeReader.Parameters cparams = bcr.getParameters();
                // The comparison is on the whole string, so the list must match in both order and
                // format.
                boolean ffound = mparams.get("preview-size-values").equals(cparams.get("preview-size-values"));
                if (!ffound) {
                    mparams = bcr.getParametersFromString("preview-size-values=1360x960,1360x800,1280x960,1280x720,864x480,800x480,768x432,752x480,720x480,640x480,576x432,480x360,384x288,352x288,320x240,240x160,176x144,160x120,144x176;preferred-preview-size-for-video=1360x960");
                    ffound = mparams.get("preview-size-values").equals(cparams.get("preview-size-values"));
                }

                // Released before the result is checked, so the probe leaves no reader open, even
                // on a match.
                bcr.release();

                if (ffound) {
                    scannerid = i;
                    break;
                }
            }
        }
        DebugLog.debug(TAG, "scannerid=" + scannerid);
        return scannerid;
    }

    @Override
    public synchronized void close() {
        DebugLog.info(TAG, "close()");
        if (reader != null) {
            DebugLog.info(TAG, "close() being");
            reader.release();
            reader = null;
            idle.set(false);
            setOpen(false);

            if (this.scanLed != null) scanLed.stop();

            DebugLog.info(TAG, "close() succ");
        } else {
            DebugLog.info(TAG, "close bcr == null");
        }
    }


    @Override
    public int fWUpdate(String path, boolean retainParameters, boolean fastUpdate) {
        if (reader == null)
            return -1;
        return reader.FWUpdate(path, retainParameters, fastUpdate);
    }

    @Override
    public void getLastDecImage(final IBarcodeImageCallback callback) {
        if (reader != null) {
            // Parameter 905 is switched to 1 before the image is read whenever it reads back as 0.
            int value = getNumParameter(905);
            if (value == 0) {
                setParameter(905, 1);
            }

            byte[] data = reader.getLastDecImage();
            if (data != null) {
                DebugLog.debug(TAG, "getLastDecImage()  data.lenng =" + data.length);

                if (data.length > 0) {
                    if (callback != null) {
                        callback.onBarcodeImage(data);
                        return;
                    }
                }
            } else {
                DebugLog.debug(TAG, "getLastDecImage()  data = null");
            }
        }

        if (callback != null) {
            callback.onBarcodeImage(null);
        }
    }

    @Override
    public int getNumParameter(int paramNum) {
        DebugLog.debug(TAG, "getNumParameter  paramNum=" + paramNum);
        int value = -1;
        if (reader != null) {
            value = reader.getNumParameter(paramNum);
            DebugLog.debug(TAG, "getNumParameter  value=" + value);
        }
        return value;
    }

    @Override
    public String getStrParameter(int paramNum) {
        DebugLog.debug(TAG, "getNumParameter  paramNum=" + paramNum);
        String value = "-1";
        if (reader != null) {
            value = reader.getStrParameter(paramNum);
            DebugLog.debug(TAG, "getNumParameter  value=" + value);
        }
        return value;
    }

    @Override
    public String getStrProperty(int propNum) {
        DebugLog.debug(TAG, "getStrProperty() propNum=" + propNum);
        if (reader == null)
            return "-1";
        return reader.getStrProperty(propNum);
    }

    @Override
    public synchronized boolean open(Context context) {
        boolean ret = true;
        if (isOpen()) {
            DebugLog.info(TAG, "open() 扫描头已经打开!");
        } else {
            DebugLog.info(TAG, "open()");
            if (context == null) return false;

            this.context = context;

            int cver;
            try {
                cver = Build.VERSION.SDK_INT;
                // Above API 22 the reader index comes from the camera count alone: 3 or more
                // cameras use index 2, 2 cameras use index 1, and 1 camera uses index 0.
                if (cver > 22) { //android 6

                    int nbcr = Camera.getNumberOfCameras();

                    DebugLog.info(TAG, "[open] all bcr Number1=" + nbcr);
                    if (nbcr > 2) {
                        reader = BarCodeReader.open(2, context);
                    } else {
                        if (nbcr > 1) {
                            reader = BarCodeReader.open(1, context);
                        } else if (nbcr == 1) {
                            // With zero cameras, reader stays null and open reports failure below.
                            reader = BarCodeReader.open(0, context);
                        }
                    }


                } else if (cver >= 21) { //android 5
                    // API 21 and 22 rely on the parameter probe; the index it returns is passed to
                    // open even when it is -1.
                    int mScannerId = getScannerIdFromCamera2(context);
                    DebugLog.info(TAG, "mScannerId=" + mScannerId);
                    reader = BarCodeReader.open(mScannerId, context);
                } else if (cver >= 18) { //android 4.3
                    reader = BarCodeReader.open(context);
                } else {
                    reader = BarCodeReader.open();
                }
            } catch (Exception e) {
                DebugLog.error(TAG, "open() Exception=" + e.toString());
                return false;
            }

            if (reader == null) {
                DebugLog.info(TAG, "open() fail   bcr == null");
                ret = false;
            } else {
                // Registered before any parameters are set, so every decode result goes through
                // DecodeListener.
                reader.setDecodeCallback(decodeListener);

                // Above API 29 the picture size is set for SE4710/SE4850 and SE4750 only; other
                // models keep the reader's default size.
                if (cver > 29) {//android 11
                    DebugLog.info(TAG, "11 设置特殊参数");
                    BarCodeReader.Parameters mParameters = reader.getParameters();
                    if (ScannerHardwareInfo.MODEL_SE4710.equals(ScannerHardwareInfo.getScannerType()) || ScannerHardwareInfo.MODEL_SE4850.equals(ScannerHardwareInfo.getScannerType())) {
                        mParameters.setPictureSize(1360, 800);
                    } else if (ScannerHardwareInfo.MODEL_SE4750.equals(ScannerHardwareInfo.getScannerType())) {

                        mParameters.setPictureSize(1360, 960);
                    }
                    reader.setParameters(mParameters);

                    // parameters 8600/8601 depend on the reader model
                    String model = reader.getStrProperty(1).trim();
                    // The model string from property 1 picks the value for 8601; 8600 and 8602 get
                    // the same values whatever the model.
                    if (model.indexOf("4100") >= 0) {
                        reader.setParameter(8600, 0x25);

                        reader.setParameter(8601, 0xC80);
                    } else if (model.indexOf("5500") >= 0) {
                        reader.setParameter(8600, 0x25);

                        reader.setParameter(8601, 0x690);
                    } else {
                        reader.setParameter(8600, 0x25);

                        reader.setParameter(8601, 0x6e0);
                    }
                    DebugLog.info(TAG, "设置特殊参数 8602");
                    reader.setParameter(8602, 1);
                }

                DebugLog.info(TAG, "open() succ");
                // The LED is created once and then kept; it is initialised again on every
                // successful open.
                if (scanLed == null) {
                    scanLed = LedFactory.getInstance().getLed();
                }
                if (this.scanLed != null) {
                    scanLed.init(context);
                }
                idle.set(true);
                setOpen(true);
            }
        }

        return ret;
    }

    @Override
    public void setBackgroundThreadCallback(boolean mode) {
        // A static call on BarCodeReader, so it takes effect whether or not this decoder is open.
        BarCodeReader.setBackgroundThreadCallback(mode);
    }

    @Override
    public void setDecodeCallback(DecodeCallback callback) {
        // Replacing the callback takes effect for the next result; null is allowed.
        this.decodeCallback = callback;
    }

    /**
     * Forwards every frame to the current video callback; it never changes idle, since startVideo
     * does not claim it.
     */
    class VideoListener implements BarCodeReader.VideoCallback {

        @Override
        public void onVideoFrame(int format, int width, int height, byte[] data, BarCodeReader reader) {
            DebugLog.debug(TAG, "onVideoFrame()  format =" + format);
            if (videoCallback != null) {
                videoCallback.onVideoFrame(format, width, height, data);
            }
        }
    }

    /**
     * Releases idle before forwarding, so the picture callback can start a new capture or scan
     * right away.
     */
    class PictureListener implements BarCodeReader.PictureCallback {
        PictureListener() {
        }

        @Override
        public void onPictureTaken(int format, int width, int height, byte[] pixels, BarCodeReader reader) {
            DebugLog.debug(TAG, "onPictureTaken()  format =" + format);
            idle.set(true);
            if (pictureCallback != null) {
                pictureCallback.onPictureTaken(format, width, height, pixels);
            }
        }
    }

    /**
     * Receives all decode results from the reader and turns them into BarcodeEntity objects for
     * decodeCallback.
     */
    class DecodeListener implements BarCodeReader.DecodeCallback {
        @Override
        public void onDecodeComplete(int symbology, int length, byte[] data, BarCodeReader reader) {
            DebugLog.debug(TAG, "onDecodeComplete() length=" + length + "  symbology=" + symbology);
            idle.set(true);
            // Length -3 ends the call with no callback at all, though idle has already been
            // released.
            if (length == -3) {
                DebugLog.debug(TAG, "onDecodeComplete() DECODE_STATUS_MULTI_DEC_COUNT ");
                return;
            }

            idle.set(true);
            int decodeTime = (int) (System.currentTimeMillis() - startTime);

            if (length > 0) {//success
                // Symbology 105, like any symbology not handled below, goes straight to
                // onDecodeSuccess unchanged.
                if (symbology == 105) {
                    onDecodeSuccess(data, length, symbology, decodeTime);
                } else if (symbology == 181) {
                    // Requires at least 10 bytes, because parsing starts at offset 9, and a length
                    // that fits inside the array; otherwise the result is dropped without a
                    // callback.
                    if (length < 10 || length > data.length) {
                        DebugLog.debug(TAG, "OnDecodeComplete: Invalid Msg Length");
                        return;
                    }
                    // validate protocol header and trailer
                    if (data[4] != 0) {
                        DebugLog.debug(TAG, "OnDecodeComplete: Invalid Msg Type");
                    }
                    if (data[5] != 0x5B || data[6] != 0x29 || data[7] != 0x3E || data[8] != 0x1E) {
                        DebugLog.debug(TAG, "OnDecodeComplete: Invalid Msg Header");
                    }
                    if (data[length - 1] != 4) {
                        DebugLog.debug(TAG, "OnDecodeComplete: Invalid Msg Trailer");
                    }

                    MessageParser parser;
                    String fName;
                    // Each field named BarCode, compared without case, is reported as a separate
                    // result, without its first data byte. For example, a field with length 5 at
                    // dataStart 14 delivers bytes 15 to 18, four bytes in all. Fields with other
                    // names are skipped.
                    parser = new MessageParser(data, 9);
                    String expectedKey = "BarCode";
                    while (parser.nextField()) {
                        fName = parser.getFieldName();
                        if (fName.equalsIgnoreCase(expectedKey) && parser.getDataLength() > 0) {
                            byte[] tmp = new byte[parser.getDataLength() - 1];
                            System.arraycopy(data, parser.getDataStart() + 1, tmp, 0, parser.getDataLength() - 1);
                            onDecodeSuccess(tmp, tmp.length, symbology, decodeTime);
                            continue;
                        }
                    }
                } else if (symbology == 153) {
                    // joins the data segments; the first byte is the actual symbology
                    int limit = Math.min(length, data.length);
                    // Byte 0 replaces the reported symbology and byte 1 gives the segment count;
                    // each segment is two skipped bytes, a size byte, then that many data bytes.
                    int secSym = limit > 0 ? data[0] : symbology;
                    int segCount = limit > 1 ? data[1] : 0;
                    int seg_pos = 2;
                    int cur_seg_size;
                    int final_pos = 0;
                    byte buffer[] = new byte[data.length];

                    // For example, bytes [3, 2, x, x, 2, 'A', 'B', x, x, 1, 'C'] yield "ABC" with
                    // final_pos 3 and symbology 3. Segment one reads size 2 at offset 4, and
                    // segment two reads size 1 at offset 9.
                    for (int i = 0; i < segCount; i++) {
                        seg_pos += 2;
                        if (seg_pos >= limit) {
                            break;
                        }
                        cur_seg_size = data[seg_pos++];
                        // A negative size, which a size byte of 0x80 or more produces, or a size
                        // running past limit ends the join and keeps whatever was joined so far.
                        if (cur_seg_size < 0 || cur_seg_size > limit - seg_pos) {
                            break;
                        }

                        System.arraycopy(data, seg_pos, buffer, final_pos, cur_seg_size);

                        seg_pos += cur_seg_size;
                        final_pos += cur_seg_size;
                    }

                    // The terminating zero is written after the joined bytes but is not counted in
                    // final_pos, so onDecodeSuccess trims it off.
                    if (final_pos < buffer.length) {
                        buffer[final_pos] = 0;
                    }
                    symbology = secSym;

                    data = buffer;

                    onDecodeSuccess(data, final_pos, symbology, decodeTime);
                } else {
                    onDecodeSuccess(data, length, symbology, decodeTime);
                }
            } else {
                // Failure codes are delivered only when a callback is registered; there is no LED
                // blink for them.
                if (decodeCallback != null) {
                    if (length == -1) {
                        DebugLog.debug(TAG, "onDecodeComplete cancel decodeTime=" + decodeTime + " symbology=" + symbology);
                        BarcodeEntity barcodeEntity = new BarcodeEntity(-1, decodeTime);
                        decodeCallback.onDecodeComplete(barcodeEntity);
                    } else if (length == 0) {
                        DebugLog.debug(TAG, "onDecodeComplete timeout decodeTime=" + decodeTime + " symbology=" + symbology);
                        BarcodeEntity barcodeEntity = new BarcodeEntity(0, decodeTime);
                        decodeCallback.onDecodeComplete(barcodeEntity);
                    } else {
                        DebugLog.debug(TAG, "onDecodeComplete faile decodeTime=" + decodeTime + " symbology=" + symbology);
                        //返回解码失败的时间
                        BarcodeEntity barcodeEntity = new BarcodeEntity(-2, decodeTime);
                        decodeCallback.onDecodeComplete(barcodeEntity);
                    }
                } else {
                    DebugLog.debug(TAG, "onDecodeComplete == null");
                }

            }
        }

        @Override
        public void onEvent(int event, int info, byte[] data, BarCodeReader reader) {

        }
    }

    /**
     * Reads fields in sequence from the message: two ASCII digits that must be "09", a Gs byte,
     * the name, Gs, Gs, the decimal data length, Gs, the data, then a trailing Rs byte.
     */
    private class MessageParser {
        private byte[] data;
        private int position;
        private int dataStart;
        private int dataLength;
        private String fieldName;

        public MessageParser(byte[] data, int startPos) {
            this.data = data;
            this.position = startPos;
        }

        public int getDataStart() {
            return dataStart;
        }

        public int getDataLength() {
            return dataLength;
        }

        public String getFieldName() {
            return fieldName;
        }

        /**
         * Searches only 20 bytes starting at from, so a name or length text longer than about 19
         * bytes makes the search fail.
         */
        private int indexOfGs(int from) {
            int end = Math.min(from + 20, data.length);
            for (int i = Math.max(from, 0); i < end; i++) {
                if (data[i] == 0x1D) return i;
            }
            return -1;
        }

        /**
         * Returns true after reading one field and moving position past it. For example, from
         * position p with "09", Gs, "BarCode", Gs, Gs, "5", Gs, five data bytes and Rs, it gives
         * name BarCode, dataStart p+14 and dataLength 5, and moves position to p+20.
         */
        public boolean nextField() {
            boolean more = false;
            boolean found = false;
            // Stops at the array end or at a 0x04 byte, the same value open's caller expects as
            // the message trailer.
            while (position + 1 < data.length && data[position] != 0x04) {
                String type = new String(data, position, 2);

                int code;
                try {
                    code = Integer.parseInt(type);
                } catch (NumberFormatException e) {
                    break;
                }
                // found is local to the call, so every field's indicator must parse to 9 or the
                // parsing ends there.
                if (code == 9) found = true;

                if (found == false) {
                    break;
                }

                int index = position + 2;

                //get field name
                if (index >= data.length) break;
                if (data[index] != 0x1D)
                    DebugLog.debug(TAG, "expecting Gs after indicator");
                int gs = indexOfGs(index);
                if (gs < 0) break;
                int gsOffset = gs + 1;
                int nameEnd = indexOfGs(gsOffset);
                if (nameEnd < 0) break;

                byte[] nameBuf = Arrays.copyOfRange(data, gsOffset, nameEnd);
                fieldName = new String(nameBuf);
                nameEnd++;

                //get data length
                gs = indexOfGs(nameEnd);
                if (gs < 0) break;
                gsOffset = gs + 1;
                index = indexOfGs(gsOffset);
                if (index < 0) break;

                byte[] lengthBuf = Arrays.copyOfRange(data, gsOffset, index);
                String length = new String(lengthBuf).trim();
                try {
                    dataLength = Integer.parseInt(length);
                } catch (NumberFormatException e) {
                    break;
                }
                dataStart = index + 1;
                // Keeps dataStart+dataLength inside the array, so the Rs check below and the
                // caller's copy never go out of bounds.
                if (dataLength < 0 || dataLength >= data.length - dataStart) break;

                //move position to next indicator
                if (data[dataStart + dataLength] != 0x1E)
                    DebugLog.debug(TAG, "expecting Rs after indicator");
                // Skips the data and the byte after it, whether or not that byte was Rs.
                position = dataStart + dataLength + 1;
                more = true;
                break;
            }
            return more;
        }
    }

    @Override
    public void setPreviewDisplay(Surface surface) {
        if (reader != null) {
            if (idle.get()) {
                reader.setPreviewDisplay2(surface);
            } else {
                DebugLog.debug(TAG, "setPreviewDisplay()  isIdle.get()==false");
            }
        } else {
            DebugLog.debug(TAG, "setPreviewDisplay()  bcr ==null");
        }
    }

    @Override
    public void setTimeOut(int time) {
        DebugLog.debug(TAG, "setTimeOut() timeOut= " + time);
        if (time < 1 || time > 10) {
            throw new IllegalArgumentException("invalid argument!");
        }

        if (reader != null) {
            if (idle.get()) {
                reader.setParameter(136, time * 10);
            }
        }

    }

    @Override
    public boolean startHandsFree() {
        DebugLog.debug(TAG, "startHandsFree()");
        if (reader != null) {
            int ret = reader.startHandsFreeDecode(7);
            DebugLog.debug(TAG, "startHandsFree ret= " + ret);
            if (ret == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void startPreview() {
        if (reader != null) {
            if (idle.get()) {
                reader.startPreview();
            } else {
                DebugLog.debug(TAG, "takePicture()  isIdle.get()==false");
            }
        } else {
            DebugLog.debug(TAG, "stopPreview()  bcr ==null");
        }

    }

    @Override
    public synchronized boolean startScan() {
        DebugLog.info(TAG, "startScan()");
        boolean result = true;
        if (reader != null) {
            if (idle.get()) {
                idle.set(false);
                DebugLog.debug(TAG, "moto scan()");
                startTime = System.currentTimeMillis();
                int reuslt = reader.startDecode();
                DebugLog.info(TAG, "startScan()  reuslt=" + reuslt);
                if (reuslt == 0) {
                } else {
                    DebugLog.debug(TAG, "moto scan() fail");
                    idle.set(true);
                    result = false;
                }
            } else {
                DebugLog.info(TAG, "startScan()  isIdle.get()=" + idle.get());
                result = false;
            }
        } else {
            DebugLog.info(TAG, "startScan()  bcr==null");
            result = false;
        }

        return result;
    }

    @Override
    public void startVideo(IBarcodeVideoCallback videoCallback) {
        if (reader != null) {
            if (idle.get()) {
                this.videoCallback = videoCallback;
                reader.startVideoCapture(videoListener);
            } else {
                DebugLog.debug(TAG, "startVideo()  isIdle.get()==false");
            }
        } else {
            DebugLog.debug(TAG, "startVideo()  bcr ==null");
        }
    }

    @Override
    public boolean stopHandsFree() {
        boolean ret = false;
        DebugLog.debug(TAG, "stopHandsFree()");
        if (reader == null)
            return ret;
        // Only a return of 0 counts as success.
        int r = reader.setParameter(138, 0);
        DebugLog.debug(TAG, "stopHandsFree ret= " + r);
        if (r == 0)
            ret = true;

        return ret;
    }

    @Override
    public void stopPreview() {
        if (reader != null) {
            if (idle.get()) {
                reader.stopPreview();
            } else {
                DebugLog.debug(TAG, "takePicture()  isIdle.get()==false");
            }
        } else {
            DebugLog.debug(TAG, "stopPreview()  bcr ==null");
        }
        idle.set(true);
    }

    @Override
    public synchronized void stopScan() {
        DebugLog.info(TAG, "stopScan()");
        if (reader != null) {
            DebugLog.debug(TAG, "bcr.stopDecode()");
            reader.stopDecode();
            idle.set(true);
        } else {
            DebugLog.info(TAG, "stopScan()  bcr==null");
        }
    }

    @Override
    public synchronized void takePicture(IBarcodePictureCallback callback) {
        if (reader != null) {
            if (idle.get()) {
                idle.set(false);
                this.pictureCallback = callback;
                reader.takePicture(pictureListener);
            } else {
                DebugLog.debug(TAG, "takePicture()  isIdle.get()==false");
            }
        } else {
            DebugLog.debug(TAG, "takePicture()  bcr ==null");
        }
    }

    /**
     * Package-private access to the single eagerly built instance.
     */
    static ZebraSoftDecoder getInstance() {
        return INSTANCE;
    }


    /**
     * Set up in open and stopped in close; it blinks on every successful decode.
     */
    private ScanLed scanLed = null;

    /**
     * Builds a success entity with result code 1; when no callback is registered, the data is
     * dropped and nothing blinks.
     */
    private void onDecodeSuccess(byte[] barcodeBytes, int barcodeLength, int symbology, int decodeTime) {
        if (decodeCallback != null) {


            // Trims the buffer to the reported length, which drops the padding of a joined-segment
            // buffer and its terminating zero.
            barcodeBytes = Arrays.copyOf(barcodeBytes, barcodeLength);
            if (DebugLog.isDebugEnabled()) {
                DebugLog.debug(TAG, "onDecodeComplete success decodeTime=" + decodeTime + " symbology=" + symbology);
                DebugLog.debug(TAG, "onDecodeComplete success barcodeData=" + new String(barcodeBytes));
            }

            if (scanLed != null) {
                scanLed.blink2();
            }
            BarcodeEntity barcodeEntity = new BarcodeEntity();
            barcodeEntity.setBarcodeBytesData(barcodeBytes);
            // The string is built with the platform default charset, while the raw bytes are kept
            // alongside it.
            barcodeEntity.setBarcodeData(new String(barcodeBytes, 0, barcodeBytes.length));
            barcodeEntity.setDecodeTime(decodeTime);
            barcodeEntity.setResultCode(1);
            barcodeEntity.setBarcodeSymbology(symbology);
            decodeCallback.onDecodeComplete(barcodeEntity);
        } else {
            DebugLog.debug(TAG, "scanCallbackListener == null");
        }
    }

    @Override
    public boolean setParameter(int paramNum, String val) {

        DebugLog.debug(TAG, "setParameter  paramNum=" + paramNum + "  paramVal=" + val);
        if (reader != null) {
            int ret = reader.setParameter(paramNum, val);
            if (ret == 0) {
                DebugLog.debug(TAG, "setParameter()  success");
                return true;
            } else {
                DebugLog.debug(TAG, "setParameter()  fail");
            }
        }
        return false;
    }

    @Override
    public synchronized boolean setParameter(int paramNum, int paramVal) {

        DebugLog.debug(TAG, "setParameter  paramNum=" + paramNum + "  paramVal=" + paramVal);
        if (reader != null) {
            int ret = reader.setParameter(paramNum, paramVal);
            if (ret == 0) {
                DebugLog.debug(TAG, "setParameter()  success");
                return true;
            } else {
                DebugLog.debug(TAG, "setParameter()  fail");
            }
        }
        return false;
    }

}
