/*
 * Deserializes a UTF-8 JSON file into an instance of a given class with Gson, returning null
 * instead of throwing.
 */
package app.background;

import app.files.StreamUtils;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class JsonFileReader {

    private JsonFileReader() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Returns null when the file can't be opened or when Gson reports malformed JSON or a read
     * error; each case prints a stack trace. The caller must cast the Object result. Once the
     * reader is opened, it is closed in finally.
     */
    public static Object readJsonFile(File file, Class classType) {
        Object result = null;
        InputStreamReader reader = null;

        try {
            reader = new InputStreamReader(new FileInputStream(file), Charset.forName("UTF-8"));

        } catch (IOException e) {
            e.printStackTrace();
        }

        if (reader != null) {
            Gson gson = new Gson();
            try {
                result = gson.fromJson(reader, classType);

            } catch (JsonIOException | JsonSyntaxException e) {
                e.printStackTrace();
            } finally {
                StreamUtils.closeQuietly(reader);
            }
        }

        return result;
    }
}
