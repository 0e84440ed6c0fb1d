/*
 * Keeps a fixed pool of 25 Shot objects in a 5 by 5 grid, where each row is one stream of shots
 * and each column is a slot that spawnNext cycles through. spawnNext places the current slot's
 * shots around the anchor and activates the free ones. scrollDown moves active shots and recycles
 * those that have passed the camera, and reset returns them to idle. activeRows is static, so all
 * spawners share the number of rows in use, and each constructor sets it back to 1.
 */
import javax.microedition.lcdui.Image;

public final class SpriteSpawner {
    /**
     * Must stay between 1 and 5, the grid size. Only rows below it are spawned, moved or reset,
     * though visitAll still hands out all 25 shots.
     */
    public static int activeRows;
    private Shot[][] grid = null;
    /**
     * The column used by the next spawnNext; it cycles 0 to 4 on every call, whether or not a shot
     * was placed.
     */
    private int spawnIndex;
    private Actor anchor;

    public SpriteSpawner(Actor anchor, Image effectImage) {
        this.anchor = anchor;
        grid = new Shot[5][5];
        for (int row = 0; row < 5; row++) {
            for (int col = 0; col < 5; col++) {
                grid[row][col] = new Shot(anchor, effectImage);
            }
        }
        spawnIndex = 0;
        activeRows = 1;
    }

    public final void scrollDown() {
        for (int row = 0; row < activeRows; row++) {
            for (int col = 0; col < 5; col++) {
                // Recycling is checked before moving, so a shot that moves past the camera here is
                // reset on the next call. Active shots move 8 pixels toward smaller y on each
                // call.
                if (grid[row][col].y + 8 < PlayScreen.camera.y) {
                    grid[row][col].reset();
                }
                if (grid[row][col].active) {
                    grid[row][col].y -= 8;
                }
            }
        }
    }

    public final void spawnNext() {
        for (int row = 0; row < activeRows; row++) {
            // A slot spawns only if its shot is both inactive and invisible.
            if (!grid[row][spawnIndex].active && !grid[row][spawnIndex].isVisible()) {
                int col = spawnIndex;
                // spread the shots horizontally around the anchor's centre
                switch (activeRows) {
                    // With anchor x 100 and width 16 the base x is 105. With three rows, the shots
                    // go to 105, 99 and 111: row 0 is centred and each later pair sits 6 pixels
                    // further out.
                    case 1:
                        grid[0][col].moveTo(anchor.getX() + anchor.getWidth() / 2 - 3, anchor.getY());
                        break;
                    case 2:
                        grid[0][col].moveTo(anchor.getX() + anchor.getWidth() / 2 - 3 - 3, anchor.getY());
                        grid[1][col].moveTo(anchor.getX() + anchor.getWidth() / 2 - 3 + 3, anchor.getY());
                        break;
                    case 3:
                        grid[0][col].moveTo(anchor.getX() + anchor.getWidth() / 2 - 3, anchor.getY());
                        grid[1][col].moveTo(anchor.getX() + anchor.getWidth() / 2 - 3 - 6, anchor.getY());
                        grid[2][col].moveTo(anchor.getX() + anchor.getWidth() / 2 - 3 + 6, anchor.getY());
                        break;
                    case 4:
                        grid[0][col].moveTo(anchor.getX() + anchor.getWidth() / 2 - 3 - 3, anchor.getY());
                        grid[1][col].moveTo(anchor.getX() + anchor.getWidth() / 2 - 3 + 3, anchor.getY());
                        grid[2][col].moveTo(anchor.getX() + anchor.getWidth() / 2 - 3 - 9, anchor.getY());
                        grid[3][col].moveTo(anchor.getX() + anchor.getWidth() / 2 - 3 + 9, anchor.getY());
                        break;
                    case 5:
                        grid[0][col].moveTo(anchor.getX() + anchor.getWidth() / 2 - 3, anchor.getY());
                        grid[1][col].moveTo(anchor.getX() + anchor.getWidth() / 2 - 3 - 6, anchor.getY());
                        grid[2][col].moveTo(anchor.getX() + anchor.getWidth() / 2 - 3 + 6, anchor.getY());
                        grid[3][col].moveTo(anchor.getX() + anchor.getWidth() / 2 - 3 - 12, anchor.getY());
                        grid[4][col].moveTo(anchor.getX() + anchor.getWidth() / 2 - 3 + 12, anchor.getY());
                }

                grid[row][spawnIndex].active = true;
                grid[row][spawnIndex].setVisible(true);
            }
        }
        spawnIndex++;
        if (spawnIndex >= 5) {
            spawnIndex = 0;
        }
    }

    public final void reset() {
        for (int row = 0; row < activeRows; row++) {
            for (int col = 0; col < 5; col++) {
                grid[row][col].reset();
            }
        }
    }

    public final void visitAll(ObjectList sink) {
        // Covers all 25 shots, not just the active rows.
        for (int row = 0; row < 5; row++) {
            for (int col = 0; col < 5; col++) {
                sink.add(grid[row][col]);
            }
        }
    }
}
