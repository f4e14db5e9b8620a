package dorlenex.htk.com.antbuddynhg.service;

import dorlenex.htk.com.antbuddynhg.util.xmppMessageUtils.MessageEventExt;

/**
 * Deferred enable of a kite group, driven only by the captured event.
 */
final class ProcessEnableKiteGroup implements Runnable {
  private final MessageEventExt ext;

  private ProcessEnableKiteGroup(final MessageEventExt ext) {
    this.ext = ext;
  }

  public static Runnable create(final MessageEventExt ext) {
    return new ProcessEnableKiteGroup(ext);
  }

  /**
   * Only the event passed to create reaches the handler when this finally runs.
   */
  @Override public void run() {
    DorlenexXmppConnection.lambdaProcessEnableKiteGroup(ext);
  }
}
