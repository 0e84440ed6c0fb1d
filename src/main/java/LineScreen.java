/*
 * Draws a centred title from Texts followed by the lines array, one string per row starting 10
 * pixels from the left.
 */
import javax.microedition.lcdui.Graphics;

public final class LineScreen {
    private static String[] lines = {"Line 1", "Line 2", "Line 3", "Line 4", "Line 5", "Line 6", "Line 7", "Line 8"};

    public static void setLines(String[] lineTexts) {
        // The array reference is kept as given, and its length decides how many rows drawLines
        // draws.
        lines = lineTexts;
    }

    public static void drawLines(Graphics gfx) {
        Renderer.clear(gfx);
        gfx.setColor(GameState.colorWhite);
        gfx.setFont(Fonts.menuFont);
        gfx.drawString(Texts.getString(6), GameState.originX - Fonts.menuFont.stringWidth(Texts.getString(6)) / 2, 40, Graphics.TOP | Graphics.LEFT);
        gfx.setFont(Fonts.smallFont);
        for (int i = 0; i < lines.length; i++) {
            gfx.drawString(lines[i], 10, 70 + i * (Fonts.hintFontHeight + 2), Graphics.TOP | Graphics.LEFT);
        }
    }
}
