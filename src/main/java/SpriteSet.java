public final class SpriteSet {
    public Enemy[] sprites = null;
    public Shot[] spriteAnimators = null;
    public boolean ready;
    public Collectible[] spriteStates = null;
    public Actor playerSprite;

    public SpriteSet() {
        sprites = new Enemy[3];
        spriteAnimators = new Shot[3];
        spriteStates = new Collectible[3];
        for (int i = 0; i < sprites.length; ++i) {
            sprites[i] = new Enemy(PlayScreen.bossImages[i], 24, 32);
            spriteAnimators[i] = new Shot(sprites[i], PlayScreen.copterBulletImage);
            spriteStates[i] = new Collectible(sprites[i]);
        }

        ready = false;
        playerSprite = new Actor(PlayScreen.shieldImage, 24, 32);
        playerSprite.setFrameSequence(FrameIndexTables.tripleIndices);
        playerSprite.setVisible(false);
        playerSprite.moveTo(sprites[0].x, sprites[0].y);
    }
}
