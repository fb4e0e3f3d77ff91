package sensetime.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the SenseTime effects.
 */
public class FileUtils {
    /** Placeholder: the name of the licensed face/hand tracking model shipped in assets. */
    static final String TRACK_MODEL = "YOUR_SENSETIME_TRACK_MODEL.model";

    /**
     * The tracking model's path in the app's files, copied there from the assets the first time;
     * null when the model is not shipped.
     */
    public static String getTrackModelPath(Context context) {
        if (context == null) {
            return null;
        }
        File file = new File(context.getFilesDir(), TRACK_MODEL);
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        try (InputStream in = context.getAssets().open(TRACK_MODEL);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            file.delete();
            STLog.e("track model not available: " + e.getMessage());
            return null;
        }
        return file.getAbsolutePath();
    }
}
