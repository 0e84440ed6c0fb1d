public final class SpriteGroupFour {
    public Enemy[] sprites = null;
    public Shot[] effects = null;
    public int spriteCount;
    public boolean fromLeft;
    public Collectible[] controllers = null;

    public SpriteGroupFour() {
        sprites = new Enemy[4];
        effects = new Shot[4];
        controllers = new Collectible[4];
        for (int i = 0; i < sprites.length; i++) {
            sprites[i] = new Enemy(PlayScreen.bikeImage, 32, 32);
            effects[i] = new Shot(sprites[i], PlayScreen.riderBulletImage);
            controllers[i] = new Collectible(sprites[i]);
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
            Enemy e = sprites[i];
            e.lives = (1 + PlayScreen.stage) * 3;
            sprites[i].setPhase(1);
            sprites[i].setState(0);
            sprites[i].setVisible(true);
        }
    }
}
