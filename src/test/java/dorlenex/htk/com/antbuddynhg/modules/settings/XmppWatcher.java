package dorlenex.htk.com.antbuddynhg.modules.settings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Presence;

/** A second user's XMPP session on the back end: keeps the presences the back end passes on to it. */
final class XmppWatcher {
    private final XMPPConnection connection;
    /**
     * The listener adds from Smack's reader thread while the test thread reads, so a copy-on-write
     * list is used.
     */
    private final List<Presence> presences = new CopyOnWriteArrayList<>();

    XmppWatcher(String user, String password) throws XMPPException {
        connection = new XMPPConnection(new ConnectionConfiguration("messenger.example", 5222, "messenger.example"));
        connection.connect();
        // Registered before login, so presences the back end sends right after login are caught
        // too.
        connection.addPacketListener(packet -> presences.add((Presence) packet), new PacketTypeFilter(Presence.class));
        connection.login(user, password, "watcher");
    }

    /** The modes ("available", "away", "dnd"...) announced so far by the user with this key. */
    String modes(String userKey) {
        StringBuilder b = new StringBuilder();
        for (Presence p : presences) {
            // The key plus "_" keeps "u3" from matching a sender such as "u30_…". Only
            // available-type presences count; unavailable ones are skipped.
            if (p.getFrom() != null && p.getFrom().startsWith(userKey + "_") && p.getType() == Presence.Type.available) {
                // A presence with no mode counts as available. A sequence could read "available
                // dnd ".
                b.append(p.getMode() == null ? Presence.Mode.available : p.getMode()).append(' ');
            }
        }
        return b.toString();
    }

    void close() {
        connection.disconnect();
    }
}
