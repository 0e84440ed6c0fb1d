/*
 * Runs the menu, the information screens, play, pause, the options and MIDlet pause and resume,
 * all in one launch shared by the six tests. NAME_ASCENDING runs the tests by name, so e_ runs
 * after d_ even though it is declared earlier. Each test starts from the screen the one before it
 * left.
 */
import static org.junit.Assert.*;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** The game's jobs, one after another in one run of the game from its own MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

    /**
     * Reads a private static field of PlayScreen. get(null) works only for static fields; on an
     * instance field it throws NullPointerException.
     */
    static Object privateField(String name) throws Exception {
        java.lang.reflect.Field field = PlayScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * Waits for state 3, presses 8 until the menu index equals entry, then selects with 5. An
     * entry the index never takes keeps the loop running forever.
     */
    static void choose(int entry) throws Exception {
        Phone.until(() -> GameState.state == 3);
        while (Texts.menuIndex != entry) {
            Phone.key(Canvas.KEY_NUM8);
        }
        Phone.key(Canvas.KEY_NUM5);
    }

    @Test
    public void a_startShowsLoadingLogosThenMenu() throws Exception {
        Phone.start("OperationAlpha");
        Phone.await(PlayScreen.class);
        Phone.until(() -> GameState.state == 1);
        Phone.until(() -> GameState.state == 2);
        Phone.until(() -> GameState.state == 3);
        assertNotNull(Renderer.digitImages[9]);
        int entry = Texts.menuIndex;
        // Presses key 0 seven times before any release, then key 8 checks that the menu still
        // moves.
        for (int i = 0; i < 7; i++) {
            Phone.display().keyPressed(Canvas.KEY_NUM0);
        }
        for (int i = 0; i < 7; i++) {
            Phone.display().keyReleased(Canvas.KEY_NUM0);
        }
        Phone.key(Canvas.KEY_NUM8);
        Phone.until(() -> Texts.menuIndex != entry);
    }

    @Test
    public void b_menuOpensInfoScreensAndComesBack() throws Exception {
        // Each pair is a menu entry and the state it should open; key 5 leaves each one.
        int[][] entries = {{2, 5}, {3, 6}, {5, 8}, {6, 15}};
        for (int[] entry : entries) {
            choose(entry[0]);
            Phone.until(() -> GameState.state == entry[1]);
            Phone.key(Canvas.KEY_NUM5);
        }
        // The menu should keep index 6 from the last choice, so one press of key 2 gives 5.
        Phone.key(Canvas.KEY_NUM2);
        assertEquals(5, Texts.menuIndex);
    }

    @Test
    public void e_optionsChangeVolumesInStepsOfTwenty() throws Exception {
        choose(4);
        Phone.until(() -> GameState.state == 7);
        Phone.key(Canvas.KEY_NUM6);
        Phone.key(Canvas.KEY_NUM6);
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM4);
        Phone.until(() -> OptionsScreen.sfxVolume == 60);
        assertEquals(100, OptionsScreen.musicVolume);
        Phone.key(Canvas.KEY_NUM2);
        // One press of key 4 must take the music volume from 100 to 80, which is a step of 20.
        Phone.key(Canvas.KEY_NUM4);
        Phone.until(() -> OptionsScreen.musicVolume == 80);
        Phone.key(Canvas.KEY_NUM5);
        Phone.until(() -> GameState.state == 3);
    }

    @Test
    public void c_playMovesShootsScoresAndGetsHit() throws Exception {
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
        // Places a soldier 70 above the hero and fires until its state is 2. The loop has no
        // limit, so if the soldier never reaches that state the test hangs.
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

        rider.setVisible(false);
        Phone.until(() -> hero.state == 0);
        hero.x = PlayScreen.camera.x + 25;
        PlayScreen.bombs = 1;
        Phone.key(Canvas.KEY_NUM1);
        int lives = hero.lives;
        Shot shot = (Shot) ((ObjectList) privateField("enemySoldierBulletGroup")).get(0);
        // With a bomb given and key 1 pressed, a soldier bullet moved onto the hero must become
        // inactive without costing a life.
        shot.moveTo(hero.x, hero.y);
        shot.active = true;
        shot.setVisible(true);
        Phone.until(() -> !shot.active);
        assertEquals(lives, hero.lives);

        ShotRing ring = (ShotRing) privateField("specialManager");
        // timer is private to ShotRing, so a private lookup is needed, which privateLookupIn
        // provides.
        VarHandle timer = MethodHandles.privateLookupIn(ShotRing.class, MethodHandles.lookup())
                .findVarHandle(ShotRing.class, "timer", int.class);
        Phone.until(() -> (int) timer.get(ring) == 0);
        Thread.sleep(100);
        assertFalse(ring.active);
    }

    @Test
    public void d_pauseAndExitQuestion() throws Exception {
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

    @Test
    public void f_resumeKeepsTheGameRunningAndExitEndsIt() throws Exception {
        MIDlet game = MIDletBridge.getCurrentMIDlet();
        MIDletBridge.getMIDletAccess(game).pauseApp();
        MIDletBridge.getMIDletAccess(game).startApp();
        Thread.sleep(200);
        // After pauseApp and startApp, the game must still be at state 3, where d_ left it.
        assertEquals(3, GameState.state);
        Phone.command(Phone.await(PlayScreen.class), "Exit");
        Phone.awaitDestroyed(game);
    }
}
