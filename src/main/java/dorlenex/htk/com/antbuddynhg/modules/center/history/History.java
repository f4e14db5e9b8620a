/*
 * Plain holder pairing a call target's name with whether it was dialed and whether it is a group,
 * the same three values the call click passes through CallHistoryAdapter.
 */
package dorlenex.htk.com.antbuddynhg.modules.center.history;

public class History {
    private String name;
    private boolean isDial;
    private boolean isGroup;

    public History(String name, boolean isDial, boolean isGroup) {
        this.name = name;
        this.isDial = isDial;
        this.isGroup = isGroup;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDial() {
        return isDial;
    }

    public void setDial(boolean dial) {
        isDial = dial;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }
}
