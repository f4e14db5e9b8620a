/*
 * Accessors for a supporter: a key, a name and two lower-case name copies as strings, plus an
 * isCheck flag. The flag is a primitive boolean that reads false until set.
 */
package io.realm;

public interface RSupporterRealmProxyInterface {
    public boolean realmGet$isCheck();
    public void realmSet$isCheck(boolean value);
    public String realmGet$key();
    public void realmSet$key(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$nameLowerCase();
    public void realmSet$nameLowerCase(String value);
    public String realmGet$nameLowerCaseEng();
    public void realmSet$nameLowerCaseEng(String value);
}
