import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator in-process, as its host does, and reaches the game's classes
 * through the MIDlet's class loader, which also finds the test resources. Records go to a file
 * store under a temporary home folder.
 */
final class Emulator {
    static final File HOME = new File(System.getProperty("java.io.tmpdir"), "athletics-test-home");

    static {
        System.setProperty("user.home", HOME.getPath());
    }

    private final ClassLoader loader;

    private Emulator(ClassLoader loader) {
        this.loader = loader;
    }

    /** Starts the game with the records left by an earlier start. */
    static Emulator start() throws Exception {
        Headless.main(new String[] {"--rms", "file", "--appclasspath", "target/test-classes",
                "--resizableDevice", "240", "320", "cMIDlet"});
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != null
                && MIDletBridge.getCurrentMIDlet().getClass().getName().equals("cMIDlet")
                && MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent() != null, 10000);
        Emulator game = new Emulator(MIDletBridge.getCurrentMIDlet().getClass().getClassLoader());
        waitFor(() -> game.get("cMIDlet", "gameState") != null, 10000);
        return game;
    }

    /** Starts the game with no records. */
    static Emulator startClean() throws Exception {
        delete(HOME);
        return start();
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    void quit() throws Exception {
        MIDletBridge.getMIDletAccess().destroyApp(true);
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void waitFor(Condition condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** Presses the key of a game action (Canvas.UP, DOWN, RIGHT, FIRE) on the current screen. */
    void press(int action) throws InterruptedException {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(((Canvas) display.getCurrent()).getKeyCode(action));
        display.keyReleased(((Canvas) display.getCurrent()).getKeyCode(action));
        settle();
    }

    /** Waits until the events sent so far have been handled. */
    void settle() throws InterruptedException {
        CountDownLatch handled = new CountDownLatch(1);
        Display.getDisplay(midlet()).callSerially(handled::countDown);
        handled.await(5, TimeUnit.SECONDS);
    }

    Class<?> type(String name) throws ClassNotFoundException {
        return loader.loadClass(name);
    }

    Object get(String type, String name) throws Exception {
        Field field = type(type).getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    int getInt(String type, String name) throws Exception {
        return ((Number) get(type, name)).intValue();
    }

    long getLong(String type, String name) throws Exception {
        return ((Number) get(type, name)).longValue();
    }

    /** A field of the running game (cMIDlet.gameState). */
    Object own(String name) throws Exception {
        Object game = get("cMIDlet", "gameState");
        Field field = game.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(game);
    }

    void set(String type, String name, Object value) throws Exception {
        Field field = type(type).getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    Object call(String type, String name) throws Exception {
        Method method = type(type).getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(null);
    }

    MIDlet midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }
}
