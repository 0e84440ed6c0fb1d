/** A named value of a Hovr page's form, sent when the form is submitted. */
interface FormField {
    /**
     * The name its value is sent under.
     */
    String getName();

    String getValue();
}
