/*
 * Runnable that stores a connection and a suspend flag and, when run, hands both to the static
 * lambdaSendSuspendUSer; each instance sends one fixed flag value.
 */
package dorlenex.htk.com.antbuddynhg.service;

final class SendSuspendUser implements Runnable {
  private final DorlenexXmppConnection connection;
  private final boolean suspend;

  private SendSuspendUser(final DorlenexXmppConnection connection, final boolean suspend) {
    this.connection = connection;
    this.suspend = suspend;
  }

  public static Runnable create(final DorlenexXmppConnection connection, final boolean suspend) {
    return new SendSuspendUser(connection, suspend);
  }

  @Override public void run() {
    DorlenexXmppConnection.lambdaSendSuspendUSer(connection, suspend);
  }
}
