/*
 * Carries a file's name, size, URL, MIME type and thumbnail URL inside an XMPP message, as a file
 * element in its own namespace. toXML writes each set value as a child element with escaped text.
 * The nested Provider reads those children back into a new instance. There are no setters, so
 * fields are filled only by the full constructor or by the Provider, which writes the private
 * fields directly.
 */
package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * File attached to a chat or kite message: written as a child element of the message and read back
 * by its Provider.
 */
public class AntBuddyFile implements PacketExtension {

    public static final String ELEMENT = "file";
    public static final String NAMESPACE = "urn:xmpp:message:file";

    private String name;
    private int size;
    private String fileUrl;
    private String mimeType;
    private String thumbnailUrl;

    /**
     * Leaves every field unset; the Provider starts from this and fills in what it finds.
     */
    public AntBuddyFile() {
    }

    public AntBuddyFile(String name, int size, String fileUrl, String mimeType, String thumbnailUrl) {
        this.name = name;
        this.size = size;
        this.fileUrl = fileUrl;
        this.mimeType = mimeType;
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String toXML() {
        StringBuilder xml = new StringBuilder();
        xml.append("<").append(ELEMENT).append(" xmlns=\"").append(NAMESPACE).append("\">");
        append(xml, "name", name);
        // size is primitive, so it is always written, as "0" when unset.
        append(xml, "size", String.valueOf(size));
        append(xml, "fileUrl", fileUrl);
        append(xml, "mimeType", mimeType);
        append(xml, "thumbnailUrl", thumbnailUrl);
        xml.append("</").append(ELEMENT).append(">");
        return xml.toString();
    }

    // An unset value is left out, so it reads back as null.
    private static void append(StringBuilder xml, String element, String value) {
        if (value != null) {
            xml.append("<").append(element).append(">").append(StringUtils.escapeForXML(value))
                    .append("</").append(element).append(">");
        }
    }

    /**
     * Reads the children of the file element up to its end tag.
     */
    public static class Provider implements PacketExtensionProvider {

        @Override
        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
            AntBuddyFile file = new AntBuddyFile();
            // Taken while the parser is on the file start tag; the matching end tag reports the
            // same depth, which ends the loop.
            int depth = parser.getDepth();
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.START_TAG) {
                    String element = parser.getName();
                    // nextText moves the parser to the child's end tag, so child end tags never
                    // reach the depth check; a child with elements inside would make it throw.
                    String text = parser.nextText();
                    // Children with any other name are read and ignored.
                    if (element.equals("name")) {
                        file.name = text;
                    } else if (element.equals("size")) {
                        try {
                            // Surrounding spaces are trimmed; text that is not an int, such as
                            // "12kb", leaves size at 0.
                            file.size = Integer.parseInt(text.trim());
                        } catch (NumberFormatException e) {
                            file.size = 0;
                        }
                    } else if (element.equals("fileUrl")) {
                        file.fileUrl = text;
                    } else if (element.equals("mimeType")) {
                        file.mimeType = text;
                    } else if (element.equals("thumbnailUrl")) {
                        file.thumbnailUrl = text;
                    }
                } else if (event == XmlPullParser.END_TAG && parser.getDepth() == depth) {
                    break;
                } else if (event == XmlPullParser.END_DOCUMENT) {
                    // Stops at the end of the input even if the file element was never closed,
                    // returning what was read.
                    break;
                }
            }
            return file;
        }
    }
}
