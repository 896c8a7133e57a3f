/*
 * Loads missions through the real base menu and inspects the map state left behind: the static
 * grid and map size in MapRenderer, the turret and enemy lists, and the player's start. Every
 * level gets a new game, so no static from the previous one carries over. The dialog and radar
 * checks read private fields by reflection or sample pixels of an off-screen 176 by 208 image that
 * the canvas paints into.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

// Maps: every mission loads, briefing and dialogs over the map, camera, radar, spawns
public class MapTest {
    @Test
    public void everyMissionLoadsItsMap() throws Exception {
        // All 20 levels are covered, each from a new game, because pickMission opens only the
        // missions below its level.
        for (int level = 0; level < 20; level++) {
            TankGameCanvas c = GameHarness.newGame();
            GameHarness.pickMission(c, level);
            assertEquals(level, GameHarness.intField(c, "levelIndex"));
            // loadProgress reaches the number of tileDefs when the load is done; multiplying by
            // 100 turns the ratio into a percentage.
            assertTrue(GameHarness.intField(c, "loadProgress") * 100 / GameTables.tileDefs.length >= 100);
            assertEquals(4, GameHarness.sub(c));
            // There is one turret per target id.
            assertEquals(GameTables.targetIds[level].length, TankGameCanvas.turrets.size());
            GameWorld w = TankGameCanvas.world;
            assertFalse(GameTables.boxBlocked(w.status[1], w.status[2], 0));
            for (int i = 0; i < GameTables.enemySpawns[level].length; i += 3) {
                // Spawn entries come in threes: the first value is the row and the second the
                // column, and the centre of that cell, col*16+8 and row*16+8, must be free.
                assertFalse(GameTables.isBlocked(GameTables.enemySpawns[level][i + 1] * 16 + 8, GameTables.enemySpawns[level][i] * 16 + 8));
            }
            // The zones of the escort and rescue missions lie inside the map
            String[] zones = ((String[][]) GameHarness.get(c, "stageCodes"))[level];
            for (int i = 0; i < zones.length; i++) {
                // Two more digit pairs follow at characters 4 to 7, a column and a row, and both
                // must fall inside the map in pixels.
                assertTrue(Integer.parseInt(zones[i].substring(4, 6)) * 16 < MapRenderer.mapWidth);
                assertTrue(Integer.parseInt(zones[i].substring(6, 8)) * 16 < MapRenderer.mapHeight);
            }
        }
    }

    @Test
    public void briefingAndDialogsShowOverTheMap() throws Exception {
        TankGameCanvas c = GameHarness.newGame();
        GameHarness.pickMission(c, 0);
        // The first briefing line is the mission's intro text.
        assertEquals(GameTables.introTexts[0], ((String[]) GameHarness.get(c, "briefingLines"))[0]);
        GameHarness.frames(c, 3);
        GameHarness.press(c, -6);
        GameHarness.press(c, -6);
        assertEquals(5, GameHarness.sub(c));
        java.util.Vector pages = (java.util.Vector) GameHarness.get(c, "listItems");
        assertTrue(((String) pages.elementAt(0)).startsWith("将军："));
        GameHarness.frames(c, 1);
        // Pages open with the speaker's name, and speakerIndex follows them: 1 on the first page
        // and 0 on the second.
        assertEquals(1, GameHarness.intField(c, "speakerIndex"));
        GameHarness.press(c, -5);
        assertTrue(((String) pages.elementAt(1)).startsWith("斯卡林："));
        assertEquals(0, GameHarness.intField(c, "speakerIndex"));
        while (GameHarness.sub(c) == 5) {
            GameHarness.press(c, -5);
        }
        assertEquals(3, GameHarness.sub(c));
    }

    @Test
    public void viewFollowsTheTankAndRadarShowsIt() throws Exception {
        TankGameCanvas c = GameHarness.newGame();
        GameHarness.pickMission(c, 1);
        GameHarness.toBattle(c);
        GameWorld w = TankGameCanvas.world;
        // Holding -3 for five frames moves the tank, and the camera then sits exactly on its
        // position.
        c.keyPressed(-3);
        GameHarness.frames(c, 5);
        c.keyReleased(-3);
        assertEquals(w.status[1], MapRenderer.cameraX);
        assertEquals(w.status[2], MapRenderer.cameraY);

        // The radar slides in; the player is a yellow dot at its place on the map
        Image img = Image.createImage(176, 208);
        // Twelve frames let the radar slide fully in before the pixel is read.
        for (int i = 0; i < 12; i++) {
            c.update();
            c.paint(img.getGraphics());
        }
        int[] px = new int[1];
        // The radar scales the map onto 50 pixels from (124, 19). For example, x 400 on an 800
        // pixel wide map lands at 124 + 25 = 149.
        img.getRGB(px, 0, 1, 124 + w.status[1] * 50 / MapRenderer.mapWidth, 19 + w.status[2] * 50 / MapRenderer.mapHeight, 1, 1);
        assertEquals(16376919, px[0] & 0xFFFFFF);
        Turret t = (Turret) TankGameCanvas.turrets.elementAt(0);
        // A turret's dot is read one pixel right of and below its scaled position, and it is
        // compared with the same colour as the player's.
        img.getRGB(px, 0, 1, 124 + t.state[1] * 50 / MapRenderer.mapWidth + 1, 19 + t.state[2] * 50 / MapRenderer.mapHeight + 1, 1, 1);
        assertEquals(16376919, px[0] & 0xFFFFFF);
        // Key 48 ('0') toggles radarOn, and the second press turns it back on.
        GameHarness.press(c, 48);
        assertFalse(TankGameCanvas.radarOn);
        GameHarness.press(c, 48);
    }

    @Test
    public void enemiesAppearAtTheSpawnPoints() throws Exception {
        TankGameCanvas c = GameHarness.newGame();
        GameHarness.pickMission(c, 0);
        GameHarness.toBattle(c);
        // One update spawns the first enemy within 2 pixels of a spawn cell centre. Its cell holds
        // code 70, the first enemy's code as Shell.update reads it (70 + index).
        c.update();
        assertEquals(1, TankGameCanvas.enemyTanks.size());
        EnemyTank e = (EnemyTank) TankGameCanvas.enemyTanks.elementAt(0);
        boolean atSpawn = false;
        for (int i = 0; i < GameTables.enemySpawns[0].length; i += 3) {
            int x = GameTables.enemySpawns[0][i + 1] * 16 + 8;
            int y = GameTables.enemySpawns[0][i] * 16 + 8;
            atSpawn |= Math.abs(e.state[1] - x) <= 2 && Math.abs(e.state[2] - y) <= 2;
        }
        assertTrue(atSpawn);
        assertEquals(70, MapRenderer.grid[e.state[2] / 16][e.state[1] / 16]);
    }
}
