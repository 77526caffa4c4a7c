package ru.norrezo.mobileclient.androidscanningmanager.generalscan;

import android.content.Context;

import ru.norrezo.mobileclient.androidscanningmanager.Display;
import ru.norrezo.mobileclient.androidscanningmanager.Scanner;
import ru.norrezo.mobileclient.androidscanningmanager.ScannerManager;

/**
 * Источник сканеров GeneralScan
 * У GeneralScan нет API, по фармее данных, поэтому _defaultScanner всегда существует только один
 */
public class GeneralScanManager implements ScannerManager {
    //Сканер по умолчанию
    private GeneralScanScanner _defaultScanner;

    public GeneralScanManager(Context context) {
        //объект ниже ничего не создаёт и не готовит. Он будет активирован функцией activateScanner
        _defaultScanner = new GeneralScanScanner(context);
    }

    @Override
    public Scanner getDefaultScanner() {
        return _defaultScanner;
    }

    @Override
    public Display getDisplay() {
        return null;
    }

    @Override
    public int getScannersCount() {
        return 1;
    }

    //Пока не берём во внимание открытие/закрытие
    @Override
    public boolean isOpened() {
        return true;
    }

    //@TODO разобраться, какие могут быть ошибки
    @Override
    public boolean hasError() {
        return false;
    }

    //Поэтому нет и текста
    @Override
    public String getError() {
        return null;
    }

    //Так как сканер всегда один и данных никаких нет, возвращаем дефолтный
    @Override
    public Scanner getScannerByName(String name) {
        return _defaultScanner;
    }

    //То же самое, что и выше
    @Override
    public Scanner getScannerByIndex(int index) {
        return _defaultScanner;
    }

}
