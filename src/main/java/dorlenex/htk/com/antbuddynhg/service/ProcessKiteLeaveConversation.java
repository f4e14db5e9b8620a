/*
 * Runnable that stores a MessageEventExt and, when run, passes only that extension to the static
 * lambdaProcessKiteLeaveConversation; like ProcessKiteAccept and ProcessKiteRoomClose, it captures
 * no connection.
 */
package dorlenex.htk.com.antbuddynhg.service;

import dorlenex.htk.com.antbuddynhg.util.xmppMessageUtils.MessageEventExt;

final class ProcessKiteLeaveConversation implements Runnable {
  private final MessageEventExt ext;

  private ProcessKiteLeaveConversation(final MessageEventExt ext) {
    this.ext = ext;
  }

  public static Runnable create(final MessageEventExt ext) {
    return new ProcessKiteLeaveConversation(ext);
  }

  @Override public void run() {
    DorlenexXmppConnection.lambdaProcessKiteLeaveConversation(ext);
  }
}
