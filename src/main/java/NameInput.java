import javax.microedition.lcdui.Graphics;

/** The name being entered into the high score table. */
public final class NameInput {
    // The ten characters of the name
    public static char[] nameChars = "          ".toCharArray();
    // Index of the character under the cursor
    public static int nameIndex = 0;
    // Width of the text before the cursor, and the cursor's offset
    public static int textWidth = 0;
    public static int cursorX = 0;

    // Draws the name at (x, y)
    public static void drawEntry(Graphics g, int x, int y) {
        g.drawString(new String(nameChars), x, y, Graphics.TOP | Graphics.LEFT);
    }
}
