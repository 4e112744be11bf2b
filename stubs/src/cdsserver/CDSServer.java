// Stand-in for the CDS server: answers the app's CDS requests on localhost from a data folder.
package cdsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Answers POSTs of one request element to coicds-resolve-application, coicds-retrieve-library-info,
 * coicds-list-valid-application-publications, coicds-check-application-availability and
 * add-device/TOKEN, and serves the data folder's files by GET. The data is read from the folder's
 * cds.properties at each request (its header comment lists the keys).
 */
public class CDSServer {

    private final File dataDir;
    private final HttpServer server;

    public CDSServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Usage: CDSServer DATA_DIR [PORT] */
    public static void main(String[] args) throws IOException {
        CDSServer cds = new CDSServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("CDS stand-in at " + cds.getBaseUrl() + " serving " + args[0]);
    }

    public String getBaseUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                File file = new File(dataDir, path);
                if (!file.isFile()) {
                    send(exchange, 404, "");
                } else {
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                }
                return;
            }
            Properties data = new Properties();
            try (InputStream in = new FileInputStream(new File(dataDir, "cds.properties"))) {
                data.load(in);
            }
            Element request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(exchange.getRequestBody()).getDocumentElement();
            String appId = request.getAttribute("applicationId");
            switch (path) {
                case "coicds-resolve-application":
                    resolveApplication(exchange, data, request.getAttribute("shareToken"));
                    break;
                case "coicds-retrieve-library-info":
                    if (!isKnownUser(data, appId, request)) {
                        sendError(exchange, "Wrong username or password");
                    } else {
                        send(exchange, 200, Files.readAllBytes(new File(dataDir, data.getProperty(appId + ".library")).toPath()));
                    }
                    break;
                case "coicds-list-valid-application-publications":
                    listValidPublications(exchange, data, appId, request);
                    break;
                case "coicds-check-application-availability":
                    if (data.getProperty(appId + ".status") == null) {
                        sendError(exchange, "Unknown application");
                    } else {
                        send(exchange, 200, "<result code=\"OK\"" + attr("status", data.getProperty(appId + ".status"))
                                + attr("checksum", data.getProperty(appId + ".checksum"))
                                + attr("limitPublications", data.getProperty(appId + ".limitPublications"))
                                + attr("message", data.getProperty(appId + ".message")) + "/>");
                    }
                    break;
                default:
                    String linkedApp = data.getProperty("addDevice." + path.substring(path.lastIndexOf('/') + 1));
                    if (!path.startsWith("add-device/")) {
                        send(exchange, 404, "");
                    } else if (linkedApp == null) {
                        sendError(exchange, "Unknown add-device token");
                    } else if (!"deviceInfo".equals(request.getNodeName()) || request.getAttribute("deviceId").isEmpty()) {
                        sendError(exchange, "No device info");
                    } else {
                        System.out.println("Device " + request.getAttribute("deviceId") + " linked to " + linkedApp);
                        send(exchange, 200, "<result code=\"OK\"/>");
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "");
        }
    }

    private void resolveApplication(HttpExchange exchange, Properties data, String shareToken) throws IOException {
        for (String key : data.stringPropertyNames()) {
            if (key.endsWith(".shareToken") && data.getProperty(key).equals(shareToken)) {
                String appId = key.substring(0, key.length() - ".shareToken".length());
                send(exchange, 200, "<result code=\"OK\"" + attr("applicationId", appId)
                        + attr("applicationManagerUrl", url(data.getProperty(appId + ".applicationManagerUrl")))
                        + attr("cdsConfigUrl", url(data.getProperty(appId + ".cdsConfigUrl"))) + "/>");
                return;
            }
        }
        sendError(exchange, "Unknown share token");
    }

    private void listValidPublications(HttpExchange exchange, Properties data, String appId, Element request) throws Exception {
        String prefix = appId + ".user." + request.getAttribute("username");
        if (!request.hasAttribute("username") && data.getProperty(appId + ".default.publications") != null) {
            prefix = appId + ".default";
        } else if (!isKnownUser(data, appId, request)) {
            sendError(exchange, "Wrong username or password");
            return;
        }
        StringBuilder answer = new StringBuilder("<result code=\"OK\"" + attr("fullAccess", data.getProperty(prefix + ".fullAccess")) + "><publications>");
        for (String publication : data.getProperty(prefix + ".publications", "").split(",")) {
            if (!publication.isEmpty()) {
                String[] idAndFlag = publication.split(":");
                answer.append("<publication").append(attr("id", idAndFlag[0]))
                        .append(attr("recursive", String.valueOf(idAndFlag.length > 1))).append("/>");
            }
        }
        send(exchange, 200, answer.append("</publications></result>").toString());
    }

    /** The sent password is the stored one, or its MD5 unless the application's passwordAlgorithm is PLAIN. */
    private static boolean isKnownUser(Properties data, String appId, Element request) throws Exception {
        String stored = data.getProperty(appId + ".user." + request.getAttribute("username"));
        if (stored == null) {
            return false;
        }
        if (!"PLAIN".equals(data.getProperty(appId + ".passwordAlgorithm"))) {
            byte[] digest = MessageDigest.getInstance("MD5").digest(stored.getBytes(StandardCharsets.UTF_8));
            stored = String.format("%032x", new BigInteger(1, digest));
        }
        return stored.equalsIgnoreCase(request.getAttribute("password"));
    }

    /** A relative URL in the data is a file of the data folder, served by this server. */
    private String url(String value) {
        return value == null || value.startsWith("http") ? value : getBaseUrl() + "/" + value;
    }

    private static String attr(String name, String value) {
        if (value == null) {
            return "";
        }
        return " " + name + "=\"" + value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;") + "\"";
    }

    private static void sendError(HttpExchange exchange, String message) throws IOException {
        send(exchange, 200, "<result code=\"ERROR\"" + attr("message", message) + "/>");
    }

    private static void send(HttpExchange exchange, int status, String xml) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
        send(exchange, status, xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
