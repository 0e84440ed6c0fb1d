import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The game's jobs, one after another in one run of the game from its own MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

    static void choose(int entry) throws Exception {
        Phone.until(() -> GameState.state == 3);
        while (Texts.menuIndex != entry) {
            Phone.key(Canvas.KEY_NUM8);
        }
        Phone.key(Canvas.KEY_NUM5);
    }

    @Test
    public void g1_startShowsLoadingLogosThenMenu() throws Exception {
        Phone.start("OperationAlpha");
        Phone.await(PlayScreen.class);
        Phone.until(() -> GameState.state == 1);
        Phone.until(() -> GameState.state == 2);
        Phone.until(() -> GameState.state == 3);
        assertNotNull(Renderer.digitImages[9]);
    }

    @Test
    public void g2_menuOpensInfoScreensAndComesBack() throws Exception {
        int[][] entries = {{2, 5}, {3, 6}, {5, 8}, {6, 15}};
        for (int[] entry : entries) {
            choose(entry[0]);
            Phone.until(() -> GameState.state == entry[1]);
            Phone.key(Canvas.KEY_NUM5);
        }
        Phone.key(Canvas.KEY_NUM2);
        assertEquals(5, Texts.menuIndex);
    }

    @Test
    public void g6_optionsChangeVolumesInStepsOfTwenty() throws Exception {
        choose(4);
        Phone.until(() -> GameState.state == 7);
        Phone.key(Canvas.KEY_NUM6);
        Phone.key(Canvas.KEY_NUM6);
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM4);
        Phone.until(() -> OptionsScreen.sfxVolume == 60);
        assertEquals(100, OptionsScreen.musicVolume);
        Phone.key(Canvas.KEY_NUM2);
        Phone.key(Canvas.KEY_NUM4);
        Phone.until(() -> OptionsScreen.musicVolume == 80);
        Phone.key(Canvas.KEY_NUM5);
        Phone.until(() -> GameState.state == 3);
    }

    @Test
    public void g3_playMovesShootsScoresAndGetsHit() throws Exception {
        choose(1);
        Phone.until(() -> GameState.state == 4);
        Phone.key(Canvas.KEY_NUM5);
        int top = PlayScreen.camera.y;
        Phone.until(() -> PlayScreen.camera.y < top);

        Enemy hero = PlayScreen.hero;
        int x = hero.x;
        Phone.display().keyPressed(Canvas.KEY_NUM4);
        Phone.until(() -> hero.x < x - 10);
        Phone.display().keyReleased(Canvas.KEY_NUM4);

        Enemy soldier = (Enemy) PlayScreen.enemySoldierGroup.get(0);
        soldier.setPhase(4);
        soldier.moveTo(hero.x, hero.y - 70);
        soldier.setVisible(true);
        while (soldier.state != 2) {
            Phone.key(Canvas.KEY_NUM5);
        }
        assertTrue(HighScores.score >= 10);

        Enemy rider = (Enemy) PlayScreen.enemyRiderGroup.get(0);
        rider.setPhase(4);
        rider.moveTo(hero.x, hero.y);
        rider.setVisible(true);
        Phone.until(() -> PlayScreen.heroHealth < 30);
    }

    @Test
    public void g4_pauseAndExitQuestion() throws Exception {
        Phone.key(Canvas.KEY_POUND);
        Phone.until(() -> GameState.state == 11);
        Phone.key(Canvas.KEY_STAR);
        Phone.until(() -> GameState.state == 4);
        Phone.key(Canvas.KEY_STAR);
        Phone.until(() -> GameState.state == 9);
        int score = HighScores.score;
        Phone.key(Canvas.KEY_NUM5);
        Phone.until(() -> GameState.state == 4);
        assertTrue(score > 0 && HighScores.score >= score);
        Phone.key(Canvas.KEY_STAR);
        Phone.key(Canvas.KEY_NUM4);
        Phone.key(Canvas.KEY_NUM5);
        Phone.until(() -> GameState.state == 3);
    }
}
