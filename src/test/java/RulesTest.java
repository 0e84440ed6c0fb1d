/*
 * Checks the client rules directly on AdUtil, AdCacheManager and HighScores instead of through the
 * screens: encoding, reading a Hovr stream, choosing and using up ads, renewal at start, and
 * inserting a score. One OperationAlpha MIDlet is started for the whole class and owns the AdUtil
 * objects built here. The tests share its record stores.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The rules that the jobs rest on: encoding, the Hovr stream, ad choice, renewal and the score table. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RulesTest {
    static MIDlet midlet;

    @BeforeClass
    public static void device() throws Exception {
        Phone.start("OperationAlpha");
        midlet = org.microemu.MIDletBridge.getCurrentMIDlet();
    }

    /** A Hovr stream of parts, each headers, type and body. */
    static byte[] stream(Object... parts) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        out.write(AdUtil.header);
        for (int i = 0; i < parts.length; i += 3) {
            String[] headers = (String[]) parts[i];
            for (String h : headers) {
                out.writeUTF(h);
            }
            out.writeUTF("");
            out.writeUTF((String) parts[i + 1]);
            byte[] body = (byte[]) parts[i + 2];
            out.writeLong(body.length);
            out.write(body);
        }
        return buf.toByteArray();
    }

    static byte[] title(String title) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        out.write(1);
        out.writeUTF(title);
        return buf.toByteArray();
    }

    static Hashtable<String, String> headers(String... pairs) {
        Hashtable<String, String> h = new Hashtable<>();
        for (int i = 0; i < pairs.length; i += 2) {
            h.put(pairs[i], pairs[i + 1]);
        }
        return h;
    }

    @Test
    public void a_fieldsAndUrlsAreUrlEncoded() {
        StringBuffer query = new StringBuffer();
        AdUtil.appendField(query, "user name", "Bo & Al=\u00e9");
        AdUtil.appendField(query, "empty", "");
        // A space becomes %20, & becomes %26, = becomes %3D, and é becomes its UTF-8 bytes %C3%A9;
        // an empty value still keeps its equals sign.
        assertEquals("user%20name=Bo%20%26%20Al%3D%C3%A9&empty=", query.toString());
        StringBuffer url = new StringBuffer();
        AdUtil.appendUrl("cmd:login-submit?" + query + "&x=a b", url);
        // The query's ?, & and = and its %XX escapes pass through unchanged; only the space in a b
        // is encoded.
        assertEquals("cmd:login-submit?user%20name=Bo%20%26%20Al%3D%C3%A9&empty=&x=a%20b", url.toString());
    }

    @Test
    public void b_streamPartsAreReadInTurnUpToPadding() throws Exception {
        AdUtil form = new AdUtil(midlet);
        byte[] data = stream(new String[] {"A", "1"}, "text/plain", "skipped by the page reader".getBytes(),
                             new String[0], "application/vnd.hovr.binary+xhtml", title("Second"));
        // The first part is text/plain and is skipped, and the 64 zero bytes after the last part
        // must not be read as another part.
        byte[] padded = new byte[data.length + 64];
        System.arraycopy(data, 0, padded, 0, data.length);
        form.handleData(200, null, null, new ByteArrayInputStream(padded));
        assertEquals("Second", form.getTitle());
    }

    @Test
    public void c_badHeaderAndErrorStatusFail() throws Exception {
        AdUtil form = new AdUtil(midlet);
        try {
            form.handleData(200, "text/html", null, new ByteArrayInputStream("<html>".getBytes()));
            fail();
        } catch (RuntimeException expected) {
        }
        try {
            form.handleData(503, "text/html", null, new ByteArrayInputStream(new byte[0]));
            fail();
        } catch (RuntimeException expected) {
            assertEquals(UiText.msgResponse + 503, expected.getMessage());
        }
    }

    @Test
    public void d_adsFitPlacementViewsAndExpiryAndStopWhenSpent() throws Exception {
        AdUtil user = new AdUtil(midlet);
        AdCacheManager cache = new AdCacheManager(user);
        String future = Long.toString(System.currentTimeMillis() + 86400000L);
        cache.onStart();
        cache.receive(headers("ConcurrentAds", "1"), "application/vnd.hovr.menu+options", 0,
                      new ByteArrayInputStream(new byte[0]));
        // Each ad tests one rule. s1 is a start ad with two views. old expires 1000 ms after the
        // epoch, long past. none has no views left. e1 is the only usable exit ad, with one view.
        // future lies one day (86400000 ms) ahead.
        String[][] ads = {{"st", "2", future, "s1"}, {"en", "2", "1000", "old"}, {"en", "0", future, "none"},
                          {"en", "1", future, "e1"}};
        for (String[] ad : ads) {
            byte[] body = title(ad[3]);
            cache.receive(headers("GamePlacement", ad[0], "Count", ad[1], "ExpiryDate", ad[2], "TransactionIDs", ad[3]),
                          "application/vnd.hovr.binary+xhtml", body.length, new ByteArrayInputStream(body));
        }
        cache.onFinish();
        cache.runPending();

        // With false the only fitting ad is e1, and with true it is s1. The first call spends e1's
        // Count of 1, so the third call finds no ad.
        assertTrue(cache.restoreAds(user, false));
        assertEquals("e1", user.getTitle());
        assertTrue(cache.restoreAds(user, true));
        assertEquals("s1", user.getTitle());
        assertFalse(cache.restoreAds(user, false));
    }

    static void start(String renewDays) throws Exception {
        AdCacheManager.writeTocFields("u", "m", renewDays);
        AdUtil start = new AdUtil(midlet);
        start.setAppId("YOUR_APP_ID");
        start.beginStart();
    }

    @Test
    public void e_renewDaysOverMeansSyncAgain() throws Exception {
        // With renew days 0 the start syncs again and shows the start ad page; with 30 the menu
        // opens at once.
        start("0");
        Phone.await(MenuCanvas2.class);
        start("30");
        Phone.await(MenuCanvas.class);
    }

    @Test
    public void f_aNewScoreShiftsLowerScoresDown() {
        HighScores.loadScores();
        for (int i = 0; i < 8; i++) {
            // Fills the eight entries with 80, 70 and so on down to 10. Inserting 75 places it
            // second and shifts 70 and everything below it down one place, which drops 10.
            HighScores.scores[i] = 80 - 10 * i;
        }
        HighScores.saveScores();
        HighScores.score = 75;
        HighScores.insertScore();
        assertArrayEquals(new int[] {80, 75, 70, 60, 50, 40, 30, 20}, HighScores.scores);
    }
}
