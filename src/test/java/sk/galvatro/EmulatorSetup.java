package sk.galvatro;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Builds the MicroEmulator context once per test JVM, as Headless does, so that Font, Image,
 * Graphics and RecordStore (in memory) work without a screen; fileRoot maps file:/// to a folder.
 */
public final class EmulatorSetup {
    private static boolean ready;

    public static synchronized void init() {
        if (ready) {
            return;
        }
        EmulatorContext context = new EmulatorContext() {
            private DisplayComponent display = new NoUiDisplayComponent();
            private InputMethod input = new J2SEInputMethod();
            private DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private FontManager fonts = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() { return display; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fonts; }
            public InputStream getResourceAsStream(String name) {
                return EmulatorSetup.class.getResourceAsStream(name);
            }
            public boolean platformRequest(String url) { return false; }
        };
        new Common(context).initParams(new ArrayList(Arrays.asList(new String[] {"--rms", "memory"})),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                J2SEDevice.class);
        ready = true;
    }

    /** Starts the GPS MIDlet once per test JVM, as the emulator does; its statics stay for all tests. */
    public static synchronized void startGps() {
        init();
        if (gps == null) {
            gps = new sk.galvatro.vlkgps.VlkGps();
            gps.startApp();
        }
    }

    private static sk.galvatro.vlkgps.VlkGps gps;

    /** Makes file:///root/... name files under dir/root/ (each subfolder of dir is a root). */
    public static void fileRoot(File dir) {
        init();
        Map properties = new HashMap();
        properties.put("fsRoot", dir.getAbsolutePath());
        new org.microemu.cldc.file.FileSystem().registerImplementation(properties);
    }
}
