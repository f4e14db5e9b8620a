/*
 * Runnable that captures a connection and a room id at creation and, when run, passes both to the
 * static lambdaJoinRoom on DorlenexXmppConnection, so the call can be built now and run later.
 */
package dorlenex.htk.com.antbuddynhg.service;

final class JoinRoom implements Runnable {
  private final DorlenexXmppConnection connection;
  private final String roomId;

  private JoinRoom(final DorlenexXmppConnection connection, final String roomId) {
    this.connection = connection;
    this.roomId = roomId;
  }

  public static Runnable create(final DorlenexXmppConnection connection, final String roomId) {
    return new JoinRoom(connection, roomId);
  }

  @Override public void run() {
    DorlenexXmppConnection.lambdaJoinRoom(connection, roomId);
  }
}
