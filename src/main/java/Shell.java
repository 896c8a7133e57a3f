public class Shell {
    /* kind (0 shell, 1 special), x, y, direction, damage, side (0 ours, 1 enemy), grid code of the shooter */
    public int[] state;

    public Shell(int kind, int x, int y, int direction, int damage, int side, int owner) {
        state = new int[]{kind, x, y, direction, damage, side, owner};
    }

    // Moves on; returns 1 once it hit something or left the map
    public int update(int key) {
        state[1] += GameTables.dirX[state[3]] * 8;
        state[2] += GameTables.dirY[state[3]] * 8;
        int x = state[1];
        int y = state[2];
        if (x < 0 || y < 0 || x >= MapRenderer.mapWidth || y >= MapRenderer.mapHeight) {
            return 1;
        }
        int code = MapRenderer.grid[y / MapRenderer.tileHeight][x / MapRenderer.tileWidth];
        if (code != 0 && code != state[6]) {
            if (code >= 70) {
                EnemyTank e = (EnemyTank) TankGameCanvas.enemyTanks.elementAt(code - 70);
                if (state[5] == 0 && e.state[5] != 4) {
                    e.state[4] -= state[4];
                }
            } else if (code >= 10) {
                Turret t = (Turret) TankGameCanvas.turrets.elementAt(code - 10);
                // Our shells hurt the enemy's targets, enemy shells ours
                if (t.state[5] != 4 && t.state[5] != 3 && t.flags[1] == (state[5] == 0 ? 2 : 1)) {
                    t.state[4] -= state[4];
                    t.state[5] = 2;
                    t.state[6] = 20;
                }
            }
            return 1;
        }
        GameWorld world = TankGameCanvas.world;
        if (state[5] == 1 && world.destroyed == 0 && Math.abs(x - world.status[1]) < 8 && Math.abs(y - world.status[2]) < 8) {
            world.hit(state[4]);
            return 1;
        }
        return 0;
    }
}
