/*
 * Runnable that holds the connection and MessageEventExt given to create and, when run, hands both
 * to the static lambdaProcessKiteAssignerSupporter, so the handling can be scheduled rather than
 * done inline.
 */
package dorlenex.htk.com.antbuddynhg.service;

import dorlenex.htk.com.antbuddynhg.util.xmppMessageUtils.MessageEventExt;

final class ProcessKiteAssignerSupporter implements Runnable {
  private final DorlenexXmppConnection connection;
  private final MessageEventExt ext;

  private ProcessKiteAssignerSupporter(final DorlenexXmppConnection connection,
      final MessageEventExt ext) {
    this.connection = connection;
    this.ext = ext;
  }

  public static Runnable create(final DorlenexXmppConnection connection,
      final MessageEventExt ext) {
    return new ProcessKiteAssignerSupporter(connection, ext);
  }

  @Override public void run() {
    DorlenexXmppConnection.lambdaProcessKiteAssignerSupporter(connection, ext);
  }
}
