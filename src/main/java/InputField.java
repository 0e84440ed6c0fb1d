/*
 * Text field with an empty label that pairs a fixed name with its current text for form handling.
 */
import javax.microedition.lcdui.TextField;

public final class InputField extends TextField implements FormField {
    private final String name;
    
    public InputField(String name, String text, int maxSize, int constraints) {
        super("", text, maxSize, constraints);
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public final String getValue() {
        return getString();
    }
}
