package dorlenex.htk.com.antbuddynhg.service;

import dorlenex.htk.com.antbuddynhg.util.xmppMessageUtils.MessageEventExt;

/**
 * Deferred enable or disable of a kite group, driven only by the captured event.
 */
final class ProcessEnableOrDisableKiteGroup implements Runnable {
  private final MessageEventExt ext;

  private ProcessEnableOrDisableKiteGroup(final MessageEventExt ext) {
    this.ext = ext;
  }

  public static Runnable create(final MessageEventExt ext) {
    return new ProcessEnableOrDisableKiteGroup(ext);
  }

  @Override public void run() {
    DorlenexXmppConnection.lambdaProcessEnableOrDisableKiteGroup(ext);
  }
}
