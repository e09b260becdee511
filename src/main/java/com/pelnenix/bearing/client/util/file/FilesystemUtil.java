package com.pelnenix.bearing.client.util.file;

import com.pelnenix.util.CCLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FilesystemUtil {

    /**
     * Writes the data to the file at the path, making its folder when needed.
     */
    public static void saveDataToFile(byte[] data, String path) {
        File file = new File(path);
        // A path with no folder part has no parent, and this line then throws. A failed mkdirs
        // makes the open below fail, which is logged.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            CCLogger.error("FilesystemUtil", "saveDataToFile", "Unable to write " + path, e);
        }
    }
}
