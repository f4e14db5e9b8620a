package dorlenex.htk.com.antbuddynhg.RealmObjects;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * An entry of the call log: the other party (from or to), the room name of a conference call and the
 * kind of call.
 */
public class RCallHistory extends RealmObject {
    private String from;
    private String to;
    private String groupName;
    private String time;
    /**
     * The four flags are primitive booleans, so a flag that was never stored reads false, never
     * null.
     */
    private boolean isIamMakingCall;
    private boolean isMissedCall;
    private boolean isKiteCall;
    private boolean isConferenceCall;

    /**
     * Only Realm's proxy subclasses are RealmObjectProxy. A plain new instance skips the context
     * injection.
     */
    public RCallHistory() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getFrom() {
        return this.from;
    }

    public String getTo() {
        return this.to;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public String getTime() {
        return this.time;
    }

    public boolean realmGet$isIamMakingCall() {
        return isIamMakingCall;
    }

    public boolean realmGet$isMissedCall() {
        return isMissedCall;
    }

    public boolean realmGet$isKiteCall() {
        return isKiteCall;
    }

    public boolean realmGet$isConferenceCall() {
        return isConferenceCall;
    }
}
