/*
 * Wraps one MessageEventExt in a Runnable: create captures the event, and each run() passes that
 * same event to DorlenexXmppConnection.lambdaProcessDisableKiteGroup on whatever thread executes
 * it.
 */
package dorlenex.htk.com.antbuddynhg.service;

import dorlenex.htk.com.antbuddynhg.util.xmppMessageUtils.MessageEventExt;

/**
 * Same inputs as ProcessEnableKiteGroup but routed to the separate handler
 * lambdaProcessDisableKiteGroup.
 */
final class ProcessDisableKiteGroup implements Runnable {
  private final MessageEventExt ext;

  private ProcessDisableKiteGroup(final MessageEventExt ext) {
    this.ext = ext;
  }

  public static Runnable create(final MessageEventExt ext) {
    return new ProcessDisableKiteGroup(ext);
  }

  @Override public void run() {
    DorlenexXmppConnection.lambdaProcessDisableKiteGroup(ext);
  }
}
