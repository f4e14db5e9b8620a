/*
 * Stores a contact in Realm. The name setter keeps two lowercase search copies of the name in
 * step, and the remaining fields are plain stored strings.
 */
package dorlenex.htk.com.antbuddynhg.model;

import dorlenex.htk.com.antbuddynhg.util.StringUtils;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ABContact extends RealmObject {
    /**
     * This is the Realm primary key, so each stored contact needs a distinct id.
     */
    @PrimaryKey
    private String id;
    private String name;
    private String nameLowerCase;
    private String nameLowerCaseEng;
    private String photo;
    private String thumbnail;
    private String phone;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    /**
     * Each call derives both lowercase fields from the new name. toLowerCase uses the default
     * locale, and the second copy is then passed through StringUtils.deAccent.
     */
    public void setName(String name) {
        this.name = name;
        // A null name sets name to null but leaves both derived fields at their earlier values.
        if (name != null) {
            nameLowerCase = name.toLowerCase();
            nameLowerCaseEng = StringUtils.deAccent(name.toLowerCase());
        }
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNameLowerCase() {
        return nameLowerCase;
    }

    /**
     * Writing a derived field directly is not checked against name, so the two can disagree until
     * setName runs again.
     */
    public void setNameLowerCase(String nameLowerCase) {
        this.nameLowerCase = nameLowerCase;
    }

    public String getNameLowerCaseEng() {
        return nameLowerCaseEng;
    }

    public void setNameLowerCaseEng(String nameLowerCaseEng) {
        this.nameLowerCaseEng = nameLowerCaseEng;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
