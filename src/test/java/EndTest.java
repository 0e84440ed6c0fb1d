/*
 * Drives the game to its endings in one running MIDlet. The tests run in name order, and each
 * picks up the screen and static fields the one before left. a_ runs out of lives, b_ puts each
 * stage's boss on its last life and checks the final score, and c_ saves that score under a name
 * and reads it back after a restart.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The ends of a game: GAME OVER, the three stages up to THE END, and the high score table. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EndTest {

    /**
     * Selects menu entry 1 and presses 5 once state 4 is reached, so the caller must be at a point
     * where choose can reach state 3.
     */
    static void play() throws Exception {
        GameTest.choose(1);
        Phone.until(() -> GameState.state == 4);
        Phone.key(Canvas.KEY_NUM5);
    }

    @Test
    public void a_aLostLifeRespawnsInViewAndNoLivesLeftIsGameOver() throws Exception {
        Phone.start("OperationAlpha");
        play();
        PlayScreen.lives = 1;
        PlayScreen.hero.lives = 1;
        PlayScreen.hero.setState(1);
        Phone.until(() -> PlayScreen.lives == 0);
        Thread.sleep(100);
        Enemy hero = PlayScreen.hero;
        Scene camera = PlayScreen.camera;
        // The hero must lie inside the camera's half-open rectangle: from camera.x up to but not
        // including camera.x plus width, and the same for y.
        assertTrue(hero.x >= camera.x && hero.x < camera.x + camera.width);
        assertTrue(hero.y >= camera.y && hero.y < camera.y + camera.height);

        PlayScreen.hero.lives = 1;
        PlayScreen.hero.setState(1);
        Phone.until(() -> GameState.state == 12);
        Phone.key(Canvas.KEY_NUM5);
        Phone.until(() -> GameState.state == 5);
        Phone.key(Canvas.KEY_NUM5);
    }

    @Test
    public void b_bossesLeadToResultsNextStageAndTheEnd() throws Exception {
        play();
        PlayScreen.lives = 99;
        // These are the charges set for each stage. Their sum, 20 + 30 + 50 = 100, equals the 100
        // in the expected score 3 * 500 + 100 * 10 = 2500.
        int[] stars = {20, 30, 50};
        for (int stage = 0; stage < 3; stage++) {
            // A fresh copy is made on each pass because the lambdas below may capture only
            // effectively final locals, and stage changes.
            int next = stage + 1;
            Phone.until(() -> PlayScreen.stage == next - 1 && PlayScreen.enemyBossGroup.size() == 1);
            PlayScreen.camera.y = 0;
            PlayScreen.specialCharges = stars[stage];
            Enemy boss = (Enemy) PlayScreen.enemyBossGroup.get(0);
            boss.lives = 1;
            boss.setState(1);
            Phone.until(() -> PlayScreen.stage == next);
        }
        Phone.until(() -> GameState.state == 13);
        assertEquals(3 * 500 + 100 * 10, HighScores.score);
    }

    @Test
    public void c_aTopScoreAsksForANameAndIsSaved() throws Exception {
        Phone.key(Canvas.KEY_NUM5);
        Phone.until(() -> GameState.state == 10);
        Phone.key(Canvas.KEY_NUM2);
        Phone.key(Canvas.KEY_NUM2);
        Phone.key(Canvas.KEY_POUND);
        Phone.key(Canvas.KEY_NUM5);
        Phone.key(Canvas.KEY_STAR);
        Phone.until(() -> GameState.state == 5);

        RecordStore store = RecordStore.openRecordStore("HIGHSCORE", false);
        // Record 1 holds an int score followed by a UTF name, and they are read in that order.
        DataInputStream top = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        store.closeRecordStore();
        assertEquals(2500, top.readInt());
        assertTrue(top.readUTF().startsWith("BJ"));

        javax.microedition.midlet.MIDlet game = org.microemu.MIDletBridge.getCurrentMIDlet();
        Phone.key(Canvas.KEY_NUM5);
        GameTest.choose(7);
        Phone.awaitDestroyed(game);
        // The table is cleared so that the 2500 checked after the restart must come from the
        // HIGHSCORE store rather than from static memory left in this JVM.
        HighScores.scores[0] = 0;
        Phone.start("OperationAlpha");
        GameTest.choose(2);
        Phone.until(() -> GameState.state == 5);
        assertEquals(2500, HighScores.scores[0]);
    }
}
