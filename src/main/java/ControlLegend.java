import javax.microedition.lcdui.Graphics;

/**
 * Tracks the current in-game keyboard controls. They
 * may be different on each platform, thus this class provides a manner of
 * specifying them so the player may reference them on the pause screen.
 */
public final class ControlLegend {
    // Key name/action pairs: even elements are key names, the following
    // odd elements are their actions.
    private static String[] keyLabels = new String[]
    { "2", "up", "4", "left", "5", "jump", "6", "right", "8",
      "down", "*", "menu", "#", "pause", "1", "nw", "3",
      "ne", "7", "sw", "9", "se"
    };

    /**
     * Sets the label at the given index of the pairs.
     */
    public static void setLabel(final int index, final String label) {
        // Even indexes set a key name and odd ones its action. An index of 22 or more throws
        // ArrayIndexOutOfBoundsException.
        keyLabels[index] = label;
    }

    /** Removes all of the labels. */
    public static void clear() {
        for (int i = 0; i < keyLabels.length; i++) {
            // Labels become empty strings rather than null, so drawHelp still draws every row.
            keyLabels[i] = "";
        }
    }

    /**
     * Draws the controls in two columns, at the center of the screen.
     *
     * @param graphics The Graphics interface entering the equation.
     */
    public static void drawHelp(final Graphics graphics) {
        Renderer.clear(graphics);

        // Draw the title
        graphics.setColor(GameState.colorWhite);
        graphics.setFont(Fonts.menuFont);
        // Centred by hand: half the title width is subtracted from originX while anchoring at
        // LEFT.
        graphics.drawString(
                            Texts.getString(3),
                            GameState.originX - Fonts.menuFont.stringWidth(Texts.getString(3)) / 2,
                            40, Graphics.TOP | Graphics.LEFT);

        // Set a font to draw with; write a column of buttons/labels
        graphics.setFont(Fonts.smallFont);

        int key;
        final int length = keyLabels.length;
        // Half the hint font height per index step. Pairs sit two indexes apart, so rows are one
        // full hint font height apart; with a height of 16, rows fall at y 70, 86, 102 and so on.
        final int keyDrawSeparation =
            Fonts.hintFontHeight / 2;

        // Draw the key names on the left side
        for (key = 0; key < length; key += 2) {
            // All names start at one x, computed from the width of the first name, so longer names
            // reach closer to the actions column.
            graphics.drawString(
                                keyLabels[key],
                                GameState.originX - Fonts.smallFont.stringWidth(keyLabels[0]) - 10,
                                70 + key * keyDrawSeparation,
                                Graphics.TOP | Graphics.LEFT
                                );
        }

        // Draw the actions on the right side
        for (key = 1; key < length; key += 2) {
            // key - 1 puts each action on the same row as its key name.
            graphics.drawString(
                                keyLabels[key],
                                GameState.originX + 10,
                                70 + (key - 1) * keyDrawSeparation,
                                Graphics.TOP | Graphics.LEFT
                                );
        }
    }
}
