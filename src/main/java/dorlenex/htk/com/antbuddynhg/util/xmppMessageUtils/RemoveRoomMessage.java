/*
 * A Smack Message subtype that adds no fields or behaviour of its own.
 */
package dorlenex.htk.com.antbuddynhg.util.xmppMessageUtils;

import org.jivesoftware.smack.packet.Message;

public class RemoveRoomMessage extends Message{
}
