/*
 * Renders the options screen: a centred title, music and sound-effect labels, a row of bar images
 * for each volume, and a cursor beside the selected row, all read from static fields on each draw.
 */
import javax.microedition.lcdui.Graphics;

public final class OptionsScreen {

    public static int musicVolume = 80;
    public static int sfxVolume = 80;
    public static int optionCursor = 0;

    public static void drawOptions(Graphics g) {
        Renderer.clear(g);

        g.setColor(GameState.colorWhite);
        g.setFont(Fonts.menuFont);
        g.drawString(Texts.getString(4), GameState.originX - Fonts.menuFont.stringWidth(Texts.getString(4)) / 2,
                40, Graphics.TOP | Graphics.LEFT);
        g.setFont(Fonts.smallFont);
        g.drawString(Texts.getString(15), 10, 70, Graphics.TOP | Graphics.LEFT);
        g.drawString(Texts.getString(16), 10, 100, Graphics.TOP | Graphics.LEFT);
        // One bar is drawn per full 20 points, so the default 80 and also 99 both draw four bars.
        for (int i = 0; i < (musicVolume / 20); ++i) {
            g.drawImage(Renderer.barImage, 20 + (Renderer.barStep * i), 82, Graphics.TOP | Graphics.LEFT);
        }

        for (int i = 0; i < (sfxVolume / 20); ++i) {
            g.drawImage(Renderer.barImage, 20 + (Renderer.barStep * i), 112, Graphics.TOP | Graphics.LEFT);
        }

        // Rows are 30 pixels apart, so cursor 0 sits level with the music bars at y 82 and cursor
        // 1 with the sound bars at y 112.
        g.drawImage(Renderer.cursorImage, 105, 82 + (optionCursor * 30), Graphics.TOP | Graphics.LEFT);
    }
}
