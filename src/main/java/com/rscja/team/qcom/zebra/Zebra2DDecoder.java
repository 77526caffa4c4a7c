/*
 * Wraps a native barcode reader as a single shared decoder. A static block picks and loads native
 * libraries by scanner model and Android API level. open() then chooses a reader index and applies
 * model-specific settings, and startScan/stopScan run one decode at a time. The isIdle flag is the
 * shared gate: startScan and takePicture claim it, and the reader's callbacks, stopScan and
 * stopPreview release it. Decode results reach the inner DecodeCompleteCallback, which turns the
 * reported length into a BarcodeEntity result code for the DecodeCallback set through
 * setDecodeCallback. Until open() succeeds, and after close(), calls return false, -1 or "-1",
 * only log, or hand null to the image callback.
 */
package com.rscja.team.qcom.zebra;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import com.rscja.barcode.BarcodeDecoder;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.deviceapi.interfaces.IBarcodePhoto;
import com.rscja.deviceapi.interfaces.IBarcodePictureCallback;
import com.rscja.deviceapi.interfaces.IBarcodeVideoCallback;
import com.rscja.deviceapi.interfaces.IZebra2DSoftDecoder;
import com.rscja.team.qcom.DeviceConfiguration_qcom;
import com.rscja.team.qcom.peripheral.led.LedFactory;
import com.rscja.team.qcom.peripheral.led.ScanLed;
import com.rscja.team.qcom.barcode.ScannerHardwareInfo;
import com.rscja.team.qcom.util.DebugLog;
import com.zebra.adc.decoder.BarCodeReader;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Only one instance exists, and getInstance is package-private, so classes outside this package
 * cannot obtain it through that method.
 */
public class Zebra2DDecoder extends BarcodeDecoder implements IBarcodePhoto, IZebra2DSoftDecoder {

    private static String TAG = "Zebra2DDecoder";

    private BarCodeReader reader = null;

    private Context context;
    /**
     * True means no decode or picture capture is in progress; open sets it true and close sets it
     * false.
     */
    private AtomicBoolean isIdle = new AtomicBoolean(true);

    private DecodeCallback decodeCallback = null;
    private IBarcodePictureCallback pictureCallback = null;
    private IBarcodeVideoCallback videoCallback = null;

    /**
     * These listener objects are created once and reused; decodeListener is attached again on
     * every successful open because each open creates a new reader.
     */
    private DecodeCompleteCallback decodeListener = new DecodeCompleteCallback();
    private PictureTakenCallback pictureListener = new PictureTakenCallback();
    private VideoFrameCallback videoListener = new VideoFrameCallback();
    /**
     * Reset by each startScan; the decode time reported in BarcodeEntity is the current time minus
     * this value.
     */
    private long scanStartTime = System.currentTimeMillis();
    /**
     * Static initializers run in textual order, so this instance is built before the static block
     * below loads any library; the empty constructor makes no native calls.
     */
    private static Zebra2DDecoder INSTANCE = new Zebra2DDecoder();
    private ScanLed scanLed = null;

