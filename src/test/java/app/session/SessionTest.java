/*
 * Robolectric tests of the session and analytics code. Every test starts from cleared singletons,
 * an empty module class list and a zero session timeout, then calls SdkCore.init. The tests cover
 * event records reaching a block file when a session ends, closing of open events, saving and
 * removing data blocks in a sender's index, module creation and end order, and the byte layout of
 * ErrorReport.
 */
package app.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.LanvaNia.TaoTeChing.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // Stops the previous controller's timer before the static instances are cleared. Otherwise
        // that timer would keep running against state the next test can no longer reach.
        SessionController.getInstance().timer.stop();
        SdkCore.instance = null;
        SessionController.instance = null;
        EventDispatcher.instance = null;
        ModuleManager.moduleClasses.clear();
        // A zero timeout lets the session end as soon as the activity stops, so the test does not
        // need to wait.
        SessionController.timeoutMillis = 0;
        SdkCore.init(app);
    }

    @Test
    public void playedPoemEventsReachBlockFileWhenSessionEnds() throws Exception {
        final ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
        activity.get().trackEvent("Poem Finished tao01");
        activity.get().logClickEvent("Poem Finished tao01");
        activity.pause().stop();
        final SessionController controller = SessionController.getInstance();
        List<String> blocks = null;
        // Polls for up to 250 rounds of 20 ms until the events block is listed and the module
        // manager has been released. The entries are read under the index's lock because another
        // thread writes them.
        for (int i = 0; i < 250 && (blocks == null || controller.getModuleManager() != null); i++) {
            Thread.sleep(20);
            final SenderIndex index = controller.sender.index;
            if (index != null) synchronized (index) {
                // The block list is keyed as "session_" + sessionKey + "_events".
                blocks = index.entries.get("session_" + controller.sessionKey + "_events");
            }
        }
        assertNull(controller.getModuleManager());
        final byte[] file = Files.readAllBytes(
                app.getFileStreamPath(DataBlock.fileName(blocks.get(0))).toPath());
        // ISO-8859-1 maps every byte to one char, so the binary file can be searched for text
        // without decoding errors.
        assertTrue(new String(file, StandardCharsets.ISO_8859_1).contains("Poem Finished tao01"));
    }

    @Test
    public void onEventRecordedClosesFirstOpenEventOfName() {
        final SessionModule session = SessionModule.getInstance();
        // The "a" logged before startSession is not the event at index 0: its duration would be 0,
        // not 500.
        session.tracker.logEvent("a");
        session.onEventRecorded("a");
        SessionController.getInstance().startSession(app);
        session.tracker.logEvent("a");
        session.tracker.logEvent("a");
        session.tracker.logEvent("b");
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        // Each call closes only the earliest open event of that name. Here the first "a" ends
        // after 500 ms, "c" has no open event and changes nothing, and the second "a" stays open
        // until the later call, which gives 500 + 300 = 800 ms.
        session.onEventRecorded("a");
        session.onEventRecorded("c");
        final List<EventRecord> events = session.getSessionModule().events;
        assertTrue(events.get(0).ended);
        assertFalse(events.get(1).ended || events.get(2).ended);
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        session.onEventRecorded("a");
        assertEquals(500L, events.get(0).duration);
        assertEquals(800L, events.get(1).duration);
    }

    @Test
    public void saveBlockJoinsKeyDropsOldestAndEntriesAreRemoved() throws Exception {
        // The entry key joins the prefix, the first id and the second id: "s_" + "abc" + "_" + "1"
        // gives "s_abc_1".
        final DataSender sender = new DataSender("t", "s_");
        sender.index = new SenderIndex("k");
        final String key = "s_abc_1";
        new SaveBlockTask(sender, new byte[] {7}, "abc", "1").run();
        final String oldest = sender.index.entries.get(key).get(0);
        final byte[] file = Files.readAllBytes(app.getFileStreamPath(DataBlock.fileName(oldest)).toPath());
        // The file holds a six-byte header followed by the payload byte 7.
        assertArrayEquals(new byte[] {0, 1, 0, 0, 0, 1, 7}, file);
        // MAX_BLOCKS more saves push the list past its cap. The oldest id is then dropped and its
        // file deleted, which leaves exactly MAX_BLOCKS entries under the one key.
        for (int i = 0; i < SenderIndex.MAX_BLOCKS; i++) {
            new SaveBlockTask(sender, new byte[] {1}, "abc", "1").run();
        }
        final List<String> blocks = sender.index.entries.get(key);
        assertEquals(1, sender.index.entries.size());
        assertEquals(SenderIndex.MAX_BLOCKS, blocks.size());
        assertFalse(blocks.contains(oldest) || app.getFileStreamPath(DataBlock.fileName(oldest)).exists());

        final String id = blocks.get(0);
        sender.pendingKeys.add(key);
        // Removal drops the id from the list, deletes its file and clears the key from
        // pendingKeys. A second run with the same id must not throw, and removeEntry returns false
        // for an unknown key.
        new RemoveEntryTask(sender, key, id).run();
        assertFalse(blocks.contains(id) || sender.pendingKeys.contains(key));
        assertFalse(app.getFileStreamPath(DataBlock.fileName(id)).exists());
        new RemoveEntryTask(sender, key, id).run();
        assertFalse(sender.index.removeEntry("s_x_1", id));
    }

    /**
     * Every module whose end is called is added to one shared static list, so the tests can check
     * the order of end calls across all subclasses.
     */
    public static class Probe implements Module {
        static final List<Module> ended = new ArrayList<Module>();
        public void start(Context context) {}
        public void pause(Context context) {}
        public void end(Context context) { ended.add(this); }
        public void stop() {}
    }

    public static class P1 extends Probe {}
    public static class P2 extends Probe {}
    public static class P3 extends Probe {}

    @Test
    public void moduleManagerSkipsFailingClassesAndEndsInOrder() {
        ModuleManager.moduleClasses.clear();
        // Module is an interface and cannot be created, so the manager skips it and keeps the
        // other classes in the listed order. Clearing the list right after construction shows that
        // the manager keeps its own instances.
        ModuleManager.moduleClasses.addAll(Arrays.asList(P3.class, Module.class, P1.class, Probe.class, P2.class));
        final ModuleManager manager = new ModuleManager();
        ModuleManager.moduleClasses.clear();
        final List<Module> modules = manager.getModules();
        final List<Class<?>> classes = new ArrayList<Class<?>>();
        for (final Module module : modules) {
            classes.add(module.getClass());
        }
        assertEquals(Arrays.asList(P3.class, P1.class, Probe.class, P2.class), classes);
        // Lookup matches the exact class. The result is the plain Probe at position 2, although P3
        // and P1, both Probe subclasses, come before it.
        assertSame(modules.get(2), manager.getModule(Probe.class));
        Probe.ended.clear();
        manager.initModules(app);
        // Equal lists mean that end was called once on each module, in list order.
        assertEquals(modules, Probe.ended);
    }

    @Test
    public void errorReportLayout() throws Exception {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(
                new ErrorReport(65538, 5L, "e", "s", "d", null).toByteArray()));
        // 65538 is 0x10002, so writing it as a short keeps only the low 16 bits, which give 2.
        // After it come the long 5, three UTF strings, a 1 byte, and a 0 byte when there is no
        // throwable.
        assertEquals(2, in.readShort());
        assertEquals(5L, in.readLong());
        assertEquals("esd", in.readUTF() + in.readUTF() + in.readUTF());
        assertEquals(1, in.readByte());
        assertEquals(0, in.readByte());
        assertEquals(0, in.available());

        in = new DataInputStream(new ByteArrayInputStream(new ErrorReport(1, 0L, "uncaught", "s", "d",
                new RuntimeException(new IllegalStateException())).toByteArray()));
        // Skips 2 (short) + 8 (long) + 10 ("uncaught" with its 2-byte length) + 3 ("s") + 3 ("d")
        // bytes. After the two bytes comes an int length and then the stack trace, which includes
        // the cause chain.
        in.skipBytes(2 + 8 + 10 + 3 + 3);
        assertEquals(3, in.readByte());
        assertEquals(2, in.readByte());
        final byte[] trace = new byte[in.readInt()];
        in.readFully(trace);
        assertEquals(0, in.available());
        assertTrue(new String(trace).contains("Caused by: "));

        // Encoded, the 70000-char string is longer than the 65535 bytes that writeUTF accepts. The
        // report then serialises to an empty array instead of throwing.
        assertEquals(0, new ErrorReport(1, 0L, "e", "s", new String(new char[70000]), null)
                .toByteArray().length);
    }
}
