/*
 * Drives the game canvas through the harness with key presses and frames, reading the track number
 * held by the static music object after each screen change; -1 is the value the test expects where
 * nothing plays.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

// Each screen starts its track and stops it on leaving; the settings switch turns music off
public class MusicTest {
    static int track() {
        return TankGameCanvas.music.current;
    }

    @Test
    public void titleBaseBattleAndResultPlayTheirTracks() throws Exception {
        TankGameCanvas c = GameHarness.fresh();
        assertEquals(1, track());
        GameHarness.press(c, -6);
        assertEquals(1, track());
        GameHarness.press(c, -6);
        // The second confirm reaches the main menu, which plays no track.
        assertEquals(-1, track());
        GameHarness.press(c, -6);
        GameHarness.press(c, -6);
        // Two more confirms with the menu cursor at 0 reach the base screen, state 4 in the other
        // test, whose track is 2.
        assertEquals(2, track());
        // Hiding and then showing the canvas must leave track 2 playing rather than stopped.
        c.hideNotify();
        c.showNotify();
        assertEquals(2, track());

        GameHarness.pickMission(c, 0);
        assertEquals(0, track());
        GameHarness.toBattle(c);
        BattleTest.killAll(c);
        // Clearing every enemy stops the battle track before the result screen starts its own.
        assertEquals(-1, track());
        GameHarness.press(c, -5);
        // Presses repeat while the sub-state stays 5, so the test does not depend on how many
        // pages that screen has.
        while (GameHarness.sub(c) == 5) {
            GameHarness.press(c, -5);
        }
        GameHarness.frames(c, 2);
        assertEquals(3, track());
        GameHarness.frames(c, 100);
        assertEquals(3, track());
        GameHarness.press(c, -5);
        // Leaving the result screen returns to the base track.
        assertEquals(2, track());
    }

    @Test
    public void musicOffStartsNothing() throws Exception {
        TankGameCanvas c = GameHarness.fresh();
        GameHarness.press(c, -6);
        GameHarness.press(c, -6);
        // Cursor 2 opens settings, where down, right and confirm set soundSetting to 2.
        TankGameCanvas.menu.mainMenuCursor[0] = 2;
        GameHarness.press(c, -6);
        GameHarness.press(c, -2);
        GameHarness.press(c, -4);
        GameHarness.press(c, -6);
        assertEquals(2, TankGameCanvas.soundSetting);
        GameHarness.press(c, -7);
        TankGameCanvas.menu.mainMenuCursor[0] = 0;
        GameHarness.press(c, -6);
        GameHarness.press(c, -6);
        assertEquals(4, GameHarness.state(c));
        assertEquals(-1, track());
        GameHarness.pickMission(c, 0);
        assertEquals(-1, track());
    }
}
