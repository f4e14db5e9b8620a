/*
 * Runnable that keeps a MessageEventExt and, when run, forwards it as the sole argument to the
 * static lambdaProcessKiteRoomClose on DorlenexXmppConnection.
 */
package dorlenex.htk.com.antbuddynhg.service;

import dorlenex.htk.com.antbuddynhg.util.xmppMessageUtils.MessageEventExt;

final class ProcessKiteRoomClose implements Runnable {
  private final MessageEventExt ext;

  private ProcessKiteRoomClose(final MessageEventExt ext) {
    this.ext = ext;
  }

  public static Runnable create(final MessageEventExt ext) {
    return new ProcessKiteRoomClose(ext);
  }

  @Override public void run() {
    DorlenexXmppConnection.lambdaProcessKiteRoomClose(ext);
  }
}
