/*
 * A pop-up choice group that pairs each shown label with a separate submitted value, and reports
 * the selected value as a named form field.
 */
import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Image;

public final class ValueChoiceGroup extends ChoiceGroup implements FormField {
    private final String name;
    /**
     * Index i holds item i's value, because both append paths add to this list and to the group
     * together.
     */
    private final Vector values = new Vector();

    public ValueChoiceGroup(String name) {
        super(null, Choice.POPUP);
        this.name = name;
    }

    public final int append(String text, Image image) {
        // A plain append submits the label text itself as the value.
        return appendWithValue(text, image, text);
    }

    public final int appendWithValue(String text, Image image, String value) {
        values.addElement(value);
        return super.append(text, image);
    }

    public final String getValue() {
        int i;
        // Returns an empty string when nothing is selected.
        if ((i = getSelectedIndex()) == -1) return "";
        return values.elementAt(i).toString();
    }

    public final String getName() {
        return name;
    }
}
