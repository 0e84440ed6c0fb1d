/*
 * A 6 by 8 projectile that starts inactive and hidden and steps its animation frame on every
 * update.
 */
import javax.microedition.lcdui.Image;

public final class Shot extends Actor {
  public boolean active;

  public Shot(Actor attach, Image image) {
    super(image, 6, 8);
    setFrameSequence(FrameIndexTables.pairIndices);
    reset();
  }

  public final void update() {
    super.update();
    nextFrame();
  }

  public final void reset() {
    active = false;
    setVisible(false);
  }
}
