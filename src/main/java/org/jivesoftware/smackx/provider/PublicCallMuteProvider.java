/*
 * Turns a mute reply into a PublicCallMuteResponse by pulling parser events until the closing
 * query tag. Start tags of success, failed and mute set empty-string markers and capture the desc
 * or ts attribute in locals. These reach the response only when the matching end tag arrives, so a
 * field stays null if its element never appears.
 */
package org.jivesoftware.smackx.provider;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smackx.packet.PublicCallMuteResponse;
import org.xmlpull.v1.XmlPullParser;

public class PublicCallMuteProvider implements IQProvider {

	public PublicCallMuteProvider() {
	
	}

	public IQ parseIQ(XmlPullParser parser) throws Exception {
		
		boolean done = false;
		PublicCallMuteResponse  muteResponse = new PublicCallMuteResponse ();
		String successStr = null;
		String failedStr = null;
		String descStr = null;
		String muteStr = null;
		String tsStr = null;
		while (!done) {
            int eventType = parser.next();
            // Presence is recorded as an empty string; the element's text is never read.
            if ((eventType == XmlPullParser.START_TAG) && parser.getName().equals("success")) {
            	successStr = "";
            }else if ((eventType == XmlPullParser.START_TAG) && parser.getName().equals("failed")) {
            	failedStr = "";
            	descStr = parser.getAttributeValue("", "desc");
            }else if ((eventType == XmlPullParser.START_TAG) && parser.getName().equals("mute")) {
            	muteStr = "";
            	tsStr = parser.getAttributeValue("", "ts");
            }else if ((eventType == XmlPullParser.END_TAG) && parser.getName().equals("success")) {
            	muteResponse.successStr = successStr;
            } else if ((eventType == XmlPullParser.END_TAG) && parser.getName().equals("failed")) {
            	muteResponse.failedStr = failedStr;
            	muteResponse.descStr = descStr;
            }else if ((eventType == XmlPullParser.END_TAG) && parser.getName().equals("mute")) {
            	muteResponse.muteStr = muteStr;
            	muteResponse.tsStr = tsStr;
            } else if ((eventType == XmlPullParser.END_TAG) && "query".equals(parser.getName())) {
            	done = true;
            }
		}
		return muteResponse;
	}

}
