package dorlenex.htk.com.antbuddynhg.objects;

/**
 * EventBus event: the room with this key was archived, re-activated or deleted.
 */
public class ArchivedOrReActiveOrDeleteRoom {
    /**
     * Posted by the XMPP connection together with an ARCHIVED_REACTIVE_ROOM room event.
     */
    public String roomKey;
}
