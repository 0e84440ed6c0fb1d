/**
 * An immutable form field that returns the name and value given at construction.
 */
public final class NameValuePair implements FormField {
    private final String name;
    private final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public final String getName() {
        return name;
    }

    public final String getValue() {
        return value;
    }
}
