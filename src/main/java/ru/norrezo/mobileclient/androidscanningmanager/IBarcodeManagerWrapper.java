package ru.norrezo.mobileclient.androidscanningmanager;

import java.util.List;

/**
 * доступ к имеющимся сканерам BarcodeScannerEMDK
 */
public interface IBarcodeManagerWrapper {
    /**
     * освобождение ресурсов модуля
     */
    void                        Release();

    /**
     * взять сканер, который определен как главный
     */
    BarcodeScannerEMDK          GetDefaultScanner();

    /**
     * взять сканер по имени
     */
    BarcodeScannerEMDK          GetScannerByName(String name);

    /**
     * массив всех сканеров поддерживаемых устройством
     */
    List<BarcodeScannerEMDK>    GetAllScanners();
}
