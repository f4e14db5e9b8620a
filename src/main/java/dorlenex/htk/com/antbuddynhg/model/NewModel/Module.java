/*
 * Describes a Gson-mapped module entry: a numeric value, a name, a webhook list, an enabled flag,
 * an officUrl string and a nested Config block.
 */
package dorlenex.htk.com.antbuddynhg.model.NewModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Module {

    @SerializedName("value")
    @Expose
    private Integer value;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * A missing webhooks key leaves this null, not an empty list, so check for null before
     * iterating.
     */
    @SerializedName("webhooks")
    @Expose
    private List<String> webhooks = null;
    /**
     * The accessors are named getIsEnabled and setIsEnabled. Gson binds through the field and its
     * annotation, so the JSON key stays isEnabled whatever the accessors are called.
     */
    @SerializedName("isEnabled")
    @Expose
    private Boolean isEnabled;
    @SerializedName("officUrl")
    @Expose
    private String officUrl;
    /**
     * Gson builds the nested Config object from the config JSON object, using that class's own
     * mapping.
     */
    @SerializedName("config")
    @Expose
    private Config config;

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getWebhooks() {
        return webhooks;
    }

    public void setWebhooks(List<String> webhooks) {
        this.webhooks = webhooks;
    }

    public String getOfficUrl() {
        return officUrl;
    }

    public void setOfficUrl(String officUrl) {
        this.officUrl = officUrl;
    }

    public Boolean getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(Boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

}
