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

    // "/a/b" answers that path; "*" + "/a/b" any path ending so (the same endpoint under several
    // prefixes); "/a/" + "*" any path starting with "/a/". An exact path wins over a pattern;
    // among patterns the first registered wins. Two areas may share an exact path only where the
    // earlier one answers null for the requests that are not its own (e.g. "/" of different hosts).
    public Routes on(String path, final Handler handler) {
        if (path.startsWith("*") || path.endsWith("*")) {
            patterns.add(path);
            patternHandlers.add(handler);
        } else {
            final Handler before = exact.put(path, handler);
            if (before != null) {
                exact.put(path, x -> {
                    MockResponse r = before.handle(x);
                    return r != null ? r : handler.handle(x);
                });
            }
        }
        return this;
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
