/*
 * Export job skeleton: a subclass sets format and writes the content, and the extension comes from
 * format.
 */
package sk.galvatro.gpsdb;

import java.io.OutputStream;

abstract class ExportBase
{
    protected ExportFormat format;

    public final String getExtension()
    {
        return format.getExtension();
    }

    abstract void writeContent( OutputStream os );
}
