/*
 * Stand-in for the app's servers (trading/OAuth platform, quote server and its WebSocket, app server,
 * news, mall): one MockWebServer for http and one for https/wss, reached through the JVM's
 * ProxySelector, with a local certificate naming every TLS host the app calls.
 */
package com.raltenex.dsth.standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class StandIn {
    /** The areas of endpoints: one line per file. */
    private static final List<Area> AREAS = Arrays.<Area>asList(
            StartEndpoints::new,
            AccountEndpoints::new,
            NewsEndpoints::new,
            ChatEndpoints::new,
            OrderEndpoints::new,
            MarketEndpoints::new,
            PointsEndpoints::new,
            AgentEndpoints::new);

    /** Builds one area's endpoints over the state of the current test. */
    private interface Area {
        Routes.Area create(Backend backend);
    }

    /** The https and wss hosts the app names; each is a name in the local certificate. */
    static final String[] TLS_HOSTS = {"api.example", "api.mall.example", "api.orders.example", "api.shop.example", "api.trade.example",
            "api.tradeservice.example", "app.trade.example", "auth.partner.example", "broker.example",
            "h5.mall.example", "h5.shop.example", "h5.trade.example", "h5.trading.example", "open.shop.example",
            "opensdk.broker.example", "opensdk.example", "opensdk.mall.example", "opensdk.order-platform.example",
            "opensdk.shop.example", "opensdk.trade.example", "opensdk.trading.example", "opensdk.usercenter.example",
            "price.example", "sdk.market.example", "shop.example", "trade-api.example", "tradeapi.example"};

    private static final java.util.logging.Logger QUIET = java.util.logging.Logger.getLogger(MockWebServer.class.getName());
    private static MockWebServer plain, tls;
    private static volatile Backend backend;
    private static volatile Routes routes;
    private static final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stand-in timer");
        t.setDaemon(true);
        return t;
    });

    private StandIn() {
    }

    /** Starts the servers and points every *.example host at them (once per JVM), then resets the state. */
    public static synchronized void start() throws Exception {
        if (plain == null) {
            QUIET.setLevel(java.util.logging.Level.WARNING);
            HeldCertificate.Builder cert = new HeldCertificate.Builder().commonName("stand-in");
            for (String host : TLS_HOSTS) cert.addSubjectAlternativeName(host);
            HeldCertificate held = cert.build();
            trust(held);
            plain = server(false);
            tls = new MockWebServer();
            tls.useHttps(new HandshakeCertificates.Builder().heldCertificate(held).build().sslSocketFactory(), true);
            tls.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
            tls.setDispatcher(new Answer(true));
            tls.start(InetAddress.getByName("127.0.0.1"), 0);
            final Proxy toPlain = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", plain.getPort()));
            final Proxy toTls = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", tls.getPort()));
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    // OkHttp asks with http/https (ws and wss are rewritten before). The picture store's
                    // upload hosts (Qiniu Zone.zone0: http upload.qiniu.com, up.qiniu.com) come here too.
                    String host = uri.getHost();
                    if (host == null || !host.endsWith(".example") && !host.endsWith(".qiniu.com")) return Collections.singletonList(Proxy.NO_PROXY);
                    return Collections.singletonList("http".equals(uri.getScheme()) ? toPlain : toTls);
                }

                @Override
                public void connectFailed(URI uri, SocketAddress address, IOException e) {
                }
            });
        }
        reset();
    }

    /** A fresh state: the demo user, the market at its opening prices, an empty request log. */
    public static synchronized void reset() {
        Backend b = new Backend();
        Routes r = new Routes();
        for (Area area : AREAS) area.create(b).register(r);
        backend = b;
        routes = r;
        log.clear();
    }

    public static Backend backend() {
        return backend;
    }

    /** Requests received since the last reset, as "METHOD host path". */
    public static List<String> requests() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** The shared timer for pushed messages (quote ticks). */
    public static ScheduledExecutorService timer() {
        return timer;
    }

    private static MockWebServer server(boolean https) throws IOException {
        MockWebServer s = new MockWebServer();
        s.setDispatcher(new Answer(https));
        s.start(InetAddress.getByName("127.0.0.1"), 0);
        return s;
    }

    private static void trust(HeldCertificate held) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        ks.setCertificateEntry("stand-in", held.certificate());
        File store = File.createTempFile("stand-in", ".p12");
        store.deleteOnExit();
        try (OutputStream o = new FileOutputStream(store)) {
            ks.store(o, "changeit".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
    }

    private static final class Answer extends Dispatcher {
        private final boolean https;

        Answer(boolean https) {
            this.https = https;
        }

        @Override
        public MockResponse peek() {
            // The tunnel's CONNECT loop only ends when peek() announces the TLS upgrade.
            return https ? new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END) : super.peek();
        }

        @Override
        public MockResponse dispatch(RecordedRequest request) {
            if ("CONNECT".equals(request.getMethod())) return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            Exchange x = new Exchange(request, https, backend);
            log.add(x.method + " " + x.host + " " + x.path);
            Routes.Handler h = routes.find(x.path);
            if (h == null) {
                System.err.println("stand-in: no endpoint for " + x.method + " " + x.host + x.path);
                return Exchange.json(404, Exchange.obj("error", "not_found", "path", x.path));
            }
            try {
                return h.handle(x);
            } catch (Exception e) {
                e.printStackTrace();
                return Exchange.json(500, Exchange.obj("state", 500, "desc", "Server_Exception", "error", e.toString()));
            }
        }
    }
}
