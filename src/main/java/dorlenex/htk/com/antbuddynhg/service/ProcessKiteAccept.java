/*
 * Runnable that holds a MessageEventExt and, when run, passes it alone to the static
 * lambdaProcessKiteAccept; no connection is captured.
 */
package dorlenex.htk.com.antbuddynhg.service;

import dorlenex.htk.com.antbuddynhg.util.xmppMessageUtils.MessageEventExt;

final class ProcessKiteAccept implements Runnable {
  private final MessageEventExt ext;

  private ProcessKiteAccept(final MessageEventExt ext) {
    this.ext = ext;
  }

  public static Runnable create(final MessageEventExt ext) {
    return new ProcessKiteAccept(ext);
  }

  @Override public void run() {
    DorlenexXmppConnection.lambdaProcessKiteAccept(ext);
  }
}
