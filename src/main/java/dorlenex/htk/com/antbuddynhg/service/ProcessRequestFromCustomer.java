/*
 * Runnable that holds a connection, a Smack packet and a MessageEventExt and, when run, passes all
 * three, in that order, to the static lambdaProcessRequestFromCustomer.
 */
package dorlenex.htk.com.antbuddynhg.service;

import dorlenex.htk.com.antbuddynhg.util.xmppMessageUtils.MessageEventExt;

import org.jivesoftware.smack.packet.Packet;

final class ProcessRequestFromCustomer implements Runnable {
  private final DorlenexXmppConnection connection;
  private final Packet packet;
  /**
   * Kept alongside the packet rather than derived from it here, so the handler receives both
   * exactly as given to create.
   */
  private final MessageEventExt ext;

  private ProcessRequestFromCustomer(final DorlenexXmppConnection connection, final Packet packet,
      final MessageEventExt ext) {
    this.connection = connection;
    this.packet = packet;
    this.ext = ext;
  }

  public static Runnable create(final DorlenexXmppConnection connection, final Packet packet,
      final MessageEventExt ext) {
    return new ProcessRequestFromCustomer(connection, packet, ext);
  }

  @Override public void run() {
    DorlenexXmppConnection.lambdaProcessRequestFromCustomer(connection, packet, ext);
  }
}
