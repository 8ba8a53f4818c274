/*
 * Fills a Menu with the entries of one file-system directory, or with the file-system roots when
 * the path is empty, on a background thread of minimum priority that the constructor starts. The
 * thread reads path, foldersOnly and menu once and adds items as it lists them. The static helpers
 * work on the same path strings: shortenPath makes a display title of at most 20 characters, and
 * parentPath turns a path ending in "../" into its parent.
 */
package sk.galvatro.vlkgps;

import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Image;

import sk.galvatro.vlkui.Console;
import sk.galvatro.vlkui.Menu;
import sk.galvatro.vlkui.SelectItem;

public final class FileBrowser implements Runnable {
    private Thread thread = null;
    private String path;
    private boolean foldersOnly;
    private Menu menu;

    /**
     * The icons are shared by every browser and loaded by the first constructor call. An icon that
     * fails to load stays null and is tried again by the next constructor.
     */
    private static Image folderIcon;
    private static Image fileIcon;
    private static Image gpsFileIcon;
    private static SelectItem backItem = new SelectItem("../", 1,
            "..", "/res/menu/back.png");

    public FileBrowser(Menu menu, String path, boolean foldersOnly) {
        if (FileBrowser.folderIcon == null) {
            try {
                FileBrowser.folderIcon = Image.createImage("/res/menu/folder.png");
            } catch (Exception e) {
                Console.log("sk.galvatro.vlkgps.FileBrowser: error openning image \"/res/menu/folder.png\"");
            }
        }
        if (FileBrowser.fileIcon == null) {
            try {
                FileBrowser.fileIcon = Image.createImage("/res/menu/file.png");
            } catch (Exception e) {
                Console.log("sk.galvatro.vlkgps.FileBrowser: error openning image \"/res/menu/file.png\"");
            }
        }
        if (FileBrowser.gpsFileIcon == null) {
            try {
                FileBrowser.gpsFileIcon = Image.createImage("/res/menu/filevlkgps.png");
            } catch (Exception e) {
                Console.log("sk.galvatro.vlkgps.FileBrowser: error openning image \"/res/menu/filevlkgps.png\"");
            }
        }

        this.path = path;
        this.foldersOnly = foldersOnly;
        this.menu = menu;

        // Started last because run reads path, foldersOnly and menu.
        thread = new Thread(this);
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    public final String getPath() {
        return path;
    }

    public final void run() {
        // An empty path stands for the level above all roots, which is also what parentPath yields
        // for a root followed by "../".
        if (path.length() > 0) {
            loadDirectory();
        } else {
            loadRoots();
        }
    }

    private synchronized void loadDirectory() {
        FileConnection connection = null;
        try {
            // The shared back item is added before any directory entry, even if opening the
            // directory then fails.
            menu.addItem(backItem);
            connection = (FileConnection) Connector.open("file:///" + path,
                    Connector.READ);
            if (connection.isDirectory()) {
                Enumeration files = connection.list();
                while (files.hasMoreElements()) {
                    String name = (String) files.nextElement();
                    // Entries from list() that end in a slash are directories. Other entries are
                    // files, which are skipped when foldersOnly is set.
                    if (name.endsWith("/")) {
                        menu.addItem(new SelectItem(name, 1, name,
                                folderIcon));
                    } else if (!foldersOnly) {
                        // The extension test is case-sensitive, so a file named TRACK.GPX gets the
                        // plain file icon.
                        if (name.endsWith(".csv") || name.endsWith(".gpx")
                                || name.endsWith(".kml") || name.endsWith(".loc")) {
                            menu.addItem(new SelectItem(name, 1, name,
                                    gpsFileIcon));
                        } else {
                            menu.addItem(new SelectItem(name, 1, name,
                                    fileIcon));
                        }
                    }
                }
            }
            connection.close();
        } catch (Exception ex) {
            // Items added before the failure stay in the menu. The connection is closed here only
            // if it was opened.
            Console.log("FS " + ex);
            try {
                if (connection != null) connection.close();
            } catch (Exception e) {
            }
        }
    }

    private synchronized void loadRoots() {
        try {
            Enumeration roots = FileSystemRegistry.listRoots();
            while (roots.hasMoreElements()) {
                String name = (String) roots.nextElement();
                menu.addItem(new SelectItem(name, 1, name, folderIcon));
            }
        } catch (Exception ex) {
            Console.log("FS " + ex);
        }
    }

    public static String shortenPath(String path) {
        if (path.length() == 0) {
            return "MyPhone";
        } else {
            // Longer paths keep their first 4 and last 14 characters with ".." between them, so a
            // 30-character path is shown as 20 characters.
            if (path.length() > 20) {
                return path.substring(0, 4) + ".." + path.substring(path.length() - 14);
            } else {
                return path;
            }
        }
    }

    public static String parentPath(String path) {
        if (path.endsWith("../")) {
            // The search starts at length - 5, which skips the trailing "../" and the slash ending
            // the last directory. "E:/maps/trips/../" gives "E:/maps/", and "E:/../" finds no
            // slash, so it gives the empty path that lists the roots.
            return path.substring(0, path.lastIndexOf('/', path.length() - 5) + 1);
        } else {
            return path;
        }
    }

}
