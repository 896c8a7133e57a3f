/*
 * Drives the base screens of a new campaign by key presses on a stopped canvas, then checks the
 * shared statics they change: merit in world.stats[2], owned counts in the weapon and engine
 * tables, fitted parts in tankData, and the mission grid. Helpers set menu cursors directly and
 * then press the key that acts on them. Each test starts from GameHarness.newGame, which resets
 * the statics a run shares. Save and load are checked by wiping the campaign with a new one in
 * between.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// The base: shop, refits, mission grid, save and load
public class BaseTest {
    /**
     * The menu is a static on the canvas that newRun clears, so the helpers read it fresh on each
     * call instead of keeping a reference across games.
     */
    static TankGameScreen m() {
        return TankGameCanvas.menu;
    }

    // From the base's top menu into entry i of its two columns of three
    static void openBase(TankGameCanvas c, int entry) {
        // Only the first cursor element is set. As the tests use it, entry 0 opens the mission
        // grid, 1 the shop (uiState 102), 2 saving, 4 the refit screen (103) and 5 the way back to
        // the main menu.
        m().baseCursor[0] = (byte) entry;
        GameHarness.press(c, -6);
    }

    static void buy(TankGameCanvas c, int category, int item) {
        // Jumps straight to the shop state 102, so consecutive buys need no way back through the
        // menus.
        m().setUiState((byte) 102, 0);
        m().buyCategoryCursor[0] = (byte) category;
        GameHarness.press(c, -6);
        // The item grid is three wide, so item 5 becomes column 2, row 1, and item 1 becomes
        // column 1, row 0.
        m().buyItemCursors[category][0] = (byte) (item % 3);
        m().buyItemCursors[category][1] = (byte) (item / 3);
        // The first of these presses selects the item and the second answers the confirmBuy
        // prompt, as the shop test does by hand.
        GameHarness.press(c, -6);
        GameHarness.press(c, -6);
    }

    @Test
    public void newGameOpensTheBase() throws Exception {
        TankGameCanvas c = GameHarness.newGame();
        assertEquals(4, GameHarness.state(c));
        assertEquals(0, GameHarness.sub(c));
        assertEquals(101, TankGameScreen.uiState);
        // A new campaign starts with 10000 merit in stats[2].
        assertEquals(10000, TankGameCanvas.world.stats[2]);
        assertEquals("列兵", TankGameScreen.profileValues[1]);
    }

    @Test
    public void shopBuysSellsAndRefusesWithoutMerit() throws Exception {
        TankGameCanvas c = GameHarness.newGame();
        openBase(c, 1);
        assertEquals(102, TankGameScreen.uiState);
        GameHarness.press(c, -6);
        assertEquals("00-七五毫米炮1", TankGameScreen.equipItemLabels[0][0]);
        // getItemValue reads the price from a label; the 85 mm gun at index 1 costs 5000, which
        // the purchase below takes from the 10000.
        assertEquals("5000", m().getItemValue(TankGameScreen.equipItemLabels[0][1], 0));
        // Between the two presses of key 42 ('*') the description is open, and frames advance its
        // textScroll.
        GameHarness.press(c, 42);
        GameHarness.press(c, -2);
        assertTrue(m().descriptionOpen);
        GameHarness.frames(c, 3);
        assertTrue(m().textScroll > 0);
        GameHarness.press(c, 42);

        // Buy the 85 mm gun: merit down, owned count up
        GameHarness.press(c, -2);
        GameHarness.press(c, -6);
        assertTrue(m().confirmBuy);
        GameHarness.press(c, -6);
        // 10000 - 5000 leaves 5000, and column 5 of the weapon's row holds its owned count.
        assertEquals(5000, TankGameCanvas.world.stats[2]);
        assertEquals(1, GameTables.firstWeaponStats[1][5]);
        assertEquals("01-八五毫米炮1", TankGameScreen.equipItemLabels[0][1]);

        // The electromagnetic gun costs more than is left: nothing changes, and the merit offer is unpaid
        GameHarness.press(c, -1);
        // The assertion below shows that this gun is row 5 of firstWeaponStats.
        GameHarness.press(c, -1);
        GameHarness.press(c, -6);
        GameHarness.press(c, -6);
        assertTrue(m().insufficientCoins);
        assertEquals(0, GameTables.firstWeaponStats[5][5]);
        // Dismissing the refusal brings up the confirmUpgrade offer; answering it closes the offer
        // with merit still at 5000.
        GameHarness.press(c, -6);
        assertTrue(m().confirmUpgrade);
        GameHarness.press(c, -6);
        assertFalse(m().confirmUpgrade);
        assertEquals(5000, TankGameCanvas.world.stats[2]);

        // Sell the spare gun back
        GameHarness.press(c, -7);
        GameHarness.press(c, -4);
        assertEquals("01-八五毫米炮1", TankGameScreen.saleLabels[0]);
        GameHarness.press(c, -6);
        GameHarness.press(c, -6);
        // The sale returns half the price: 5000 + 2500 = 7500. The count drops back to 0 and the
        // sale list empties.
        assertEquals(7500, TankGameCanvas.world.stats[2]);
        assertEquals(0, GameTables.firstWeaponStats[1][5]);
        assertEquals(0, TankGameScreen.saleLabels.length);
    }

    // On the refit screen: back to the slots if on a list, pick the tank, the slot
    // (0 primary, 1 secondary, 2 engine, 3 shells), then the list item
    static void refit(TankGameCanvas c, int slot, int item) {
        // Goes through the base menu only when the refit screen is not already showing, so refit
        // calls can follow one another.
        if (TankGameScreen.uiState != 103) {
            m().setUiState((byte) 101, 0);
            openBase(c, 4);
        }
        // Any engineerState other than 10 means a list is open, and -7 backs out of it to the
        // slots.
        if (m().engineerState != 10) {
            GameHarness.press(c, -7);
        }
        if (!m().choosingSlot) {
            GameHarness.press(c, -6);
        }
        // Slots sit three to a row, so slot 3 (shells) is column 0, row 1.
        m().slotCursors[0][0] = (byte) (slot % 3);
        m().slotCursors[0][1] = (byte) (slot / 3);
        GameHarness.press(c, -6);
        m().slotItemCursors[slot][0] = (byte) item;
        GameHarness.press(c, -6);
    }

    @Test
    public void refitAppliesAFittingPartAndRefusesTheOthers() throws Exception {
        TankGameCanvas c = GameHarness.newGame();
        // There is enough merit for every purchase, so the refusals below come from the tank's
        // checks and not from the price.
        TankGameCanvas.world.stats[2] = 100000;
        buy(c, 0, 1);
        buy(c, 0, 2);
        buy(c, 1, 2);
        buy(c, 1, 3);

        // List item 0 fits weapon 1, so tankData[0][1] becomes 1 and getFirepower(0) reports 30.
        refit(c, 0, 0);
        assertTrue(m().confirmRemodel);
        GameHarness.press(c, -6);
        assertEquals(1, TankGameCanvas.tankData[0][1]);
        assertEquals(30, TankGameCanvas.world.getFirepower(0));

        refit(c, 0, 1);
        assertTrue(m().cantEquipWarn);
        GameHarness.press(c, -6);
        refit(c, 1, 0);
        assertTrue(m().overweightWarn);
        GameHarness.press(c, -6);
        refit(c, 1, 1);
        assertTrue(m().rankWarn);
        GameHarness.press(c, -6);
        // After three refusals the secondary slot still holds -1, meaning nothing is fitted.
        assertEquals(-1, TankGameCanvas.tankData[0][2]);
    }

    @Test
    public void shellSlotsStopAtFourAndAtNone() throws Exception {
        TankGameCanvas c = GameHarness.newGame();
        // Each shell slot costs 20000: three buys from the starting single slot reach 4 and take
        // 100000 down to 40000.
        TankGameCanvas.world.stats[2] = 100000;
        for (int i = 0; i < 3; i++) {
            refit(c, 3, 0);
            // This extra press answers the prompt that refit leaves open.
            GameHarness.press(c, -6);
        }
        assertEquals(4, TankGameCanvas.tankData[0][4]);
        assertEquals(40000, TankGameCanvas.world.stats[2]);
        refit(c, 3, 0);
        // With 4 slots already, a further buy raises slotLimitWarn instead of charging.
        assertTrue(m().slotLimitWarn);
        GameHarness.press(c, -6);
        // Four removals with item 1 take the count from 4 to 0, and a fifth raises noSlotWarn.
        for (int i = 0; i < 4; i++) {
            refit(c, 3, 1);
            GameHarness.press(c, -6);
        }
        assertEquals(0, TankGameCanvas.tankData[0][4]);
        refit(c, 3, 1);
        assertTrue(m().noSlotWarn);
    }

    @Test
    public void missionGridOpensOnlyTheFirstMission() throws Exception {
        TankGameCanvas c = GameHarness.newGame();
        openBase(c, 0);
        // A new game opens only campaign 0 and its first mission.
        assertEquals(1, m().openCampaigns);
        assertEquals(1, m().openMissions);
        assertEquals(5, TankGameScreen.campaignNames.length);
        GameHarness.press(c, -6);
        assertEquals("任务二：护送车队", TankGameScreen.missionNames[0][1]);
        GameHarness.press(c, -2);
        // Moving down leaves the cursor on row 0, because the next mission is still closed.
        assertEquals(0, m().missionCursors[0][0]);
        GameHarness.press(c, -6);
        // levelIndex 0 and subState 2 show that the load of the first mission has begun.
        assertEquals(0, GameHarness.intField(c, "levelIndex"));
        assertEquals(2, GameHarness.sub(c));
    }

    @Test
    public void saveThenLoadRestoresTheCampaign() throws Exception {
        TankGameCanvas c = GameHarness.newGame();
        // Merit, an engine purchase, a mission record and the second tank's flag are all changed
        // before saving, so the load can prove that each of them comes back.
        TankGameCanvas.world.stats[2] = 54321;
        buy(c, 2, 1);
        GameTables.missionData[0][0] = 3;
        TankGameCanvas.tankData[1][5] = 1;
        m().setUiState((byte) 101, 0);
        openBase(c, 2);
        GameHarness.press(c, -6);
        assertTrue(m().saveDone);
        GameHarness.press(c, -6);

        // Back to the main menu, a new campaign wipes it all, then load
        openBase(c, 5);
        GameHarness.press(c, -6);
        assertEquals(3, GameHarness.state(c));
        // On the main menu (state 3), these two presses start a new campaign, which resets merit
        // to 10000 and the mission records to 0.
        GameHarness.press(c, -6);
        GameHarness.press(c, -6);
        assertEquals(10000, TankGameCanvas.world.stats[2]);
        assertEquals(0, GameTables.missionData[0][0]);
        openBase(c, 5);
        GameHarness.press(c, -6);
        // Cursor 1 on the main menu loads the save and returns to the base (state 4).
        m().mainMenuCursor[0] = 1;
        GameHarness.press(c, -6);
        assertEquals(4, GameHarness.state(c));
        // The save was made after the engine purchase, so the loaded merit is 54321 - 8000 =
        // 46321.
        assertEquals(46321, TankGameCanvas.world.stats[2]);
        assertEquals(1, GameTables.engineStats[1][6]);
        assertEquals(3, GameTables.missionData[0][0]);
        assertEquals(1, TankGameCanvas.tankData[1][5]);
    }
}
