/*
 * Holds file metadata (URLs, name, MIME type, size and thumbnail size) as a Realm object that
 * other models link to, as RFileInfo does through its file field. Every bean accessor delegates to
 * its realmGet$ or realmSet$ pair. On an unmanaged instance that pair reads or writes the private
 * field directly; on a managed proxy subclass it is overridden to go to the database. Nothing here
 * checks values, so nulls and negative sizes pass through unchanged.
 */
package dorlenex.htk.com.antbuddynhg.RealmObjects;

import io.realm.RFileRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm model for file metadata. Size and thumbnail dimensions are doubles here, while
 * RFileDorleNex stores the same values as ints.
 */
public class RFile extends RealmObject implements RFileRealmProxyInterface {

    private String thumbnailUrl;
    /**
     * Double-valued, so moving a size from here into an int field needs an explicit cast, which
     * truncates; for example, 1536.9 becomes 1536.
     */
    private double size;
    private String name;
    private double thumbnailHeight;
    private double thumbnailWidth;
    private String fileUrl;
    private String mimeType;


    public RFile()
    {
        // Injection happens only when the instance is a Realm proxy; a plain new RFile() stays
        // unmanaged until it is copied into a Realm.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    // Getters and setters for model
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

    public String getName() {
        return realmGet$name();
    }
    public void setName(String name) {
        realmSet$name(name);
    }

    public double getSize() {
        return realmGet$size();
    }
    public void setSize(double size) {
        realmSet$size(size);
    }

    public double getThumbnailHeight() {
        return realmGet$thumbnailHeight();
    }
    public void setThumbnailHeight(double thumbnailHeight) {
        realmSet$thumbnailHeight(thumbnailHeight);
    }

    public String getThumbnailUrl() {
        return realmGet$thumbnailUrl();
    }
    public void setThumbnailUrl(String thumbnailUrl) {
        realmSet$thumbnailUrl(thumbnailUrl);
    }

    public double getThumbnailWidth() {
        return realmGet$thumbnailWidth();
    }
    public void setThumbnailWidth(double thumbnailWidth) {
        realmSet$thumbnailWidth(thumbnailWidth);
    }

    /**
     * Plain field reads and writes; on a managed object these are the methods the proxy replaces,
     * so the fields here stay unused there.
     */
    @Override
    public String realmGet$fileUrl() {
        return fileUrl;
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
    public double realmGet$size() {
        return size;
    }

    @Override
    public double realmGet$thumbnailHeight() {
        return thumbnailHeight;
    }

    @Override
    public String realmGet$thumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public double realmGet$thumbnailWidth() {
        return thumbnailWidth;
    }

    @Override
    public void realmSet$fileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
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
    public void realmSet$size(double size) {
        this.size = size;
    }

    @Override
    public void realmSet$thumbnailHeight(double thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
    }

    @Override
    public void realmSet$thumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    @Override
    public void realmSet$thumbnailWidth(double thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
    }
}
