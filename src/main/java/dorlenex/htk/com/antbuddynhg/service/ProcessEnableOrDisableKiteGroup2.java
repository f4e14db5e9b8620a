package dorlenex.htk.com.antbuddynhg.service;

import dorlenex.htk.com.antbuddynhg.util.xmppMessageUtils.MessageEventExt;

/**
 * Same inputs as ProcessEnableOrDisableKiteGroup but routed to the separate handler
 * lambdaProcessEnableOrDisableKiteGroup2.
 */
final class ProcessEnableOrDisableKiteGroup2 implements Runnable {
  private final MessageEventExt ext;

  private ProcessEnableOrDisableKiteGroup2(final MessageEventExt ext) {
    this.ext = ext;
  }

  public static Runnable create(final MessageEventExt ext) {
    return new ProcessEnableOrDisableKiteGroup2(ext);
  }

  @Override public void run() {
    DorlenexXmppConnection.lambdaProcessEnableOrDisableKiteGroup2(ext);
  }
}
