package testsupport;

import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** Plays the push server at surefire's push.server (http://127.0.0.1:18080/tpns): records each
 *  query and answers 200. */
public class PushServer implements Closeable {
	private final HttpServer server;
	private final List<String> queries = new ArrayList<>();
	private boolean stopped;

	public PushServer() throws IOException {
		java.net.URI uri = java.net.URI.create(System.getProperty("push.server", "http://127.0.0.1:18080/tpns"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
		server.createContext(uri.getPath(), ex -> {
			synchronized (queries) { queries.add(ex.getRequestURI().getQuery()); }
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		server.start();
	}

	public List<String> queries() {
		synchronized (queries) { return new ArrayList<>(queries); }
	}

	/** The first query containing every part, waiting for it (see AppTest.waitUntil). */
	public String await(String... parts) {
		String[] hit = new String[1];
		AppTest.waitUntil("a push server query with " + String.join(", ", parts), () -> {
			for (String q : queries()) {
				boolean all = true;
				for (String p : parts) all &= q.contains(p);
				if (all) { hit[0] = q; return true; }
			}
			return false;
		});
		return hit[0];
	}

	/** Stops answering (the server becomes unreachable); may be called again. */
	public synchronized void close() {
		if (!stopped) server.stop(0);
		stopped = true;
	}
}
