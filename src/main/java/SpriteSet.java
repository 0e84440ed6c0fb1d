/**
 * Groups three enemy sprites, each paired with a shot and a collectible built from it, plus one
 * hidden shield actor placed at the first enemy's position. All images are read from PlayScreen's
 * static fields at construction.
 */
public final class SpriteSet {
    public Enemy[] sprites = null;
    public Shot[] shots = null;
    public boolean fromLeft;
    public Collectible[] bonuses = null;
    public Actor shield;

    public SpriteSet() {
        sprites = new Enemy[3];
        shots = new Shot[3];
        bonuses = new Collectible[3];
        for (int i = 0; i < sprites.length; ++i) {
            sprites[i] = new Enemy(PlayScreen.bossImages[i], 24, 32);
            shots[i] = new Shot(sprites[i], PlayScreen.copterBulletImage);
            bonuses[i] = new Collectible(sprites[i]);
        }

        fromLeft = false;
        shield = new Actor(PlayScreen.shieldImage, 24, 32);
        shield.setFrameSequence(FrameIndexTables.tripleIndices);
        shield.setVisible(false);
        shield.moveTo(sprites[0].x, sprites[0].y);
    }
}
