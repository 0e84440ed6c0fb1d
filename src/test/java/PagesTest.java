/*
 * Walks the pages reached from the game menu against the local HovrServer: a link to an image
 * page, the login form and its reply, an empty submission, and error pages. The tests run in name
 * order on one running MIDlet, each going on from the screen the previous one left. The last test
 * restarts the MIDlet, and because Phone keeps the record stores, the login saved earlier carries
 * over.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Hovr pages opened from the game menu: links, image pages, forms, login and errors. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PagesTest {

    static AdUtil page(String title) throws Exception {
        return Phone.await(AdUtil.class, f -> title.equals(f.getTitle()) && f.getTicker() == null);
    }

    static <T extends Item> T item(Form form, Class<T> type, int nth) {
        for (int i = 0; i < form.size(); i++) {
            // The && skips the decrement on items of other types, so nth counts only matching
            // items from zero; nth 2 gives the third StringItem.
            if (type.isInstance(form.get(i)) && nth-- == 0) {
                return type.cast(form.get(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Key 8 moves down once per step and key 5 selects. Against the server's menu of Start, Login,
     * Community, Help and Exit, index 1 opens Login and index 3 opens Help.
     */
    static void menuEntry(int index) throws Exception {
        Phone.await(MenuCanvas.class);
        for (int i = 0; i < index; i++) {
            Phone.key(Canvas.KEY_NUM8);
        }
        Phone.key(Canvas.KEY_NUM5);
    }

    @Test
    public void a_linkOpensImagePageWhoseCommandOpensAPage() throws Exception {
        Phone.start("WRAPPER");
        HovrTest.chooseFirst();
        menuEntry(3);
        AdUtil help = page("Help");
        Phone.click(item(help, StringItem.class, 2));
        HovrTest.chooseFirst();
        page("Help");
    }

    @Test
    public void b_loginFormPostsItsFieldsAndTheMenuGreetsTheUser() throws Exception {
        Phone.command(Phone.display().getCurrent(), UiText.labelContinue);
        menuEntry(1);
        AdUtil login = page("Login");
        item(login, InputField.class, 0).setString("Bo & Al");
        // Index 1 is Expert, whose value expert appears in the greeting; the third StringItem is
        // the Login submit, after the two label texts.
        item(login, ValueChoiceGroup.class, 0).setSelectedIndex(1, true);
        Phone.click(item(login, StringItem.class, 2));
        AdUtil welcome = page("Welcome");
        assertEquals("Welcome Bo & Al, you are logged in (expert).", item(welcome, StringItem.class, 0).getText());
        assertEquals("Bo & Al", AdCacheManager.readToc()[0]);
        assertEquals("7", AdCacheManager.readToc()[1]);
        Phone.command(welcome, UiText.labelContinue);
        Phone.await(MenuCanvas.class);
    }

    @Test
    public void c_emptyFieldIsSentEmpty() throws Exception {
        menuEntry(1);
        AdUtil login = page("Login");
        Phone.click(item(login, StringItem.class, 2));
        // The reply lands on the same form, which already has the title Login, so the test polls
        // for the message instead of awaiting the page.
        Phone.until(() -> "Please enter a user name.".equals(item(login, StringItem.class, 0).getText()));
    }

    @Test
    public void d_errorsShowOnTheFormWithAWayOn() throws Exception {
        AdUtil form = (AdUtil) Phone.display().getCurrent();
        form.openUrl("cmd:unknown", null);
        page(UiText.labelError);
        assertEquals(UiText.msgResponse + 404, item(form, StringItem.class, 0).getText());
        // Phone.server still holds this stopped server afterwards, so later starts reach no
        // server; the last test relies on that.
        Phone.server.stop();
        form.openUrl("cmd:help", null);
        Phone.until(() -> item(form, StringItem.class, 0).getText().contains("Connect"));
        assertEquals(UiText.labelError, form.getTitle());
        Phone.command(form, UiText.labelGotoGame);
        Phone.await(PlayScreen.class);
    }

    @Test
    public void e_loggedInStartNeedsNoNetwork() throws Exception {
        Phone.start("WRAPPER");
        Phone.await(MenuCanvas.class);
    }
}
