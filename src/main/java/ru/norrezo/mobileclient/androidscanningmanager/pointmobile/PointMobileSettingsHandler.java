package ru.norrezo.mobileclient.androidscanningmanager.pointmobile;

import android.content.Context;

import com.google.gson.Gson;

import device.sdk.ScanManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import ru.norrezo.mobileclient.androidscanningmanager.ScannerNative;

/**
 * Парсер настроек сканера
 */
public class PointMobileSettingsHandler {
    private ScanManager scanManager;

    /**
     * @param context контекст приложения
     * @param manager менеджер сканера, к которому применяются настройки
     */
    public PointMobileSettingsHandler(Context context, ScanManager manager) {
        this.scanManager = manager;
        this.scanManager.aDecodeSetResultType(0);
        this.path = context.getExternalFilesDir(null).getPath().concat("/MC20/settings/");
        this.fullPath = path.concat(fileName);

        scanSettingsFields(manager.getClass());
        loadSettingsFromFile();
        setupSettings();
    }

    /**
     * получение данных,  конфигурация настроек сканера
     */
    private void setupSettings() {
        for (Map.Entry<String, Object> entry : settings.entrySet()) {
            Method method = getMethodByEndName(entry.getKey());
            if (method == null) continue;
            if (entry.getValue().getClass() == Double.class)
                invokeParameterInMethod(method, ((Double) entry.getValue()).intValue());
            else if (entry.getValue().getClass() == String.class)
                invokeParameterInMethod(method, (entry.getValue()));
        }
    }

    /**
     * Поиск метода по окончанию имени
     *
     * @param endName postfix для метода aDecodeSet
     * @return метод к которому ещё нужно применить значение
     */
    private Method getMethodByEndName(String endName) {
        Method method = null;
        for (Method candidate : methods.keySet()) {
            if (candidate.getName().endsWith(endName)) {
                method = candidate;
                break;
            }
        }
        return method;
    }

    /**
     * Методы вида aDecodeSet с одним параметром и тип этого параметра.
     */
    private Map<Method, Class> methods = new HashMap<>();
    /**
     * Настройки взятые с файла
     */
    private Map<String, Object> settings = new HashMap<>();
    /**
     * Имя файла
     */
    private final String fileName = "PointMobileSettings.json";
    /**
     * Каталог с файлом настроек
     */
    private final String path;
    /**
     * Путь к файлу
     */
    private final String fullPath;

    /**
     * Загрузить настройки из файла по пути fullPath с помощью GSON
     */
    private void loadSettingsFromFile() {
        if (isExistFile()) {
            try (FileReader reader = new FileReader(fullPath)) {
                Gson gson = new Gson();
                Map<String, Object> loaded = gson.fromJson(reader, Map.class);
                // пустой файл даёт null, тогда остаются настройки по умолчанию
                if (loaded != null) {
                    settings = loaded;
                }
            } catch (FileNotFoundException e) {
                ScannerNative.ErrorReceived(e.getMessage());
            } catch (Exception e) {
                ScannerNative.ErrorReceived(e.getMessage());
            }
        }
    }

    /**
     * Проверка наличия нужных файлов
     *
     * @return возвращаем да если проврку пройдено
     */
    private boolean isExistFile() {
        boolean result = false;
        File file = new File(path);
        if (!file.exists()) {
            if (file.mkdirs()) {
                File file2 = new File(fullPath);
                try {
                    result = file2.createNewFile();
                } catch (IOException e) {
                    ScannerNative.ErrorReceived(e.getMessage());
                }
            }
        } else {
            File file2 = new File(fullPath);
            if (!file2.exists()) {
                try {
                    result = file2.createNewFile();
                } catch (IOException e) {
                    ScannerNative.ErrorReceived(e.getMessage());
                }
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Сбор методов aDecodeSet с одним параметром
     */
    private void scanSettingsFields(Class tClass) {
        for (Method method : tClass.getDeclaredMethods()) {
            if (method.getName().startsWith("aDecodeSet") && method.getParameterTypes().length == 1)
                methods.put(method, method.getParameterTypes()[0]);
        }
    }

    /**
     * Вызов метода настройки с параметром
     *
     * @param method    метод настройки
     * @param parameter параметр будет установлен
     */
    private void invokeParameterInMethod(Method method, Object parameter) {
        try {
            method.invoke(scanManager, parameter);
        } catch (Exception e) {
            ScannerNative.ErrorReceived(String.format("Ошибка при сохранения параметра = %s в метод %s \n", parameter, method.getName()) + e.getMessage());
        }
    }
}
