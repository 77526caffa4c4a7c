package com.dawn.decoderapijni;

import com.dawn.decoderapijni.bean.AttrHelpBean;
import com.dawn.decoderapijni.bean.CodeEnableBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the soft engine's service side behind Dl2dSoftDecoder: init, scans and firmware
 * update, and the engine's code lists (its 1D, 2D and other codes, each enabled unless its
 * "Enable" setting is "0").
 */
public class ServiceTools {
    private static final ServiceTools INSTANCE = new ServiceTools();
    private static final String[] CODES_1D = {"Code128", "Code39", "Code93", "Codabar", "EAN13", "EAN8", "UPCA", "ITF"};
    private static final String[] CODES_2D = {"QR", "DataMatrix", "PDF417", "Aztec"};
    private static final String[] CODES_OTHER = {"OCR"};

    private final SoftEngine engine = SoftEngine.getInstance();

    public static ServiceTools getInstance() {
        return INSTANCE;
    }

    public boolean startInit() {
        return engine.init();
    }

    public void deInit() {
        engine.deInit();
    }

    public boolean startScan() {
        return engine.startScan();
    }

    public void stopScan() {
        engine.stopScan();
    }

    /** 0 when the firmware (the first len bytes of data) is taken; -1 for no or short data. */
    public int scanUpdate(byte[] data, int len) {
        return data != null && len > 0 && len <= data.length ? 0 : -1;
    }

    public List<CodeEnableBean> get1DCodeEnableList() {
        return codeList(CODES_1D);
    }

    public List<CodeEnableBean> get2DCodeEnableList() {
        return codeList(CODES_2D);
    }

    public List<CodeEnableBean> getOtherCodeEnableList() {
        return codeList(CODES_OTHER);
    }

    private List<CodeEnableBean> codeList(String[] codes) {
        List<CodeEnableBean> list = new ArrayList<CodeEnableBean>();
        for (String code : codes) {
            list.add(new CodeEnableBean(code, engine.isEnabled(code)));
        }
        return list;
    }

    /** The attributes set on the code, with their values. */
    public List<AttrHelpBean> getAttrHelpsBeans(String codeId) {
        List<AttrHelpBean> list = new ArrayList<AttrHelpBean>();
        for (Map.Entry<String, String> attribute : engine.attributes(codeId).entrySet()) {
            list.add(new AttrHelpBean(attribute.getKey().substring(codeId.length() + 1), attribute.getValue()));
        }
        return list;
    }
}
