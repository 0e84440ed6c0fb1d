import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

/**
 * When the command is triggered on a form item, this listener submits the
 * values of the form fields it holds to the server.
 */
public final class FormSubmitListener extends Vector implements ItemCommandListener {

    private final String url;
    private final String method;
    private final AdUtil owner;

    /**
     * Form items are held as Vector elements; elements other than FormField are ignored when
     * submitting.
     */
    public FormSubmitListener(final AdUtil owner, final String method,
                              final String url) {
        this.owner = owner;
        this.method = method;
        this.url = url;
    }

    /**
     * Called when the item's command is triggered.
     */
    public final void commandAction(final Command command, final Item item) {
        // Build the query from the form's data
        final StringBuffer query = new StringBuffer();
        Object element;
        // The command and item are not checked, so any command on any item submits the whole form.
        for (int i = 0; i < size(); i++) {
            element = elementAt(i);
            if (element instanceof FormField) {
                final FormField field = (FormField) element;
                AdUtil.appendField(query, field.getName(), field.getValue());
            }
        }

        // Reload
        owner.deleteAll();
        // The form content is replaced before the request is made.
        owner.append("Please wait.");

        // Post the data, or load the URL with the query appended
        if (method != null && method.toLowerCase().equals("post")) {
            // The method is compared ignoring case; null or any other value sends a GET.
            owner.post(url, query.toString());
        } else {
            // "?" is appended even when the query is empty.
            owner.load(url + "?" + query.toString());
        }
    }

}
