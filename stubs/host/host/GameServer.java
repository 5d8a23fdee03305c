// Stands in for the game's server (a plain stand-in, not rebuilt): request records over TCP on loopback, update files over HTTP.
package host;

import com.sun.net.httpserver.HttpServer;

import game.fish.data.ServerConfig;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Usage: {@code GameServer s = new GameServer(folder); s.register(cmd, handler); s.start(); ... s.stop();}
 * A request is a Record (format at the top of Record) whose tag Record.CMD holds the command id; the
 * handler registered for that id answers it from the request's fields and the shared Model.
 */
public final class GameServer {

	/** Answers one request: returns the reply record, or null to close without a reply (the client's send fails). */
	public interface Handler {
		Record handle(Record request, GameServer server) throws Exception;
	}

	/** The state all handlers share (accounts, zones, players, cards...). */
	public final Model model = new Model();
	/** The folder served over HTTP at ServerConfig.downloadBaseUrl (update files). */
	public final File updateFolder;
	/** assets/fish.db as a record (cards, stages, tasks, yuan), for handlers that need the game's tables; empty if absent. */
	public final Record db;

	private final Map<Integer, Handler> handlers = new HashMap<>();
	private ServerSocket socket;
	private HttpServer http;
	private Thread acceptor;

	public GameServer(File updateFolder) {
		this.updateFolder = updateFolder;
		Record r = new Record();
		try {
			r = Record.decode(Files.readAllBytes(new File("assets/fish.db").toPath()));
		} catch (IOException e) {
			// no card database: handlers see an empty record
		}
		db = r;
	}

	/** Registers the handler of command id cmd (replaces an earlier one). */
	public synchronized void register(int cmd, Handler h) {
		handlers.put(cmd, h);
	}

	/** Binds free loopback ports, starts serving, and points ServerConfig (hosts, port, downloadBaseUrl) at them. */
	public synchronized void start() throws IOException {
		InetAddress lo = InetAddress.getLoopbackAddress();
		socket = new ServerSocket(0, 50, lo);
		http = HttpServer.create(new InetSocketAddress(lo, 0), 0);
		http.createContext("/", ex -> {
			String name = ex.getRequestURI().getPath().substring(1);
			File f = new File(updateFolder, name);
			boolean ok = "GET".equals(ex.getRequestMethod()) && !name.isEmpty() && !name.contains("..") && f.isFile();
			byte[] body = ok ? Files.readAllBytes(f.toPath()) : new byte[0];
			ex.sendResponseHeaders(ok ? 200 : 404, ok ? body.length : -1);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		http.start();
		ServerConfig.mainHost = lo.getHostAddress();
		ServerConfig.telHost = lo.getHostAddress();
		ServerConfig.cncHost = lo.getHostAddress();
		ServerConfig.port = socket.getLocalPort();
		ServerConfig.downloadBaseUrl = "http://" + lo.getHostAddress() + ":" + http.getAddress().getPort() + "/";
		final ServerSocket ss = socket;
		acceptor = new Thread(() -> {
			while (!ss.isClosed()) {
				try {
					Socket s = ss.accept();
					Thread t = new Thread(() -> serve(s), "game-server-conn");
					t.setDaemon(true);
					t.start();
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}, "game-server");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** Stops both servers; later sends fail as with a host that is down. */
	public synchronized void stop() {
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
			// already closed
		}
		if (http != null)
			http.stop(0);
		try {
			// the listening socket is shut only once its accept has returned
			if (acceptor != null)
				acceptor.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		socket = null;
		http = null;
	}

	/** The record port (ServerConfig.port while running). */
	public synchronized int port() {
		return socket == null ? -1 : socket.getLocalPort();
	}

	private void serve(Socket s) {
		try (Socket c = s) {
			c.setSoTimeout(10000);
			Record req = Record.receive(c.getInputStream());
			Handler h;
			synchronized (this) {
				h = handlers.get(req.getInt(Record.CMD));
			}
			Record reply = null;
			if (h != null) {
				synchronized (model) {
					reply = h.handle(req, this);
				}
			} else {
				System.err.println("GameServer: no handler for command " + req.getLong(Record.CMD));
			}
			if (reply != null)
				Record.send(c.getOutputStream(), reply);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
