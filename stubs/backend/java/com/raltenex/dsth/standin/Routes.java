/* Stand-in for the app's servers: the registry of endpoints, by request path (hosts are placeholders). */
package com.raltenex.dsth.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

public final class Routes {
    /** Answers one request. */
    public interface Handler {
        MockResponse handle(Exchange x) throws Exception;
    }

    /** One file of endpoints (one area of the app); built anew with a fresh Backend for every test. */
    public interface Area {
        void register(Routes routes);
    }

    private final Map<String, Handler> exact = new HashMap<>();
    private final List<String> patterns = new ArrayList<>();
    private final List<Handler> patternHandlers = new ArrayList<>();

    // "/a/b" answers that path (on every host; "host/a/b" only on that host); "*" + "/a/b" any path
    // ending so (the same endpoint under several prefixes); "/a/" + "*" any path starting with "/a/".
    // An exact path wins over a pattern; among patterns the first registered wins.
    public Routes on(String path, Handler handler) {
        if (path.startsWith("*") || path.endsWith("*")) {
            patterns.add(path);
            patternHandlers.add(handler);
        } else if (exact.put(path, handler) != null) {
            throw new IllegalStateException("two handlers for " + path);
        }
        return this;
    }

    /** The handler registered for one host's own path ("host/path", exact), else the path's handler. */
    Handler find(String host, String path) {
        Handler h = exact.get(host + path);
        return h != null ? h : find(path);
    }

    Handler find(String path) {
        Handler h = exact.get(path);
        for (int i = 0; h == null && i < patterns.size(); i++) {
            String p = patterns.get(i);
            boolean hit = p.startsWith("*") ? path.endsWith(p.substring(1)) : path.startsWith(p.substring(0, p.length() - 1));
            if (hit) h = patternHandlers.get(i);
        }
        return h;
    }
}
