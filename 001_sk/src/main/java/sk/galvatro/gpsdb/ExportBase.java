package sk.galvatro.gpsdb;

import java.io.OutputStream;

/**
 * Subclasses must set exporter before getExtension is called, or getExtension throws
 * NullPointerException.
 */
abstract class ExportBase
{
    protected ExportFormat exporter;

    public final String getExtension()
    {
        return exporter.getExtension();
    }

    abstract void writeContent( OutputStream os );
}
