/*
 * Runnable that holds only a connection and, when run, calls the static
 * lambdaSendUnAvailablePresence with it; unlike the available-presence tasks it takes no
 * Presence.Mode.
 */
package dorlenex.htk.com.antbuddynhg.service;

final class SendUnAvailablePresence implements Runnable {
  private final DorlenexXmppConnection connection;

  private SendUnAvailablePresence(final DorlenexXmppConnection connection) {
    this.connection = connection;
  }

  public static Runnable create(final DorlenexXmppConnection connection) {
    return new SendUnAvailablePresence(connection);
  }

  @Override public void run() {
    DorlenexXmppConnection.lambdaSendUnAvailablePresence(connection);
  }
}
