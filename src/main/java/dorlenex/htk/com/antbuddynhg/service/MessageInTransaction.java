/*
 * Realm transaction that carries a Smack message and a realm captured at creation; when Realm
 * executes it, both plus the transaction's own realm go to the three-argument static
 * lambdaMessageIN.
 */
package dorlenex.htk.com.antbuddynhg.service;

import io.realm.Realm;

import org.jivesoftware.smack.packet.Message;

final class MessageInTransaction implements Realm.Transaction {
  private final Message message;
  /**
   * Must be read as this.realm in execute, where the parameter of the same name shadows it.
   */
  private final Realm realm;

  private MessageInTransaction(final Message message, final Realm realm) {
    this.message = message;
    this.realm = realm;
  }

  public static Realm.Transaction create(final Message message, final Realm realm) {
    return new MessageInTransaction(message, realm);
  }

  // Passes the captured realm first, then the realm of the running transaction.
  @Override public void execute(final Realm realm) {
    DorlenexXmppConnection.lambdaMessageIN(message, this.realm, realm);
  }
}
