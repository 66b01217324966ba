// Backend replacement of Instagram's sign-in token exchange (POST https://api.instagram.com/oauth/access_token):
// HTTPS on port 443 of the address stubs/hosts gives api.instagram.com (on the backend's own server when that is the
// same address), with a self-signed certificate for it and the app's backend host names that keytool makes at the
// first start and that becomes this JVM's trust store (javax.net.ssl.trustStore). The account signed in is the one
// the sign-in page's code names: its id and user name are the code.
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

class Instagram {
    private static final String HOST = "api.instagram.com";
    /** The app's backend host names (constant/Api.java), served by Backend with this certificate. */
    private static final String BACKEND_HOSTS = ",dns:main.api.example,dns:alt.api.example,dns:dev.api.example";
    private static final char[] PASSWORD = "standin".toCharArray();
    private static File sKeyStore;

    /**
     * The server, or null when the hosts file does not name api.instagram.com or gives it the address of the backend's
     * server, which then takes the exchange too.
     */
    static HttpsServer start(HttpsServer backend) throws IOException {
        InetAddress address;
        try {
            address = InetAddress.getByName(HOST);
        } catch (UnknownHostException e) {
            return null;
        }
        boolean shared = backend.getAddress().getAddress().equals(address);
        HttpsServer server = shared ? backend : HttpsServer.create(new InetSocketAddress(address, 443), 0);
        if (!shared) {
            server.setHttpsConfigurator(new HttpsConfigurator(context()));
        }
        server.createContext("/oauth/access_token", ex -> {
            Map<String, String> form = new HashMap<>();
            Backend.form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), form);
            String code = form.getOrDefault("code", "");
            byte[] body = new Gson().toJson(Map.of("access_token", "token-" + code,
                    "user", Map.of("id", code, "username", code))).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(code.isEmpty() ? 400 : 200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        if (shared) {
            return null;
        }
        server.start();
        return server;
    }

    static synchronized SSLContext context() throws IOException {
        try {
            return makeContext();
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    private static SSLContext makeContext() throws IOException, GeneralSecurityException, InterruptedException {
        String trusted = System.getProperty("javax.net.ssl.trustStore");
        if (sKeyStore == null && trusted != null && trusted.contains("instagram-standin")) {
            sKeyStore = new File(trusted); // made by an earlier start in this JVM
        }
        if (sKeyStore == null) {
            File file = File.createTempFile("instagram-standin", ".p12");
            file.delete();
            file.deleteOnExit();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keystore", file.getPath(), "-storetype", "PKCS12", "-storepass", new String(PASSWORD),
                    "-alias", HOST, "-keyalg", "RSA", "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST + BACKEND_HOSTS,
                    "-validity", "30").redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (keytool.waitFor() != 0) {
                throw new IllegalStateException("keytool failed");
            }
            System.setProperty("javax.net.ssl.trustStore", file.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
            sKeyStore = file;
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(sKeyStore)) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }
}
