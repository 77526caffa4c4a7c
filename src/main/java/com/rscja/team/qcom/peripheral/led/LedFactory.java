/*
 * Picks the scan LED driver for the running device: the singleton factory reads the model string
 * from DeviceConfiguration_qcom and returns the shared instance of the matching ScanLed subclass.
 */
package com.rscja.team.qcom.peripheral.led;

import com.rscja.team.qcom.DeviceConfiguration_qcom;

public class LedFactory {

    private static LedFactory instance = new LedFactory();

    private LedFactory(){

    }

    public static LedFactory getInstance(){

        return instance;
    }

    /**
     * Some models share one driver: both C60 models on QCM2150 and SMD450 use ScanLedC60, and C66P
     * and C61P both use ScanLedC66P. An unlisted model yields null, so callers must check the
     * result before using it.
     */
    public ScanLed getLed(){
        String model = DeviceConfiguration_qcom.getModel();
        if (model.equals("C60_QCM2150_100")){
            return  ScanLedC60.getInstance();
        }else if (model.equals("C60_SMD450_100")){
            return ScanLedC60.getInstance();
        }else if (model.equals("C66_SMD450_90")){
            return ScanLedC66.getInstance();
        }else if (model.equals("C61_SMD450_90")){
            return ScanLedC61.getInstance();
        }else if (model.equals("P80_8953_90")){
            return ScanLedP80.getInstance();
        }else if (model.equals("C66P_SM6115_110")){
            return ScanLedC66P.getInstance();
        }else if (model.equals("C61P_SM6115_110")){
            return ScanLedC66P.getInstance();
        }
        else if (model.equals("C60_6765_110")){
            return ScanLedC60Mtk.getInstance();
        }

        return null;
    }
}
