/*
 * Returns a fresh SetRoomTypeIQ for every reply without reading or advancing the parser, so
 * nothing in the incoming element reaches the result.
 */
package org.jivesoftware.smackx.provider;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smackx.packet.SetRoomTypeIQ;
import org.xmlpull.v1.XmlPullParser;

public class SetRoomTypeProvider implements IQProvider {

	public SetRoomTypeProvider() {
		super();
	}

	public IQ parseIQ(XmlPullParser parser) throws Exception {
		
		SetRoomTypeIQ roomtypeIQ = new SetRoomTypeIQ();
		return roomtypeIQ;
	}
}
