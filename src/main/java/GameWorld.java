/**
 * Holds the player's tank: a stats array and a status array handed in by the caller, refilled from
 * the tank's fitted parts by recalculate, advanced once per frame by update, and damaged through
 * hit. setStats and setStatus must come before recalculate or update, since both index those
 * arrays. update turns key codes into movement, reloading and shots, and adds each shot to
 * TankGameCanvas.shells. addMoney keeps the merit total in stats[2] within its limits.
 */
public class GameWorld {
    /* see TankGameCanvas.createWorld: [1] rank, [2] merit, [3] tank, [4] move step, [5] speed, [6] armour, [7] full armour, [12] special shells, [13] invincible */
    public int[] stats;
    /* tank type 1-3, x, y, -, -, state (2 just hit), direction, frame */
    public int[] status;
    public int destroyed = 0;
    public int energy;
    /**
     * Frames a reload takes; recalculate sets it from the primary weapon, and energy must reach it
     * before any shot.
     */
    public int energyMax = 10;
    public int invincibleTime = 0;
    public byte[] selectedTanks = new byte[1];
    /**
     * Frames left of the hit flash; hit sets it to 6.
     */
    private int hitTime = 0;
    private int heldKey = 0;
    private boolean autoFire = false;

    public void setStats(int[] stats) {
        this.stats = stats;
        selectedTanks[0] = (byte) stats[3];
    }

    public void setStatus(int[] status) {
        this.status = status;
    }

    // Merit stays within 0 and the cap of the rank
    public void addMoney(int money) {
        stats[2] += money;
        if (stats[2] < 0) {
            stats[2] = 0;
        }
        // The cap rises 100000 per rank: 299999 at rank 0 and 1199999 at rank 9.
        if (stats[2] > 299999 + stats[1] * 100000) {
            stats[2] = 299999 + stats[1] * 100000;
        }
    }

    // Rank earned by the medals won so far
    public int getRank() {
        int medals = 0;
        for (int i = 0; i < GameTables.missionData.length; i++) {
            for (int j = 0; j < GameTables.missionData[i].length; j++) {
                medals += GameTables.missionData[i][j];
            }
        }
        // Medals over all 20 missions, 8 per rank step: 20 medals give rank 2, and 80 or more give
        // 9.
        return Math.min(medals / GameTables.medalsPerRank, GameTables.rankNames.length - 1);
    }

    public int getFirepower(int tank) {
        short weapon = TankGameCanvas.tankData[tank][1];
        return weapon < 0 ? 0 : GameTables.firstWeaponStats[weapon][1];
    }

    // Chassis and parts together
    public int getLoad(int tank) {
        short[] parts = TankGameCanvas.tankData[tank];
        int load = GameTables.tankBaseStats[parts[0]][0];
        // A slot holding -1 is empty and adds no weight.
        load += parts[1] < 0 ? 0 : GameTables.firstWeaponStats[parts[1]][0];
        load += parts[2] < 0 ? 0 : GameTables.secondWeaponStats[parts[2]][0];
        load += parts[3] < 0 ? 0 : GameTables.engineStats[parts[3]][0];
        return load;
    }

    public int getCapacity(int tank) {
        short engine = TankGameCanvas.tankData[tank][3];
        return engine < 0 ? 0 : GameTables.engineStats[engine][1];
    }

    // Armour: the chassis' own plus the load left over
    public int getArmour(int tank) {
        // Example: chassis 0 (armour 100, weight 200) with weapon 0 (100) and engine 0 (weight
        // 100, load 600) weighs 400, giving 100 + 600 - 400 = 300. Without an engine the capacity
        // is 0, and the result is held at 0.
        return Math.max(0, GameTables.tankBaseStats[TankGameCanvas.tankData[tank][0]][1] + getCapacity(tank) - getLoad(tank));
    }

    public int getMobility(int tank) {
        short engine = TankGameCanvas.tankData[tank][3];
        return engine < 0 ? 0 : GameTables.engineStats[engine][2];
    }

    public int getShellSlots(int tank) {
        return TankGameCanvas.tankData[tank][4];
    }

