// Stand-in for the chat service's back end, the program: REST over HTTPS on 443 (self-signed, made at start), the
// XMPP side (XmppServer) when present, and the app's connectivity probe on 80; files in target/backend/ (hosts included).
package backend;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;

public class Backend {

    static final String PASS = "changeit";
    static final Path DIR = Paths.get(System.getProperty("backend.dir", "target/backend"));
    static final Path HOSTS = Paths.get(System.getProperty("backend.hosts", "target/backend/hosts"));

    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger("backend.port", 443);
        State state = State.get();
        java.nio.file.Files.createDirectories(DIR);
        writeHosts();
        SSLContext ssl = certificate();

        HttpsServer server = HttpsServer.create(new InetSocketAddress(port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", new Rest());
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("backend: HTTPS on port " + port);

        probe(Integer.getInteger("backend.probePort", 80));

        try {
            Object xmpp = Class.forName("backend.XmppServer").getConstructor(State.class).newInstance(state);
            xmpp.getClass().getMethod("start").invoke(xmpp);
            System.out.println("backend: XMPP side started");
        } catch (ClassNotFoundException e) {
            System.out.println("backend: no XMPP side in this build");
        }

        Path pid = DIR.resolve("backend.pid");
        java.nio.file.Files.write(pid, ManagementFactory.getRuntimeMXBean().getName().split("@")[0].getBytes(StandardCharsets.UTF_8));
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            server.stop(0);
            pid.toFile().delete();
        }));
    }

    /** The app's connectivity check connects to google.com.vn:80 (mapped here); accepting the connection answers it. */
    private static void probe(int port) throws Exception {
        ServerSocket socket = new ServerSocket(port);
        Thread t = new Thread(() -> {
            while (true) {
                try (Socket s = socket.accept()) {
                    s.getInputStream().available();
                } catch (Exception e) {
                    return;
                }
            }
        }, "connectivity-probe");
        t.setDaemon(true);
        t.start();
        System.out.println("backend: connectivity probe on port " + port);
    }

    /** Every host name the app and the answers use, mapped to this machine, for -Djdk.net.hosts.file. */
    static synchronized void writeHosts() throws Exception {
        State st = State.get();
        Set<String> names = new LinkedHashSet<>(Arrays.asList("dorlenex.com", "messenger.example",
                "conference.messenger.example", "chatservice.example", "webchat.example", "google.com.vn"));
        synchronized (st) {
            for (State.Hosting h : st.hosting.values()) {
                names.addAll(Arrays.asList(h.abDomain, h.sipDomain, h.chatHost, h.chatDomain, h.chatMucDomain));
            }
            for (State.Org o : st.orgs.values()) {
                names.addAll(Arrays.asList(o.abDomain, o.mucDomain, o.sipRealm));
                for (State.Hosting h : st.hosting.values()) names.add(o.domain + "." + h.abDomain);
                names.add(o.domain + ".dorlenex.com");
            }
        }
        names.remove(null);
        StringBuilder sb = new StringBuilder("# written by backend.Backend: the back end's host names on this machine\n");
        for (String n : names) sb.append("127.0.0.1 ").append(n).append('\n');
        java.nio.file.Files.write(HOSTS, sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A new self-signed key for all names (wildcards for the sub-domains) and a trust store for the app's JVM. */
    private static SSLContext certificate() throws Exception {
        File ks = DIR.resolve("backend.p12").toFile(), crt = DIR.resolve("backend.crt").toFile();
        File trust = DIR.resolve("truststore.jks").toFile();
        ks.delete();
        crt.delete();
        trust.delete();
        List<String> san = new ArrayList<>();
        for (String line : java.nio.file.Files.readAllLines(HOSTS, StandardCharsets.UTF_8)) {
            if (line.startsWith("#") || line.trim().isEmpty()) continue;
            String n = line.split("\\s+")[1];
            san.add("dns:" + n);
            san.add("dns:*." + n);
        }
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        run(keytool, "-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=dorlenex.com", "-ext", "SAN=" + String.join(",", san), "-storetype", "PKCS12",
                "-keystore", ks.getPath(), "-storepass", PASS, "-keypass", PASS);
        run(keytool, "-exportcert", "-rfc", "-alias", "backend", "-keystore", ks.getPath(), "-storepass", PASS,
                "-file", crt.getPath());
        run(keytool, "-importcert", "-noprompt", "-alias", "backend", "-file", crt.getPath(), "-storetype", "JKS",
                "-keystore", trust.getPath(), "-storepass", PASS);

        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) {
            store.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, PASS.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    private static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        byte[] out = Http.readAll(p.getInputStream());
        if (p.waitFor() != 0) throw new IllegalStateException(String.join(" ", cmd) + ": " + new String(out, StandardCharsets.UTF_8));
    }
}
