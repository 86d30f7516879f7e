package pix.brs;

import java.lang.reflect.InvocationTargetException;
import java.net.BindException;
import java.net.ServerSocket;

/**
 * Inicia o stand-in do servidor BRS (stubs/BRSStandIn.java, pasta de testes do build) nesta JVM,
 * uma vez, numa porta livre; o socket e fechado no fim da JVM.
 */
public class StandIn {

	private static ServerSocket server;

	static ServerSocket start(int port) throws Exception {
		return (ServerSocket) Class.forName("BRSStandIn").getMethod("start", String.class, int.class)
			.invoke(null, "stubs/data", port);
	}

	/** Os exemplos (main) usam brs://localhost:6002: inicia ali outro stand-in, se a porta estiver livre. */
	public static synchronized void onDefaultPort() throws Exception {
		try {
			start(6002);
		} catch (InvocationTargetException e) {
			if (!(e.getCause() instanceof BindException))
				throw e;
		}
	}

	public static synchronized int port() throws Exception {
		if (server == null) {
			server = start(0);
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				try {
					server.close();
				} catch (Exception e) {
				}
			}));
		}
		return server.getLocalPort();
	}

	public static String url() throws Exception {
		return "brs://localhost:" + port();
	}

	public static BRSConnection connect() throws Exception {
		return new BRSConnection(url(), "anonymous", "");
	}
}
