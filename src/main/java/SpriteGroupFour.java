/**
 * Holds four bike enemies of 32 by 32 pixels, each paired by index with a Shot and a Collectible,
 * so the PlayScreen images must be loaded first. toggleSide flips fromLeft and respawns each enemy
 * (i + 3) * 32 above the camera. It sets lives to (1 + stage) * 3, so stage 2 gives 9. Because
 * fromLeft starts false, the first call places enemies at 32 + k * 32, from 32 to 128. The other
 * side gives 136 down to 40.
 */
public final class SpriteGroupFour {
    public Enemy[] sprites = null;
    public Shot[] shots = null;
    public int spriteCount;
    public boolean fromLeft;
    public Collectible[] bonuses = null;

    public SpriteGroupFour() {
        sprites = new Enemy[4];
        shots = new Shot[4];
        bonuses = new Collectible[4];
        for (int i = 0; i < sprites.length; i++) {
            sprites[i] = new Enemy(PlayScreen.bikeImage, 32, 32);
            shots[i] = new Shot(sprites[i], PlayScreen.riderBulletImage);
            bonuses[i] = new Collectible(sprites[i]);
        }
        spriteCount = 4;
        fromLeft = false;
    }

    public final void toggleSide() {
        fromLeft = !fromLeft;
        for (int i = 0; i < sprites.length; i++) {
            if (fromLeft) {
                sprites[i].moveTo(32 + (PlayScreen.random.nextInt(4) << 5), PlayScreen.camera.y - ((i + 3) << 5));
            } else {
                sprites[i].moveTo(136 - (PlayScreen.random.nextInt(4) << 5), PlayScreen.camera.y - ((i + 3) << 5));
            }
            sprites[i].lives = (1 + PlayScreen.stage) * 3;
            sprites[i].setPhase(1);
            sprites[i].setState(0);
            sprites[i].setVisible(true);
        }
    }
}
