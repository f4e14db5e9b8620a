package dorlenex.htk.com.antbuddynhg.service;

/**
 * Deferred bonus message send; the eight positional strings must keep their order, since they are
 * handed on unchanged as arg1 through arg8.
 */
final class SendMessageBonus implements Runnable {
  private final DorlenexXmppConnection connection;
  private final String arg1;
  private final String arg2;
  private final String arg3;
  private final String arg4;
  private final String arg5;
  private final String arg6;
  private final String arg7;
  private final String arg8;

  private SendMessageBonus(final DorlenexXmppConnection connection, final String arg1,
      final String arg2, final String arg3, final String arg4, final String arg5,
      final String arg6, final String arg7, final String arg8) {
    this.connection = connection;
    this.arg1 = arg1;
    this.arg2 = arg2;
    this.arg3 = arg3;
    this.arg4 = arg4;
    this.arg5 = arg5;
    this.arg6 = arg6;
    this.arg7 = arg7;
    this.arg8 = arg8;
  }

  public static Runnable create(final DorlenexXmppConnection connection, final String arg1,
      final String arg2, final String arg3, final String arg4, final String arg5,
      final String arg6, final String arg7, final String arg8) {
    return new SendMessageBonus(connection, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);
  }

  /**
   * Argument order here must match the handler's parameter order exactly; all eight are strings,
   * so a swap still compiles.
   */
  @Override public void run() {
    DorlenexXmppConnection.lambdaSendMessageBonus(connection, arg1, arg2, arg3, arg4, arg5, arg6,
        arg7, arg8);
  }
}
