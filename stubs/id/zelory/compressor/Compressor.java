// Stand-in for Compressor 1.0.x (id.zelory:compressor): re-encodes a picture with Bitmap at the
// quality and format asked, into the directory asked.
package id.zelory.compressor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import rx.Observable;

public class Compressor {
    private final int quality;
    private final Bitmap.CompressFormat compressFormat;
    private final String destinationDirectoryPath;

    private Compressor(Builder builder) {
        this.quality = builder.quality;
        this.compressFormat = builder.compressFormat;
        this.destinationDirectoryPath = builder.destinationDirectoryPath;
    }

    /**
     * Emits the re-encoded copy of the file (same base name, extension of the format) when
     * subscribed.
     */
    public Observable<File> compressToFileAsObservable(final File file) {
        return Observable.fromCallable(() -> compressToFile(file));
    }

    /**
     * The picture is only re-encoded at full size; Compressor 1.0.x also scales it down to fit a
     * maximum width and height, 612 by 816 by default.
     */
    private File compressToFile(File file) throws IOException {
        Bitmap bitmap;
        try (InputStream in = new FileInputStream(file)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("Not a picture: " + file);
        }
        File directory = new File(destinationDirectoryPath);
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create " + directory);
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String extension = compressFormat == Bitmap.CompressFormat.PNG ? ".png"
                : compressFormat == Bitmap.CompressFormat.WEBP ? ".webp" : ".jpg";
        File out = new File(directory, (dot > 0 ? name.substring(0, dot) : name) + extension);
        try (OutputStream stream = new FileOutputStream(out)) {
            if (!bitmap.compress(compressFormat, quality, stream)) {
                throw new IOException("Cannot encode " + file);
            }
        } finally {
            bitmap.recycle();
        }
        return out;
    }

    public static class Builder {
        private int quality = 80;
        private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        private String destinationDirectoryPath;

        public Builder(Context context) {
            destinationDirectoryPath = context.getCacheDir().getPath() + File.separator + "images";
        }

        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public Builder setCompressFormat(Bitmap.CompressFormat compressFormat) {
            this.compressFormat = compressFormat;
            return this;
        }

        public Builder setDestinationDirectoryPath(String destinationDirectoryPath) {
            this.destinationDirectoryPath = destinationDirectoryPath;
            return this;
        }

        public Compressor build() {
            return new Compressor(this);
        }
    }
}
