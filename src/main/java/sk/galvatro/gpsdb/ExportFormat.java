/*
 * Supplies the file suffix, dot included, that FileExportTask appends to file names.
 */
package sk.galvatro.gpsdb;

public interface ExportFormat
{
    String getExtension();
}
