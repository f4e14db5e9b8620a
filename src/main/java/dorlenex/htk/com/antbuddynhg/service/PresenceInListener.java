/*
 * Smack packet listener that routes every packet to connection.messageIN, the same call
 * IQInListener and MessageInListener make; the listener itself applies no check on the packet's
 * type.
 */
package dorlenex.htk.com.antbuddynhg.service;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

final class PresenceInListener implements PacketListener {
  private final DorlenexXmppConnection connection;

  private PresenceInListener(final DorlenexXmppConnection connection) {
    this.connection = connection;
  }

  public static PacketListener create(final DorlenexXmppConnection connection) {
    return new PresenceInListener(connection);
  }

  @Override public void processPacket(final Packet packet) {
    connection.messageIN(packet);
  }
}
