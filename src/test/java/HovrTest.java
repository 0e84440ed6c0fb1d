/*
 * Drives the WRAPPER MIDlet through its start sync, the start ad, the game menu and the exit ad,
 * and checks the record stores it writes. The tests run in name order on one emulator, so each one
 * begins on the screen the previous one left. The MIDlet captured in the first test is the one the
 * last test waits to see destroyed.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The Hovr wrapper's start, menu, ad and exit flows, from WRAPPER against the stand-in server. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HovrTest {
    static MIDlet midlet;

    /**
     * Opens the store without creating it, so a missing store throws instead of reading as empty;
     * the close in finally keeps every open paired with a close.
     */
    static String record(String store, int id) throws Exception {
        RecordStore s = RecordStore.openRecordStore(store, false);
        try {
            return new String(s.getRecord(id));
        } finally {
            s.closeRecordStore();
        }
    }

    /** Opens an image page's menu and chooses its first command. */
    static void chooseFirst() throws Exception {
        Phone.await(MenuCanvas2.class);
        Phone.key(-6);
        Phone.key(Canvas.KEY_NUM1);
    }

    @Test
    public void a_startSyncsCachesAndShowsTheStartAd() throws Exception {
        Phone.start("WRAPPER");
        midlet = org.microemu.MIDletBridge.getCurrentMIDlet();
        Phone.await(MenuCanvas2.class);
        assertTrue(record("AdCacheTOC", 5).startsWith("a=st1@"));
        assertEquals("1", record("AdCacheTOC", 8));
    }

    @Test
    public void b_menuStartsTheGameAndSavesTheShownAd() throws Exception {
        chooseFirst();
        Phone.await(MenuCanvas.class);
        Phone.key(Canvas.KEY_NUM5);
        Phone.await(PlayScreen.class);
        // The sync sent the start ad with Count 3 and ids st1 to st3; after the ad has been shown
        // once, the test expects 2 here and the placement st in record 3.
        assertEquals("2", record("AdCache1", 4));
        assertEquals("st", record("AdCache1", 3));
    }

    @Test
    public void c_quitShowsTheExitAdThenEndsTheMidlet() throws Exception {
        GameTest.choose(7);
        Phone.await(MenuCanvas2.class);
        assertTrue(record("AdCacheTOC", 5).contains("a=en1@"));
        chooseFirst();
        Phone.awaitDestroyed(midlet);
    }
}
