import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Drawing helpers shared by the game's screens, and the images they use. */
public final class Renderer {

    // Digits 1..9 then 0, and their alternate set
    public static Image[] digitImages = null;
    public static Image[] altDigitImages = null;
    // One step of the volume bars, the distance between steps, and the option cursor
    public static Image barImage = null;
    public static int barStep = 16;
    public static Image cursorImage = null;

    // Makes the images above
    public static void prepare() {
        digitImages = ImageUtil.splitFrames(ImageUtil.loadImage("/digits.png"), 10, 0);
        altDigitImages = ImageUtil.splitFrames(ImageUtil.loadImage("/altdigits.png"), 10, 0);
        barImage = ImageUtil.createSolidImage(GameState.colorWhite, barStep - 4, 8, false);
        cursorImage = ImageUtil.createSolidImage(GameState.colorBlue, 8, 8, false);
    }

    // Clears the screen to the background colour
    public static void clear(Graphics g) {
        g.setColor(GameState.colorBlack);
        g.fillRect(0, 0, GameState.width, GameState.height);
    }

    public static void drawLogo(Graphics g, Image image) {
        g.drawImage(image, GameState.originX, GameState.originY, Graphics.HCENTER | Graphics.VCENTER);
    }

    public static void drawCentered(Graphics g, String text) {
        g.drawString(text, GameState.originX, GameState.originY, Graphics.TOP | Graphics.HCENTER);
    }

    // Draws a number right-aligned at x
    public static void drawNumber(Graphics g, int number, int x, int y) {
        drawDigits(g, number, x, y, false);
    }

    // Draws a number right-aligned at x in the alternate digits
    public static void drawNumberAligned(Graphics g, int number, int x, int y) {
        drawDigits(g, number, x, y, true);
    }

    private static void drawDigits(Graphics g, int number, int x, int y, boolean alternate) {
        String digits = String.valueOf(number);
        for (int i = digits.length() - 1; i >= 0; --i) {
            Image digit = alternate ? ImageUtil.getAltDigitImage(digits.charAt(i))
                                    : ImageUtil.getDigitImage(digits.charAt(i));
            x -= digit.getWidth();
            g.drawImage(digit, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }
}
