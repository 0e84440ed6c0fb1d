public final class SpriteGroupEight {
    public Enemy[] sprites = null;
    public Shot[] effects = null;
    public int spriteCount;
    public boolean fromLeft;
    public Collectible[] controllers = null;

    public SpriteGroupEight() {
        sprites = new Enemy[8];
        effects = new Shot[8];
        controllers = new Collectible[8];
        for (int i = 0; i < sprites.length; i++) {
            sprites[i] = new Enemy(PlayScreen.soldierImage, 24, 32);
            effects[i] = new Shot(sprites[i], PlayScreen.soldierBulletImage);
            controllers[i] = new Collectible(sprites[i]);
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
