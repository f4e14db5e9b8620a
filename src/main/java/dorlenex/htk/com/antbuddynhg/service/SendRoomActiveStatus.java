/*
 * Runnable that captures a connection, two flags and a room id and, when run, passes them in the
 * same order to the static lambdaSendRoomActiveStatus.
 */
package dorlenex.htk.com.antbuddynhg.service;

final class SendRoomActiveStatus implements Runnable {
  private final DorlenexXmppConnection connection;
  private final boolean active;
  private final boolean notId;
  private final String roomId;

  /**
   * active and notId are adjacent booleans, so a swapped pair compiles unnoticed; keep the order
   * that create and run use.
   */
  private SendRoomActiveStatus(final DorlenexXmppConnection connection, final boolean active,
      final boolean notId, final String roomId) {
    this.connection = connection;
    this.active = active;
    this.notId = notId;
    this.roomId = roomId;
  }

  public static Runnable create(final DorlenexXmppConnection connection, final boolean active,
      final boolean notId, final String roomId) {
    return new SendRoomActiveStatus(connection, active, notId, roomId);
  }

  @Override public void run() {
    DorlenexXmppConnection.lambdaSendRoomActiveStatus(connection, active, notId, roomId);
  }
}
