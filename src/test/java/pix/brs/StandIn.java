package pix.brs;

import java.net.ServerSocket;

/**
 * Inicia o stand-in do servidor BRS (stubs/BRSStandIn.java, pasta de testes do build) nesta JVM,
 * uma vez, numa porta livre; o socket e fechado no fim da JVM.
 */
public class StandIn {

	private static ServerSocket server;

	public static synchronized int port() throws Exception {
		if (server == null) {
			server = (ServerSocket) Class.forName("BRSStandIn").getMethod("start", String.class, int.class)
				.invoke(null, "stubs/data", 0);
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
