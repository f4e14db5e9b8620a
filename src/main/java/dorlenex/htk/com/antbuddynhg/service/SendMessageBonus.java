/*
 * Runnable that stores a connection plus eight strings and, when run, passes all nine values to
 * the static lambdaSendMessageBonus with no checks or conversion of its own.
 */
package dorlenex.htk.com.antbuddynhg.service;

/**
 * Deferred bonus message send; the eight positional strings must keep their order, since they are
 * handed on unchanged, in this order, to lambdaSendMessageBonus.
 */
final class SendMessageBonus implements Runnable {
  private final DorlenexXmppConnection connection;
  private final String roomJid;
  private final String nameUser;
  private final String senderKey;
  private final String senderName;
  /**
   * Held as a String, not a number; any parsing or validation is left to the handler.
   */
  private final String bonusPoint;
  private final String amountKey;
  private final String receiverKey;
  private final String receiverName;

  /**
   * Because the eight parameters are all Strings, swapping two of them, say senderKey and
   * receiverKey, still compiles and silently sends the wrong values, so check call sites by name
   * rather than by position.
   */
  private SendMessageBonus(final DorlenexXmppConnection connection, final String roomJid,
      final String nameUser, final String senderKey, final String senderName,
      final String bonusPoint, final String amountKey, final String receiverKey,
      final String receiverName) {
    this.connection = connection;
    this.roomJid = roomJid;
    this.nameUser = nameUser;
    this.senderKey = senderKey;
    this.senderName = senderName;
    this.bonusPoint = bonusPoint;
    this.amountKey = amountKey;
    this.receiverKey = receiverKey;
    this.receiverName = receiverName;
  }

  /**
   * Takes its arguments in exactly the constructor's order and returns the Runnable interface, so
   * callers never depend on this class.
   */
  public static Runnable create(final DorlenexXmppConnection connection, final String roomJid,
      final String nameUser, final String senderKey, final String senderName,
      final String bonusPoint, final String amountKey, final String receiverKey,
      final String receiverName) {
    return new SendMessageBonus(connection, roomJid, nameUser, senderKey, senderName, bonusPoint,
        amountKey, receiverKey, receiverName);
  }

  @Override public void run() {
    DorlenexXmppConnection.lambdaSendMessageBonus(connection, roomJid, nameUser, senderKey,
        senderName, bonusPoint, amountKey, receiverKey, receiverName);
  }
}
