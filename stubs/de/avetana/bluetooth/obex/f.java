package de.avetana.bluetooth.obex;

import java.io.IOException;

import javax.obex.ClientSession;

/**
 * Stand-in for the OBEX client session of the avetana Bluetooth library, as ObexExportThread's
 * fallback branch calls it: a JSR-82 ClientSession that it hands each call on to.
 */
public class f {
	private final ClientSession session;

	public f(ClientSession session) {
		this.session = session;
	}

	/** Connect. */
	public h a(h headers) throws IOException {
		return new h(session.connect(headers.headers));
	}

	/** Create a header set. */
	public h c() {
		return new h(session.createHeaderSet());
	}

	/** Put. */
	public g c(h headers) throws IOException {
		return new g(session.put(headers.headers));
	}

	/** Disconnect; headers may be null. */
	public h b(h headers) throws IOException {
		return new h(session.disconnect(headers == null ? null : headers.headers));
	}

	public void close() throws IOException {
		session.close();
	}
}
