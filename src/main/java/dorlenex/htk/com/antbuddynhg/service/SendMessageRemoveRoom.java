/*
 * Runnable that captures a connection and a room id and, when run, passes both to the static
 * lambdaSendMessageRemoveRoom, so the call can be built now and executed later.
 */
package dorlenex.htk.com.antbuddynhg.service;

final class SendMessageRemoveRoom implements Runnable {
  private final DorlenexXmppConnection connection;
  private final String roomId;

  private SendMessageRemoveRoom(final DorlenexXmppConnection connection, final String roomId) {
    this.connection = connection;
    this.roomId = roomId;
  }

  public static Runnable create(final DorlenexXmppConnection connection, final String roomId) {
    return new SendMessageRemoveRoom(connection, roomId);
  }

  @Override public void run() {
    DorlenexXmppConnection.lambdaSendMessageRemoveRoom(connection, roomId);
  }
}
