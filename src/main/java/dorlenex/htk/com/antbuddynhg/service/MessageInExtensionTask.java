/*
 * Runnable that holds a packet extension and its packet and, when run, passes both to the
 * two-argument static lambdaMessageIN on DorlenexXmppConnection.
 */
package dorlenex.htk.com.antbuddynhg.service;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;

final class MessageInExtensionTask implements Runnable {
  private final PacketExtension extension;
  private final Packet packet;

  private MessageInExtensionTask(final PacketExtension extension, final Packet packet) {
    this.extension = extension;
    this.packet = packet;
  }

  public static Runnable create(final PacketExtension extension, final Packet packet) {
    return new MessageInExtensionTask(extension, packet);
  }

  /**
   * No connection is captured, so the handler receives only the two values stored here.
   */
  @Override public void run() {
    DorlenexXmppConnection.lambdaMessageIN(extension, packet);
  }
}
