// Stand-in for Compressor's FileUtil: copies the content behind a Uri into a file of the app's cache.
package id.zelory.compressor;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    public static File from(Context context, Uri uri) throws IOException {
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // providers that answer no name: the Uri's last segment is used
        }
        if (name == null) {
            name = uri.getLastPathSegment() != null ? new File(uri.getLastPathSegment()).getName() : "picked";
        }
        // copied into a new file first and then named: the Uri may be the very file of that name
        File copy = File.createTempFile("picked", null, context.getCacheDir());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(copy)) {
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
        }
        File out = new File(context.getCacheDir(), name);
        if (!copy.renameTo(out)) {
            throw new IOException("Cannot name " + out);
        }
        return out;
    }
}
