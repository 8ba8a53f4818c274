/*
 * Writes one export job to a file on the worker thread that BackgroundTask.start launches from the
 * constructor, and marks ExportProgress idle again when it ends. The path is folder, file name and
 * the job's extension joined with nothing between them, so folder must already end with the
 * separator.
 */
package sk.galvatro.gpsdb;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import sk.galvatro.vlkui.Console;

//"JSR-75 FileConnection API File Exporter"

public final class FileExportTask extends BackgroundTask
{
    private String folder;
    private String fileName;

    public FileExportTask( ExportBase job, String folder, String fileName )
    {
        this.job = job;
        this.folder = folder;
        this.fileName = fileName;
        start();
    }

    public final void run()
    {
        FileConnection c = null;
        try {
            Console.log(folder);
            String fullName = folder + fileName + job.getExtension();

            c = 
                (FileConnection) Connector.open( fullName, Connector.READ_WRITE );

            if ( !c.exists() )
            {
                c.create();
                Console.log("..creating file");
            }
            else
            {
                // An existing file is deleted and created anew rather than overwritten, so no
                // bytes of a longer old file remain after the new content.
                c.delete();
                Console.log("..deleting file");
                c.create();
                Console.log("..creating file");
            }

            c.setWritable(true);

            Console.log("..export start");
            // The connection is held open until its stream is closed too.
            OutputStream os = c.openOutputStream();
            job.writeContent(os);
            os.close();
            Console.log("..export finish");

            c.close();
        }
        catch (Exception e) {
            Console.log("EXPORT to file ERROR " +e);
            // A failure in this close is ignored, since the export has already failed and been
            // logged.
            try { if ( c != null ) c.close(); } catch (IOException e2) { }
        }
        // This runs even after an exception, so a later export can start.
        ExportProgress.setIdle( true );
    }
}
