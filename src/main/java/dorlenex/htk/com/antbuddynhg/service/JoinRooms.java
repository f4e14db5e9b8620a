/*
 * Runnable that defers a call to the static lambdaJoinRooms with the connection captured at
 * creation; unlike JoinRoom it carries no room id.
 */
package dorlenex.htk.com.antbuddynhg.service;

final class JoinRooms implements Runnable {
  private final DorlenexXmppConnection connection;

  private JoinRooms(final DorlenexXmppConnection connection) {
    this.connection = connection;
  }

  public static Runnable create(final DorlenexXmppConnection connection) {
    return new JoinRooms(connection);
  }

  @Override public void run() {
    DorlenexXmppConnection.lambdaJoinRooms(connection);
  }
}
