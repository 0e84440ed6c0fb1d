/**
 * Holds eight soldier enemies of 24 by 32 pixels, each paired by index with a Shot and a
 * Collectible, so the PlayScreen images must be loaded before construction. toggleSide flips
 * fromLeft and respawns every enemy above the camera, with enemy i placed (i + 1) * 32 higher.
 * Because fromLeft starts true, the first call uses x = 144 - k * 24 with k from 0 to 7, giving
 * 144 down to -24. The other side gives 24 to 192.
 */
public final class SpriteGroupEight {
    public Enemy[] sprites = null;
    public Shot[] shots = null;
    public int spriteCount;
    public boolean fromLeft;
    public Collectible[] bonuses = null;

    public SpriteGroupEight() {
        sprites = new Enemy[8];
        shots = new Shot[8];
        bonuses = new Collectible[8];
        for (int i = 0; i < sprites.length; i++) {
            sprites[i] = new Enemy(PlayScreen.soldierImage, 24, 32);
            shots[i] = new Shot(sprites[i], PlayScreen.soldierBulletImage);
            bonuses[i] = new Collectible(sprites[i]);
        }
        spriteCount = 8;
        fromLeft = true;
    }

    public final void toggleSide() {
        fromLeft = !fromLeft;
        for (int i = 0; i < sprites.length; i++) {
            if (fromLeft) {
                sprites[i].moveTo(24 + PlayScreen.random.nextInt(8) * 24, PlayScreen.camera.y - ((i + 1) << 5));
            } else {
                sprites[i].moveTo(144 - PlayScreen.random.nextInt(8) * 24, PlayScreen.camera.y - ((i + 1) << 5));
            }
            sprites[i].setPhase(1);
            sprites[i].setState(0);
            sprites[i].setVisible(true);
        }
    }
}