    // Takes the selected tank's values; a lost tank is whole again
    public void recalculate() {
        int tank = stats[3];
        selectedTanks[0] = (byte) tank;
        status[0] = tank + 1;
        status[5] = 1;
        stats[1] = getRank();
        stats[5] = getMobility(tank);
        // The move step is twice the engine speed, so speed 3 moves up to 6 pixels a frame.
        stats[4] = stats[5] * 2;
        stats[7] = getArmour(tank);
        stats[6] = stats[7];
        stats[12] = getShellSlots(tank);
        // This reads the primary weapon's row, so the selected tank must have a primary weapon
        // fitted (slot 1 not -1).
        energyMax = GameTables.firstWeaponStats[TankGameCanvas.tankData[tank][1]][6];
        energy = energyMax;
        destroyed = 0;
    }

    public void update(int key) {
        if (destroyed == 1) {
            return;
        }
        if (energy < energyMax) {
            ++energy;
        }
        // The invincible flag clears on the frame the counter reaches 0; a counter already at 0 is
        // left alone.
        if (invincibleTime > 0 && --invincibleTime == 0) {
            stats[13] = 0;
        }
        // The hit state set by hit returns to normal after hitTime frames, which is 6.
        if (status[5] == 2 && --hitTime <= 0) {
            status[5] = 1;
        }

        int dir = -1;
        // Negative codes and the digits '2', '8', '4' and '6' (50, 56, 52, 54) give the four
        // directions. The corner digits map as follows: '3' goes up, '7' down, '1' left and '9'
        // right.
        switch (key) {
            case -1:
            case 50:
            case 51:
                dir = 0;
                break;
            case -2:
            case 55:
            case 56:
                dir = 1;
                break;
            case -3:
            case 49:
            case 52:
                dir = 2;
                break;
            case -4:
            case 54:
            case 57:
                dir = 3;
                break;
            default:
                break;
        }
        if (dir >= 0) {
            // The tank turns and animates even when it cannot move.
            status[6] = dir;
            status[7] ^= 1;
            // Up to the move step, as far as walls and the map edge allow
            for (int step = stats[4]; step > 0; step--) {
                int nx = status[1] + GameTables.dirX[dir] * step;
                int ny = status[2] + GameTables.dirY[dir] * step;
                if (!GameTables.boxBlocked(nx, ny, 0)) {
                    status[1] = nx;
                    status[2] = ny;
                    break;
                }
            }
        }

        // pressed is true only on the frame the key code changes, so holding '#' (35) toggles
        // auto-fire once.
        boolean pressed = key != heldKey;
        heldKey = key;
        if (key == 35 && pressed) {
            autoFire = !autoFire;
        }
        if (energy >= energyMax) {
            int tank = stats[3];
            // '*' (42) fires a special shell while some remain, and it wins over normal fire.
            // Damage is twice the firepower plus the secondary bonus: weapon 0 (20) with secondary
            // 0 (30) gives 70.
            if (key == 42 && stats[12] > 0) {
                --stats[12];
                short second = TankGameCanvas.tankData[tank][2];
                fire(1, getFirepower(tank) * 2 + (second < 0 ? 0 : GameTables.secondWeaponStats[second][6]));
            } else if (key == 53 || key == -5 || autoFire) {
                fire(0, getFirepower(tank));
            }
        }
    }

    private void fire(int kind, int damage) {
        int dir = status[6];
        // The shell starts 10 pixels ahead of the centre in the facing direction. Setting energy
        // to 0 starts the reload over.
        TankGameCanvas.shells.addElement(new Shell(kind, status[1] + GameTables.dirX[dir] * 10, status[2] + GameTables.dirY[dir] * 10, dir, damage, 0, 0));
        energy = 0;
    }

    // An enemy shell: armour goes unless invincible, and at none the tank is lost
    public void hit(int damage) {
        if (stats[13] == 1) {
            return;
        }
        stats[6] -= damage;
        status[5] = 2;
        hitTime = 6;
        TankGameCanvas.vibrate(2, 100);
        // Armour is held at 0; destroyed makes update return at once, and MapRenderer draws the
        // explosion frame through destroyed * 4.
        if (stats[6] <= 0) {
            stats[6] = 0;
            destroyed = 1;
        }
    }
}
