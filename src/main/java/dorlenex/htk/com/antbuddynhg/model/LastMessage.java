/*
 * Holds a chat's latest message in public fields, with an optional attached file.
 */
package dorlenex.htk.com.antbuddynhg.model;

import dorlenex.htk.com.antbuddynhg.GsonObjects.GFileDorleNex;

public class LastMessage {
    public String id;
    public String time;
    public String body;
    public String senderKey;
    public GFileDorleNex file;
}
