package dorlenex.htk.com.antbuddynhg.model;

import dorlenex.htk.com.antbuddynhg.RealmObjects.RFileDorleNex;

import org.json.JSONObject;

/**
 * A file attached to a message, as the upload call answers it. It is the same thing as RFileDorleNex
 * (name, size, fileUrl, mimeType and the thumbnail values) and takes its members from there.
 */
public class FileDorleNex extends RFileDorleNex {

    public FileDorleNex() {
    }

    /**
     * Reads the file from the upload response; a key the response lacks keeps its default.
     */
    public FileDorleNex(JSONObject uploadResponse) {
        // The null fallback gives null, not an empty string, when name, fileUrl, mimeType or
        // thumbnailUrl is missing.
        setName(uploadResponse.optString("name", null));
        // optInt gives 0 for a missing size or thumbnail side, or for one that cannot be read as a
        // number.
        setSize(uploadResponse.optInt("size"));
        setFileUrl(uploadResponse.optString("fileUrl", null));
        setMimeType(uploadResponse.optString("mimeType", null));
        setThumbnailUrl(uploadResponse.optString("thumbnailUrl", null));
        setThumbnailWidth(uploadResponse.optInt("thumbnailWidth"));
        setThumbnailHeight(uploadResponse.optInt("thumbnailHeight"));
    }
}
