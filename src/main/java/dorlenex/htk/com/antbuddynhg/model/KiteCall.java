/*
 * Holds call-routing settings, all kept as strings, with plain getters and setters. It has no Gson
 * annotations, so any JSON mapping of it relies on the field names themselves.
 */
package dorlenex.htk.com.antbuddynhg.model;

public class KiteCall {
    private String dialplanId;
    private String ext;
    private String ringBackId;
    private String ringBackName;
    /**
     * Held as text, unlike the Boolean record in Anttel, so any flag meaning has to come from
     * reading the string.
     */
    private String record;
    private String mediaId;
    private String mediaName;

    public String getDialplanId() {
        return dialplanId;
    }

    public void setDialplanId(String dialplanId) {
        this.dialplanId = dialplanId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getRingBackId() {
        return ringBackId;
    }

    public void setRingBackId(String ringBackId) {
        this.ringBackId = ringBackId;
    }

    public String getRingBackName() {
        return ringBackName;
    }

    public void setRingBackName(String ringBackName) {
        this.ringBackName = ringBackName;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }
}
