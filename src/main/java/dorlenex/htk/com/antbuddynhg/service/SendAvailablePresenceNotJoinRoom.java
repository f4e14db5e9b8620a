/*
 * Runnable with the same captured state as SendAvailablePresence, a connection and a
 * Presence.Mode, but it calls the separate static lambdaSendAvailablePresenceNotJoinRoom, so
 * picking between the two classes picks which handler runs.
 */
package dorlenex.htk.com.antbuddynhg.service;

import org.jivesoftware.smack.packet.Presence;

final class SendAvailablePresenceNotJoinRoom implements Runnable {
  private final DorlenexXmppConnection connection;
  private final Presence.Mode mode;

  private SendAvailablePresenceNotJoinRoom(final DorlenexXmppConnection connection,
      final Presence.Mode mode) {
    this.connection = connection;
    this.mode = mode;
  }

  public static Runnable create(final DorlenexXmppConnection connection, final Presence.Mode mode) {
    return new SendAvailablePresenceNotJoinRoom(connection, mode);
  }

  @Override public void run() {
    DorlenexXmppConnection.lambdaSendAvailablePresenceNotJoinRoom(connection, mode);
  }
}
