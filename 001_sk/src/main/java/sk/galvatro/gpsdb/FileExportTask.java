package sk.galvatro.gpsdb;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import sk.galvatro.vlkui.Console;

//"JSR-75 FileConnection API File Exporter"

public final class FileExportTask extends BackgroundTask
{
    private String folder;
    private String fileName;

    public FileExportTask( ExportBase exporter, String folder, String fileName )
    {
        this.exporter = exporter;
        this.folder = folder;
        this.fileName = fileName;
        start();
    }

    public final void run()
    {
        try {
            Console.log(folder);
            // folder must end with a path separator and form a file URL, because the parts are
            // joined directly.
            String fullName = folder + fileName + exporter.getExtension();

            FileConnection c = 
                (FileConnection) Connector.open( fullName, Connector.READ_WRITE );

            // An existing file is deleted and created again, so no bytes of older, longer content
            // survive the new export.
            if ( !c.exists() )
            {
                c.create();
                Console.log("..creating file");
            }
            else
            {
                c.delete();
                Console.log("..deleting file");
                c.create();
                Console.log("..creating file");
            }

            c.setWritable(true);

            Console.log("..export start");
            exporter.writeContent(c.openOutputStream());
            Console.log("..export finish");

            c.close();
        }
        catch (IOException e) {
            Console.log("EXPORT to file ERROR " +e);
        }
        // This runs even after an IOException, so a later export can start.
        ExportProgress.setActive( true );
    }
}
