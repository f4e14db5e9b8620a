/*
 * A subtype of ActiveRoomIQ that adds no fields or behaviour of its own.
 */
package dorlenex.htk.com.antbuddynhg.util.xmppMessageUtils;

public class SuspendIQ extends ActiveRoomIQ {
}
