/*
 * Smack packet listener that routes each packet to connection.messageIN, the same instance method
 * IQInListener and PresenceInListener call, so all three feed a single entry point.
 */
package dorlenex.htk.com.antbuddynhg.service;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

final class MessageInListener implements PacketListener {
  private final DorlenexXmppConnection connection;

  private MessageInListener(final DorlenexXmppConnection connection) {
    this.connection = connection;
  }

  public static PacketListener create(final DorlenexXmppConnection connection) {
    return new MessageInListener(connection);
  }

  @Override public void processPacket(final Packet packet) {
    connection.messageIN(packet);
  }
}
