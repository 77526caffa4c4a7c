package com.rscja.utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers of the device SDK.
 */
public class FileUtility {
    /** Writes the text to the file (appended when append is set); false when it cannot be written. */
    public static boolean WriteFile(File file, String text, boolean append) {
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(text.getBytes());
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
