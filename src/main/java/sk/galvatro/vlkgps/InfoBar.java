/*
 * Draws the top bar of the screen: a background band, a signal meter built from the used-satellite
 * count, the receiver clock or an export progress frame at the right end, and Bluetooth-inquiry
 * and track-recording indicators on the left. All data is read from the shared VlkGps state on
 * each drawInfoBar call, and colours switch between a day and a night palette taken from mainView.
 * The constructor only loads icons. getBarHeight reports a height 2 px taller than the filled
 * band.
 */
package sk.galvatro.vlkgps;

import java.util.Calendar;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sk.galvatro.bluetooth.BluetoothDiscovery;
import sk.galvatro.gpsdb.ExportProgress;
import sk.galvatro.vlkui.StringUtils;
import sk.galvatro.vlkui.UiCanvas;

public final class InfoBar {
    private static Font smallFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static Font boldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
    /**
     * The band is exactly one bold-font line high. The meter bars and icons are positioned from
     * this value.
     */
    private static int barHeight = boldFont.getHeight();
    private Image recordIcon;
    private Image bluetoothIcon;

    public InfoBar() {
        VlkGps.uiCanvas.resetFrameCounter();

        // A failure stops loading at that image, so it and any icon field after it stay null.
        try {
            recordIcon = Image.createImage("/res/menu/record.png");
            Image.createImage("/res/menu/pause.png");
            bluetoothIcon = Image.createImage("/res/menu/bluetooth.png");
        } catch (Exception ex) {
            // no icons
        }
    }

