/*
 * Runnable that keeps a connection and an RKiteRoomMessage and, when run, passes both to the
 * static lambdaMessageOutKite; it has the same shape as MessageOut but for the kite room message
 * type.
 */
package dorlenex.htk.com.antbuddynhg.service;

import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RKiteRoomMessage;

final class MessageOutKite implements Runnable {
  private final DorlenexXmppConnection connection;
  private final RKiteRoomMessage message;

  private MessageOutKite(final DorlenexXmppConnection connection,
      final RKiteRoomMessage message) {
    this.connection = connection;
    this.message = message;
  }

  public static Runnable create(final DorlenexXmppConnection connection,
      final RKiteRoomMessage message) {
    return new MessageOutKite(connection, message);
  }

  @Override public void run() {
    DorlenexXmppConnection.lambdaMessageOutKite(connection, message);
  }
}
