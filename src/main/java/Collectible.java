/**
 * A dropped item you can pick up for points or enhancements.
 */
public final class Collectible extends Actor {
    // Patrolling variables
    private int patrolState;
    private int patrolTimer;

    /**
     * Centred on the owner: an owner at x 100 and 24 wide puts this 12-wide item at 100 + 12 - 6 =
     * 106. It stays hidden until placeAt shows it.
     */
    public Collectible(final Actor owner) {
        super(PlayScreen.bonusImage, 12, 12);

        this.x =
            owner.x + owner.getWidth() / 2 - getWidth() / 2;
        this.y =
            owner.y + owner.getHeight() / 2 - getHeight() / 2;

        setPosition(this.x, this.y);
        setVisible(false);

        // Use the sequence table
        setFrameSequence(FrameIndexTables.sequenceIndices);

        // First step: move up, then go to a side
        patrolState = 0;
        patrolTimer = 0;
    }

    /**
     * Does nothing while hidden. Each call moves the item one step along its patrol.
     */
    public final void updateItem() {
        if (isVisible()) {
            boolean hit = false;

            // Collision detection: picked up when the hero is not
            // in state 2 and touches this item
            if (PlayScreen.hero.state != 2
                && collidesWith(PlayScreen.hero, false)) {
                HighScores.score += 5;
                setVisible(false);

                hit = true;
            }

            // Every kind is worth 5 points, and the frame then decides the bonus. Frames other
            // than 0 to 4 give only the points.
            if (hit) {
                switch (getFrame()) {
                    case 0:
                        // Give the hero another life
                        ++PlayScreen.lives;
                        break;
                    case 1:
                        // Add hero health
                        PlayScreen.heroHealth += 10;

                        // Cap hit points at 30
                        if (PlayScreen.heroHealth >= 30) {
                            // Example: 25 + 10 = 35 is cut back to 30.
                            PlayScreen.heroHealth = 30;
                        }
                        break;
                    case 2:
                        // Hero gets another bomb
                        ++PlayScreen.bombs;
                        break;
                    case 3:
                        // Hero gains power
                        ++SpriteSpawner.activeRows;
                        if (SpriteSpawner.activeRows
                                >= 5) {
                            // Make sure it's within bounds
                            SpriteSpawner.activeRows = 5;
                        }
                        break;
                    case 4:
                        // The hero gains a special projectile.
                        // There is no limit to the # that can be stored.
                        ++PlayScreen.specialCharges;
                        break;
                }
            }

            switch (patrolState) {
                case 0:
                    // Rise until above the top of the camera, then
                    // go to the side
                    y -= 2;
                    // Rises 2 pixels per call, then turns toward a side.
                    if (this.y < PlayScreen.camera.y) {
                        if (this.x + 6 < PlayScreen.camera.x
                                + PlayScreen.camera.width / 2) {
                            // x + 6 is the centre of the 12-pixel item. An item left of the camera
                            // centre runs right, toward the far edge; one at or right of it runs
                            // left.
                            patrolState = 3;
                        } else {
                            patrolState = 2;
                        }
                    }
                    break;
                case 1: // Run down
                    ++y;
                    // Moves down 1 pixel per call and picks a side again every 20 calls. The timer
                    // is reset, so it never grows past 20.
                    if (++patrolTimer % 20 == 0) {
                        patrolTimer = 0;

                        // Head toward the side the item is closer to
                        if (this.x + 6 < PlayScreen.camera.x
                                + PlayScreen.camera.width / 2) {
                            patrolState = 3;
                        } else {
                            patrolState = 2;
                        }
                    }
                    break;
                case 2: // Run left
                    --x;
                    if (this.x < PlayScreen.camera.x) {
                        // Clamped to the edge, then it drifts down again, so the item zigzags down
                        // across the camera.
                        this.x = PlayScreen.camera.x;
                        patrolState = 1;
                    }
                    break;
                case 3: // Run right
                    ++x;
                    if (this.x + 12 > PlayScreen.camera.x
                            + PlayScreen.camera.width) {
                        // 12 is the item's width, which keeps it fully inside the right edge.
                        this.x = PlayScreen.camera.x
                                 + PlayScreen.camera.width - 12;
                        patrolState = 1;
                    }
                    break;
                default:
                    break;
            }

            // Hide it once it has moved below the camera
            if (this.y > PlayScreen.camera.y
                    + PlayScreen.camera.height) {
                // Hiding also ends the patrol, since hidden items are not updated.
                setVisible(false);
            }
        }
    }

    /**
     * Initializes this object when it is dropped in the game world.
     *
     * @param owner The sprite through whom this collectible has dropped.
     * @param frameId The frame to show, which sets the kind of item
     */
    public final void placeAt(final Actor owner,
                              final int frameId) {
        // Position it at the center of the owner
        x =
            owner.x + owner.getWidth() / 2 - getWidth() / 2;
        y =
            owner.y + owner.getHeight() / 2 - getHeight() / 2;

        // First step: move up, then go to a side
        patrolState = 0;
        patrolTimer = 0;

        setPosition(x, y);

        // Show it with the frame of its kind
        setVisible(true);
        // frameId picks the kind handled in updateItem: 0 life, 1 health, 2 bomb, 3 power, 4
        // special projectile.
        setFrame(frameId);
    }
}
