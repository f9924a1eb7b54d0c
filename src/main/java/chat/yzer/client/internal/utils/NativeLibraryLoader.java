/*
 * Loads a native library by its bare name. A file in the folder named by a system property wins.
 * Otherwise the library is copied out of the given class loader's resources into a temp file, and
 * that copy is loaded. A missing resource raises FileNotFoundException.
 */
package chat.yzer.client.internal.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class NativeLibraryLoader {

    private NativeLibraryLoader() {
    }

    /** Loads the library from the folder named by -Dchat.yzer.native.path, else from the class path. */
    public static void load(ClassLoader loader, String name) throws IOException {
        // Turns the bare name into the platform's file name, e.g. "foo" becomes "libfoo.so" on
        // Linux.
        String fileName = System.mapLibraryName(name);
        String dir = System.getProperty("chat.yzer.native.path");
        // If the property is set but the file is not there, loading falls back to the class path
        // instead of failing.
        if (dir != null && new File(dir, fileName).isFile()) {
            System.load(new File(dir, fileName).getAbsolutePath());
            return;
        }
        URL url = loader.getResource(fileName);
        if (url == null) {
            throw new FileNotFoundException(fileName);
        }
        // The library name becomes the temp-file prefix, so it must be at least three characters
        // long or createTempFile throws IllegalArgumentException.
        File file = File.createTempFile(name, fileName);
        file.deleteOnExit();
        try (InputStream in = url.openStream()) {
            // createTempFile has already made an empty file at this path, so the copy must replace
            // it or it would fail as already existing.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        System.load(file.getAbsolutePath());
    }
}
