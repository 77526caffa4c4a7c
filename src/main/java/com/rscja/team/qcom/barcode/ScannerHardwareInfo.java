/*
 * Works out which scan engine the device carries and reports its model, vendor and suffix through
 * static getters backed by three cached fields. The first getScannerType or getScannerVendor call
 * that finds its field empty runs detectHardware, which picks a probe by SDK level: video4linux
 * subdevice names on SDK 24 and 25, the sdl_control model_number file and then subdevice names on
 * SDK 28 and above, and otherwise an ID file or /proc/wtk_cameraInfo. Each probe reads only the
 * first line of a file. getScannerSuffix never probes, so it is meaningful only after one of the
 * other getters has run.
 */
package com.rscja.team.qcom.barcode;

import android.os.Build;
import android.util.Log;

import com.rscja.team.qcom.DeviceConfiguration_qcom;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class ScannerHardwareInfo {



    /**
     * Suffix tags recognised only at the end of a model_number string in the SE branch of
     * applyModelNumber; for example "SE4710DP" sets scannerSuffix to "DP".
     */
    public static final String DP_SUFFIX = "DP";

    public static final String SR_SUFFIX = "SR";

    public static final String MR_SUFFIX = "MR";



    //扫描头的品牌
    public static final String VENDOR_ZEBRA = "Zebra";//斑马
    public static final String VENDOR_HONYWELL = "HONYWELL";//霍尼韦尔
    public static final String VENDOR_COASIA = "COASIA";//科耐
    public static final String VENDOR_IDATA = "IDATA";
    public static final String VENDOR_MOBYDATA = "MOBYDATA";//优百
    public static final String VENDOR_NEWLAND = "NEWLAND";//新大陆
    public static final String VENDOR_CW = "CW";//cw



    /**
     * Read only on devices outside the SDK 24, 25 and 28-plus ranges whose model contains "8909";
     * readScannerId expects its first line to be an integer.
     */
    private static String SCANNER_ID_FILE_PATH = "/storage/sdcard0/.2DScannerId";

    /**
     * 默认的扫描头结构
     */
    public static String defaultValue = "Unknown";
    /**
     * Tag for every logDebug message in this class, so all detection traces can be filtered
     * together.
     */
    private static String LOG_TAG = "DeviceAPI_2DSHardwareInfo";

    /**
     * Cache filled by detectHardware; the empty string means not yet detected, which is why the
     * getters compare against "" before probing. scannerSuffix stays "" unless applyModelNumber
     * finds a suffix.
     */
    private static String scannerType = "";
    private static String scannerVendor = "";
    private static String scannerSuffix = "";


    /**
     * 霍尼韦尔扫描模块 N6703扫描头硬件型号
     */
    public static final String MODEL_N6703 = "N6703";

    /**
     * 霍尼韦尔扫描模块 N6603扫描头硬件型号
     */
    public static final String MODEL_N6603 = "N6603";

    /**
     * 霍尼韦尔扫描模块 3601扫描头硬件型号
     */
    public static final String MODEL_HONYWELL_3601 = "HONYWELL_3601";

    /**
     * 霍尼韦尔扫描模块 3603扫描头硬件型号
     */
    public static final String MODEL_HONYWELL_3603 = "HONYWELL_3603";

    /**
     * 霍尼韦尔扫描模块 N5703扫描头硬件型号
     */
    public static final String MODEL_N5703 = "N5703";

    /**
     * 霍尼韦尔扫描模块 EX30扫描头硬件型号
     */
    public static final String MODEL_EX30 = "EX30";

    /**
     * Coasia扫描模块 ia_400s扫描头硬件型号
     */
    public static final String MODEL_IA_400S = "IA_400S";

    /**
     * Zebra扫描模块 SE4710扫描头硬件型号
     */
    public static final String MODEL_SE4710 = "SE4710";

    /**
     * Zebra扫描模块 SE4750扫描头硬件型号
     */
    public static final String MODEL_SE4750 = "SE4750";

    /**
     * Zebra扫描模块 SE2100扫描头硬件型号
     */
    public static final String MODEL_SE2100 = "SE2100";

    /**
     * Zebra扫描模块 SE4850扫描头硬件型号
     */
    public static final String MODEL_SE4850 = "SE4850";

    /**
     * Zebra扫描模块 SE4720扫描头硬件型号
     */
    public static final String MODEL_SE4720 = "SE4720";

    /**
     * Zebra扫描模块 SE4770扫描头硬件型号
     */
    public static final String MODEL_SE4770 = "SE4770";




    /**
     * 科耐扫描模块型号:ia100s
     */
    public static final String MODEL_IA100S = "ia100s";
    /**
     * 科耐扫描模块型号:ia417s
     */
    public static final String MODEL_IA417S = "ia417s";

    /**
     * iData扫描模块型号:ds7000p
     */
    public static final String MODEL_DS7000P = "ds7000p";

    /**
     * 优百扫描模块型号:e3200
     */
    public static final String MODEL_E3200 = "e3200";

    /**
     * 新大陆扫描模块型号:cm60_newland
     */
    public static final String MODEL_CM60_NEWLAND = "cm60_newland";
    /**
     * 新大陆扫描模块型号:cm47_newland
     */
    public static final String MODEL_CM47_NEWLAND = "cm47_newland";
    /**
     * 新大陆扫描模块型号:cm30_newland
     */
    public static final String MODEL_CM30_NEWLAND = "cm30_newland";

    /**
     * cw扫描模块型号:cw9281
     */
    public static final String MODEL_CW9281 = "cw9281";


    /**
     * Chooses one probe by SDK level and sets scannerType and scannerVendor; every path ends with
     * both set, either to a matched model or to a branch fallback of MODEL_SE4710 with
     * VENDOR_ZEBRA or defaultValue, so while defaultValue stays non-empty later getter calls just
     * return the cache. SDK 24 and 25 use the first branch, 28 and above the second, and
     * everything else, such as 26, 27 or below 24, the last.
     */
    private static void detectHardware() {
        if(isAndroid7()){
            String hardwareType = readScanType70();
            logDebug(LOG_TAG, "android70 scantype str=" + hardwareType);
            // readFile yields null when neither subdevice file exists, so null is turned into ""
            // to let the contains checks below run and reach the final else.
            if (hardwareType == null) {
                hardwareType = "";
            }
            // Substring tests run in order and the first hit wins: "hsm_imager", then
            // "qcom,enginectrl", then "qcom,se". For example a name containing "hsm_imager" and
            // "6-0048" gives MODEL_HONYWELL_3601, and one with "hsm_imager" but neither number
            // gives MODEL_HONYWELL_3603.
            if (hardwareType.contains("hsm_imager")) {//只有 hsm_imager是霍尼韦尔扫描头
                if(hardwareType.contains("6-0018")) {//识别出N6603采集头
                    setScannerType(MODEL_N6603);
                } else if (hardwareType.contains("6-0048")) {
                    setScannerType(MODEL_HONYWELL_3601);
                } else {//霍尼韦尔的3603扫描头
                    setScannerType(MODEL_HONYWELL_3603);
                }
                setScannerVendor(VENDOR_HONYWELL);
            }else if (hardwareType.contains("qcom,enginectrl")) {
                //科耐
                setScannerType(MODEL_IA_400S);//新的ia400s
                setScannerVendor(VENDOR_COASIA);
            }
            else if(hardwareType.contains("qcom,se")){//zebra
                setScannerType(MODEL_SE4710);
                // MODEL_SE4710 is set first and replaced only when the name also contains "2100",
                // so "qcom,se2100" ends as MODEL_SE2100 while any other "qcom,se" name stays
                // MODEL_SE4710.
                if (hardwareType.contains("2100")){
                    setScannerType(MODEL_SE2100);
                }
                setScannerVendor(VENDOR_ZEBRA);
            }
            else {
                setScannerType(MODEL_SE4710);
                setScannerVendor(VENDOR_ZEBRA);
            }
        }else if(isAndroid9()||isAndroid10()||isAndroid11OrLater()){
            // applyModelNumber sets type and vendor itself when it recognises model_number, so
            // nothing remains to do when it returns true; only an unrecognised or missing
            // model_number falls back to the subdevice names.
            if(applyModelNumber()){//succeed by applying model number

            }else{
                String hardwareType = readScanType90();
                logDebug(LOG_TAG, "android90 scantype str=" + hardwareType);
                // Null here means neither video4linux file exists; an empty name instead goes
                // through the checks and ends in the final else with the same MODEL_SE4710 result.
                if (hardwareType == null){
                    setScannerType(MODEL_SE4710);
                    setScannerVendor(VENDOR_ZEBRA);
                    return;
                }
                if (hardwareType.contains("hsm_imager")) {//霍尼韦尔
                    //3601、3603、N6603
                    if(hardwareType.contains("6-0018")) {//识别出N6603采集头
                        setScannerType(MODEL_N6603);
                    } else if (hardwareType.contains("6-0048")) {
                        setScannerType(MODEL_HONYWELL_3601);
                    } else {//霍尼韦尔的3603扫描头
                        setScannerType(MODEL_HONYWELL_3603);
                    }
                    setScannerVendor(VENDOR_HONYWELL);
                } else if (hardwareType.contains("qcom,se")) {//zebra扫描头
                    setScannerType(MODEL_SE4710);
                    setScannerVendor(VENDOR_ZEBRA);
                } else if(hardwareType.contains("6-00c0")){//coasia ia400s 新ia400s，标识为6-00c0
                    setScannerType(MODEL_IA_400S);
                    setScannerVendor(VENDOR_COASIA);
                }
                else {//默认采用zebra的SE4710
                    setScannerType(MODEL_SE4710);
                    setScannerVendor(VENDOR_ZEBRA);
                }
            }
        }
        else {
            // DeviceConfiguration_qcom.getModel() decides between the ID-file probe and the /proc
            // camera-info probe.
            if(DeviceConfiguration_qcom.getModel().contains("8909")){
                int scannerId = readScannerId();
                // readScannerId returns -3 when the file is missing and -2 when it cannot be read
                // or parsed, so any non-negative ID yields MODEL_SE4750 with VENDOR_ZEBRA and only
                // those negative codes yield defaultValue.
                if(scannerId == 0 || scannerId == 1){
                    setScannerType(MODEL_SE4750);
                    setScannerVendor(VENDOR_ZEBRA);
                }else if(scannerId > 1){
                    setScannerType(MODEL_SE4750);
                    setScannerVendor(VENDOR_ZEBRA);
                }
                else{
                    setScannerType(defaultValue);
                    setScannerVendor(defaultValue);
                }
            }else{
                // readCameraInfo returns "" rather than null on any failure, so the contains calls
                // below need no null guard and an unreadable file lands in the defaultValue
                // branch.
                String hardwareType = readCameraInfo();
                logDebug(LOG_TAG,"-----HardwareType result=" + hardwareType);
                // Checks run in order and the first hit wins: "6603", "3601", "4710", "4750",
                // "2100", then the front-camera tag; for instance a line containing both "4710"
                // and "2100" is reported as MODEL_SE4710.
                if (hardwareType.contains("6603")) {
                    setScannerType(MODEL_N6603);
                    setScannerVendor(VENDOR_HONYWELL);
                }else if (hardwareType.contains("3601")) {
                    setScannerType(MODEL_HONYWELL_3601);
                    setScannerVendor(VENDOR_HONYWELL);
                } else if (hardwareType.contains("4710")) {
                    setScannerType(MODEL_SE4710);
                    setScannerVendor(VENDOR_ZEBRA);
                } else if (hardwareType.contains("4750")) {
                    setScannerType(MODEL_SE4750);
                    setScannerVendor(VENDOR_ZEBRA);
                } else if(hardwareType.contains("2100")){
                    setScannerType(MODEL_SE2100);
                    setScannerVendor(VENDOR_ZEBRA);
                }else if(hardwareType.contains("FrontCamera:ialengmipiraw")) {
                    setScannerType(MODEL_IA_400S);
                    setScannerVendor(VENDOR_COASIA);
                }else{
                    setScannerType(defaultValue);
                    setScannerVendor(defaultValue);
                }
            }
        }
        logDebug(LOG_TAG, "-----HardwareType 扫描头类型=" + scannerType);
        logDebug(LOG_TAG, "-----HardwareType 扫描头厂家=" + scannerVendor);
    }

    private static void setScannerVendor(String vendor) {
        scannerVendor = vendor;
    }

    private static void setScannerType(String type) {
        scannerType = type;
    }

    /**
     * Every SDK level from 30 upward counts here, so later releases take the model_number path
     * along with SDK 28 and 29.
     */
    private static boolean isAndroid11OrLater() {
        if (Build.VERSION.SDK_INT >= 30)// android 11 && android11 以上
        {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares against the N and N_MR1 codes (24 and 25) exactly, so SDK 26 and 27 go to the last
     * branch of detectHardware.
     */
    private static boolean isAndroid7() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N ||
                Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            // One of Android 7.0, Android 7.1
            return true;
        } else {
            return false;
        }
    }

    private static boolean isAndroid9() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P)// android 9
        {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isAndroid10() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q)// android 10
        {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the first line of /proc/wtk_cameraInfo, or "" when the file is absent, empty or
     * throws while reading; the exception is swallowed without logging.
     */
    private static String readCameraInfo() {
        String hardwareType = "";
        File fscan = new File("/proc/wtk_cameraInfo");
        if (fscan.exists()) {
            FileInputStream fstream = null;
            InputStreamReader isr = null;
            BufferedReader br = null;
            String data = null;
            try {
                fstream = new FileInputStream("/proc/wtk_cameraInfo");
                isr = new InputStreamReader(fstream);
                br = new BufferedReader(isr, 4096);
                data = br.readLine();
                logDebug(LOG_TAG, "/proc/wtk_cameraInfo:" + data);
                if (data != null) {
                    hardwareType = data;
                }
            } catch (Exception ex) {

            } finally {
                try {
                    if (fstream != null)
                        fstream.close();
                    if (isr != null)
                        isr.close();
                    if (br != null)
                        br.close();
                } catch (Exception ex) {
                }
            }
        }
        return hardwareType;
    }

    /**
     * Reads the first line of SCANNER_ID_FILE_PATH as an int. -3 signals a missing file; -2 stays
     * when reading or Integer.parseInt fails, including an empty file, where readLine gives null
     * and parseInt throws NumberFormatException.
     */
    private static int readScannerId() {
        int scannerId = -2;
        File file = new File(SCANNER_ID_FILE_PATH);
        if (!file.exists()) {
            scannerId = -3;
        } else {
            FileInputStream fstream = null;
            InputStreamReader isr = null;
            BufferedReader br = null;
            try {
                fstream = new FileInputStream(file);
                isr = new InputStreamReader(fstream);
                br = new BufferedReader(isr);
                String data = br.readLine();
                scannerId = Integer.parseInt(data);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    fstream.close();
                    isr.close();
                    br.close();
                } catch (Exception e) {
                }
            }
        }
        return scannerId;
    }

    /**
     * Prefers v4l-subdev18 and tries v4l-subdev17 only when the first is missing or its name is
     * empty; the result can still be null or "" if neither helps, which detectHardware handles.
     */
    private static String readScanType90() {
        logDebug(LOG_TAG,"ReadQualcommScanType90");
        String hardwareType = readFile("/sys/class/video4linux/v4l-subdev18/name");
        if(hardwareType == null || hardwareType.isEmpty()){
            hardwareType = readFile("/sys/class/video4linux/v4l-subdev17/name");
        }
        return hardwareType;
    }

    /**
     * Runs detection only while scannerVendor is empty; after a probe the cached vendor is
     * returned with no further file reads.
     */
    public static String getScannerVendor(){
        if(scannerVendor.equals("")){
            detectHardware();
        }
        return scannerVendor;
    }

    /**
     * Same lazy pattern keyed on scannerType; because detectHardware sets both fields, calling
     * either getter first fills the other too.
     */
    public static String getScannerType(){
        if(scannerType==null||scannerType.equals("")){
            detectHardware();
        }
        return scannerType;
    }

    /**
     * Does not trigger detection, so it returns "" until getScannerType or getScannerVendor has
     * run detectHardware and applyModelNumber has matched an SE model ending in a known suffix.
     */
    public static String getScannerSuffix(){
        return scannerSuffix;
    }

    /**
     * Returns the first line of the sdl_control model_number file, or null when the file is
     * missing; it logs under the same label as readScanType90.
     */
    private static String readModelNumber(){
        logDebug(LOG_TAG,"ReadQualcommScanType90");
        String hardwareType = readFile("/sys/class/misc/sdl_control/model_number");
        return hardwareType;
    }

    /**
     * Maps the model_number string to type and vendor and returns true only when a mapping was
     * applied, leaving the fields untouched otherwise. Most models need an exact match, the SE
     * models a substring match, and MODEL_CW9281 a case-insensitive match; the CM60, CM47, CM30
     * and CW9281 branches store the string as read, so "CW9281" is kept in upper case.
     */
    private static boolean applyModelNumber() {
        boolean result = false;
        String str = readModelNumber();
        logDebug(LOG_TAG, "getHardwareManufactor str=" + str);
        if(str == null){
            return result;
        }
        // Exact comparison, so trailing whitespace or a suffix on these names fails here and, with
        // no other match, leads to the subdevice fallback.
        if (str.equals(MODEL_N6703) || str.equals(MODEL_N6603) || str.equals(MODEL_N5703) || str.equals(MODEL_EX30)) {
            // 霍尼韦尔扫描模块
            result = true;
            if(str.equals(MODEL_N6703)){
                setScannerType(MODEL_N6703);
            }else if(str.equals(MODEL_N6603)){
                setScannerType(MODEL_N6603);
            }else if(str.equals(MODEL_N5703)){
                setScannerType(MODEL_N5703);
            }else if(str.equals(MODEL_EX30)){
                setScannerType(MODEL_EX30);
            }
            setScannerVendor(VENDOR_HONYWELL);
        } else if (str.contains(MODEL_SE4710) || str.contains(MODEL_SE4750) || str.contains(MODEL_SE4850) || str.contains(MODEL_SE4720) || str.contains(MODEL_SE2100) || str.contains(MODEL_SE4770)) {
            // zebra 扫描模块
            result = true;
            // The first contained model in this order wins, so a string containing both "SE4710"
            // and "SE4750" is stored as MODEL_SE4710.
            if(str.contains(MODEL_SE4710)){
                setScannerType(MODEL_SE4710);
            }else if(str.contains(MODEL_SE4750)){
                setScannerType(MODEL_SE4750);
            }else if(str.contains(MODEL_SE4850)){
                setScannerType(MODEL_SE4850);
            }else if(str.contains(MODEL_SE4720)){
                setScannerType(MODEL_SE4720);
            }else if (str.contains(MODEL_SE2100)){
                setScannerType(MODEL_SE2100);
            }else if(str.contains(MODEL_SE4770)) {
                setScannerType(MODEL_SE4770);
            }
            // The suffix is taken from the end of the same string: "SE4750SR" gives type
            // MODEL_SE4750 and suffix "SR"; with no listed ending scannerSuffix keeps its previous
            // value.
            if(str.endsWith(DP_SUFFIX)){
                scannerSuffix=DP_SUFFIX;
            }else if(str.endsWith(SR_SUFFIX)){
                scannerSuffix=SR_SUFFIX;
            }else if(str.endsWith(MR_SUFFIX)){
                scannerSuffix=MR_SUFFIX;
            }
            setScannerVendor(VENDOR_ZEBRA);
        } else if (str.equals(MODEL_IA100S)) {//coasia
            result = true;
            setScannerType(MODEL_IA100S);
            setScannerVendor(VENDOR_COASIA);
        }else if(MODEL_IA417S.equals(str)){//coasia
            result = true;
            setScannerType(MODEL_IA417S);
            setScannerVendor(VENDOR_COASIA);
        }
        else if (str.equals(MODEL_DS7000P)) {
            result = true;
            setScannerType(MODEL_DS7000P);
            setScannerVendor(VENDOR_IDATA);
        }
        else if(str.equals(MODEL_E3200)){//mobydata
            result = true;
            setScannerType(MODEL_E3200);
            setScannerVendor(VENDOR_MOBYDATA);
        }
        else if(str.equals(MODEL_CM60_NEWLAND) || str.equals(MODEL_CM47_NEWLAND) || str.equals(MODEL_CM30_NEWLAND)){
            result = true;
            setScannerType(str);
            setScannerVendor(VENDOR_NEWLAND);
        }else if (str.equalsIgnoreCase(MODEL_CW9281)) {
            result = true;
            setScannerType(str);
            setScannerVendor(VENDOR_CW);
        }
        return result;
    }

    /**
     * Android 7 counterpart of readScanType90, probing v4l-subdev19 before falling back to
     * v4l-subdev18.
     */
    private static String readScanType70() {
        logDebug(LOG_TAG,"ReadQualcommScanType70");
        String hardwareType = readFile("/sys/class/video4linux/v4l-subdev19/name");
        if(hardwareType == null || hardwareType.isEmpty()){
            hardwareType = readFile("/sys/class/video4linux/v4l-subdev18/name");
        }
        return hardwareType;
    }

    /**
     * Returns null when the path does not exist or the file is empty (readLine yields null), the
     * first line when read, and "" when opening or reading throws.
     */
    private static String readFile(String path) {
        String result = "";
        File file = new File(path);
        if (file.exists()) {
            FileInputStream fstream = null;
            InputStreamReader isr = null;
            BufferedReader br = null;
            String strLine = null;

            try {
                fstream = new FileInputStream(file);
                isr = new InputStreamReader(fstream);
                br = new BufferedReader(isr);
                strLine = br.readLine();
                result = strLine;
                logDebug(LOG_TAG,"ReadFile "+path + "==> data=" + result);
            } catch (Exception ex) {
                logDebug(LOG_TAG,"ReadFile "+path + "==>ex=" + ex.getMessage());
                ex.printStackTrace();
            } finally {
                try {
                    if (fstream != null)
                        fstream.close();

                    if (isr != null)
                        isr.close();

                    if (br != null)
                        br.close();
                } catch (Exception ex) {
                }
            }
        }else{
            // A missing path gives null, distinct from the "" left by a read exception; the
            // callers above reach the same fallback for both.
            logDebug(LOG_TAG, "ReadQualcommScanType ==> 找不到路径:" + path);
            return null;
        }

        return result;
    }

    /**
     * Every trace in this class goes through Log.d, so detection output appears at debug level
     * only.
     */
    private static  void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

}
