/*
 * Runs battles through WorldTest.battle or a full new game, then forces outcomes by writing the
 * shared statics directly: enemy armour state[4] set to 0, target turrets' armour zeroed, the
 * player's position in world.status moved onto a zone, or frameTick pushed toward the time limit.
 * Each mission type is checked for its winning and its losing path through subState (3 battle, 5
 * dialog, 6 tally) and the private missionWon flag, both read by reflection. Shots are checked by
 * holding key 53 and placing the tank in line with its target every frame.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Enemies, turrets and shells, and how each mission type ends
public class BattleTest {
    static int destroyed(TankGameCanvas c) throws Exception {
        return GameHarness.intField(c, "enemyDestroyed");
    }

    static boolean won(TankGameCanvas c) throws Exception {
        return ((Boolean) GameHarness.get(c, "missionWon")).booleanValue();
    }

    // Every enemy that shows up has its armour shot away, until the mission ends
    static void killAll(TankGameCanvas c) throws Exception {
        // The loop is capped at 300 frames so that a mission which never ends fails its assertions
        // instead of hanging. Armour is zeroed every frame to catch tanks that spawn later, and
        // the loop stops once subState leaves 3.
        for (int i = 0; i < 300 && GameHarness.sub(c) == 3; i++) {
            for (int k = 0; k < TankGameCanvas.enemyTanks.size(); k++) {
                ((EnemyTank) TankGameCanvas.enemyTanks.elementAt(k)).state[4] = 0;
            }
            GameHarness.frames(c, 1);
        }
    }

    static void destroyTargets(TankGameCanvas c, int level) {
        // targetIds hold grid codes, and turret codes start at 10 as Shell.update reads them, so
        // code - 10 is the index in turrets.
        for (int i = 0; i < GameTables.targetIds[level].length; i++) {
            ((Turret) TankGameCanvas.turrets.elementAt(GameTables.targetIds[level][i] - 10)).state[4] = 0;
        }
        // One frame lets Turret.update see armour at or below 0, mark the turret destroyed (state
        // 4) and report it.
        GameHarness.frames(c, 1);
    }

    // A new battle of the level whose targets all fall: the mission is lost
    static void losesWithItsTargets(int level) throws Exception {
        TankGameCanvas c = WorldTest.battle(level);
        destroyTargets(c, level);
        assertFalse(won(c));
        // subState 6 is the tally shown once the mission has ended, here as lost.
        assertEquals(6, GameHarness.sub(c));
    }

    static void moveTo(String zone) {
        // A zone code starts with two digit pairs, column then row. For example, pairs 05 and 12
        // put the tank at x 5*16+8 = 88 and y 12*16+24 = 216.
        TankGameCanvas.world.status[1] = Integer.parseInt(zone.substring(0, 2)) * 16 + 8;
        TankGameCanvas.world.status[2] = Integer.parseInt(zone.substring(2, 4)) * 16 + 24;
    }

    static String zone(TankGameCanvas c, int level, int step) throws Exception {
        // stageCodes holds one row of zone codes per level, one entry per step, read by reflection
        // from the private field.
        return ((String[][]) GameHarness.get(c, "stageCodes"))[level][step];
    }

    static void closeDialog(TankGameCanvas c) throws Exception {
        // Each -5 advances one dialog page, and subState stays 5 until the last page closes.
        while (GameHarness.sub(c) == 5) {
            GameHarness.press(c, -5);
        }
    }

    @Test
    public void enemiesSpawnUpToTheCapsDriveAndFire() throws Exception {
        TankGameCanvas c = WorldTest.battle(2);
        GameWorld w = TankGameCanvas.world;
        w.stats[13] = 1;
        // Wait in the open a little below the spawn row
        int y = 7 * 16 + 8;
        // The search starts at the centre of row 7 (7*16+8 = 120) and steps down 16 pixels at a
        // time past blocked cells.
        while (GameTables.boxBlocked(w.status[1], y, 0)) {
            y += 16;
        }
        w.status[2] = y;
        int mostAlive = 0;
        boolean moved = false;
        boolean fired = false;
        for (int f = 0; f < 250; f++) {
            GameHarness.frames(c, 1);
            int alive = 0;
            for (int i = 0; i < TankGameCanvas.enemyTanks.size(); i++) {
                EnemyTank e = (EnemyTank) TankGameCanvas.enemyTanks.elementAt(i);
                alive += e.state[5] == 4 ? 0 : 1;
                // Spawns sit at cell centres n*16+8, so a tank counts as moved once either
                // coordinate leaves that grid.
                moved |= (e.state[1] - 8) % 16 != 0 || (e.state[2] - 8) % 16 != 0;
            }
            mostAlive = Math.max(mostAlive, alive);
            for (int i = 0; i < TankGameCanvas.shells.size(); i++) {
                fired |= ((Shell) TankGameCanvas.shells.elementAt(i)).state[5] == 1;
            }
        }
        // At most 4 + 2*difficulty enemies are alive at once, which is 6 at the difficulty of 1
        // that newRun sets; the list never grows past enemyCounts[2].
        assertEquals(4 + 2 * TankGameCanvas.difficulty, mostAlive);
        assertTrue(TankGameCanvas.enemyTanks.size() <= GameTables.enemyCounts[2]);
        assertTrue(moved);
        assertTrue(fired);
    }

    @Test
    public void shotsDestroyAnEnemyTank() throws Exception {
        TankGameCanvas c = WorldTest.battle(0);
        GameWorld w = TankGameCanvas.world;
        // One frame spawns the first enemy.
        GameHarness.frames(c, 1);
        EnemyTank e = (EnemyTank) TankGameCanvas.enemyTanks.elementAt(0);
        int merit = w.stats[2];
        // Key 53 ('5') is held through the whole loop and released only after it.
        c.keyPressed(53);
        for (int i = 0; i < 60 && e.state[5] != 4; i++) {
            // Keep in line with it on a free side, facing it
            for (int d = 0; d < 4; d++) {
                // For direction d, the tank stands at the enemy's position minus dir*20.
                // Shell.update moves a shell 8 pixels along its direction each frame, so the
                // shells travel into the enemy.
                int x = e.state[1] - GameTables.dirX[d] * 20;
                int y = e.state[2] - GameTables.dirY[d] * 20;
                if (!GameTables.boxBlocked(x, y, 0)) {
                    w.status[1] = x;
                    w.status[2] = y;
                    w.status[6] = d;
                    break;
                }
            }
            GameHarness.frames(c, 1);
        }
        c.keyReleased(53);
        assertEquals(4, e.state[5]);
        assertTrue(destroyed(c) >= 1);
        // Its mark leaves the map; another tank may drive into the freed cell
        assertTrue(MapRenderer.grid[e.state[2] / 16][e.state[1] / 16] != e.state[8]);
        // Destroying the tank is worth at least 100 merit.
        assertTrue(w.stats[2] >= merit + 100);
    }

    @Test
    public void shotsDestroyAnEnemyTurret() throws Exception {
        TankGameCanvas c = WorldTest.battle(4);
        GameWorld w = TankGameCanvas.world;
        w.stats[13] = 1;
        // Turret 0 of level 4 belongs to the enemy (flags[1] 2), so the player's shells damage it,
        // as Shell.update requires.
        Turret t = (Turret) TankGameCanvas.turrets.elementAt(0);
        assertEquals(2, t.flags[1]);
        c.keyPressed(53);
        for (int i = 0; i < 200 && t.state[5] != 4; i++) {
            // The tank is pinned 24 pixels below the turret every frame, facing direction 0.
            w.status[1] = t.state[1];
            w.status[2] = t.state[2] + 24;
            w.status[6] = 0;
            GameHarness.frames(c, 1);
        }
        c.keyReleased(53);
        assertEquals(4, t.state[5]);
        // targetsDestroyed counts the turrets whose update has reported their destruction.
        assertEquals(1, GameHarness.intField(c, "targetsDestroyed"));
    }

    // Type 0 won: the result screens, medals, merit and a new rank
    @Test
    public void destroyAllWinsWithMedalsMeritAndRank() throws Exception {
        TankGameCanvas c = GameHarness.newGame();
        // The earlier medals on missions 1 and 2, together with the 4 won here, let getRank pass
        // the stored rank in stats[1].
        GameTables.missionData[0][1] = 4;
        GameTables.missionData[0][2] = 3;
        GameHarness.pickMission(c, 0);
        GameHarness.toBattle(c);
        killAll(c);
        assertEquals(6, GameHarness.sub(c));
        assertTrue(won(c));
        assertEquals(0, GameTables.enemyCounts[0] - destroyed(c));
        assertEquals(4, GameTables.missionData[0][0]);
        // The starting 10000 merit grows by 600 and 5000 over the battle.
        assertEquals(10000 + 600 + 5000, TankGameCanvas.world.stats[2]);
        GameHarness.press(c, -5);
        closeDialog(c);
        // subState 7 follows the tally. After 101 frames, -5 returns to the base (subState 0) with
        // the new rank stored in stats[1].
        assertEquals(7, GameHarness.sub(c));
        GameHarness.frames(c, 101);
        assertTrue(TankGameCanvas.world.getRank() > TankGameCanvas.world.stats[1]);
        GameHarness.press(c, -5);
        assertEquals(0, GameHarness.sub(c));
        assertEquals(1, TankGameCanvas.world.stats[1]);
    }

    // Type 1: destroy all while our targets stand; losing them all loses
    @Test
    public void protectMission() throws Exception {
        TankGameCanvas c = WorldTest.battle(3);
        killAll(c);
        assertTrue(won(c));
        losesWithItsTargets(3);
    }

    // Type 2: reach the first zone, then the second; losing the targets first loses
    @Test
    public void escortMission() throws Exception {
        TankGameCanvas c = WorldTest.battle(1);
        // Reaching zone 0 opens a dialog (5) and takes the first turret off the target list
        // (flags[1] 0).
        moveTo(zone(c, 1, 0));
        GameHarness.frames(c, 1);
        assertEquals(5, GameHarness.sub(c));
        assertEquals(0, ((Turret) TankGameCanvas.turrets.elementAt(0)).flags[1]);
        closeDialog(c);
        GameHarness.frames(c, 1);
        // Once the dialog closes, that turret is left alone (state 3), and Shell.update then skips
        // it.
        assertEquals(3, ((Turret) TankGameCanvas.turrets.elementAt(0)).state[5]);
        moveTo(zone(c, 1, 1));
        GameHarness.frames(c, 1);
        assertEquals(6, GameHarness.sub(c));
        assertTrue(won(c));
        assertTrue(GameTables.missionData[0][1] > 0);

        // After mission 2 the purchase prompt: unpaid here, so its medals are taken back
        GameHarness.press(c, -5);
        closeDialog(c);
        GameHarness.frames(c, 101);
        GameHarness.press(c, -5);
        // subState 99 is the prompt; pressing -6 on it returns to the base and sets the mission's
        // record back to 0.
        assertEquals(99, GameHarness.sub(c));
        GameHarness.press(c, -6);
        assertEquals(0, GameHarness.sub(c));
        assertEquals(0, GameTables.missionData[0][1]);

        losesWithItsTargets(1);
    }

    // Type 3: enemies and targets all destroyed; losing the tank loses
    @Test
    public void destroyTargetsMission() throws Exception {
        TankGameCanvas c = WorldTest.battle(4);
        destroyTargets(c, 4);
        killAll(c);
        assertTrue(won(c));
        c = WorldTest.battle(4);
        // A fresh battle in which the tank takes 10000 damage at once, so one frame later the
        // mission is lost.
        TankGameCanvas.world.hit(10000);
        GameHarness.frames(c, 1);
        assertFalse(won(c));
    }

    // Type 4: targets open the mid dialog, then the enemies; time running out loses
    @Test
    public void timedMission() throws Exception {
        TankGameCanvas c = WorldTest.battle(7);
        destroyTargets(c, 7);
        assertEquals(5, GameHarness.sub(c));
        closeDialog(c);
        killAll(c);
        assertTrue(won(c));
        c = WorldTest.battle(7);
        // frameTick at 2999 leaves the clock one frame from its limit, so the next frame ends the
        // battle lost.
        TankGameCanvas.frameTick = 2999;
        GameHarness.frames(c, 1);
        assertEquals(6, GameHarness.sub(c));
        assertFalse(won(c));
    }

    // Type 5: the zone frees the targets from the map, then the enemies; losing them first loses
    @Test
    public void rescueMission() throws Exception {
        TankGameCanvas c = WorldTest.battle(5);
        Turret t = (Turret) TankGameCanvas.turrets.elementAt(0);
        moveTo(zone(c, 5, 0));
        GameHarness.frames(c, 1);
        assertEquals(5, GameHarness.sub(c));
        // The zone clears the targets' cells from the grid, and Shell.update treats code 0 as
        // empty, so shells pass through them.
        assertEquals(0, MapRenderer.grid[t.state[2] / 16][t.state[1] / 16]);
        closeDialog(c);
        killAll(c);
        assertTrue(won(c));
        // Mission 6 brings the second tank, fitted and able to drive
        assertEquals(1, TankGameCanvas.tankData[1][5]);
        assertTrue(TankGameCanvas.world.getArmour(1) > 0);
        assertTrue(TankGameCanvas.world.getMobility(1) > 0);
        losesWithItsTargets(13);
    }

    // Pause menu: continue, the controls, codes typed '#' digits '#', abandoning loses
    @Test
    public void pauseMenuContinuesHelpsTakesCodesAndAbandons() throws Exception {
        TankGameCanvas c = WorldTest.battle(0);
        GameWorld w = TankGameCanvas.world;
        // -7 opens the pause menu (subState 1), and -6 continues back to the battle (3). Two downs
        // and -6 then open the controls text.
        GameHarness.press(c, -7);
        assertEquals(1, GameHarness.sub(c));
        GameHarness.press(c, -6);
        assertEquals(3, GameHarness.sub(c));
        GameHarness.press(c, -7);
        GameHarness.press(c, -2);
        GameHarness.press(c, -2);
        GameHarness.press(c, -6);
        assertTrue(((String) c.listItems.elementAt(0)).startsWith("操作指南"));
        GameHarness.press(c, -7);
        int merit = w.stats[2];
        // The code is typed while the pause menu is open, and the first one adds 100000 merit.
        type(c, c.cheatCodes[0]);
        assertEquals(merit + 100000, w.stats[2]);
        GameHarness.press(c, -5);
        GameHarness.press(c, -1);
        GameHarness.press(c, -6);
        assertEquals(0, GameHarness.sub(c));
        // After leaving the battle with -5, up and -6, merit also holds rewards[0][0], while the
        // mission's record stays 0.
        assertEquals(merit + 100000 + GameTables.rewards[0][0], w.stats[2]);
        assertEquals(0, GameTables.missionData[0][0]);

        c = WorldTest.battle(0);
        GameHarness.press(c, -7);
        // The third code ends the mission as won: -5 leaves the pause menu straight to the tally.
        type(c, c.cheatCodes[2]);
        assertEquals(1, GameHarness.sub(c));
        GameHarness.press(c, -5);
        assertTrue(won(c));
        assertEquals(6, GameHarness.sub(c));
    }

    static void type(TankGameCanvas c, String keys) {
        for (int i = 0; i < keys.length(); i++) {
            // press takes an int, so each char is passed as its character code.
            GameHarness.press(c, keys.charAt(i));
        }
    }

    // The last mission: after its tally select shows the scrolling ending, then the base
    @Test
    public void lastMissionShowsTheEnding() throws Exception {
        TankGameCanvas c = WorldTest.battle(19);
        destroyTargets(c, 19);
        closeDialog(c);
        killAll(c);
        assertTrue(won(c));
        GameHarness.press(c, -5);
        closeDialog(c);
        // 101 frames wait out the rank screen. On the last mission, -5 then shows the ending text
        // in subState 7 instead of returning to the base.
        GameHarness.frames(c, 101);
        GameHarness.press(c, -5);
        assertEquals(7, GameHarness.sub(c));
        assertTrue(c.endingShown);
        assertEquals(GameTables.endingText, c.briefingLines[0]);
        int y = c.textY;
        GameHarness.frames(c, 1);
        // textY falls each frame, so the ending scrolls up.
        assertTrue(c.textY < y);
        GameHarness.press(c, -5);
        assertEquals(0, GameHarness.sub(c));
    }

    // Unpaid: the battle prompt after 300 frames ends the mission
    @Test
    public void unpaidBattlePromptEndsTheMission() throws Exception {
        TankGameCanvas c = WorldTest.battle(0);
        TankGameCanvas.world.stats[13] = 1;
        // With stats[13] at 1, 300 frames bring up prompt 98, and -6 leaves for the base with the
        // mission left unrecorded.
        GameHarness.frames(c, 300);
        assertEquals(98, GameHarness.sub(c));
        GameHarness.press(c, -6);
        assertEquals(0, GameHarness.sub(c));
        assertEquals(0, GameTables.missionData[0][0]);
    }
}
