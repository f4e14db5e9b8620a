/*
 * Smack packet listener that hands each received packet, together with the connection and a shared
 * boolean array, to the static lambdaAddIQListener on DorlenexXmppConnection.
 */
package dorlenex.htk.com.antbuddynhg.service;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

final class AddIQListener implements PacketListener {
  private final DorlenexXmppConnection connection;
  /**
   * Held by reference, not copied, so any element the handler writes is visible to whoever created
   * and kept the same array.
   */
  private final boolean[] received;

  private AddIQListener(final DorlenexXmppConnection connection, final boolean[] received) {
    this.connection = connection;
    this.received = received;
  }

  public static PacketListener create(final DorlenexXmppConnection connection,
      final boolean[] received) {
    return new AddIQListener(connection, received);
  }

  @Override public void processPacket(final Packet packet) {
    DorlenexXmppConnection.lambdaAddIQListener(connection, received, packet);
  }
}
