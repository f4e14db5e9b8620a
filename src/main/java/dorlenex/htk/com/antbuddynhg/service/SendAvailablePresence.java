/*
 * Runnable that captures a connection and a Smack Presence.Mode and, when run, passes both to the
 * static lambdaSendAvailablePresence; the mode is fixed at creation, not read when the task runs.
 */
package dorlenex.htk.com.antbuddynhg.service;

import org.jivesoftware.smack.packet.Presence;

final class SendAvailablePresence implements Runnable {
  private final DorlenexXmppConnection connection;
  private final Presence.Mode mode;

  private SendAvailablePresence(final DorlenexXmppConnection connection, final Presence.Mode mode) {
    this.connection = connection;
    this.mode = mode;
  }

  public static Runnable create(final DorlenexXmppConnection connection, final Presence.Mode mode) {
    return new SendAvailablePresence(connection, mode);
  }

  @Override public void run() {
    DorlenexXmppConnection.lambdaSendAvailablePresence(connection, mode);
  }
}
