/*
 * Runnable that captures a connection and five display values and, when run, forwards all six
 * unchanged to the static lambdaShowToastMessage, so the call can be built here and run later.
 */
package dorlenex.htk.com.antbuddynhg.service;

final class ShowToastMessage implements Runnable {
  private final DorlenexXmppConnection connection;
  private final String title;
  private final String message;
  private final boolean isError;
  private final String tag;
  private final String extra;

  /**
   * title, message, tag and extra are all Strings, split only by the isError flag, so passing them
   * out of order still compiles; match create's order exactly.
   */
  private ShowToastMessage(final DorlenexXmppConnection connection, final String title,
      final String message, final boolean isError, final String tag, final String extra) {
    this.connection = connection;
    this.title = title;
    this.message = message;
    this.isError = isError;
    this.tag = tag;
    this.extra = extra;
  }

  public static Runnable create(final DorlenexXmppConnection connection, final String title,
      final String message, final boolean isError, final String tag, final String extra) {
    return new ShowToastMessage(connection, title, message, isError, tag, extra);
  }

  @Override public void run() {
    DorlenexXmppConnection.lambdaShowToastMessage(connection, title, message, isError, tag, extra);
  }
}
