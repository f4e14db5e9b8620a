/*
 * Smack packet listener that forwards every packet to the connection's instance method messageIN;
 * the private constructor leaves create as the only way to build one, returned as the plain
 * PacketListener interface.
 */
package dorlenex.htk.com.antbuddynhg.service;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

final class IQInListener implements PacketListener {
  private final DorlenexXmppConnection connection;

  private IQInListener(final DorlenexXmppConnection connection) {
    this.connection = connection;
  }

  public static PacketListener create(final DorlenexXmppConnection connection) {
    return new IQInListener(connection);
  }

  @Override public void processPacket(final Packet packet) {
    connection.messageIN(packet);
  }
}