    public final void drawInfoBar(Graphics g) {
        // x starts as the right edge for the progress frame and is reset to 24 later for the
        // left-side indicators.
        int x = UiCanvas.width;

        if (VlkGps.mainView.getNightMode()) {
            g.setColor(0xdf, 0xdf, 0xdf);
        } else {
            g.setColor(15, 15, 15);
        }
        g.fillRect(0, 0, UiCanvas.width, barHeight);

        // GPS signal bar
        g.setFont(boldFont);

        // The meter appears only while the GPS link is enabled and the Bluetooth connection is up.
        // In the other two states the same spot shows "X" or "OFF" instead.
        if (VlkGps.itemListener.gpsLink.isEnabled() && VlkGps.bluetoothHandler.isConnected()) {
            int usedSatellites = VlkGps.gpsReceiver.getUsedSatelliteCount();
            // 0 to 2 satellites in use draw no bars at all
            if (usedSatellites < 0 || usedSatellites > 2) {
                // Cases fall through on purpose, each adding the next shorter bar. 3 satellites
                // draw only the red base bar, 4-5 two bars, 6-7 three, 8-9 four, and any other value
                // outside 0 to 2 all five. Bars are 3 px wide at x = 1, 5, 9, 13, 17,
                // bottom-aligned, rising in fifths of barHeight.
                switch (usedSatellites) {
                    case 3:
                        break;
                    default:
                        if (VlkGps.mainView.getNightMode()) {
                            g.setColor(0x0, 0xbf, 0x0);
                        } else {
                            g.setColor(0x0, 0xff, 0x0);
                        }
                        g.fillRect(17, 1, 3, barHeight);
                    case 9:
                    case 8:
                        if (VlkGps.mainView.getNightMode()) {
                            g.setColor(0x5f, 0xbf, 0x0);
                        } else {
                            g.setColor(0x7f, 0xff, 0x0);
                        }
                        g.fillRect(13, 1 + 1 * barHeight / 5, 3, 4 * barHeight / 5);
                    case 7:
                    case 6:
                        if (VlkGps.mainView.getNightMode()) {
                            g.setColor(0xa0, 0xa0, 0x0);
                        } else {
                            g.setColor(0xe0, 0xe0, 0x0);
                        }
                        g.fillRect(9, 1 + 2 * barHeight / 5, 3, 3 * barHeight / 5);
                    case 5:
                    case 4:
                        if (VlkGps.mainView.getNightMode()) {
                            g.setColor(0xbf, 0x5f, 0x0);
                        } else {
                            g.setColor(0xff, 0x7f, 0x0);
                        }
                        // Each bar ends at y = 1 + barHeight. With barHeight 15, this bar starts
                        // at y 10 and is 6 px tall, ending at y 16 like the red base bar, which
                        // starts at y 13 and is 3 px tall.
                        g.fillRect(5, 1 + 3 * barHeight / 5, 3, 2 * barHeight / 5);
                        break;
                }
                if (VlkGps.mainView.getNightMode()) {
                    g.setColor(0xbf, 0x0, 0x0);
                } else {
                    g.setColor(0xff, 0x0, 0x0);
                }
                // The red base bar is drawn for every count past the range check.
                g.fillRect(1, 1 + 4 * barHeight / 5, 3, 1 * barHeight / 5);
            }
        }

        // right end of statusbar
        if (ExportProgress.isIdle()) {

            // While ExportProgress.isIdle() holds, the right end shows the receiver clock;
            // otherwise a progress frame is drawn.
            if (VlkGps.itemListener.gpsLink.isEnabled()) {
                // Connected: the receiver time is shown right-aligned 1 px from the edge. Each
                // field is padded to two digits, so 7:05:09 reads "07:05:09".
                if (VlkGps.bluetoothHandler.isConnected()) {
                    if (VlkGps.mainView.getNightMode()) {
                        g.setColor(0, 0, 0x3f);
                    } else {
                        g.setColor(255, 255, 255);
                    }
                    g.drawString(StringUtils.padWithZeros(VlkGps.gpsReceiver.getCalendar().get(
                            Calendar.HOUR_OF_DAY), 2)
                            + ":" + StringUtils.padWithZeros(VlkGps.gpsReceiver.getCalendar().get(
                                            Calendar.MINUTE), 2) + ":"
                            + StringUtils.padWithZeros(VlkGps.gpsReceiver.getCalendar().get(
                                            Calendar.SECOND), 2), UiCanvas.width - 1, 1,
                            Graphics.TOP | Graphics.RIGHT);
                } else {
                    // The enabled but unconnected state puts a dark red "X" where the meter would
                    // be and dashes in place of the time.
                    g.setColor(0x7f, 0x0, 0x0);
                    g.drawString("X", 3, 1, Graphics.TOP | Graphics.LEFT);
                    if (VlkGps.mainView.getNightMode()) {
                        g.setColor(0x3f, 0x3f, 0x3f);
                    } else {
                        g.setColor(0x7f, 0x7f, 0x7f);
                    }
                    g.drawString("--:--:--", UiCanvas.width - 1, 1,
                            Graphics.TOP | Graphics.RIGHT);
                }
            } else {
                g.setColor(0x7f, 0x7f, 0x7f);
                // With the GPS link disabled, "OFF" takes the meter's place.
                g.drawString("OFF", 1, 1, Graphics.TOP | Graphics.LEFT);
                if (VlkGps.mainView.getNightMode()) {
                    g.setColor(0x3f, 0x3f, 0x3f);
                } else {
                    g.setColor(0x7f, 0x7f, 0x7f);
                }
                g.drawString("--:--:--", UiCanvas.width - 1, 1,
                        Graphics.TOP | Graphics.RIGHT);
            }
        } else {
            if (VlkGps.mainView.getNightMode()) {
                g.setColor(0, 0, 0);
            } else {
                g.setColor(0xbf, 0xbf, 0xbf);
            }
            // While an export runs, the frame spans x - 55 to x - 2. The fill starts 2 px inside
            // it and is half the progress value wide, so a progress of 100 fills 50 px.
            g.drawRect(x - 55, 1, 53, barHeight - 1);
            g.setColor(0x0, 0x0, 0x7f);
            g.fillRect(x - 53, 3, ExportProgress.getProgress() / 2, barHeight - 4);
        }

        // The left indicators begin at x 24, just past the meter, whose last bar ends at x 20.
        // Each shown icon advances x by 14 px.
        x = 24;
        if (BluetoothDiscovery.isInquiring()) {
            // The icons are centred on half of the height getBarHeight reports, not half of the
            // filled band.
            g.drawImage(bluetoothIcon, x, (barHeight + 2) / 2, Graphics.VCENTER | Graphics.LEFT);
            g.setFont(smallFont);
            x += 14;
        }

        if (VlkGps.trackLogger.isLogging()) {
            g.drawImage(recordIcon, x, (barHeight + 2) / 2, Graphics.VCENTER | Graphics.LEFT);
            g.setFont(smallFont);
            x += 14;
            // The recording track's name follows the record icon in the small font.
            g.drawString("" + VlkGps.trackLogger.getTrackStore().getName(), x, 1,
                    Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * @return the barHeight
     */
    public static int getBarHeight() {
        // Two pixels are added to the bold font height used for the filled band.
        return barHeight + 2;
    }

}
