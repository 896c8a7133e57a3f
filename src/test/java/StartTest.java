import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    static void waitFor(TankGameCanvas c, int screen) throws Exception {
        for (int i = 0; i < 200 && GameHarness.state(c) != screen; i++) {
            Thread.sleep(50);
        }
        assertEquals(screen, GameHarness.state(c));
    }

    // Loading, story splash, title and main menu on the game's own loop
    @Test
    public void startsToMainMenu() throws Exception {
        TankGameCanvas c = GameHarness.launch();
        waitFor(c, 1);
        assertTrue(TankGameCanvas.tileImages[0] != null);
        c.keyPressed(-6);
        c.keyReleased(-6);
        waitFor(c, 2);
        c.keyPressed(-6);
        c.keyReleased(-6);
        waitFor(c, 3);
        assertEquals(100, TankGameScreen.uiState);
    }

    // About: its text breaks at the line marks, none of them is shown
    @Test
    public void aboutPageBreaksItsLines() throws Exception {
        TankGameCanvas c = GameHarness.fresh();
        GameHarness.press(c, -6);
        GameHarness.press(c, -6);
        for (int i = 0; i < 4; i++) {
            GameHarness.press(c, -2);
        }
        GameHarness.press(c, -6);
        // The canvas draws the menu only while its loop runs
        TankGameScreen m = TankGameCanvas.menu;
        m.paint(GameHarness.screen);
        assertEquals(m.aboutText, m.scrollString);
        assertEquals(-1, m.scrollString.indexOf("/r"));
        assertEquals("关于本游戏", m.scrollString.substring(0, Integer.parseInt((String) m.lineBounds.elementAt(1))));
    }

    // Right soft key asks, left soft key quits: the loop stops and the MIDlet ends
    @Test
    public void quitsFromMainMenu() throws Exception {
        TankGameCanvas c = GameHarness.fresh();
        GameHarness.press(c, -6);
        GameHarness.press(c, -6);
        c.keyPressed(-7);
        assertTrue(TankGameCanvas.menu.quitConfirm);
        c.keyPressed(-6);
        assertFalse(((Boolean) GameHarness.get(c, "running")).booleanValue());
        assertTrue(org.microemu.MIDletBridge.getMIDletContext(Midlet.instance) == null);
    }
}
