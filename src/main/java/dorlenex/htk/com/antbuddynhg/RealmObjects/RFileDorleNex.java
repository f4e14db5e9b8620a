/*
 * Holds file metadata with an integer size, integer thumbnail dimensions and an upload flag, as a
 * Realm object that RLastMessage links to through rFile. It can be built empty or copied from an
 * AntBuddyFile from the Smack packet package. Every bean accessor goes through its
 * realmGet$/realmSet$ pair, so a managed proxy subclass can redirect it to the database.
 */
package dorlenex.htk.com.antbuddynhg.RealmObjects;

import io.realm.RFileDorleNexRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import org.jivesoftware.smack.packet.AntBuddyFile;

public class RFileDorleNex extends RealmObject implements RFileDorleNexRealmProxyInterface {

    private String thumbnailUrl;
    private int size;
    private String name;
    private int thumbnailHeight;
    private int thumbnailWidth;
    private String fileUrl;
    private String mimeType;
    /**
     * Public and without a bean getter or setter; its only accessors are realmGet$isUploading and
     * realmSet$isUploading. It defaults to false, including after the copy constructor runs.
     */
    public boolean isUploading;

    public RFileDorleNex()
    {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Copies name, size, file URL, MIME type and thumbnail URL from the packet file.
     * thumbnailWidth and thumbnailHeight stay 0 and isUploading stays false, so callers must set
     * those afterwards if they matter. A null file throws NullPointerException at the first getter
     * call.
     */
    public RFileDorleNex(AntBuddyFile file){
        // Runs before the realmSet$ calls below, so on a proxy the object context is injected
        // before any field is written.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Calls realmSet$ directly instead of the bean setters; both paths end in the same write.
        realmSet$name(file.getName());
        realmSet$size(file.getSize());
        realmSet$fileUrl(file.getFileUrl());
        realmSet$mimeType(file.getMimeType());
        realmSet$thumbnailUrl(file.getThumbnailUrl());
    }
    // Getters and setters for model
    public String getName() {
        return realmGet$name();
    }
    public void setName(String name) {
        realmSet$name(name);
    }

    /**
     * Returns an int, so a size above 2147483647 cannot be represented.
     */
    public int getSize() {
        return realmGet$size();
    }
    public void setSize(int size) {
        realmSet$size(size);
    }

    public String getFileUrl() {
        return realmGet$fileUrl();
    }
    public void setFileUrl(String fileUrl) {
        realmSet$fileUrl(fileUrl);
    }

    public String getMimeType() {
        return realmGet$mimeType();
    }
    public void setMimeType(String mimeType) {
        realmSet$mimeType(mimeType);
    }

    public String getThumbnailUrl() {
        return realmGet$thumbnailUrl();
    }
    public void setThumbnailUrl(String thumbnailUrl) {
        realmSet$thumbnailUrl(thumbnailUrl);
    }

    public int getThumbnailWidth() {
        return realmGet$thumbnailWidth();
    }
    public void setThumbnailWidth(int thumbnailWidth) {
        realmSet$thumbnailWidth(thumbnailWidth);
    }

    public int getThumbnailHeight() {
        return realmGet$thumbnailHeight();
    }
    public void setThumbnailHeight(int thumbnailHeight) {
        realmSet$thumbnailHeight(thumbnailHeight);
    }

    @Override
    public String realmGet$fileUrl() {
        return fileUrl;
    }

    @Override
    public boolean realmGet$isUploading() {
        return isUploading;
    }

    @Override
    public String realmGet$mimeType() {
        return mimeType;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public int realmGet$size() {
        return size;
    }

    @Override
    public int realmGet$thumbnailHeight() {
        return thumbnailHeight;
    }

    @Override
    public String realmGet$thumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public int realmGet$thumbnailWidth() {
        return thumbnailWidth;
    }

    @Override
    public void realmSet$fileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    @Override
    public void realmSet$isUploading(boolean isUploading) {
        this.isUploading = isUploading;
    }

    @Override
    public void realmSet$mimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$size(int size) {
        this.size = size;
    }

    @Override
    public void realmSet$thumbnailHeight(int thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
    }

    @Override
    public void realmSet$thumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    @Override
    public void realmSet$thumbnailWidth(int thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
    }
}
