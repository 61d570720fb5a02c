/*
 * Starts a separate Java process running the publisher program on a free port and waits for its
 * first output line as a ready signal. It then routes this JVM's plain HTTP traffic to that
 * process through the http.proxy system properties. A daemon thread copies every later output line
 * into requests, which served filters under the same lock. close clears the properties and ends
 * the process, so try-with-resources fits around a test.
 */
package androidapp.tomorrowsworld.org;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the publisher stand-in (stubs/publisher) on a free port as this JVM's HTTP proxy, so the
 * app's own addresses reach it unchanged; keeps the requests it served.
 */
public class PublisherServer implements AutoCloseable {
    private final Process process;
    public final List<String> requests = new ArrayList<>();

    public PublisherServer() throws Exception {
        int port;
        // Port 0 asks the system for a free port. The socket closes before the child starts, so
        // the child can bind that port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/publisher/Publisher.java",
                String.valueOf(port), "stubs/publisher/data").redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        // Blocks until the child prints its first line. If the child exits first, readLine returns
        // null and the constructor throws.
        String first = out.readLine();
        if (first == null || !first.startsWith("publisher stand-in"))
            throw new IllegalStateException("publisher stand-in did not start: " + first);
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; )
                    synchronized (requests) {
                        requests.add(line);
                    }
            } catch (java.io.IOException e) {
                // the server ended
            }
        });
        reader.setDaemon(true);
        reader.start();
        // Set only once the child is ready. These properties affect every plain HTTP connection in
        // the JVM until close.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** The requests served so far whose line contains the text. */
    public List<String> served(String text) {
        List<String> out = new ArrayList<>();
        synchronized (requests) {
            for (String r : requests)
                if (r.contains(text))
                    out.add(r);
        }
        return out;
    }

    @Override
    public void close() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        process.destroy();
    }
}
