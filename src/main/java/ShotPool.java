/*
 * Fixed pool of eight shots fired outward from an owner actor in eight directions. spawn places
 * each free shot at the owner's centre, update culls shots that leave the camera and moves the
 * active ones, and addAllTo hands every shot to a display list. The camera and stage come from
 * PlayScreen statics.
 */
import javax.microedition.lcdui.Image;

public final class ShotPool {
  private Shot shots[] = null;
  private Actor owner;

  public ShotPool(Actor owner, Image image) {
    this.owner = owner;
    shots = new Shot[8];
    for (int i = 0; i < shots.length; i++) {
      shots[i] = new Shot(owner, image);
    }
  }

  public final void update() {
    if (isOutOfView(shots[0]) && isOutOfView(shots[1]) && isOutOfView(shots[2]) &&
        isOutOfView(shots[3]) && isOutOfView(shots[4]) && isOutOfView(shots[5]) &&
        isOutOfView(shots[6]) && isOutOfView(shots[7])
        ) {
      reset();
    }

    for (int i = 0; i < shots.length; i++) {
      // A shot's test point is offset 8 from its corner; e.g. camera y 0 and shot y -10 give -2,
      // so the shot is reset and becomes free to spawn again.
      if (shots[i].y + 8 < PlayScreen.camera.y ||
          shots[i].y + 8 > PlayScreen.camera.y + PlayScreen.camera.height ||
          shots[i].x + 8 < PlayScreen.camera.x ||
          shots[i].x + 8 > PlayScreen.camera.x + PlayScreen.camera.width) {
        shots[i].reset();
      }
    }

    // Each slot has a fixed direction, from index 0 straight up turning counterclockwise to 7
    // up-right; speed is 8 plus the stage, so stage 2 moves 10 per update.
    if (shots[0].active) {
      shots[0].x += 0;
      shots[0].y -= 8 + PlayScreen.stage;
    }

    if (shots[1].active) {
      shots[1].x -= 8 + PlayScreen.stage;
      shots[1].y -= 8 + PlayScreen.stage;
    }

    if (shots[2].active) {
      shots[2].x -= 8 + PlayScreen.stage;
      shots[2].y += 0;
    }

    if (shots[3].active) {
      shots[3].x -= 8 + PlayScreen.stage;
      shots[3].y += 8 + PlayScreen.stage;
    }

    if (shots[4].active) {
      shots[4].x += 0;
      shots[4].y += 8 + PlayScreen.stage;
    }

    if (shots[5].active) {
      shots[5].x += 8 + PlayScreen.stage;
      shots[5].y += 8 + PlayScreen.stage;
    }

    if (shots[6].active) {
      shots[6].x += 8 + PlayScreen.stage;
      shots[6].y += 0;
    }

    if (shots[7].active) {
      shots[7].x += 8 + PlayScreen.stage;
      shots[7].y -= 8 + PlayScreen.stage;
    }
  }

  public final void spawn() {
    for (int i = 0; i < shots.length; i++) {
      if (!shots[i].active && !shots[i].isVisible()) {
        // Subtracting 3 and 4 centres the 6 by 8 shot on the owner; every free shot fires in the
        // same call.
        shots[i].moveTo(owner.getX() + owner.getWidth() / 2 - 3,
            owner.getY() + owner.getHeight() / 2 - 4);
        shots[i].active = true;
        shots[i].setVisible(true);
      }
    }
  }

  public final void reset() {
    for (int i = 0; i < shots.length; i++) {
      shots[i].reset();
    }
  }

  public final void addAllTo(ObjectList list) {
    for (int i = 0; i < shots.length; i++) {
      list.add(shots[i]);
    }
  }

  private static boolean isOutOfView(Shot bullet) {
    boolean outOfView = true;

    if (bullet.y + 8 >= PlayScreen.camera.y &&
        bullet.y + 8 <= PlayScreen.camera.y + PlayScreen.camera.height &&
        bullet.x + 8 >= PlayScreen.camera.x &&
        bullet.x + 8 <= PlayScreen.camera.x + PlayScreen.camera.width) {
      outOfView = false;
    }

    return outOfView;
  }

  public final void setOwner(Actor owner) {
	this.owner = owner;
  }
}
