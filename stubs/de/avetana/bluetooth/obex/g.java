package de.avetana.bluetooth.obex;

import java.io.IOException;
import java.io.OutputStream;

import javax.obex.Operation;

/**
 * Stand-in for the OBEX operation of the avetana Bluetooth library, as ObexExportThread's
 * fallback branch calls it: a JSR-82 Operation that it hands each call on to.
 */
public class g {
	private final Operation operation;

	g(Operation operation) {
		this.operation = operation;
	}

	public OutputStream openOutputStream() throws IOException {
		return operation.openOutputStream();
	}

	public void close() throws IOException {
		operation.close();
	}
}
