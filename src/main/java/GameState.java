/*
 * Holds shared static screen size, origin, logo images, colors and a numeric state, and turns the
 * selected menu entry in Texts.menuIndex into the next state value.
 */
import javax.microedition.lcdui.Image;

public final class GameState {

  public static int exitChoice = 0;
  public static boolean sizeKnown = false;
  public static int width;
  public static int height;
  public static int originX;
  public static int originY;
  /**
   * These images load during class initialization, so the first access to any GameState member
   * triggers all three loads.
   */
  public static Image publisherLogo = ImageUtil.loadImage("/publisher.png");
  public static Image developerLogo = ImageUtil.loadImage("/developer.png");
  public static Image gameLogo = ImageUtil.loadImage("/logo.png");
  public static int colorBlack = 0xFF000000;
  public static int colorWhite = 0xFFFFFFFF;
  public static int colorBlue = 0xFF0000FF;


  public static int state = 0;

  public static void updateState() {
    // pick the next state from the selected menu entry
    switch (Texts.menuIndex) {
      // Indices with no case here, such as 0, 11 or 12, leave state unchanged.
      case 1:
        state = 4;
        break;
      case 2:
        // High scores are loaded before the switch to state 5, so that state has them when it
        // first runs.
        HighScores.loadScores();
        state = 5;
        break;
      case 3:
        state = 6;
        break;
      case 4:
        state = 7;
        break;
      case 5:
        state = 8;
        break;
      case 6:
        state = 15;
        break;
      case 7:
        state = 14;
        break;
      case 8:
        state = 10;
        break;
      case 9:
        state = 11;
        break;
      case 10:
        state = 9;
        break;
      case 13:
        state = 12;
        break;
      case 14:
        state = 13;
        break;
    }
  }

  public static void goMenu() {
    state = 3;
  }
}
