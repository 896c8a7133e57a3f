/*
 * Starts a new game through the harness, reaches a battle on a chosen mission, then sets the
 * static world, shell list and tables directly while stepping frames, and asserts on the world's
 * status and stats arrays. Keys are held by pressing, running frames and releasing, so the tank
 * acts on the key for exactly the frames given.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// The player's profile and tank: stats on the base screens, driving, firing, armour
public class WorldTest {
    static TankGameCanvas battle(int level) throws Exception {
        TankGameCanvas c = GameHarness.newGame();
        GameHarness.pickMission(c, level);
        GameHarness.toBattle(c);
        return c;
    }

    static void hold(TankGameCanvas c, int key, int frames) {
        c.keyPressed(key);
        GameHarness.frames(c, frames);
        c.keyReleased(key);
    }

    @Test
    public void baseScreensShowTheTankStats() throws Exception {
        TankGameCanvas c = GameHarness.newGame();
        BaseTest.openBase(c, 3);
        assertEquals(3, TankGameCanvas.menu.baseSubState);
        assertEquals(20, TankGameScreen.tankStats[0][0]);
        assertEquals(300, TankGameScreen.tankStats[0][1]);
        assertEquals(400, TankGameScreen.tankStats[0][2]);
        assertEquals(3, TankGameScreen.tankStats[0][3]);
        assertEquals("1", TankGameScreen.shellSlotText[0][0]);

        // stats[2] is the money that addMoney changes; a large sum lets every purchase below
        // succeed.
        TankGameCanvas.world.stats[2] = 100000;
        BaseTest.buy(c, 0, 1);
        BaseTest.buy(c, 2, 1);
        BaseTest.refit(c, 2, 0);
        // Fitting the second purchase raises cantEquipWarn, which -6 dismisses before the first
        // purchase is fitted.
        assertTrue(TankGameCanvas.menu.cantEquipWarn);
        GameHarness.press(c, -6);
        BaseTest.refit(c, 0, 0);
        GameHarness.press(c, -7);
        // Each text holds the old and new value, each padded to four characters and joined by
        // "__".
        assertEquals("  20__  30", TankGameCanvas.menu.primaryStatTexts[0]);
        assertEquals(" 400__ 450", TankGameCanvas.menu.primaryStatTexts[1]);
        assertEquals(" 600__ 600", TankGameCanvas.menu.primaryStatTexts[2]);
    }

    @Test
    public void tankMovesWithEachKeySet() throws Exception {
        TankGameCanvas c = battle(0);
        GameWorld w = TankGameCanvas.world;
        int x = w.status[1];
        int y = w.status[2];
        // Three keys per direction, an arrow code and two digit keys, so i / 3 gives the direction
        // index; i = 4 (key 55) is direction 1.
        int[] keys = {-1, 50, 51, -2, 55, 56, -3, 49, 52, -4, 54, 57};
        for (int i = 0; i < keys.length; i++) {
            int dir = i / 3;
            // Each key starts from the same spot, so each check is exactly one frame's step of
            // dirX or dirY times stats[4].
            w.status[1] = x;
            w.status[2] = y;
            hold(c, keys[i], 1);
            assertEquals(x + GameTables.dirX[dir] * w.stats[4], w.status[1]);
            assertEquals(y + GameTables.dirY[dir] * w.stats[4], w.status[2]);
            assertEquals(dir, w.status[6]);
        }
    }

    @Test
    public void tankStopsAtWallsAndTheMapEdge() throws Exception {
        TankGameCanvas c = battle(0);
        GameWorld w = TankGameCanvas.world;
        // 150 frames of -3 run the tank into a wall: the box one pixel to its left is blocked, its
        // own is not.
        hold(c, -3, 150);
        assertTrue(GameTables.boxBlocked(w.status[1] - 1, w.status[2], 0));
        assertFalse(GameTables.boxBlocked(w.status[1], w.status[2], 0));
        // From x 24, three frames stop at 23, and column -1 and column mapWidth both count as
        // blocked, so the map edge stops the tank.
        w.status[1] = 24;
        hold(c, -3, 3);
        assertEquals(23, w.status[1]);
        assertTrue(GameTables.isBlocked(-1, w.status[2]));
        assertTrue(GameTables.isBlocked(MapRenderer.mapWidth, w.status[2]));
    }

    @Test
    public void firingEmptiesTheEnergyBarAndSpecialShellsRunOut() throws Exception {
        TankGameCanvas c = battle(0);
        GameWorld w = TankGameCanvas.world;
        assertEquals(w.energyMax, w.energy);
        int shells = TankGameCanvas.shells.size();
        // Key 53 fires one shell and drains energy to 0; energyMax frames refill it to full.
        hold(c, 53, 1);
        assertEquals(shells + 1, TankGameCanvas.shells.size());
        assertEquals(0, w.energy);
        GameHarness.frames(c, w.energyMax);
        assertEquals(w.energyMax, w.energy);

        // stats[12] counts special shells; '*' (42) spends the only one, and a second press with
        // none left fires nothing, so energy stays full.
        assertEquals(1, w.stats[12]);
        hold(c, 42, 1);
        assertEquals(0, w.stats[12]);
        Shell special = (Shell) TankGameCanvas.shells.lastElement();
        assertEquals(1, special.state[0]);
        assertEquals(40, special.state[4]);
        GameHarness.frames(c, w.energyMax);
        hold(c, 42, 1);
        assertEquals(w.energyMax, w.energy);

        // '#' keeps firing without the fire key
        hold(c, 35, 1);
        // After '#' and no further key, energy below full shows a shot was fired.
        GameHarness.frames(c, w.energyMax + 1);
        assertTrue(w.energy < w.energyMax);
    }

    @Test
    public void hitsTakeArmourAndNoArmourLosesTheMission() throws Exception {
        TankGameCanvas c = battle(0);
        GameWorld w = TankGameCanvas.world;
        // A shell placed 16 pixels below the tank hits within two frames, taking armour stats[6]
        // from 300 to 290.
        TankGameCanvas.shells.addElement(new Shell(0, w.status[1], w.status[2] + 16, 0, 10, 1, 99));
        GameHarness.frames(c, 2);
        assertEquals(290, w.stats[6]);
        assertEquals(2, w.status[5]);

        // Invincible by the code: no loss
        w.stats[13] = 1;
        w.hit(50);
        assertEquals(290, w.stats[6]);
        w.stats[13] = 0;

        // Armour ends at 0, not below, and the next frame opens sub-state 6 with the mission lost.
        w.hit(1000);
        assertEquals(0, w.stats[6]);
        assertEquals(1, w.destroyed);
        GameHarness.frames(c, 1);
        assertEquals(6, GameHarness.sub(c));
        assertFalse(((Boolean) GameHarness.get(c, "missionWon")).booleanValue());
        assertEquals(9500, w.stats[2]);
    }

    @Test
    public void rankFollowsMedalsAndCapsMerit() throws Exception {
        GameHarness.newGame();
        GameWorld w = TankGameCanvas.world;
        // Rank is read from missionData only: these two entries leave rank 0, one more at [4][3]
        // lifts it to 1, and filling all 20 entries (rows i / 4, columns i % 4) gives the last
        // rank.
        GameTables.missionData[0][0] = 4;
        GameTables.missionData[1][2] = 3;
        assertEquals(0, w.getRank());
        GameTables.missionData[4][3] = 1;
        assertEquals(1, w.getRank());
        for (int i = 0; i < 20; i++) {
            GameTables.missionData[i / 4][i % 4] = 4;
        }
        assertEquals(GameTables.rankNames.length - 1, w.getRank());
        w.recalculate();
        // At the top rank money caps at 299999 + 9 × 100000 = 1199999, and a large loss stops at
        // 0.
        w.addMoney(10000000);
        assertEquals(299999 + 9 * 100000, w.stats[2]);
        w.addMoney(-20000000);
        assertEquals(0, w.stats[2]);
    }
}
