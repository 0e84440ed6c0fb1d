/*
 * Draws a 100-pixel progress bar with a caption near the screen centre, and redraws the canvas
 * synchronously whenever progress changes.
 */
import javax.microedition.lcdui.Graphics;

public final class LoadingBar {

    private int progress;
    private int maxProgress;
    private GameCanvas canvas = null;

    public LoadingBar(GameCanvas gameCanvas) {
        canvas = gameCanvas;
        progress = 0;
        maxProgress = 100;
    }

    /**
     * serviceRepaints blocks until the queued repaint is done, so the new bar is drawn before this
     * returns.
     */
    public final void setProgress(int i) {
        progress = i;
        canvas.repaint();
        canvas.serviceRepaints();
    }

    /**
     * Only an exact match with maxProgress counts, so a value that jumps past 100 does not report
     * complete.
     */
    public final boolean isComplete() {
        if (progress == maxProgress) {
            return true;
        } else {
            return false;
        }
    }

    public final void draw(Graphics g) {
        g.setColor(GameState.colorWhite);
        g.drawString(Texts.getString(0), GameState.width / 2 - 50, GameState.height / 2 - 16,
                Graphics.TOP | Graphics.LEFT);
        g.fillRect(GameState.width / 2 - 50, GameState.height / 2, 100, 10);
        g.setColor(GameState.colorBlue);
        // Progress is the fill width in pixels, so 50 covers half of the 100-pixel white
        // background.
        g.fillRect(GameState.width / 2 - 50, GameState.height / 2, progress, 10);
    }
}
