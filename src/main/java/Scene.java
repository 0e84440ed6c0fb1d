/*
 * Wraps a LayerManager whose view window follows x, y, width and height, and keeps a separate list
 * of Actor sprites. update re-applies the window, removes disabled sprites from both the manager
 * and the list, and updates each sprite; tile layers live only in the manager.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.LayerManager;

public final class Scene {
  public int x, y, width, height;
  private LayerManager layers = null;
  private Vector sprites;

  public Scene(int x, int y, int width, int height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    layers = new LayerManager();
    layers.setViewWindow(x, y, width, height);
    sprites = new Vector();
  }

  public final void update() {
    layers.setViewWindow(x, y, width, height);
    for (int i = 0; i < sprites.size(); i++) {
      Actor sprite = (Actor) sprites.elementAt(i);
      if (!sprite.enabled) {
        layers.remove(sprite);
        sprites.removeElement(sprite);
        // Stepping i back keeps the element that shifted into this index from being skipped; the
        // removed sprite still gets this call's update.
        i--;
      }
      sprite.update();
    }
  }

  public final void paint(Graphics g, int xOffset, int yOffset) {
    // Paints at the origin; what shows is chosen by the view window, not by the offsets passed in.
    layers.paint(g, 0, 0);
  }

  public final void addAllFrom(ObjectList list) {
    for (int i = 0; i < list.size(); i++) {
      add(list.get(i));
    }
  }

  public final void add(Actor sprite) {
    layers.append(sprite);
    sprites.addElement(sprite);
  }

  public final void addLayer(TileLayer tiledLayer) {
    // Tile layers are not added to sprites, so update never touches them, but clear removes them.
    layers.append(tiledLayer);
  }

  public final void setPosition(int x, int y) {
    this.x = x;
    this.y = y;
    layers.setViewWindow(this.x, this.y, width, height);
  }

  public final void clear() {
    if (sprites.size() > 0) {
      sprites.removeAllElements();
    }

    if (layers.getSize() > 0) {
      // Removes the layer at index 0 until none remain.
      while (layers.getSize() > 0) {
        Layer layer = layers.getLayerAt(0);
        layers.remove(layer);
      }
    }
  }
}
