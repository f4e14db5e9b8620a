/*
 * Carries Gson-mapped telephony account data: organisation and user ids, a realm, a step counter,
 * a dids list, extensions, devices, and recording, dial-out and active flags. Every field is a
 * wrapper or reference type, so each JSON key that is absent leaves its field null.
 */
package dorlenex.htk.com.antbuddynhg.model.NewModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import dorlenex.htk.com.antbuddynhg.GsonObjects.GDevice;

import java.util.List;

public class Anttel {

    @SerializedName("orgId")
    @Expose
    private String orgId;
    /**
     * Because the list is declared as List<Object>, Gson fills it with its generic forms: JSON
     * numbers arrive as Double and objects arrive as maps.
     */
    @SerializedName("dids")
    @Expose
    private List<Object> dids = null;
    @SerializedName("realm")
    @Expose
    private String realm;
    /**
     * This is an Integer, so a missing step is null rather than zero.
     */
    @SerializedName("anttelStep")
    @Expose
    private Integer anttelStep;
    @SerializedName("userId")
    @Expose
    private String userId;
    /**
     * When a Boolean flag here is null, unboxing it into a boolean throws NullPointerException.
     */
    @SerializedName("record")
    @Expose
    private Boolean record;
    /**
     * This field is bound to the JSON key value rather than ext. The annotation, not the field
     * name, fixes the key.
     */
    @SerializedName("value")
    @Expose
    private List<String> ext;
    @SerializedName("dialOut")
    @Expose
    private Boolean dialOut;
    @SerializedName("active")
    @Expose
    private Boolean active;
    @SerializedName("devices")
    @Expose
    private List<GDevice> devices = null;

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public List<Object> getDids() {
        return dids;
    }

    public void setDids(List<Object> dids) {
        this.dids = dids;
    }

    public String getRealm() {
        return realm;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }

    public Integer getAnttelStep() {
        return anttelStep;
    }

    public void setAnttelStep(Integer anttelStep) {
        this.anttelStep = anttelStep;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Boolean getRecord() {
        return record;
    }

    public void setRecord(Boolean record) {
        this.record = record;
    }

    public List<String> getExt() {
        return ext;
    }

    public void setExt(List<String> ext) {
        this.ext = ext;
    }

    public Boolean getDialOut() {
        return dialOut;
    }

    public void setDialOut(Boolean dialOut) {
        this.dialOut = dialOut;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

}
