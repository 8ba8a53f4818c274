package de.avetana.obexsolo;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.obex.ClientSession;

import de.avetana.bluetooth.obex.f;

/**
 * Stand-in for the connector of the avetana OBEX library, as ObexExportThread's fallback branch
 * calls it: opens an OBEX url with the JSR-82 Connector.
 */
public class a {
	/** Opens the url as a client session. */
	public static Object a(String url) throws IOException {
		return new f((ClientSession) Connector.open(url));
	}
}
