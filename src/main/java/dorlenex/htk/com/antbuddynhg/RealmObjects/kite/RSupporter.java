/*
 * Realm-stored supporter record holding a key, a display name, two lowercase copies of that name
 * used for searching, and a check flag that starts false. Setting the name through setName keeps
 * both search copies in step, while their own setters can overwrite them separately.
 */
package dorlenex.htk.com.antbuddynhg.RealmObjects.kite;

import dorlenex.htk.com.antbuddynhg.util.StringUtils;

import io.realm.RealmObject;

public class RSupporter extends RealmObject {

    String key;

    String name;

    private String nameLowerCase;
    private String nameLowerCaseEng; // deAccent to search

    private boolean isCheck;

    public RSupporter() {
        setCheck(false);
    }

    public String getNameLowerCase() {
        return nameLowerCase;
    }

    public void setNameLowerCase(String nameLowerCase) {
        this.nameLowerCase = nameLowerCase;
    }

    public String getNameLowerCaseEng() {
        return nameLowerCaseEng;
    }

    public void setNameLowerCaseEng(String nameLowerCaseEng) {
        this.nameLowerCaseEng = nameLowerCaseEng;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    /**
     * Derives both search copies from the same lowercased input, so for "Élan" nameLowerCase
     * becomes "élan" and nameLowerCaseEng becomes StringUtils.deAccent("élan"). A null name throws
     * NullPointerException after the name field is already assigned.
     */
    public void setName(String name) {
        this.name = name;
        this.nameLowerCase = name.toLowerCase();
        this.nameLowerCaseEng = StringUtils.deAccent(name.toLowerCase());
    }
}
