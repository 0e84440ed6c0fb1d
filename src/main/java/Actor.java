/*
 * Sprite with its own x and y fields: update copies them into the sprite position while enabled
 * and hides it once disabled, while moveTo applies a position at once.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Actor extends Sprite {
  public boolean enabled = true;
  public int x;
  public int y = 0;
  public Actor(Image image, int w, int h) {
    super(image, w, h);
    x = 0;
  }

  public void update() {
    if (enabled) {
      setPosition(x, y);
    }
    else if (!enabled) {
      setVisible(false);
    }
  }

  /**
   * Both actors must be enabled and visible before the sprite collision test runs.
   */
  public final boolean isColliding(Actor other, boolean pixelLevel) {
    if(enabled && isVisible() && other.enabled && other.isVisible())
      if (super.collidesWith(other, pixelLevel))
        return true;
    return false;
  }

  public final void moveTo(int px, int py) {
    x = px;
    y = py;
    setPosition(x, y);
  }
}
