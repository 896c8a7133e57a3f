import java.util.Random;

public class EnemyTank {
    public static Random random = new Random();
    /* type 1-3, x, y, direction, armour, state (4 destroyed), reload, turn time, grid code, frame */
    public int[] state;

    public EnemyTank(int type, int id, int x, int y, int level) {
        state = new int[]{type, x, y, 1, GameTables.enemyStats[type - 1][0] + level * 4, 0, GameTables.enemyStats[type - 1][3], 0, id, 0};
    }

    // Returns 1 on the frame it is destroyed
    public int update(int key) {
        if (state[5] == 4) {
            if (state[9] > 0) {
                --state[9];
            }
            return 0;
        }
        if (state[4] <= 0) {
            state[5] = 4;
            state[9] = 8;
            GameTables.setTile(state[1], state[2], (byte) 0);
            TankGameCanvas.world.addMoney(GameTables.enemyStats[state[0] - 1][4]);
            return 1;
        }

        // Its target: the player, or for every other tank one of our targets still under threat
        GameWorld world = TankGameCanvas.world;
        int tx = world.status[1];
        int ty = world.status[2];
        if (state[8] % 2 == 0) {
            for (int i = 0; i < TankGameCanvas.turrets.size(); i++) {
                Turret t = (Turret) TankGameCanvas.turrets.elementAt(i);
                if (t.flags[1] == 1 && t.state[5] != 3 && t.state[5] != 4) {
                    tx = t.state[1];
                    ty = t.state[2];
                    break;
                }
            }
        }
        int dx = tx - state[1];
        int dy = ty - state[2];
        int difficulty = TankGameCanvas.difficulty;

        // Drive on; pick a new heading when blocked or when the time runs out
        int speed = GameTables.enemyStats[state[0] - 1][2];
        int nx = state[1] + GameTables.dirX[state[3]] * speed;
        int ny = state[2] + GameTables.dirY[state[3]] * speed;
        boolean blocked = GameTables.boxBlocked(nx, ny, state[8])
                || Math.abs(nx - world.status[1]) < 16 && Math.abs(ny - world.status[2]) < 16;
        if (!blocked) {
            GameTables.setTile(state[1], state[2], (byte) 0);
            state[1] = nx;
            state[2] = ny;
            GameTables.setTile(nx, ny, (byte) state[8]);
            state[9] ^= 1;
        }
        if (blocked || --state[7] <= 0) {
            if (Math.abs(random.nextInt() % 100) < 30 + 20 * difficulty) {
                state[3] = Math.abs(dx) > Math.abs(dy) ? (dx < 0 ? 2 : 3) : (dy < 0 ? 0 : 1);
            } else {
                state[3] = Math.abs(random.nextInt() % 4);
            }
            state[7] = 10 + Math.abs(random.nextInt() % 20);
        }

        // Fire along a row or column, turning to face it; a higher difficulty reloads sooner and
        // waits until it is better in line
        if (--state[6] <= 0) {
            int dir = GameTables.aimAt(dx, dy, 24 - 6 * difficulty, 160);
            if (dir >= 0) {
                state[3] = dir;
                TankGameCanvas.shells.addElement(new Shell(0, state[1], state[2], dir, GameTables.enemyStats[state[0] - 1][1], 1, state[8]));
                state[6] = GameTables.enemyStats[state[0] - 1][3] - 8 * (difficulty - 1);
            }
        }
        return 0;
    }
}
