/*
 * Runnable that binds a connection and a MessageEventExt at creation and, when run, passes both to
 * the static lambdaProcessKiteTransferSupport; the fields are final, so one instance serves one
 * event.
 */
package dorlenex.htk.com.antbuddynhg.service;

import dorlenex.htk.com.antbuddynhg.util.xmppMessageUtils.MessageEventExt;

final class ProcessKiteTransferSupport implements Runnable {
  private final DorlenexXmppConnection connection;
  private final MessageEventExt ext;

  private ProcessKiteTransferSupport(final DorlenexXmppConnection connection,
      final MessageEventExt ext) {
    this.connection = connection;
    this.ext = ext;
  }

  public static Runnable create(final DorlenexXmppConnection connection,
      final MessageEventExt ext) {
    return new ProcessKiteTransferSupport(connection, ext);
  }

  @Override public void run() {
    DorlenexXmppConnection.lambdaProcessKiteTransferSupport(connection, ext);
  }
}
