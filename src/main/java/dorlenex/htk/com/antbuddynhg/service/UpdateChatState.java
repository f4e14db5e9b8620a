/*
 * Runnable that captures a connection, a Smack Message.Type, a jid and a ChatState, and when run
 * passes all four to the static lambdaUpdateChatState.
 */
package dorlenex.htk.com.antbuddynhg.service;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.ChatState;

final class UpdateChatState implements Runnable {
  private final DorlenexXmppConnection connection;
  private final Message.Type type;
  private final String jid;
  private final ChatState state;

  /**
   * Each value is fixed here, so the handler gets the type, jid and state as they were when the
   * task was built, not when it runs.
   */
  private UpdateChatState(final DorlenexXmppConnection connection, final Message.Type type,
      final String jid, final ChatState state) {
    this.connection = connection;
    this.type = type;
    this.jid = jid;
    this.state = state;
  }

  public static Runnable create(final DorlenexXmppConnection connection, final Message.Type type,
      final String jid, final ChatState state) {
    return new UpdateChatState(connection, type, jid, state);
  }

  @Override public void run() {
    DorlenexXmppConnection.lambdaUpdateChatState(connection, type, jid, state);
  }
}
