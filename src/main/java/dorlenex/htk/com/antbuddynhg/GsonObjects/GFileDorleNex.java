/*
 * Describes the file attached to a message. Gson decodes it from the keys named in
 * @SerializedName, and the getters return the values unchanged.
 */
package dorlenex.htk.com.antbuddynhg.GsonObjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The file of a message in the history; numeric values are ints as in RFileDorleNex.
 */
public class GFileDorleNex {
    /**
     * Primitive int, so a missing size, width or height decodes as 0, and a JSON number beyond int
     * range makes Gson fail the whole parse.
     */
    @SerializedName("size")
    @Expose
    private int size;
    @SerializedName("fileUrl")
    @Expose
    private String fileUrl;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("mimeType")
    @Expose
    private String mimeType;
    @SerializedName("thumbnailUrl")
    @Expose
    private String thumbnailUrl;
    /**
     * Width and height are both 0 when the JSON carries no thumbnail size.
     */
    @SerializedName("thumbnailWidth")
    @Expose
    private int thumbnailWidth;
    @SerializedName("thumbnailHeight")
    @Expose
    private int thumbnailHeight;

    public int getSize() {
        return size;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getName() {
        return name;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public int getThumbnailWidth() {
        return thumbnailWidth;
    }

    public int getThumbnailHeight() {
        return thumbnailHeight;
    }
}