    static {
        // One IAL/SDL pair is chosen by scanner type: SE4850 gets the 4850 pair, SE4750 with the
        // DP suffix gets the DP pair, and any other SE4750 or other type gets the plain pair.
        if (DeviceConfiguration_qcom.isLoadLibrary) {
            DebugLog.info(TAG, "IAL  library");

            if (ScannerHardwareInfo.MODEL_SE4850.equals(ScannerHardwareInfo.getScannerType())) {
                Log.d(TAG, "2D-------------" + " library  IAL4850 being");
                System.loadLibrary("IAL4850");
                System.loadLibrary("SDL4850");
            } else if (ScannerHardwareInfo.MODEL_SE4750.equals(ScannerHardwareInfo.getScannerType())) {
                if (ScannerHardwareInfo.DP_SUFFIX.equals(ScannerHardwareInfo.getScannerSuffix())) {
                    DebugLog.info(TAG, "2D-------------" + " library  4750 dp");
                    System.loadLibrary("SDL4750DP");
                    System.loadLibrary("IAL4750DP");
                } else {
                    DebugLog.info(TAG, "2D-------------" + " library  4750 sr、mr");
                    System.loadLibrary("IAL");
                    System.loadLibrary("SDL");
                }
            } else {
                System.loadLibrary("IAL");
                System.loadLibrary("SDL");
            }
            // The reader library follows the API level: above 29 loads barcodereaderCam2, 26 to 29
            // barcodereader80, 24 to 25 barcodereader70, 19 to 23 barcodereader44, 18
            // barcodereader43, and lower the plain one. For example, API 30 loads
            // barcodereaderCam2 and API 27 loads barcodereader80.
            if (Build.VERSION.SDK_INT > 29) {
                DebugLog.info(TAG, "2D-------------" + " library  barcodereaderCam2 being");
                System.loadLibrary("barcodereaderCam2");
                DebugLog.info(TAG, "2D-------------" + " library  barcodereaderCam2 end");
            } else if (Build.VERSION.SDK_INT >= 28) {
                DebugLog.info(TAG, "2D-------------" + " library  barcodereader80 being");
                System.loadLibrary("barcodereader80");
                DebugLog.info(TAG, "2D-------------" + " library  barcodereader80 end");
            } else if (Build.VERSION.SDK_INT >= 26) {
                System.loadLibrary("barcodereader80");
            } else if (Build.VERSION.SDK_INT >= 24) {
                System.loadLibrary("barcodereader70");
            } else if (Build.VERSION.SDK_INT >= 19) {
                System.loadLibrary("barcodereader44");
            } else if (Build.VERSION.SDK_INT >= 18) {
                System.loadLibrary("barcodereader43");
            } else {
                System.loadLibrary("barcodereader");
            }
        } else {
            DebugLog.info(TAG, "不加载so");
        }
    }

    private Zebra2DDecoder() {

    }

    static Zebra2DDecoder getInstance() {
        return INSTANCE;
    }

