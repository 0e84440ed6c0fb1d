/*
 * Draws the credits page: a centred title from Texts, then the labels array read as heading/value
 * pairs, with headings in the small font and values in the hint font indented beneath them.
 */
import javax.microedition.lcdui.Graphics;

public final class CreditsScreen {
    private static String[] labels = {"Publisher", "NO PUBLISHER YET", "Developer", "SAMPLE GAMES", "Programming", "JANE DOE", "Music & Arts", "assets.example"};

    /**
     * Only slot 1, the value under the first heading, is replaced; languageIndex is not read.
     */
    public static void setPublisher(int languageIndex, String pubName) {
        labels[1] = pubName;
    }

    public static void drawCredits(Graphics gfx) {
        Renderer.clear(gfx);
        gfx.setColor(GameState.colorWhite);
        gfx.setFont(Fonts.menuFont);
        gfx.drawString(Texts.getString(5), GameState.originX - Fonts.menuFont.stringWidth(Texts.getString(5)) / 2, 40, Graphics.TOP | Graphics.LEFT);
        gfx.setFont(Fonts.smallFont);
        for (int i = 0; i < labels.length; i += 2) {
            gfx.drawString(labels[i], 10, 70 + i * (Fonts.hintFontHeight + 2), Graphics.TOP | Graphics.LEFT);
        }
        gfx.setFont(Fonts.hintFont);
        for (int j = 1; j < labels.length; j += 2) {
            // A value sits one hint line plus one pixel below its heading: with hintFontHeight 10,
            // heading 2 lands at y 94 and value 3 at 70 + 11 + 24 = 105.
            gfx.drawString(labels[j], 20, 70 + Fonts.hintFontHeight + 1 + (j - 1) * (Fonts.hintFontHeight + 2), Graphics.TOP | Graphics.LEFT);
        }
    }
}
