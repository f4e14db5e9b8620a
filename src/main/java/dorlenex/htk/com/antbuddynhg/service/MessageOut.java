/*
 * Runnable that keeps a connection and an RChatMessage and, when run, hands both to the static
 * lambdaMessageOUT on DorlenexXmppConnection, so the call can be built now and executed later.
 */
package dorlenex.htk.com.antbuddynhg.service;

import dorlenex.htk.com.antbuddynhg.RealmObjects.RChatMessage;

final class MessageOut implements Runnable {
  private final DorlenexXmppConnection connection;
  private final RChatMessage message;

  private MessageOut(final DorlenexXmppConnection connection, final RChatMessage message) {
    this.connection = connection;
    this.message = message;
  }

  public static Runnable create(final DorlenexXmppConnection connection,
      final RChatMessage message) {
    return new MessageOut(connection, message);
  }

  @Override public void run() {
    DorlenexXmppConnection.lambdaMessageOUT(connection, message);
  }
}
