// Stand-in for PaperDB's Paper (io.paperdb): a key-value store kept as one file per key
// under the app's files folder. Only the members the app calls.
package io.paperdb;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Key-value store of strings, one file per key in the "paper" folder of the app's files folder,
 * so what one screen writes another reads, also after it is recreated.
 */
public class Paper {

    private static File folder;

    public static void init(Context context) {
        folder = new File(context.getFilesDir(), "paper");
        folder.mkdirs();
    }

    public static Book book() {
        // Before init the folder is null, so keys resolve against the working directory; Paper
        // throws instead.
        return new Book(folder);
    }

    /**
     * The one book of the store: reads and writes the files of a folder.
     */
    public static class Book {

        private final File folder;

        Book(File folder) {
            this.folder = folder;
        }

        /** Returns the value written under the key, or null when none was. */
        public String read(String key) {
            File file = new File(folder, key);
            if (!file.exists()) {
                return null;
            }
            try {
                return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        public Book write(String key, String value) {
            try {
                Files.write(new File(folder, key).toPath(), value.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            return this;
        }
    }
}
