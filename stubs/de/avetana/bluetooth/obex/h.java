package de.avetana.bluetooth.obex;

import javax.obex.HeaderSet;

/**
 * Stand-in for the OBEX header set of the avetana Bluetooth library, as ObexExportThread's
 * fallback branch calls it: a JSR-82 HeaderSet that it hands each call on to.
 */
public class h {
	final HeaderSet headers;

	h(HeaderSet headers) {
		this.headers = headers;
	}

	/** Set a header. */
	public void a(int id, Object value) {
		headers.setHeader(id, value);
	}
}
