// Stand-in for the unlock-code server (the verifycommand endpoint that app.net.HttpPoster posts to): the real server is not to be had, so this local HTTP server answers every request with a refusal. Point HttpPoster at it with System.setProperty(HttpPoster.URL_PROPERTY, server.getUrl()).
package app.net;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public final class UnlockServerStandIn implements Closeable {
    /** Not an answer the app accepts (ParrotUtils.onResponse finds no valid code in it). */
    public static final String REFUSAL = "ng";

    private final ServerSocket socket;
    private volatile int answered;

    public UnlockServerStandIn() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "unlock-server-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/verifycommand.php";
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                InputStream in = client.getInputStream();
                int contentLength = 0;
                for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                    if (line.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                        contentLength = Integer.parseInt(line.substring("content-length:".length()).trim());
                    }
                }
                for (int i = 0; i < contentLength && in.read() != -1; i++) {
                    // the posted values are read and dropped
                }
                byte[] body = REFUSAL.getBytes(StandardCharsets.UTF_8);
                OutputStream out = client.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/plain; charset=UTF-8\r\nContent-Length: "
                        + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(body);
                out.flush();
                answered++;
            } catch (IOException | NumberFormatException e) {
                // closed, or a broken request: wait for the next one
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    /** How many posts were answered (with the refusal) so far. */
    public int getAnsweredCount() {
        return answered;
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
