/*
 * Holds a chat server's host, URL, domain and chatMucDomain as Gson-mapped fields, reached from
 * PrivateHostingServer under the abXMPP key. Each field binds to the JSON key of the same name,
 * and a key missing from the JSON leaves its field null.
 */
package dorlenex.htk.com.antbuddynhg.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AbXMPP {
	@SerializedName("chatHost")
    @Expose
    private String chatHost;
    @SerializedName("chatUrl")
    @Expose
    private String chatUrl;
    @SerializedName("chatDomain")
    @Expose
    private String chatDomain;
    @SerializedName("chatMucDomain")
    @Expose
    private String chatMucDomain;

    public String getChatHost() {
        return chatHost;
    }

    public void setChatHost(String chatHost) {
        this.chatHost = chatHost;
    }

    public String getChatUrl() {
        return chatUrl;
    }

    public void setChatUrl(String chatUrl) {
        this.chatUrl = chatUrl;
    }

    public String getChatDomain() {
        return chatDomain;
    }

    public void setChatDomain(String chatDomain) {
        this.chatDomain = chatDomain;
    }

    public String getChatMucDomain() {
        return chatMucDomain;
    }

    public void setChatMucDomain(String chatMucDomain) {
        this.chatMucDomain = chatMucDomain;
    }

}
