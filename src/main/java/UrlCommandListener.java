/*
 * Item command listener that opens one fixed URL and target through its owning AdUtil, whatever
 * command or item fires it.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

public final class UrlCommandListener implements ItemCommandListener {
    private final String url, target;
    private final AdUtil owner;
    public UrlCommandListener(AdUtil owner, String url, String target) {
        this.owner = owner;
        this.url = url;
        this.target = target;
    }

    public final void commandAction(Command command, Item item) {
        owner.openUrl(url, target);
    }
}
