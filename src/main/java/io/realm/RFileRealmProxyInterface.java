package io.realm;

/**
 * Realm accessor contract for a file. Its dimensions and size are doubles, unlike the int fields
 * of RFileDorleNex.
 */
public interface RFileRealmProxyInterface {
    public String realmGet$name();
    public void realmSet$name(String value);
    public double realmGet$thumbnailHeight();
    public void realmSet$thumbnailHeight(double value);
    public double realmGet$thumbnailWidth();
    public void realmSet$thumbnailWidth(double value);
    public String realmGet$mimeType();
    public void realmSet$mimeType(String value);
    /**
     * A double column; converting it to an int count truncates any fraction.
     */
    public double realmGet$size();
    public void realmSet$size(double value);
    public String realmGet$thumbnailUrl();
    public void realmSet$thumbnailUrl(String value);
    public String realmGet$fileUrl();
    public void realmSet$fileUrl(String value);
}
