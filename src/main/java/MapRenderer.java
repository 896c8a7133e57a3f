/*
 * Loads one map's grid codes from a resource file, creates its turrets, places the player and
 * camera on the start cell, and replaces the enemy, turret and shell lists. It also draws the
 * visible part of the map, with objects drawn row by row. The map is held in static fields that
 * GameTables' grid helpers read. Because loadMap replaces the lists, spawnEnemy must come after
 * it; TankGameCanvas.world.status must also exist before loadMap runs.
 */
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MapRenderer {
    public static int cameraX;
    public static int cameraY;
    public static int tileWidth = 16;
    public static int tileHeight = 16;
    public static int mapWidth;
    public static int mapHeight;
    public static byte[][] grid;

    /*
     * Each map in the file: columns, rows, start column, start row, then the grid codes row by row.
     * Codes: 0 free, 1 brick, 2 steel, 10-69 turrets (2 x 2 cells, anchored on the bottom right).
     */
    public void loadMap(String path, int mapIndex, int x, int y) {
        DataInputStream dis = new DataInputStream(this.getClass().getResourceAsStream(path));
        int startCol = 0;
        int startRow = 0;
        try {
            // Maps are stored one after another, so every header up to mapIndex is read and each
            // earlier grid is skipped. A header is 4 bytes, and a grid is cols × rows bytes.
            for (int i = 0; i <= mapIndex; i++) {
                int cols = dis.readUnsignedByte();
                int rows = dis.readUnsignedByte();
                startCol = dis.readUnsignedByte();
                startRow = dis.readUnsignedByte();
                if (i < mapIndex) {
                    dis.skipBytes(cols * rows);
                } else {
                    grid = new byte[rows][cols];
                    for (int r = 0; r < rows; r++) {
                        dis.readFully(grid[r]);
                    }
                }
            }
            dis.close();
        } catch (Exception e) {
            System.out.println("loadMap error");
        }
        // Sizes in pixels: a grid 40 columns wide gives a mapWidth of 640.
        mapWidth = grid[0].length * tileWidth;
        mapHeight = grid.length * tileHeight;
        // New lists drop every tank, turret and shell of the previous mission.
        TankGameCanvas.enemyTanks = new Vector();
        TankGameCanvas.turrets = new Vector();
        TankGameCanvas.shells = new Vector();

        // Turrets of missions 3 and 4 are the enemy's, the others ours
        int side = GameTables.missionTypes[mapIndex] == 3 || GameTables.missionTypes[mapIndex] == 4 ? 2 : 1;
        // Turret codes are searched upward from 10, and the search stops at the first code with no
        // cell, so codes must run without gaps. The last cell found in row-major order, the
        // bottom-right one of the 2 by 2 block, becomes the anchor.
        for (int id = 10; id < 70; id++) {
            int anchor = -1;
            for (int r = 0; r < grid.length; r++) {
                for (int c = 0; c < grid[r].length; c++) {
                    if (grid[r][c] == id) {
                        anchor = r * grid[r].length + c;
                    }
                }
            }
            if (anchor < 0) {
                break;
            }
            int c = anchor % grid[0].length;
            int r = anchor / grid[0].length;
            // The turret's position is the centre of its anchor cell.
            TankGameCanvas.turrets.addElement(new Turret(id, c * tileWidth + tileWidth / 2, r * tileHeight + tileHeight / 2, side));
        }

        // The player starts at the centre of the start cell, and the camera starts on the player.
        TankGameCanvas.world.status[1] = startCol * tileWidth + tileWidth / 2;
        TankGameCanvas.world.status[2] = startRow * tileHeight + tileHeight / 2;
        cameraX = TankGameCanvas.world.status[1];
        cameraY = TankGameCanvas.world.status[2];
    }

    public void spawnEnemy(int type, int id, int x, int y, int level) {
        TankGameCanvas.enemyTanks.addElement(new EnemyTank(type, id, x, y, level));
    }

    // The screen around the camera: ground and walls, then row by row turrets, tanks and shells
    public void draw(Graphics g, int cameraX, int cameraY, Image[] tileImages, int level) {
        // The 176 by 208 view is centred on the camera and clamped to the map. Example: mapWidth
        // 640 and cameraX 600 give min(512, 464) = 464. A map narrower than the screen gives 0.
        int left = Math.max(0, Math.min(cameraX - 88, mapWidth - 176));
        int top = Math.max(0, Math.min(cameraY - 104, mapHeight - 208));
        int c0 = left / tileWidth;
        int r0 = top / tileHeight;
        // The +176 end takes in a partly visible column; the min keeps the index inside the grid.
        int c1 = Math.min(grid[0].length - 1, (left + 176) / tileWidth);
        int r1 = Math.min(grid.length - 1, (top + 208) / tileHeight);
        g.setClip(0, 0, 176, 208);
        for (int r = r0; r <= r1; r++) {
            for (int c = c0; c <= c1; c++) {
                int code = grid[r][c];
                // Codes 1 and 2 draw wall tiles 3 and 4. Every other code, turrets and tank marks
                // included, draws the ground tile chosen by the level's weather.
                int tile = code == 1 || code == 2 ? 2 + code : GameTables.weatherTypes[level];
                g.drawImage(tileImages[tile], c * tileWidth - left, r * tileHeight - top, Graphics.TOP | Graphics.LEFT);
            }
        }

        GameWorld world = TankGameCanvas.world;
        // Objects are drawn one grid row at a time, top to bottom, so lower objects overlap higher
        // ones. Going two rows past r1 draws objects sitting just below the view that can still
        // reach into it.
        for (int r = r0; r <= r1 + 2; r++) {
            for (int i = 0; i < TankGameCanvas.turrets.size(); i++) {
                Turret t = (Turret) TankGameCanvas.turrets.elementAt(i);
                int tr = t.state[2] / tileHeight;
                int tc = t.state[1] / tileWidth;
                // A cleared turret (mission 5) is gone from the map
                if (tr == r && grid[tr][tc] == t.state[8]) {
                    // Tile 62 is the wrecked turret, and tiles 60 and 61 are the two sides.
                    int tile = t.state[5] == 4 ? 62 : (t.state[0] == 1 ? 60 : 61);
                    g.drawImage(tileImages[tile], t.state[1] + tileWidth / 2 - left, t.state[2] + tileHeight / 2 - top, Graphics.BOTTOM | Graphics.RIGHT);
                }
            }
            for (int i = 0; i < TankGameCanvas.enemyTanks.size(); i++) {
                EnemyTank e = (EnemyTank) TankGameCanvas.enemyTanks.elementAt(i);
                // A destroyed enemy stays drawn while its frame counter counts down, showing the
                // explosion.
                if (e.state[2] / tileHeight == r && (e.state[5] != 4 || e.state[9] > 0)) {
                    drawTile(g, tileImages, GameTables.frameFor(e.state[0] + 3, e.state[9], e.state[3], e.state[5]), e.state[1] - left, e.state[2] - top);
                }
            }
            // While hit (state 2), the player is drawn only on even ticks, so it flickers.
            if (world.status[2] / tileHeight == r && (world.status[5] != 2 || TankGameCanvas.frameTick % 2 == 0)) {
                drawTile(g, tileImages, GameTables.frameFor(world.status[0], world.status[7], world.status[6], world.destroyed * 4), world.status[1] - left, world.status[2] - top);
            }
            for (int i = 0; i < TankGameCanvas.shells.size(); i++) {
                Shell s = (Shell) TankGameCanvas.shells.elementAt(i);
                if (s.state[2] / tileHeight == r) {
                    // Kind 1 shells use tile 7; other shells use tile 5 plus their state[5].
                    drawTile(g, tileImages, s.state[0] == 1 ? 7 : 5 + s.state[5], s.state[1] - left, s.state[2] - top);
                }
            }
        }
    }

    private void drawTile(Graphics g, Image[] tileImages, int tile, int x, int y) {
        g.drawImage(tileImages[tile], x, y, Graphics.HCENTER | Graphics.VCENTER);
    }
}
