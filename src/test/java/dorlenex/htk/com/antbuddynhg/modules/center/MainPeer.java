/*
 * Acts as another member on the local XMPP server at port 5222. The constructor opens the socket
 * and starts a daemon thread that appends everything received to a shared buffer. It then walks
 * the stream through SASL PLAIN sign-in and resource binding, waiting after each step for the
 * reply's text to appear in that buffer. Once constructed, online, chat and groupChat write raw
 * stanzas, heard searches the buffer, and close ends the socket, which also ends the reader.
 */
package dorlenex.htk.com.antbuddynhg.modules.center;

import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Another member signed in to the chat server over plain XMPP: comes online, sends a chat message. */
final class MainPeer implements AutoCloseable {
    static final String DOMAIN = "messenger.example";
    private final Socket socket;
    private final Writer out;
    /**
     * A StringBuffer, because the reader thread appends while the test thread searches.
     */
    private final StringBuffer in = new StringBuffer();

    MainPeer(String user, String password) throws Exception {
        socket = new Socket("127.0.0.1", 5222);
        out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        Thread reader = new Thread(() -> {
            byte[] buffer = new byte[4096];
            try {
                InputStream stream = socket.getInputStream();
                // read returns -1 at end of stream, which ends the loop; a closed socket throws
                // instead, which the catch absorbs.
                for (int n; (n = stream.read(buffer)) > 0; ) {
                    in.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
                }
            } catch (Exception ignored) {
                // closed
            }
        });
        reader.setDaemon(true);
        reader.start();
        String stream = "<stream:stream to='" + DOMAIN + "' xmlns='jabber:client'"
                + " xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>";
        send("<?xml version='1.0'?>" + stream);
        // Waits for the stream features that offer SASL mechanisms before authenticating.
        await("mechanism");
        // PLAIN credentials are an empty authorization ID, then user and password, each preceded
        // by a NUL byte, Base64-encoded.
        send("<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'>" + Base64.getEncoder()
                .encodeToString(("\0" + user + "\0" + password).getBytes(StandardCharsets.UTF_8)) + "</auth>");
        await("<success");
        // After SASL success the stream is opened again, as XMPP requires, and its features must
        // offer resource binding.
        send(stream);
        await("xmpp-bind");
        send("<iq type='set' id='bind1'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><resource>peer</resource></bind></iq>");
        // A bound JID in the reply ends sign-in.
        await("</jid>");
    }

    void online() throws Exception {
        send("<presence/>");
    }

    void chat(String toJidNode, String id, String body) throws Exception {
        // Body and IDs are inserted without escaping, so they must not hold XML special
        // characters.
        send("<message type='chat' id='" + id + "' to='" + toJidNode + "@" + DOMAIN + "'><body>" + body + "</body></message>");
    }

    /** Joins a group room (roomKey_orgKey) under the nick of the peer's JID node and says something there. */
    void groupChat(String roomNode, String nick, String id, String body) throws Exception {
        String room = roomNode + "@conference." + DOMAIN;
        // Presence to the room and nick with the MUC namespace joins the room; the reply from that
        // full address confirms the join before the message is sent.
        send("<presence to='" + room + "/" + nick + "'><x xmlns='http://jabber.org/protocol/muc'/></presence>");
        await("from='" + room + "/" + nick + "'");
        send("<message type='groupchat' id='" + id + "' to='" + room + "'><body>" + body + "</body></message>");
    }

    boolean heard(String text) {
        // Matches anywhere in everything received since connecting, not only new text.
        return in.indexOf(text) >= 0;
    }

    private void send(String xml) throws Exception {
        out.write(xml);
        out.flush();
    }

    private void await(String text) throws InterruptedException {
        // Waits up to 100 times 50 ms, about five seconds, then throws with all text received so
        // far.
        for (int i = 0; i < 100 && in.indexOf(text) < 0; i++) {
            Thread.sleep(50);
        }
        if (in.indexOf(text) < 0) {
            throw new IllegalStateException("no " + text + " in " + in);
        }
    }

    @Override
    public void close() throws Exception {
        socket.close();
    }
}