    /**
     * 从高到低查找预览尺寸与已知配置相符的扫描头ID，找不到时返回-1
     */
    private int getScannerIdFromCamera2(Context context) {
        // allNum stays 0 if the count call throws, so the loop below never runs and -1 is
        // returned.
        int allNum = 0;
        try {
            allNum = com.zebra.adc.decoder.BarCodeReader.getNumberOfReaders();
        } catch (Exception e) {
            e.printStackTrace();
        }

        DebugLog.debug(TAG, "all bcr Number=" + allNum);
        com.zebra.adc.decoder.BarCodeReader bcr = null;
        int scannerId = -1;
        com.zebra.adc.decoder.BarCodeReader.Parameters knownParams = null;

        // Readers are probed from the highest index down, and each one is released before the next
        // is opened, so the first match is the highest-numbered reader. Once knownParams holds the
        // second size list, later readers are compared only against that list.
        for (int i = allNum - 1; i > -1; i--) {
            bcr = null;
            try {
                bcr = com.zebra.adc.decoder.BarCodeReader.open(i, context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Readers that throw or return null on open are skipped, and probing moves on to the
            // next lower index.
            if (bcr != null) {
                if (knownParams == null) {
                    // The reference list is parsed with the first reader that opens and is kept
                    // for the readers after it.
                    knownParams = bcr.getParametersFromString("picture-size-values=752x480,720x480,640x480,352x288,320x240,176x144,160x120;preferred-preview-size-for-video=752x480;preview-size=752x480;preview-size-values=752x480,720x480,640x480,576x432,480x360,384x288,352x288,320x240,240x160,176x144,160x120,144x176;raw-size=752x480;supported-live-snapshot-sizes=752x480,720x480,640x480,352x288,320x240,176x144,160x120;video-size=752x480;video-size-values=752x480,720x480,640x480,480x360,352x288,320x240,176x144,160x120");
                }
                com.zebra.adc.decoder.BarCodeReader.Parameters readerParams = bcr.getParameters();
                // This is an exact string comparison of the whole preview-size-values entry, so
                // the same sizes in a different order do not match.
                boolean matches = knownParams.get("preview-size-values").equals(readerParams.get("preview-size-values"));
                if (!matches) {
                    knownParams = bcr.getParametersFromString("preview-size-values=1360x960,1360x800,1280x960,1280x720,864x480,800x480,768x432,752x480,720x480,640x480,576x432,480x360,384x288,352x288,320x240,240x160,176x144,160x120,144x176;preferred-preview-size-for-video=1360x960");
                    matches = knownParams.get("preview-size-values").equals(readerParams.get("preview-size-values"));
                }
                // The probed reader is released before the result is used, so open() can open the
                // chosen index again.
                bcr.release();
                if (matches) {
                    scannerId = i;
                    break;
                }
            }
        }
        DebugLog.debug(TAG, "scannerid=" + scannerId);
        return scannerId;
    }

    @SuppressWarnings("deprecation")
    @Override
    public synchronized boolean open(Context context) {
        // An already open decoder returns true without reopening, and the stored context is not
        // replaced.
        if (isOpen()) {
            DebugLog.info(TAG, "open() 扫描头已经打开!");
            return true;
        }
        DebugLog.info(TAG, "open()");
        if (context == null)
            return false;

        this.context = context;
        try {
            // Above API 22 the index comes from the camera count: three or more cameras give index
            // 2, two give 1, one gives 0. With zero cameras no open is attempted, reader stays
            // null and open returns false. For example, 4 cameras open index 2.
            if (Build.VERSION.SDK_INT > 22) {
                int allNum;
                allNum = Camera.getNumberOfCameras();
                DebugLog.info(TAG, "[open] all bcr Number1=" + allNum);
                if (allNum > 2) {
                    reader = BarCodeReader.open(2, context);
                } else if (allNum > 1) {
                    reader = BarCodeReader.open(1, context);
                } else if (allNum == 1) {
                    reader = BarCodeReader.open(0, context);
                }
            } else if (Build.VERSION.SDK_INT >= 21) {
                // If no reader matched, the -1 from the probe is passed to open unchanged.
                int scannerId = getScannerIdFromCamera2(context);
                DebugLog.info(TAG, "mScannerId=" + scannerId);
                reader = com.zebra.adc.decoder.BarCodeReader.open(scannerId, context);
            } else if (Build.VERSION.SDK_INT >= 18) {
                reader = BarCodeReader.open(context);
            } else {
                reader = BarCodeReader.open();
            }

        } catch (Exception e) {
            // Any exception leaves the open flag unset and returns false.
            DebugLog.error(TAG, "open() Exception=" + e.toString());
            return false;
        }

        if (reader == null) {
            DebugLog.info(TAG, "open() fail   bcr == null");
            return false;
        }

        // The listener must be attached to each new reader, because close discards the previous
        // reader together with its callback.
        reader.setDecodeCallback(decodeListener);


        // Android 11 及以上设置扫描头特殊参数
        if (Build.VERSION.SDK_INT > 29) {
            DebugLog.info(TAG, "11 设置特殊参数");
            // Picture size depends on scanner type: SE4710 or SE4850 get 1360x800, SE4750 gets
            // 1360x960, and any other type keeps the reader's own size. The size is applied with
            // setParameters before the numeric settings below.
            BarCodeReader.Parameters mParams = reader.getParameters();
            if (ScannerHardwareInfo.MODEL_SE4710.equals(ScannerHardwareInfo.getScannerType()) || ScannerHardwareInfo.MODEL_SE4850.equals(ScannerHardwareInfo.getScannerType())) {
                mParams.setPictureSize(1360, 800);
            } else if (ScannerHardwareInfo.MODEL_SE4750.equals(ScannerHardwareInfo.getScannerType())) {
                mParams.setPictureSize(1360, 960);
            }
            reader.setParameters(mParams);

            // These fixed numeric settings are written without checking their return codes.
            reader.setParameter(8600, 37);
            reader.setParameter(8601, 1760);
            reader.setParameter(1895, 1);
            reader.setParameter(1896, 20);

            reader.setParameter(1894, 1);

            reader.setParameter(765, 0);
        }

        DebugLog.info(TAG, "open() succ");

        // The LED object is fetched only once and kept across close and open, but it is
        // initialised with the new context on each open.
        if (scanLed == null) {
            scanLed = LedFactory.getInstance().getLed();
        }

        if (scanLed != null) {
            scanLed.init(context);
        }

        // The open flag is set last, so isOpen() becomes true only after the reader is fully
        // configured.
        isIdle.set(true);
        setOpen(true);
        return true;
    }

    @Override
    public synchronized void close() {
        DebugLog.info(TAG, "close()");
        // State is cleared only when a reader exists; isIdle stays false until the next successful
        // open sets it true.
        if (reader != null) {
            DebugLog.info(TAG, "close() being");
            reader.release();
            reader = null;
            isIdle.set(false);
            setOpen(false);
            if (scanLed != null) {
                // The scan LED is stopped when the scanner is closed, releasing its resources.
                scanLed.stop();//关闭扫描头时释放灯资源
            }
            DebugLog.info(TAG, "close() succ");
        } else {
            DebugLog.info(TAG, "close bcr == null");
        }
    }

    @Override
    public void setDecodeCallback(DecodeCallback callback) {
        // The callback can be set before or after open; if it is null, decode results are only
        // logged.
        this.decodeCallback = callback;
    }

    @Override
    public synchronized boolean startScan() {
        DebugLog.info(TAG, "startScan()");


        if (reader == null) {
            DebugLog.info(TAG, "startScan()  bcr==null");
            return false;
        }

        // A busy decoder returns false without touching the reader.
        if (!isIdle.get()) {
            DebugLog.info(TAG, "startScan()  isIdle.get()=" + isIdle.get());
            return false;
        }

        // Idle is claimed before startDecode so that the decode-complete callback can release it.
        isIdle.set(false);

        DebugLog.debug(TAG, "moto scan()");
        scanStartTime = System.currentTimeMillis();

        int result = reader.startDecode();


        DebugLog.info(TAG, "startScan()  reuslt=" + result);
        // Any nonzero return from startDecode is treated as failure, and idle is restored so a
        // later startScan can try again.
        if (result != 0) {

            DebugLog.debug(TAG, "moto scan() fail");
            isIdle.set(true);
            return false;
        }
        return true;
    }

    @Override
    public synchronized void stopScan() {
        DebugLog.info(TAG, "stopScan()");

        if (reader != null) {

            DebugLog.debug(TAG, "bcr.stopDecode()");
            reader.stopDecode();

            // Idle is restored right after stopDecode without waiting for the callback, which also
            // sets idle when it arrives.
            isIdle.set(true);
        } else {
            DebugLog.info(TAG, "stopScan()  bcr==null");
        }
    }

    @Override
    public void setTimeOut(int timeOut) {
        DebugLog.debug(TAG, "setTimeOut() timeOut= " + timeOut);

        // The range 1 to 10 inclusive is checked before the reader, so an out-of-range value
        // throws even while closed.
        if (timeOut < 1 || timeOut > 10) {
            throw new IllegalArgumentException("invalid argument!");
        }

        if (reader == null)
            return;

        // The value is written only while idle, and a call made during a scan is dropped without
        // notice. For example, timeOut 3 writes 30 to parameter 136.
        if (isIdle.get()) {
            reader.setParameter(136,
                    timeOut * 10);
        }
    }

    /**
     * Releases the idle claim made by takePicture, then forwards the raw image unchanged.
     */
    class PictureTakenCallback implements com.zebra.adc.decoder.BarCodeReader.PictureCallback {
        @Override
        public void onPictureTaken(int format, int width, int height,
                                   byte[] data, com.zebra.adc.decoder.BarCodeReader reader) {
            DebugLog.debug(TAG, "onPictureTaken()  format =" + format);
            isIdle.set(true);
            if (pictureCallback != null) {
                pictureCallback.onPictureTaken(format, width, height, data);
            }
        }
    }

    /**
     * Forwards each frame unchanged and never touches isIdle.
     */
    class VideoFrameCallback implements com.zebra.adc.decoder.BarCodeReader.VideoCallback {
        @Override
        public void onVideoFrame(int format, int width, int height,
                                 byte[] data, com.zebra.adc.decoder.BarCodeReader reader) {
            DebugLog.debug(TAG, "onVideoFrame()  format =" + format);
            if (videoCallback != null) {
                videoCallback.onVideoFrame(format, width, height, data);
            }
        }
    }

    class DecodeCompleteCallback implements com.zebra.adc.decoder.BarCodeReader.DecodeCallback {
        @Override
        public void onEvent(int event, int info, byte[] data,
                            com.zebra.adc.decoder.BarCodeReader bcr) {
        }

        @Override
        public void onDecodeComplete(int symbology, int length, byte[] data,
                                     com.zebra.adc.decoder.BarCodeReader bcr) {
            DebugLog.debug(TAG, "onDecodeComplete()");

            // Idle is released first, even when no callback is set, so a new scan can start.
            isIdle.set(true);

            // A length of -3 is only logged and no callback fires, although idle has already been
            // released.
            if (length == -3) {
                DebugLog.debug(TAG, "onDecodeComplete() DECODE_STATUS_MULTI_DEC_COUNT ");
            } else if (decodeCallback != null) {
                // The elapsed time is measured from the last startScan and cast to int.
                int time = (int) (System.currentTimeMillis() - scanStartTime);
                if (length > 0) {
                    // The buffer can be longer than the result, so it is trimmed to length bytes;
                    // for example, length 5 keeps the first 5 bytes of a 64-byte buffer.
                    byte[] barcodeBytes = Arrays.copyOf(data, length);
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.debug(TAG, "onDecodeComplete success decodeTime=" + time + " symbology=" + symbology);
                        DebugLog.debug(TAG, "onDecodeComplete success barcodeData=" + new String(barcodeBytes));
                    }

                    if (scanLed != null) {
                        scanLed.blink2();
                    }
                    BarcodeEntity barcodeEntity = new BarcodeEntity();
                    barcodeEntity.setBarcodeBytesData(barcodeBytes);
                    // The text is built with the platform default charset.
                    barcodeEntity.setBarcodeData(new String(barcodeBytes, 0, barcodeBytes.length));
                    barcodeEntity.setDecodeTime(time);
                    // Result codes are 1 for success, 0 for length 0 (timeout), -1 for length -1
                    // (stopped) and -2 for any other negative length except -3. For example,
                    // length -5 gives -2.
                    barcodeEntity.setResultCode(1);
                    barcodeEntity.setBarcodeSymbology(symbology);
                    decodeCallback.onDecodeComplete(barcodeEntity);

                } else if (length == 0) {
                    DebugLog.debug(TAG, "onDecodeComplete timeout decodeTime=" + time + " symbology=" + symbology);
                    BarcodeEntity barcodeEntity = new BarcodeEntity(0, time);
                    decodeCallback.onDecodeComplete(barcodeEntity);
                } else if (length == -1) { // 被手动停止
                    DebugLog.debug(TAG, "onDecodeComplete cancel decodeTime=" + time + " symbology=" + symbology);
                    BarcodeEntity barcodeEntity = new BarcodeEntity(-1, time);
                    decodeCallback.onDecodeComplete(barcodeEntity);
                } else { // < 0 解码失败
                    DebugLog.debug(TAG, "onDecodeComplete faile decodeTime=" + time + " symbology=" + symbology);
                    BarcodeEntity barcodeEntity = new BarcodeEntity(-2, time);
                    decodeCallback.onDecodeComplete(barcodeEntity);
                }
            } else {
                DebugLog.debug(TAG, "onDecodeComplete == null");
            }
        }
    }

    @Override
    public synchronized boolean setParameter(int codeId, int value) {
        DebugLog.debug(TAG, "setParameter  paramNum=" + codeId + "  paramVal=" + value);

        if (reader == null)
            return false;

        // The reader returns 0 on success; any other code gives false.
        if (reader.setParameter(codeId, value) == 0) {
            DebugLog.debug(TAG, "setParameter()  success");
            return true;
        } else {
            DebugLog.debug(TAG, "setParameter()  fail");
            return false;
        }
    }

    @Override
    public boolean setParameter(int codeId, String value) {
        DebugLog.debug(TAG, "setParameter  paramNum=" + codeId + "  paramVal=" + value);
        if (reader == null)
            return false;

        // Works the same as the numeric overload, but it is not synchronized.
        if (reader.setParameter(codeId, value) == 0) {
            DebugLog.debug(TAG, "setParameter()  success");
            return true;
        } else {
            DebugLog.debug(TAG, "setParameter()  fail");
            return false;
        }
    }

    @Override
    public int getNumParameter(int paramNum) {
        DebugLog.debug(TAG, "getNumParameter  paramNum=" + paramNum);
        // Returns -1 when no reader is open; otherwise the reader's value is passed through.
        int rst = -1;
        if (reader != null) {
            rst = reader.getNumParameter(paramNum);
            DebugLog.debug(TAG, "getNumParameter  value=" + rst);
        }
        return rst;
    }

    @Override
    public String getStrParameter(int paramNum) {
        DebugLog.debug(TAG, "getNumParameter  paramNum=" + paramNum);
        // Returns the string "-1" when no reader is open.
        String rst = "-1";
        if (reader != null) {
            rst = reader.getStrParameter(paramNum);
            DebugLog.debug(TAG, "getNumParameter  value=" + rst);
        }
        return rst;
    }

    @Override
    public String getStrProperty(int propNum) {
        DebugLog.debug(TAG, "getStrProperty() propNum=" + propNum);
        if (reader == null)
            return "-1";
        return reader.getStrProperty(propNum);
    }

    @Override
    public int fWUpdate(String firmwareFileName, boolean isShowProgress, boolean copyToRam) {
        // Returns -1 when closed; otherwise the reader's return value is passed through.
        if (reader == null)
            return -1;
        return reader.FWUpdate(firmwareFileName, isShowProgress, copyToRam);
    }

    /**
     * 设置为后台线程 返回的数据
     */
    @Override
    public void setBackgroundThreadCallback(boolean isBackgroundThreadCallback) {
        // This is a static call on BarCodeReader, so it needs no open reader.
        BarCodeReader.setBackgroundThreadCallback(isBackgroundThreadCallback);

    }

    @Override
    public synchronized void takePicture(IBarcodePictureCallback callback) {
        // Idle is claimed and the callback is stored before the capture starts, and
        // PictureTakenCallback releases the claim. While busy, the callback is neither stored nor
        // ever called.
        if (reader != null) {
            if (isIdle.get()) {
                isIdle.set(false);
                this.pictureCallback = callback;
                reader.takePicture(pictureListener);
            } else {
                DebugLog.debug(TAG, "takePicture()  isIdle.get()==false");
            }
        } else {
            DebugLog.debug(TAG, "takePicture()  bcr ==null");
        }
    }

    @Override
    public void startVideo(IBarcodeVideoCallback callback) {
        // Starting video requires idle but does not claim it.
        if (reader != null) {
            if (isIdle.get()) {
                this.videoCallback = callback;
                reader.startVideoCapture(videoListener);
            } else {
                DebugLog.debug(TAG, "startVideo()  isIdle.get()==false");
            }
        } else {
            DebugLog.debug(TAG, "startVideo()  bcr ==null");
        }
    }

    @Override
    public void setPreviewDisplay(Surface holder) {
        if (reader != null) {
            if (isIdle.get()) {
                reader.setPreviewDisplay2(holder);
            } else {
                DebugLog.debug(TAG, "setPreviewDisplay()  isIdle.get()==false");
            }
        } else {
            DebugLog.debug(TAG, "setPreviewDisplay()  bcr ==null");
        }
    }

    @Override
    public void startPreview() {
        if (reader != null) {
            if (isIdle.get()) {
                reader.startPreview();
            } else {
                DebugLog.debug(TAG, "takePicture()  isIdle.get()==false");
            }
        } else {
            DebugLog.debug(TAG, "stopPreview()  bcr ==null");
        }
    }

    @Override
    public void stopPreview() {
        if (reader != null) {
            if (isIdle.get()) {
                reader.stopPreview();
            } else {
                DebugLog.debug(TAG, "takePicture()  isIdle.get()==false");
            }
        } else {
            DebugLog.debug(TAG, "stopPreview()  bcr ==null");
        }

        // isIdle is set true at the end of every path, including when the reader is null or busy.
        isIdle.set(true);
    }

    @Override
    public void getLastDecImage(IBarcodeImageCallback callback) {
        if (reader != null) {
            // Parameter 905 is set to 1 when it reads 0, before the last image is fetched.
            if (getNumParameter(905) == 0) {
                setParameter(905, 1);
            }
            byte[] data = reader.getLastDecImage();
            if (data != null) {
                DebugLog.debug(TAG, "getLastDecImage()  data.lenng =" + data.length);
                // A non-null callback is called exactly once: with the data when it is non-empty,
                // otherwise with null.
                if (data.length > 0 && callback != null) {
                    callback.onBarcodeImage(data);
                    return;
                }
            } else {
                DebugLog.debug(TAG, "getLastDecImage()  data = null");
            }
        }

        if (callback != null) {
            callback.onBarcodeImage(null);
        }

    }

    /**
     * 开启免提模式 有条码就扫描
     */
    @Override
    public boolean startHandsFree() {
        DebugLog.debug(TAG, "startHandsFree()");

        if (null == reader) {
            return false;
        }
        // The fixed argument 7 is passed; only a return of 0 counts as success, and isIdle is not
        // changed.
        int res = reader.startHandsFreeDecode(7);
        DebugLog.debug(TAG, "startHandsFree ret= " + res);
        return (0 == res);

    }

    /**
     * 停止免提模式
     */
    @Override
    public boolean stopHandsFree() {
        DebugLog.debug(TAG, "stopHandsFree()");
        if (null == reader) {
            return false;
        }
        // Hands-free mode is stopped by writing 0 to parameter 138, and only a return of 0 counts
        // as success.
        int res = reader.setParameter(138, 0);
        DebugLog.debug(TAG, "stopHandsFree ret= " + res);
        return (0 == res);
    }
}
