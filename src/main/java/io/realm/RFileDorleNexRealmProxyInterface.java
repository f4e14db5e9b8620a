/*
 * Accessors for a file attached to a message: its file and thumbnail URLs, thumbnail width and
 * height, MIME type, size and name, plus an isUploading flag.
 */
package io.realm;

public interface RFileDorleNexRealmProxyInterface {
    public String realmGet$thumbnailUrl();
    public void realmSet$thumbnailUrl(String value);
    /**
     * Thumbnail width, height and size are ints, so they read 0 until set and cannot be null.
     */
    public int realmGet$thumbnailWidth();
    public void realmSet$thumbnailWidth(int value);
    public int realmGet$thumbnailHeight();
    public void realmSet$thumbnailHeight(int value);
    public String realmGet$mimeType();
    public void realmSet$mimeType(String value);
    public int realmGet$size();
    public void realmSet$size(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$fileUrl();
    public void realmSet$fileUrl(String value);
    /**
     * Primitive boolean that reads false until set.
     */
    public boolean realmGet$isUploading();
    public void realmSet$isUploading(boolean value);
}
