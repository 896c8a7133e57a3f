public class Turret {
    /* side (1 ours, 2 enemy), x, y, -, armour, state (2 under attack, 3 left alone, 4 destroyed), attack time, reload, grid code */
    public int[] state;
    /* [1]: 1 ours to protect, 2 the enemy's to destroy, 0 no longer a target */
    public int[] flags;

    public Turret(int id, int x, int y, int side) {
        state = new int[]{side, x, y, 0, GameTables.turretStats[0], 0, 0, GameTables.turretStats[2], id};
        flags = new int[]{0, side};
    }

    // Returns 1 on the frame it is destroyed
    public int update(int key) {
        if (state[5] == 4) {
            return 0;
        }
        if (state[4] <= 0) {
            state[5] = 4;
            return 1;
        }
        if (state[5] == 2 && --state[6] <= 0) {
            state[5] = 0;
        }
        // The enemy's turrets fire at the player along a row or column
        if (flags[1] == 2 && --state[7] <= 0) {
            GameWorld world = TankGameCanvas.world;
            int dir = GameTables.aimAt(world.status[1] - state[1], world.status[2] - state[2], 10, 130);
            if (dir >= 0 && world.destroyed == 0) {
                TankGameCanvas.shells.addElement(new Shell(0, state[1], state[2], dir, GameTables.turretStats[1], 1, state[8]));
                state[7] = GameTables.turretStats[2] - 6 * TankGameCanvas.difficulty;
            }
        }
        return 0;
    }
}
