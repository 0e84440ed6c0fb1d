/*
 * Runs one MIDlet in MicroEmulator without a window and gives the tests ways to wait for screens
 * and to press keys, items and commands. start writes a temporary JAD whose HovrServer property
 * points at a local HovrServer. It then builds a fresh emulator with in-memory record stores and
 * launches the named class. A later start reuses both the server and the earlier record store
 * manager, so saved data outlives a restart. The other helpers reach the current MIDlet through
 * MIDletBridge, so they follow whichever MIDlet was launched last; the waits poll every 20 ms and
 * fail after 15 seconds.
 */
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/** MicroEmulator's headless device, set up as org.microemu.app.Headless does, running one MIDlet. */
final class Phone {
    /**
     * Created once on port 0, so the system picks a free port, and then reused by every start,
     * even after a test has stopped it.
     */
    static HovrServer server;
    static Common emulator;

    /** Starts the MIDlet with the JAD's properties, its HovrServer pointed at a stand-in on a free port. */
    static void start(String midletClass) throws Exception {
        server = server != null ? server : new HovrServer(0);
        File jad = File.createTempFile("alpha", ".jad");
        jad.deleteOnExit();
        try (FileWriter w = new FileWriter(jad)) {
            // MIDlet-1 names the class to run; the HovrServer line carries the server's actual
            // port into the JAD properties the MIDlet reads.
            w.write("MIDlet-1: Operation Alpha Zylon, , WRAPPER\nMIDlet-Name: Operation Alpha Zylon\n"
                    + "HovrServer: http://localhost:" + server.port() + "/hovr\n");
        }
        EmulatorContext context = new EmulatorContext() {
            final DisplayComponent display = new NoUiDisplayComponent();
            final InputMethod input = new J2SEInputMethod();
            final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            final FontManager fonts = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() { return display; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fonts; }
            public InputStream getResourceAsStream(String name) {
                return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
            }
            public boolean platformRequest(String url) { return false; }
        };
        // Taken before the new emulator replaces the old one and set back after initParams has
        // applied --rms memory. This keeps the record stores written by the previous run visible.
        RecordStoreManager kept = emulator == null ? null : emulator.getRecordStoreManager();
        emulator = new Common(context);
        List<String> params = new ArrayList<>();
        params.add("--rms");
        params.add("memory");
        params.add("--appclassloader");
        params.add("system");
        params.add("--propertiesjad");
        params.add(jad.getPath());
        params.add(midletClass);
        emulator.initParams(params, new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false),
                            J2SEDevice.class);
        if (kept != null) {
            emulator.setRecordStoreManager(kept);
        }
        emulator.initMIDlet(true);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
    }

    /** Waits until the current screen is a T that satisfies the check. */
    static <T extends Displayable> T await(Class<T> type, java.util.function.Predicate<T> check) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Displayable d = display().getCurrent();
            // The check runs only on a screen that is already a T, so it can use T's methods.
            if (type.isInstance(d) && check.test(type.cast(d))) {
                return type.cast(d);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + type.getSimpleName() + " as expected; showing " + display().getCurrent());
    }

    static <T extends Displayable> T await(Class<T> type) throws Exception {
        return await(type, d -> true);
    }

    /** Waits until the condition holds. */
    static void until(java.util.function.BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        // The condition is tested before any sleep, and anything it throws ends the wait at once
        // instead of being retried.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Presses and releases a key as the device's keypad does. */
    static void key(int code) throws Exception {
        DisplayAccess keypad = display();
        keypad.keyPressed(code);
        // The 60 ms pauses give the MIDlet's key handling time to run between the press, the
        // release and the next key.
        Thread.sleep(60);
        keypad.keyReleased(code);
        Thread.sleep(60);
    }

    /** Activates an item's default command, as the device does when the item is selected. */
    static void click(Item item) throws Exception {
        // select is not public on the emulator's Item, hence the reflection; errors it throws
        // arrive wrapped in InvocationTargetException.
        java.lang.reflect.Method select = Item.class.getDeclaredMethod("select");
        select.setAccessible(true);
        select.invoke(item);
    }

    /** Chooses the screen's command with this label, as the device's soft keys do. */
    static void command(Displayable screen, String label) throws Exception {
        java.lang.reflect.Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        // The first command whose label matches is fired through the display access, as a soft key
        // would fire it; if none matches, an AssertionError is thrown.
        for (Object c : (java.util.Vector<?>) commands.invoke(screen)) {
            if (((Command) c).getLabel().equals(label)) {
                display().commandAction((Command) c, screen);
                return;
            }
        }
        throw new AssertionError("no command " + label);
    }

    /** Waits until the MIDlet has been destroyed. */
    static void awaitDestroyed(MIDlet midlet) throws Exception {
        // Reads the private destroyed flag of the emulator's MIDlet, polled by until within the
        // same 15 seconds.
        java.lang.reflect.Field destroyed = MIDlet.class.getDeclaredField("destroyed");
        destroyed.setAccessible(true);
        until(() -> {
            try {
                return destroyed.getBoolean(midlet);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }
}
