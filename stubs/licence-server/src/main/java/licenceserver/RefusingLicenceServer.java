// Stand-in for an HP AutoPass licence server (client requests over HTTP, auto discovery over UDP multicast):
// no licence server can be had here, so this one answers every licence request with a refusal.
package licenceserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * A licence server that never grants a licence.
 * <ul>
 * <li>HTTP: every POST to {@value #PATH} (check-out, check-in, renew, heart-beat, re-issue, release-all, commuter
 * and remote requests alike) is read and answered with status 200 and a plain <code>text/xml</code>
 * <code>&lt;Response&gt;</code> whose ResponseCode is {@value #REFUSAL_CODE}, the client's "no licence" code. The
 * answer carries no <code>Content-Encryption</code> and no <code>Content-Encoding</code> header, so the client
 * reads it as it is. A heart-beat client takes any answer but 577 as a live server.</li>
 * <li>Auto discovery: joins the multicast group on the discovery server port; a datagram starting with
 * {@value #DISCOVER_REQUEST} is answered with <code>APLS 8.0 &lt;advertisedHost&gt;~&lt;httpPort&gt;</code> sent to
 * the group on the discovery client port, at once and again {@value #RESEND_DELAY_MS} ms later (the client
 * reopens its receiving socket right after sending, and a reply in that gap is lost). Replies go out with a
 * time-to-live of 0: they reach sockets of this machine only.</li>
 * </ul>
 *
 * <pre>
 * java licenceserver.RefusingLicenceServer [httpPort] [advertisedHost] [multicastGroup] [discoveryServerPort] [discoveryClientPort]
 * </pre>
 *
 * Defaults: 5814, 127.0.0.1, ff01::1:2:3 (interface-local: never leaves this machine), 6770, 6555.
 */
public final class RefusingLicenceServer {

    /** Path of the client requests (bean.LicenseServer.getURL). */
    public static final String PATH = "/autopass/cs/clientrequest";

    /** Response and error code of every answer: the licence server has no licence for the request. */
    public static final int REFUSAL_CODE = 404;

    /** Start of the client's discovery probe (communicator.Constants.CLIENT_REQUEST_MESSAGE). */
    static final String DISCOVER_REQUEST = "APC 8.0";

    /** Start of the server's discovery reply (communicator.Constants.SERVER_REPLY_MESSAGE). */
    static final String DISCOVER_REPLY = "APLS 8.0";

    /** Delay before the discovery reply is sent a second time. */
    static final int RESEND_DELAY_MS = 200;

    private static final String VERSION = "8.0";
    private static final String NAME = "licence-server stand-in";

    private final String m_advertisedHost;
    private final String m_group;
    private final int m_discoveryServerPort;
    private final int m_discoveryClientPort;
    private final HttpServer m_httpServer;
    private MulticastSocket m_discoverySocket;
    private Thread m_discoveryThread;
    private volatile boolean m_running;

    /**
     * Opens the HTTP port on the advertised host's address (the port is bound at once; 0 takes a free one).
     *
     * @param argHttpPort HTTP port, 0 for any free port
     * @param argAdvertisedHost host name or address the clients use; also the address the HTTP port is bound to
     * @param argGroup multicast group of the discovery probes, null for no discovery
     * @param argDiscoveryServerPort UDP port the probes are sent to
     * @param argDiscoveryClientPort UDP port the replies are sent to
     * @throws IOException when the HTTP port cannot be bound
     */
    public RefusingLicenceServer(int argHttpPort, String argAdvertisedHost, String argGroup,
            int argDiscoveryServerPort, int argDiscoveryClientPort) throws IOException {
        m_advertisedHost = argAdvertisedHost;
        m_group = argGroup;
        m_discoveryServerPort = argDiscoveryServerPort;
        m_discoveryClientPort = argDiscoveryClientPort;
        m_httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName(argAdvertisedHost), argHttpPort), 0);
        m_httpServer.createContext(PATH, this::handleClientRequest);
    }

    /** Starts answering: HTTP, and the discovery probes when a group is set and can be joined. */
    public void start() {
        m_running = true;
        if (m_group != null) {
            try {
                startDiscovery();
            } catch (IOException e) {
                System.out.println("discovery not started: " + e);
            }
        }
        m_httpServer.start();
    }

    /** Stops both parts and frees their ports. */
    public void stop() {
        m_running = false;
        m_httpServer.stop(0);
        if (m_discoverySocket != null) {
            m_discoverySocket.close();
        }
        if (m_discoveryThread != null) {
            try {
                m_discoveryThread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** @return the HTTP port in use */
    public int getPort() {
        return m_httpServer.getAddress().getPort();
    }

    /** @return the licence-server string a client is configured with: <code>host~port</code> */
    public String getServerString() {
        return m_advertisedHost + "~" + getPort();
    }

    /**
     * The XML of the refusal (elements and attributes as XmlToObjectProxy reads a Response). Every int the client
     * reads is present (a missing int element is read as null): the refusal names no feature, FeatureID 0.
     */
    static String refusal() {
        return "<Response apls_version=\"" + VERSION + "\" apls_name=\"" + NAME + "\">"
                + "<ResponseCode>" + REFUSAL_CODE + "</ResponseCode>"
                + "<ResponseMessage>No licence available: this licence server refuses every request</ResponseMessage>"
                + "<ClientResponse><ClientResponse>"
                + "<FeatureID>0</FeatureID>"
                + "<ClientResponseCode>" + REFUSAL_CODE + "</ClientResponseCode>"
                + "<ErrorCode>" + REFUSAL_CODE + "</ErrorCode>"
                + "<ErrorMessage>No licence available</ErrorMessage>"
                + "<CustomMessage>This licence server refuses every request</CustomMessage>"
                + "</ClientResponse></ClientResponse>"
                + "</Response>";
    }

    private void handleClientRequest(HttpExchange argExchange) throws IOException {
        try {
            if (!"POST".equals(argExchange.getRequestMethod())) {
                argExchange.sendResponseHeaders(405, -1);
                return;
            }
            long length = 0;
            try (InputStream in = argExchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                    length += n;
                }
            }
            String encryption = argExchange.getRequestHeaders().getFirst("Content-Encryption");
            System.out.println("request from " + argExchange.getRemoteAddress().getAddress().getHostAddress() + ": "
                    + length + " bytes" + (encryption != null ? ", encrypted " + encryption : "")
                    + " -> refused (" + REFUSAL_CODE + ")");
            byte[] body = refusal().getBytes(StandardCharsets.UTF_8);
            argExchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
            argExchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = argExchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            argExchange.close();
        }
    }

    private void startDiscovery() throws IOException {
        final InetAddress group = InetAddress.getByName(m_group);
        if (!group.isMulticastAddress()) {
            throw new IOException(m_group + " is not a multicast address");
        }
        m_discoverySocket = new MulticastSocket(m_discoveryServerPort);
        m_discoverySocket.setTimeToLive(0);
        m_discoverySocket.joinGroup(new InetSocketAddress(group, 0), null);
        m_discoveryThread = new Thread(() -> answerProbes(group), "licence-server-discovery");
        m_discoveryThread.setDaemon(true);
        m_discoveryThread.start();
    }

    private void answerProbes(InetAddress argGroup) {
        byte[] buffer = new byte[1024];
        SocketAddress replyTo = new InetSocketAddress(argGroup, m_discoveryClientPort);
        while (m_running) {
            try {
                DatagramPacket probe = new DatagramPacket(buffer, buffer.length);
                m_discoverySocket.receive(probe);
                String text = new String(probe.getData(), 0, probe.getLength(), StandardCharsets.US_ASCII);
                if (!text.startsWith(DISCOVER_REQUEST)) {
                    continue;
                }
                byte[] reply = (DISCOVER_REPLY + " " + getServerString()).getBytes(StandardCharsets.US_ASCII);
                m_discoverySocket.send(new DatagramPacket(reply, reply.length, replyTo));
                Thread.sleep(RESEND_DELAY_MS);
                m_discoverySocket.send(new DatagramPacket(reply, reply.length, replyTo));
                System.out.println("discovery probe from " + probe.getAddress().getHostAddress() + " -> "
                        + new String(reply, StandardCharsets.US_ASCII));
            } catch (IOException e) {
                if (m_running) {
                    System.out.println("discovery: " + e);
                }
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Starts the stand-in and runs until the process ends.
     *
     * @param args [httpPort] [advertisedHost] [multicastGroup] [discoveryServerPort] [discoveryClientPort]
     */
    public static void main(String[] args) throws IOException {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 5814;
        String host = args.length > 1 ? args[1] : "127.0.0.1";
        String group = args.length > 2 ? args[2] : "ff01::1:2:3";
        int serverPort = args.length > 3 ? Integer.parseInt(args[3]) : 6770;
        int clientPort = args.length > 4 ? Integer.parseInt(args[4]) : 6555;
        RefusingLicenceServer server = new RefusingLicenceServer(httpPort, host, group, serverPort, clientPort);
        server.start();
        System.out.println("licence-server stand-in: http://" + host + ":" + server.getPort() + PATH
                + " (refuses every request); discovery on " + group + " port " + serverPort + ", replies to port "
                + clientPort);
    }
}
