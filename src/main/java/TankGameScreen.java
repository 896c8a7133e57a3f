/*
 * Runs the menu screens of a tank game on a 176x208 MIDP canvas: a main menu, a base with mission
 * grid, tank swap and save, a shop and a refit workshop, chosen by uiState 100 to 103. Sprites are
 * built from spriteRegions through the triples in frameLayouts, and buildHitBoxes turns the layout
 * entries that name bound regions into screen rectangles that painting and list code read back
 * through getHitBoxes. Keys enter through handleKey, which dispatches on uiState to a handler that
 * moves pager or simple cursors and sets mode flags; paint then reads the same cursors and flags,
 * so both work on one shared state. Game data lives in tables of TankGameCanvas, GameTables and
 * the current GameWorld, and buy, sell and refit changes call refreshUi to rebuild the label
 * lists. init, run by the constructor, must finish before any paint or key, and setPlayers before
 * any screen that reads player.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class TankGameScreen implements GameCanvasHost {

    /**
     * Slots 0, 3 and 4 are the sheets that spriteRegions entries name in their first element;
     * slots 1 and 2 are the digit strips that drawNumberText picks by whichType.
     */
    public Image[] images;

    // transform
    static final byte TRF_NON = 0; /* non-transformation */
    /**
     * These values match the optional sixth element of a spriteRegions entry and select which
     * DirectGraphics call drawRotatedImage makes.
     */
    static final byte TRF_RO1 = 1; /* + 90 */
    static final byte TRF_RO2 = 2; /* + 180 */
    static final byte TRF_RO3 = 3; /* + 270 */
    static final byte TRF_MI1 = 4; /* horizontal mirror */
    static final byte TRF_MI2 = 5; /* vertical mirror */

    /*
     * Sub image regions: image index, x, y, width, height[, transform].
     * Entries starting with -1 are bound regions, their width and height are at [4] and [5].
     */
    public short[][] spriteRegions = {
            {0, 140, 63, 36, 29}, {0, 140, 33, 35, 29}, {0, 64, 33, 21, 24}, {0, 60, 33, 21, 24},
            {0, 60, 33, 21, 24, 4}, {0, 99, 33, 21, 24}, {0, 93, 33, 21, 24}, {0, 104, 33, 22, 24}, {3, 0, 16, 35, 16},
            {3, 36, 0, 34, 16}, {3, 0, 32, 35, 16}, {3, 35, 32, 34, 16}, {-1, 5, 11, 15, 158, 40},
            {-1, 5, 2, 2, 172, 37}, {0, 60, 33, 32, 24}, {0, 93, 33, 33, 24}, {0, 157, 117, 20, 20},
            {-1, 5, 0, 0, 154, 47}, {0, 0, 203, 10, 8}, {0, 10, 203, 10, 8}, {0, 1, 33, 53, 63}, {0, 21, 203, 7, 7},
            {0, 21, 203, 7, 7, 2}, {0, 29, 203, 7, 7}, {0, 29, 203, 7, 7, 2}, {0, 0, 0, 176, 32},
            {0, 36, 97, 69, 10, 3}, {0, 105, 97, 69, 10, 3}, {0, 0, 159, 176, 38}, {0, 36, 108, 138, 8, 1},
            {0, 60, 58, 57, 22}, {0, 60, 58, 57, 22, 4}, {0, 58, 138, 38, 20}, {0, 133, 138, 43, 20},
            {0, 13, 167, 38, 20}, {3, 0, 0, 70, 16}, {3, 70, 17, 34, 16}, {3, 71, 32, 33, 16}, {3, 35, 16, 34, 16},
            {4, 0, 17, 57, 15}, {4, 0, 33, 56, 15}, {4, 58, 34, 58, 16}, {4, 58, 0, 59, 16}, {4, 58, 17, 58, 16},
            {4, 0, 0, 58, 16}, {0, 117, 117, 19, 19}, {0, 62, 117, 17, 20}, {0, 137, 117, 20, 20}, {0, 99, 117, 17, 17},
            {0, 80, 117, 18, 17}, {-1, 6, 0, 22, 176, 29}, {-1, 5, 0, 22, 176, 29}, {-1, 7, 0, 38, 176, 29},
            {-1, 5, 0, 28, 176, 29}, {-1, 8, 0, 28, 176, 29}, {-1, 6, 0, 0, 136, 121}, {-1, 6, 0, 0, 133, 15},
            {-1, 6, 0, 0, 103, 15}, {-1, 5, 156, 117, 20, 20}, {-1, 5, 37, 26, 36, 18}, {-1, 5, 3, 18, 150, 100},
            {0, 118, 58, 7, 10}, {-1, 5, 1, 33, 63, 24}, {-1, 5, 11, 15, 48, 60}, {-1, 5, 11, 15, 83, 60},
            {0, 56, 92, 81, 3, 4}, {0, 56, 92, 81, 3}, {0, 31, 117, 27, 29}, {0, 140, 63, 36, 29, 4},
            {0, 158, 63, 18, 29}, {0, -1, 118, 32, 29}, {0, 127, 76, 12, 8}, {0, 127, 33, 12, 51},
            {0, 127, 33, 12, 51, 5}, {-1, 7, 0, 38, 115, 15}, {0, 127, 40, 12, 8}, {-1, 5, 127, 40, 12, 8},
            {-1, 8, 0, 0, 5, 8}, {0, 121, 169, 11, 18}, {0, 135, 175, 5, 6, 4}, {-1, 5, 60, 33, 32, 24},
            {-1, 6, 0, 0, 32, 68}, {-1, 6, 39, 0, 100, 8}, {-1, 6, 39, 0, 57, 15}, {-1, 6, 39, 0, 15, 8},
            {0, 90, 203, 87, 24}, {-1, 5, 0, 0, 30, 8}, {0, 1, 170, 5, 12}, {-1, 5, 11, 15, 158, 20},
            {0, 56, 91, 81, 4, 4}, {0, 57, 91, 81, 4}, {0, 56, 93, 81, 2}, {0, 56, 93, 81, 2, 4}, {-1, 5, 0, 0, 42, 54},
            {-1, 5, 0, 0, 92, 54}, {-1, 7, 0, 38, 111, 15}, {0, 56, 91, 81, 2, 4}, {0, 56, 91, 81, 2}};

    /*
     * Frames per base set and animation, each frame a list of triples:
     * sub image id, x offset, y offset.
     */
    public byte[][][][] frameLayouts = {{{{0, -70, 0, 0, -35, 0, 0, 0, 0, 0, 35, 0, 0, 70, 0},
            {1, -70, 0, 1, -35, 0, 1, 0, 0, 1, 35, 0, 1, 70, 0}, {2, 0, 0, 3, -21, 0, 4, 21, 0},
            {5, -1, 0, 6, -22, 0, 7, 21, 0}, {8, -18, -30, 9, 18, -30}, {10, -18, -30, 11, 18, -30}, {12, -1, 46},
            {13, 0, 83}, {14, 0, 0}, {15, 0, 0}, {16, 0, 0}, {17, -1, -45}, {18, 0, 0}, {19, 0, 0},
            {20, 52, -72, 20, -1, -72, 20, -54, -72, 20, -54, -12, 20, 52, -12, 20, -1, -12, 20, -1, 48, 20, -54, 48,
            20, 52, 48}, {21, 0, 0}, {22, 0, 0}, {23, 0, 0}, {22, 0, 0, 24, 0, 0}},
            {{25, 0, -88, 26, 112, -67, 27, 112, 2, 28, 0, 85, 29, -19, -68, 30, -54, 84, 31, 54, 85}},
            {{32, -54, 84}, {33, 54, 85}, {32, -54, 84, 33, 54, 85}, {34, 55, 85}},
            {{35, -1, -59, 36, 18, -2, 9, -17, -2, 37, -18, 52, 9, 18, 52, 38, 18, 25, 9, -17, 25, 9, 18, -30, 8, -18,
            -30},
            {35, 0, -58, 36, 18, -2, 9, -17, -2, 37, -18, 52, 9, 18, 52, 38, 18, 25, 9, -17, 25, 9, 17, -31, 8, -19,
            -31},
            {35, 0, -58, 36, 17, -3, 9, -18, -3, 37, -18, 52, 9, 18, 52, 38, 18, 25, 9, -17, 25, 9, 18, -30, 8, -18,
            -30},
            {35, 0, -58, 36, 18, -2, 9, -17, -2, 37, -18, 52, 9, 18, 52, 38, 17, 24, 9, -18, 24, 9, 18, -30, 8, -18,
            -30},
            {35, 0, -58, 36, 18, -2, 9, -17, -2, 37, -19, 51, 9, 17, 51, 38, 18, 25, 9, -17, 25, 9, 18, -30, 8, -18,
            -30},
            {35, 0, -58, 36, 18, -2, 9, -17, -2, 37, -18, 52, 9, 18, 52, 38, 18, 25, 9, -17, 25, 11, 18, -30, 10, -18,
            -30}},
            {{39, -40, 3, 40, -39, 27, 41, -38, 54, 42, 37, 53, 43, 37, 28, 44, 36, 4},
            {39, -39, 4, 40, -40, 26, 41, -38, 54, 42, 37, 53, 43, 37, 28, 44, 36, 4},
            {39, -39, 4, 40, -39, 27, 41, -39, 53, 42, 37, 53, 43, 37, 28, 44, 36, 4},
            {39, -39, 4, 40, -39, 27, 41, -38, 54, 42, 37, 53, 43, 37, 28, 44, 35, 3},
            {39, -39, 4, 40, -39, 27, 41, -38, 54, 42, 37, 53, 43, 36, 27, 44, 36, 4},
            {39, -39, 4, 40, -39, 27, 41, -38, 54, 42, 36, 52, 43, 37, 28, 44, 36, 4}},
            {{45, -59, -61, 46, -23, -59, 47, 12, -59}, {45, -58, -60, 46, -24, -60, 47, 12, -59},
            {45, -58, -60, 46, -23, -59, 47, 11, -60}}, {{48, -65, -62, 49, -30, -61}, {48, -64, -61, 49, -31, -62}}},
            {{{50, 0, -59, 51, 0, -31, 52, 0, -3, 53, 0, 25, 54, 0, 54, 25, 0, -88, 27, 112, 2, 29, -19, -68, 28, 0, 85,
            31, 54, 85, 30, -54, 84, 32, -54, 84, 26, 112, -67}},
            {{25, 0, -88, 29, -19, -68, 28, 0, 85, 31, 54, 85, 30, -54, 84, 33, 54, 85, 55, 0, -4, 32, -54, 84, 27, 112,
            2, 26, 112, -67}},
            {{25, 0, -88, 29, -19, -68, 28, 0, 85, 31, 54, 85, 30, -54, 84, 32, -54, 84, 55, 0, -4, 33, 54, 85, 26, 112,
            -67, 27, 112, 2}},
            {{25, 0, -88, 29, -19, -68, 28, 0, 85, 31, 54, 85, 30, -54, 84, 56, -7, -57, 56, -6, -16, 56, -6, 24, 57, 1,
            -39, 57, 0, 2, 57, 0, 42, 26, 112, -67, 27, 112, 2, 58, -61, -38, 58, -62, 3, 58, -62, 43, 32, -54, 84, 33,
            54, 85}},
            {{25, 0, -88, 29, -19, -68, 28, 0, 85, 31, 54, 85, 30, -54, 84, 59, 0, -62, 60, 0, 2, 33, 54, 85, 26, 112,
            -67, 27, 112, 2}}},
            {{{20, 51, -42, 20, -2, -42, 20, -54, -42, 25, 0, -88, 29, -19, -68, 28, 0, 85, 31, 54, 85, 30, -54, 84, 32,
            -54, 84, 61, 73, 52, 61, 73, 2, 62, -39, 3, 62, -39, 28, 62, -39, 53, 62, 36, 3, 62, 36, 28, 62, 36, 53, 61,
            73, 27, 61, -76, 51, 61, -76, 27, 61, -76, 0, 63, -52, -41, 64, 24, -41, 26, 112, -67, 27, 112, 2, 65, -41,
            -12, 66, 38, -12}},
            {{67, -13, 53, 68, -62, 26, 68, -62, -3, 27, 112, 2, 68, -62, 54, 68, -62, -58, 69, -65, 54, 68, -62, -32,
            26, 112, -67, 69, -65, -58, 69, -65, 26, 69, -65, -3, 69, -65, -32, 58, -68, -59, 58, -68, -31, 58, -68, -2,
            58, -68, 27, 58, -68, 55, 67, -11, 26, 67, -11, -3, 67, 12, 26, 67, 12, -3, 67, 35, 26, 67, -11, -59, 67,
            35, -3, 67, 53, 26, 67, 53, -3, 67, 12, -59, 67, 35, -59, 67, -11, -32, 67, 11, 53, 67, 34, 53, 67, 12, -32,
            70, -40, 54, 67, 53, -59, 67, 53, 53, 67, 35, -32, 67, 53, -32, 28, 0, 85, 70, -40, 27, 70, -40, -2, 70,
            -40, -58, 71, 73, 13, 71, 73, -19, 72, 73, -48, 73, 73, 42, 29, -19, -68, 25, 0, -88, 70, -40, -31, 74, 5,
            -61, 74, 5, -34, 74, 5, -5, 74, 5, 24, 74, 5, 51, 71, 73, -11, 71, 73, 5, 31, 54, 85, 71, 73, -3, 33, 54,
            85, 30, -54, 84, 32, -54, 84, 75, 73, -54, 75, 73, 50, 76, 73, -53, 76, 73, 50},
            {68, -62, 26, 68, -62, -3, 27, 112, 2, 68, -62, 54, 68, -62, -58, 69, -65, 54, 68, -62, -32, 26, 112, -67,
            69, -65, -58, 69, -65, 26, 69, -65, -3, 69, -65, -32, 58, -68, -59, 58, -68, -31, 58, -68, -2, 58, -68, 27,
            58, -68, 55, 67, -11, 26, 67, -11, -3, 67, 11, 26, 67, 11, -3, 67, 33, 26, 67, -11, -59, 67, 33, -3, 67, 53,
            26, 67, 53, -3, 67, 11, -59, 67, 33, -59, 67, -11, -32, 67, -11, 53, 67, 11, 53, 67, 33, 53, 67, 12, -32,
            70, -40, 54, 67, 53, -59, 67, 53, 53, 67, 33, -32, 67, 53, -32, 28, 0, 85, 70, -40, 27, 70, -40, -2, 70,
            -40, -58, 71, 73, 13, 71, 73, -19, 72, 73, -48, 73, 73, 42, 29, -19, -68, 25, 0, -88, 70, -40, -31, 74, 5,
            -61, 74, 5, -34, 74, 5, -5, 74, 5, 24, 74, 5, 51, 71, 73, -11, 71, 73, 5, 31, 54, 85, 71, 73, -3, 33, 54,
            85, 30, -54, 84, 77, 60, -60, 32, -54, 84, 77, 60, -32, 78, 47, -61, 77, 60, -3, 77, 60, 26, 79, 54, -60,
            79, 54, -32, 78, 47, -33, 79, 54, -3, 78, 47, -4, 79, 54, 26, 78, 47, 25, 75, 73, 50, 75, 73, -54, 76, 74,
            -53, 76, 74, 50}},
            {{25, 0, -88, 29, -19, -68, 28, 0, 85, 31, 54, 85, 30, -54, 84, 32, -54, 84, 80, -57, -58, 80, -22, -58, 80,
            13, -58, 81, -63, -3, 82, 6, -25, 82, 6, -5, 82, 6, 16, 82, 6, 36, 83, -51, 48, 84, -11, 52, 33, 54, 85, 26,
            112, -67, 27, 112, 2}}},
            {{{25, 0, -88, 29, -19, -68, 80, -63, -60, 80, -29, -60, 73, 73, 42, 72, 73, -23, 71, 73, 7, 75, 73, -29,
            71, 73, 13, 68, -62, 53, 69, -65, 53, 68, -62, 24, 69, -65, 24, 68, -62, -5, 69, -65, -5, 68, -62, -34, 69,
            -65, -34, 70, -40, 54, 70, -40, -32, 70, -40, -3, 70, -40, 26, 67, -11, 53, 67, 11, 53, 67, 33, 53, 67, 53,
            53, 67, -11, -33, 28, 0, 85, 67, 12, -33, 67, 33, -33, 31, 54, 85, 30, -54, 84, 75, 73, 50, 67, 53, -33, 67,
            -11, -4, 67, -11, 25, 67, 11, -4, 67, 11, 25, 67, 33, 25, 67, 33, -4, 67, 53, -4, 67, 53, 25, 32, -54, 84,
            85, 34, -60, 86, 57, -59, 74, 5, -35, 74, 5, -6, 74, 5, 23, 74, 5, 51, 58, -68, -33, 58, -68, -4, 58, -68,
            25, 58, -68, 53, 33, 54, 85, 26, 112, -67, 27, 112, 2, 87, -11, -61, 87, -47, -61, 87, -81, -60, 76, 73,
            -28, 76, 73, 50}},
            {{25, 0, -88, 29, -19, -68, 15, 60, -60, 73, 73, 18, 72, 73, -21, 68, -62, 27, 69, -65, 27, 68, -62, -2, 69,
            -65, -2, 68, -62, -31, 69, -65, -31, 70, -40, -29, 70, -40, 0, 70, -40, 29, 67, -11, -30, 28, 0, 85, 67, 12,
            -30, 67, 33, -30, 31, 54, 85, 30, -54, 84, 67, 53, -30, 67, -11, -1, 67, -11, 28, 67, 11, -1, 67, 11, 28,
            67, 33, 28, 67, 33, -1, 67, 53, -1, 67, 53, 28, 85, -37, -61, 32, -54, 84, 48, 60, -60, 86, -15, -60, 74, 5,
            -32, 74, 5, -3, 74, 5, 26, 58, -68, -30, 58, -68, -1, 75, 73, -27, 58, -68, 28, 88, -1, 56, 75, 73, 26, 33,
            54, 85, 26, 112, -67, 27, 112, 2, 89, -41, -45, 90, 39, -45, 91, 38, 43, 92, -41, 43, 76, 73, -26, 76, 73,
            26}}},
            {{{25, 0, -88, 29, -19, -68, 73, 73, 53, 72, 73, 10, 68, -62, 54, 75, 73, 61, 69, -61, 54, 68, -62, 26, 69,
            -57, 26, 68, -62, -2, 69, -61, -2, 70, -36, 54, 70, -36, -1, 70, -36, 27, 67, -7, 53, 67, 15, 53, 67, 37,
            53, 67, 53, 53, 28, 0, 85, 31, 54, 85, 30, -54, 84, 67, -7, -2, 67, -7, 26, 67, 15, -2, 67, 15, 26, 67, 37,
            26, 67, 37, -2, 67, 53, -2, 67, 53, 26, 32, -54, 84, 93, -50, -45, 94, 21, -45, 95, 7, -4, 95, 7, 24, 95, 7,
            51, 58, -68, -1, 58, -68, 26, 58, -68, 54, 96, -41, -15, 75, 73, 4, 97, 39, -15, 33, 54, 85, 26, 112, -67,
            27, 112, 2, 76, 73, 8, 76, 73, 54}}}};

    /**
     * Any exception, not only IOException, is caught and only logged here, so the declared
     * IOException never reaches initImages and a file that fails to load leaves its slot null.
     */
    public void loadImages(Image[] imgTable) throws IOException {
        try {
            //load some image.
            imgTable[0] = Image.createImage("/UIres/31.png");
            // Slots 1 and 2 must hold strips of 5x8 cells, since drawNumberText cuts glyphs from
            // them by fixed offsets.
            imgTable[1] = Image.createImage("/UIres/number1.png");
            imgTable[2] = Image.createImage("/UIres/number2.png");
            imgTable[3] = Image.createImage("/UIres/menuText3.png");
            imgTable[4] = Image.createImage("/UIres/menuText1.png");

        } catch (Exception e) {
            System.out.println("getImage() error!");
        }

    }

    // Game world attribute
    public void setPlayers(GameWorld[] worlds) {
        // Keeps the array and starts on its first world; worlds must be non-empty, and from here
        // on every screen reads and writes player.
        players = worlds;
        player_index = 0;
        player = players[player_index];
    }

    public GameWorld[] players;
    /**
     * stats[1] indexes rankNames and is compared as a rank, stats[2] is the balance that buyItem,
     * sellItem and applyEquip change and cap at 299999 + stats[1] * 100000, and stats[3] is the
     * tank drawn on the base screen.
     */
    public GameWorld player;
    public byte player_index;

    /**
     * Keys are baseSet << 16 | animation << 8 | frame as decimal strings; values are int[n][5]
     * rows {marker, left, top, width, height} in screen pixels.
     */
    public Hashtable hitBoxes; //hit box
    public Font font; // font
    /**
     * Width of the single character measured in init; drawTabs uses half of it as the gap between
     * options.
     */
    public int maxFontWidth;
    public int fontHeight;

    public TankGameScreen() {
        init();
    }

    /**
     * Order matters: font metrics first, then images, hit boxes and finally the cursors.
     * initCursorsC sizes the buy pagers from equipItemLabels, which the static initializer has
     * already allocated.
     */
    public void init() {
        font = GameCanvasHost.font;
        maxFontWidth = font.stringWidth("\u8bd5");
        fontHeight = font.getHeight();
        initImages();
        buildHitBoxes();
        initTables();
    }

    /**
     * Nine slots are allocated; slots left null are only reported here, and drawSpriteFrames logs
     * again when a region points to one.
     */
    public void initImages() {
        //Load images
        images = new Image[9];
        try {
            loadImages(images);
        } catch (IOException ex) {
            System.out.println("Get images err: " + ex.toString());
        }
        for (int i = 0; i < images.length; i++) {
            if (images[i] == null) {
                System.out.println("loadImageRes error: drawImg[ " + i + " ]= null");
            }

        }

    }


    /**
     * Builds the table once from the arrays as they are at init time; later edits to spriteRegions
     * or frameLayouts are not reflected.
     */
    public void buildHitBoxes() {
        //Generation hit box
        hitBoxes = new Hashtable();
        // Region indexes are stored as decimal strings so layout bytes can be looked up in the
        // same String.valueOf form.
        Hashtable boundRegions = new Hashtable();

        //Collect the bound regions (image index below 0)
        for (int i = 0; i < spriteRegions.length; i++) {
            // Region 12, {-1, 5, 11, 15, 158, 40}, is one such entry; only elements [0], [4] and
            // [5] are read below.
            if (spriteRegions[i][0] < 0) {
                boundRegions.put(String.valueOf(i), spriteRegions[i]);
            }
        }

        // With no bound regions at all, hitBoxes stays empty and every getHitBoxes call returns
        // null.
        if (boundRegions.size() == 0) {
            System.out.println("err: htSignPos = " + hitBoxes);
            return;
        }
        // Visits every frame of every animation of every base set, so each frame gets at most one
        // table entry.
        for (int i = 0; i < frameLayouts.length; i++) {
            for (int j = 0; j < frameLayouts[i].length; j++) {
                for (int k = 0; k < frameLayouts[i][j].length; k++) {
                    Vector frameBoxes = new Vector();
                    int lenBox = frameLayouts[i][j][k].length / 3;
                    if (lenBox == 0) {
                        lenBox = 1;
                    }
                    for (int l = 0; l < lenBox; l++) {
                        String sIndex = String.valueOf(frameLayouts[i][j][k][l * 3]);
                        //If there is a corresponding hash key, it has bound hit box
                        if (boundRegions.containsKey(sIndex)) {
                            short[] region = (short[]) boundRegions.get(sIndex);
                            short srcID = region[0];
                            short srcW = region[4];
                            short srcH = region[5];
                            byte destX = frameLayouts[i][j][k][l * 3 + 1];
                            byte destY = frameLayouts[i][j][k][l * 3 + 2];
                            //Hit box recorded as: sub image ID, left, top, width, height
                            int x = destX - srcW / 2 + 88;
                            int y = destY - srcH / 2 + 104;
                            // srcID is region[0], negative for every collected region, so each box
                            // starts with a marker like the hand-built {-1, x, y, w, h} arrays
                            // passed elsewhere. Boxes keep layout order, so boxes[n] is the nth
                            // bound entry of the frame.
                            frameBoxes.addElement(new int[]{srcID, x, y, srcW, srcH});
                        }
                    }
                    // Frames without bound entries are not stored, so lookups for them return
                    // null.
                    if (frameBoxes.size() != 0) {
                        //Inventory, write hash table
                        int[][] dataSet = new int[frameBoxes.size()][5];
                        for (int n = 0; n < dataSet.length; n++) {
                            dataSet[n] = (int[]) frameBoxes.elementAt(n);
                        }
                        // Packing assumes animation and frame indexes below 256. Example: base set
                        // 2, animation 1, frame 1 gives 131072 + 256 + 1 = 131329.
                        hitBoxes.put(String.valueOf((i << 16) | (j << 8) | k), dataSet);
                    }
                }
            }
        }

    }

    //Loading other basic data
    public void initTables() {
        initCursorsA();
        initCursorsB();
        initCursorsC();
        initCursorsD();

    }

    //fetch hit box
    public int[][] getHitBoxes(int baseIdx, int actIdx, int frmIdx) {
        // Returns null for frames without bound regions; callers index the result at once, so they
        // must ask only for frames that have them.
        return (int[][]) hitBoxes.get(String.valueOf(baseIdx << 16 | actIdx << 8 | frmIdx));
    }

    /**
     * These fields are one scroll state shared by every drawScrollText caller; passing a different
     * string resets them all.
     */
    public int currentDown = 0; /* pixels the text has moved */
    public int currentRow = 0; /* current page, starting from 0 */
    public int linesPerPage; /* lines in the display area */
    public int lineCount; /* number of text lines */
    public int totalPages; /* total pages */
    public boolean scrollReady = true; /* ready to start the next page move */
    public String scrollString = ""; /* string being shown */
    /**
     * Holds decimal Strings, a begin and an end index per line, read back with Integer.parseInt
     * when drawing.
     */
    public Vector lineBounds = new Vector(); /* begin and end position of each line */

    /**
     * Wraps sText to the width of rect (hit-box layout, [0] unused), caches the split while the
     * same string is passed, moves the view by scrollDir and draws the lines in 0xEBFCB4 clipped
     * to rect. It returns true only in modes -1 and 1, on the first call after the page move has
     * finished.
     */
    public boolean drawScrollText(Graphics g, String sText, int[] rect, int scrollDir) {
        int oldColor = g.getColor();

        boolean isScrollBottom = false;
        //Region information, the border distance is 4 pixels
        int left_margin = 4;
        int next_char_index = 0;
        int curr_char_index = 0;
        boolean isEnd = true;

        //area
        int xDrawStr = rect[1];
        int yDrawStr = rect[2];
        int display_w = rect[3];
        int display_h = rect[4];

        //If it is not the current scroll string, split it into lines again
        if (!scrollString.equals(sText)) {
            currentDown = 0;
            lineCount = 0;
            totalPages = 0;
            linesPerPage = 0;
            currentRow = 0;
            scrollString = sText;
            lineBounds.removeAllElements();
            // Each pass grows the range [next, curr) one character at a time until it reaches the
            // width limit, runs past the end, or finds '#' or '\r' at curr.
            while (isEnd) {
                boolean wordBreak = false;
                while (font.stringWidth(sText.substring(next_char_index, curr_char_index)) < display_w - 2 * left_margin) {
                    curr_char_index++;
                    // curr passing the length means the rest fits; the step back below turns it
                    // into the length, so the last line ends at the end of the text.
                    if (curr_char_index > sText.length()) {
                        isEnd = false;
                        break;
                    }
                    // The break character is never drawn: the line ends before it, and curr is
                    // stepped past it after the line is stored.
                    if (curr_char_index < sText.length() && sText.charAt(curr_char_index) == '#') { // forced line break
                        wordBreak = true;
                        break;
                    }
                    if (curr_char_index < sText.length() && sText.charAt(curr_char_index) == '\r') { // forced line break
                        wordBreak = true;
                        break;
                    }
                }

                // Without a forced break the loop stopped on the first character that made the
                // line too wide, or past the end, so one step back keeps the line within the
                // width.
                if (!wordBreak) {
                    curr_char_index--;
                }

                // Example: with a limit that fits five characters, "abcdefg#hi" is split into
                // [0,5), [5,7) and [8,10).
                lineCount++;
                lineBounds.addElement(String.valueOf(next_char_index));
                lineBounds.addElement(String.valueOf(curr_char_index));

                if (wordBreak) {
                    curr_char_index++;
                }

                next_char_index = curr_char_index;

            }
            // The rect height must be at least one font height, since linesPerPage is used as a
            // divisor. Example: 14 lines at 5 per page give 14 / 5 = 2 pages plus one for the
            // remainder, 3 in all.
            linesPerPage = display_h / fontHeight; //display lines of the page
            totalPages = lineCount / linesPerPage;
            if (lineCount % linesPerPage != 0) {
                totalPages++;
            }

        }
        // Modes: -1 and 1 animate one page up or down, 0 holds the current offset, 2 ignores the
        // offset and draws from the top, 3 rolls the text upward without end.
        switch (scrollDir) {
            case -1: // page up
                // A page move starts only while scrollReady; later calls step currentDown 12 px
                // toward the new page top until it arrives, and the call after that sets
                // scrollReady and reports completion. On page 0 the first call already reports it.
                if (scrollReady) {
                    currentRow--;
                    if (currentRow < 0) {
                        currentRow = 0;
                    }
                    scrollReady = false;
                }

                if (currentDown > currentRow * linesPerPage * fontHeight) {
                    currentDown -= 12;
                    if (currentDown <= currentRow * linesPerPage * fontHeight) {
                        currentDown = currentRow * linesPerPage * fontHeight;
                    }
                } else {
                    scrollReady = true;
                    isScrollBottom = true;
                }
                yDrawStr = rect[2] - currentDown;
                break;
            case 0:
                yDrawStr = rect[2] - currentDown;
                break;
            case 1: // page down
                if (scrollReady) {
                    currentRow++;
                    // The last page is the limit, so a move down while on it only reports
                    // completion.
                    if (currentRow > totalPages - 1) {
                        currentRow = totalPages - 1;
                    }
                    scrollReady = false;
                }

                // Example: 5 lines per page at font height 12 put page 1 at 60 px; from 0 the
                // offset goes 12, 24, 36, 48, 60 over five calls, and the sixth call returns true.
                if (currentDown < currentRow * linesPerPage * fontHeight) {
                    currentDown += 12;
                    if (currentDown >= currentRow * linesPerPage * fontHeight) {
                        currentDown = currentRow * linesPerPage * fontHeight;
                    }
                } else {
                    scrollReady = true;
                    isScrollBottom = true;
                }
                yDrawStr = rect[2] - currentDown;
                break;
            case 2: // static
                yDrawStr = rect[2];
                break;
            case 3: // continuous upward roll
                // Text enters at the bottom edge and rises 3 px per call. Example: an 80 px rect
                // with 10 lines of 12 px wraps once the offset reaches 200, on the 67th call,
                // after the whole text has passed the top.
                currentDown += 3;
                if (currentDown >= rect[4] + lineCount * fontHeight) {
                    currentDown = 0;
                }
                yDrawStr = rect[2] + rect[4] - currentDown;
                break;
            default:
                break;
        }

        //Draw the string
        xDrawStr += left_margin;
        // The clip is reset to the full 176x208 screen afterwards, not to whatever clip the caller
        // had.
        g.setColor(0xEBFCB4);
        g.setClip(rect[1], rect[2], rect[3], rect[4]);
        for (int i = 0; i < lineCount; i++) {
            // Each line sits 2 px below its slot; lines outside rect are still drawn and simply
            // cut by the clip.
            g.drawString(sText.substring(Integer.parseInt((String) lineBounds.elementAt(2 * i)),
                    Integer.parseInt((String) lineBounds.elementAt(2 * i + 1))),
                    xDrawStr, yDrawStr + i * fontHeight + 2,
                    Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(0, 0, 176, 208);
        g.setColor(oldColor);
        return isScrollBottom; //return the rolling result
    }

    /**
     * Called when the main menu returns -3. Slots 1 and 2 stay because drawNumberText reads them;
     * sprite drawing needs loadImages to run again before use.
     */
    public void releaseImages() {
        //Release resources, the number images stay
        for (int i = 0; i < images.length; i++) {
            if (images[i] != null) {
                if (i != 1 && i != 2) {
                    images[i] = null;
                }
            }
        }
        System.gc();

    }

    // hook after a main menu key that starts or loads a game; nothing to do
    public void onGameChosen() {
    }

    // hook after a base key that selects or leaves; nothing to do
    public void onBaseExit() {
    }

    /**
     * 10 is the main menu's top list; -1 means a sub screen chosen by subMenuState: 0 start, 2
     * settings, 3 help, 4 about.
     */
    public byte mainMenuState;
    public byte subMenuState;
    /**
     * 10 is the base top menu; -1 means a sub screen named by baseSubState: 0 campaign and mission
     * lists, 2 save, 3 tank swap, 5 return to the main menu.
     */
    public byte baseMenuState;
    public byte baseSubState;
    /**
     * Set by the second confirm of a tank swap, which shows the final prompt; swapPending is the
     * step before it.
     */
    public boolean confirmingSwap;
    /**
     * 10 shows the buy and sell tabs, -1 the item list of the chosen buy category; within that
     * list infoState picks the layout, and only 0 has one.
     */
    public byte shopMenuState;
    public byte infoState;
    public boolean confirmBuy;
    /**
     * Shared by shop and workshop: in the shop the next softkey turns it into confirmUpgrade, in
     * the workshop any nonzero key clears it.
     */
    public boolean insufficientCoins;
    public boolean confirmSell;
    public boolean descriptionOpen = false;
    public boolean confirmUpgrade = false;
    /**
     * 10 chooses a tank, or a slot while choosingSlot; -1 shows the parts list of slot
     * engineerSub, 0 to 3 in modifyLabels order.
     */
    public byte engineerState;
    public byte engineerSub;
    public boolean choosingSlot = false;
    public boolean quitConfirm = false;

    /**
     * Static, so every instance shares the current screen: 100 main menu, 101 base, 102 shop, 103
     * workshop.
     */
    public static byte uiState;

    /**
     * Enters screen inState, resets its top level, recomputes the values it needs, and ends with
     * refreshUi to rebuild its labels. subState matters only for 101.
     */
    public void setUiState(byte inState, int subState) {
        uiState = inState;

        switch (inState) {
            case 100: //main menu
                mainMenuState = 10;
                // difficulty and soundSetting are 1-based, so difficulty must be 1 to 3 and soundSetting 1
                // to 2 for these arrays.
                difficultyOn[TankGameCanvas.difficulty - 1] = true;
                soundOn[TankGameCanvas.soundSetting - 1] = true;
                // The store is opened without creating it; a missing store throws, which is
                // ignored and leaves saveExists at its last value, false at start.
                RecordStore rs = null;
                try {
                    rs = RecordStore.openRecordStore("tankdata", false);
                    if (rs.getNumRecords() > 0) {
                        saveExists = true;
                    } else {
                        saveExists = false;
                    }
                    rs.closeRecordStore();
                    rs = null;
                } catch (RecordStoreFullException e1) {
                } catch (RecordStoreNotFoundException e2) {
                } catch (RecordStoreException e3) {
                }
                break;

            case 101: //base
                // subState 1 selects the mission list (baseSubState 0 and inMissionList) without
                // touching baseMenuState; any other value returns to the top menu.
                if (subState == 1) {
                    baseSubState = 0;
                    inMissionList = true;
                } else {
                    baseMenuState = 10;
                }
                // Tanks count up to the first row whose column 5 is 0. Example: rows 0 and 1
                // nonzero there and row 2 zero give 2 tanks for both tank cursors.
                int size = TankGameCanvas.tankData.length;

                for (int i = 0; i < TankGameCanvas.tankData.length; i++) {
                    if (TankGameCanvas.tankData[i][5] == 0) {
                        size = i;
                        break;
                    }
                }
                setPageCount(swapTankCursor, size);
                setPageCount(refitTankCursor, size);

                // 5 and 4 stay when no cell holds 0. Otherwise the first 0 in row-major order
                // decides: a first 0 at row 1, column 1 gives openCampaigns 2 and openMissions 2.
                openCampaigns = 5;
                openMissions = 4;
                firstLocked:
                for (int i = 0; i < GameTables.missionData.length; i++) {
                    for (int m = 0; m < GameTables.missionData[i].length; m++) {
                        if (GameTables.missionData[i][m] == 0) {
                            openCampaigns = i + 1;
                            openMissions = m + 1;
                            break firstLocked;
                        }
                    }
                }
                break;

            case 102:
                shopMenuState = 10;
                break;

            case 103: //engineering corps
                engineerState = 10;
                break;

            default:
                System.out.println("setUIState err!!  inState =" + inState);
                break;
        }
        refreshUi();
    }

    /**
     * Rebuilds the lists the current screen draws from game data; buyItem, sellItem and applyEquip
     * call it after each change.
     */
    public void refreshUi() {
        switch (uiState) {
            case 100:
                refreshMainMenu();
                break;
            case 101:
                initBaseDisplay();
                break;
            case 102:
                // Sale labels change with every buy or sell, so the sale pager is resized to keep
                // its cursor inside the list.
                rebuildLabels();
                updatePager(saleCursor, saleLabels.length);
                break;
            case 103:
                // Labels are rebuilt before the pagers are resized, and refreshStatPreview reads
                // both. This order keeps pagerIndex inside the new arrays.
                buildRefitLists();
                for (int i = 0; i < slotItemLabels.length; i++) {
                    updatePager(slotItemCursors[i], slotItemLabels[i].length);
                }
                refreshStatPreview();
                break;
            default:
                break;
        }
    }

    /**
     * Builds "current__after" rows for the tank under refitTankCursor, each number left-padded to 4.
     * Example: firepower 57 with a part giving 80 reads "  57__  80". An empty slot list repeats
     * the current value.
     */
    public void refreshStatPreview() {
        // The tank under the workshop cursor; all three slots are previewed for this tank
        // whichever slot is open.
        byte curTank = refitTankCursor[0];

        boolean isNullEquip;

        int value;

        isNullEquip = slotItemCursors[0][2] <= 0;
        value = 0;

        // Primary firepower comes from column 1 of the part and weight from computeTankWeight with
        // the part swapped in; the load row is not changed by a weapon.
        if (!isNullEquip) {
            // Labels start with a type digit and then the item index, so parseItemIndex recovers
            // the GameTables row of the highlighted part.
            value = parseItemIndex(slotItemLabels[0][pagerIndex(slotItemCursors[0])]); //Get the selected index
        }

        //fire power
        primaryStatTexts[0] = padString(String.valueOf(player.getFirepower(curTank)), 4)
                + "__" + padString(String.valueOf(isNullEquip ? player.getFirepower(curTank) : GameTables.firstWeaponStats[value][1]), 4);
        //weight
        primaryStatTexts[1] = padString(String.valueOf(player.getLoad(curTank)), 4)
                + "__" + padString(String.valueOf(isNullEquip ? player.getLoad(curTank) : computeTankWeight(curTank, 1, value)), 4);
        //Load
        primaryStatTexts[2] = padString(String.valueOf(player.getCapacity(curTank)), 4)
                + "__" + padString(String.valueOf(player.getCapacity(curTank)), 4);


        //secondary weapon information
        isNullEquip = slotItemCursors[1][2] <= 0;
        value = 0;

        // A secondary weapon only changes the weight row; the load row shows the same value on
        // both sides.
        if (!isNullEquip) {
            value = parseItemIndex(slotItemLabels[1][pagerIndex(slotItemCursors[1])]); //Get the selected index
        }

        //weight
        secondaryStatTexts[0] = padString(String.valueOf(player.getLoad(curTank)), 4)
                + "__" + padString(String.valueOf(isNullEquip ? player.getLoad(curTank) : computeTankWeight(curTank, 2, value)), 4);
        //Load
        secondaryStatTexts[1] = padString(String.valueOf(player.getCapacity(curTank)), 4)
                + "__" + padString(String.valueOf(player.getCapacity(curTank)), 4);

        //engine information
        isNullEquip = slotItemCursors[2][2] <= 0;
        value = 0;

        // An engine changes speed (column 2), total weight and load capacity (column 1), so all
        // three rows can differ.
        if (!isNullEquip) {
            value = parseItemIndex(slotItemLabels[2][pagerIndex(slotItemCursors[2])]); //Get the selected index
        }

        //speed
        engineStatTexts[0] = padString(String.valueOf(player.getMobility(curTank)), 4)
                + "__" + padString(String.valueOf(isNullEquip ? player.getMobility(curTank) : GameTables.engineStats[value][2]), 4);
        //weight
        engineStatTexts[1] = padString(String.valueOf(player.getLoad(curTank)), 4)
                + "__" + padString(String.valueOf(isNullEquip ? player.getLoad(curTank) : computeTankWeight(curTank, 3, value)), 4);
        //Load
        engineStatTexts[2] = padString(String.valueOf(player.getCapacity(curTank)), 4)
                + "__" + padString(String.valueOf(isNullEquip ? player.getCapacity(curTank) : GameTables.engineStats[value][1]), 4);
    }

    /*
     * 根据tackID whichTank、部件类型 column，装备部件型号 value 计算载重
     */
    public int computeTankWeight(int whichTank, int column, int value) {
        //定义临时变量 temp 要求与tankData具有相同的结构
        short[][] temp = new short[TankGameCanvas.tankData.length][];
        // The whole table is copied so the substitution never changes TankGameCanvas.tankData;
        // only row whichTank is read afterwards.
        for (int i = 0; i < TankGameCanvas.tankData.length; i++) {
            temp[i] = new short[TankGameCanvas.tankData[i].length];
            for (int j = 0; j < TankGameCanvas.tankData[i].length; j++) {
                temp[i][j] = TankGameCanvas.tankData[i][j];
            }
        }
        //数据赋值
        temp[whichTank][column] = (short) value;

        //底盘
        short chassisWeight = GameTables.tankBaseStats[temp[whichTank][0]][0];
        //主要武器
        int primaryWeight = GameTables.firstWeaponStats[temp[whichTank][1]][0];
        //次要武器
        int secondaryWeight = 0;
        // Only the secondary column is checked for -1; the chassis, primary and engine columns are
        // used as indexes directly, so they must hold valid rows.
        if (temp[whichTank][2] != -1) {
            secondaryWeight = GameTables.secondWeaponStats[temp[whichTank][2]][0];
        }
        //发动机
        int engineWeight = GameTables.engineStats[temp[whichTank][3]][0];

        // Example: chassis 300, primary 80, no secondary and engine 120 give 500.
        return chassisWeight + primaryWeight + secondaryWeight + engineWeight;
    }

    // number between the first character and the first non-digit
    public int parseItemIndex(String data) {
        // Example: "012-Name3" stops at '-' (index 3) and returns 12. A string of digits only
        // returns 0, and a first character that is not a digit throws, because substring(1, 0) is
        // invalid.
        for (int i = 0; i < data.length(); i++) {
            if (!Character.isDigit(data.charAt(i))) {
                return Integer.parseInt(data.substring(1, i));
            }
        }
        return 0;
    }

    // first character as list type
    public int parseListDigit(String data) {
        // Throws NumberFormatException when the first character is not a digit. Example:
        // "012-Name3" gives 0, the primary weapon list in getItemValue and sellItem.
        return Integer.parseInt(data.substring(0, 1));
    }

    /**
     * refreshTankStats runs first so tankEquipNames and shellSlotText are current before
     * currentEquipText is composed from them.
     */
    private void buildRefitLists() {
        Vector items = new Vector();

        refreshTankStats();

        //武器1
        addPrimaryItems(items);

        // Slot lists hold spare parts only, owned minus fitted, so a part already on a tank is
        // offered only if another unit is spare.
        slotItemLabels[0] = toArray(items);
        items.removeAllElements();

        addSecondaryItems(items);

        slotItemLabels[1] = toArray(items);
        items.removeAllElements();

        addEngineItems(items);

        slotItemLabels[2] = toArray(items);
        items.removeAllElements();

        // Slot 3 always holds the two shellOptions entries, add at position 0 and remove at 1,
        // which handleEngineerKey turns into +1 and -1.
        addShellItems(items);

        slotItemLabels[3] = toArray(items);
        items.removeAllElements();

        // Each tank row gets three part lines with their labels, then the shell count line.
        for (int i = 0; i < currentEquipText.length; i++) {

            for (int j = 0; j < 3; j++) {
                currentEquipText[i][j] = currentEquipLabels[j] + tankEquipNames[i][j];
            }
            currentEquipText[i][3] = currentEquipLabels[3] + shellSlotText[i][0];
        }

    }

    /*
     * 功能：生成获得特殊弹仓列表，逻辑处理
     */
    public void addShellItems(Vector addItems) {
        // Order matters: handleEngineerKey reads the position, not the text, to choose add or
        // remove.
        for (int i = 0; i < shellOptions.length; i++) {
            addItems.addElement(shellOptions[i]);
        }
    }

    /**
     * equipItemLabels shows every item with its full owned count, for the buy screen.
     * saleLabels keeps only spare units, primary then secondary then engine, for the sale list.
     */
    public void rebuildLabels() {
        //数据初始化操作
        for (int j = 0; j < equipItemLabels.length; j++) {
            // Owned counts are column 5 for primary weapons, 4 for secondary and 6 for engines.
            // They are appended to the names so drawListPage can split them off as digits; an
            // owned count of 2 appends "2" even when both units are fitted.
            for (int i = 0; i < equipItemLabels[j].length; i++) {
                if (j == 0) {
                    equipItemLabels[j][i] = GameTables.firstWeaponNames[i] + GameTables.firstWeaponStats[i][5];
                } else if (j == 1) {
                    equipItemLabels[j][i] = GameTables.secondWeaponNames[i] + GameTables.secondWeaponStats[i][4];
                } else if (j == 2) {
                    equipItemLabels[j][i] = GameTables.engineNames[i] + GameTables.engineStats[i][6];
                }

            }
        }

        // The sale list runs primary, then secondary, then engine; each label's leading digit lets
        // sellItem route it back to its table.
        Vector items = new Vector();
        addPrimaryItems(items);
        addSecondaryItems(items);
        addEngineItems(items);
        saleLabels = toArray(items);
        //清除VECTOR
        items.removeAllElements();
    }

    /*
     * 功能：生成获得发动机列表，逻辑处理
     */
    private void addEngineItems(Vector addItems) {
        // For each engine with an owned count above 0, counts the tanks whose column 3 holds it
        // and adds the name with the spare count; an engine with no spare unit is left out.
        // Example: owned 3 and fitted on 2 tanks gives name + "1"; owned 2 and fitted on 2 is
        // omitted.
        int fitted = 0;
        for (int i = 0; i < GameTables.engineStats.length; i++) {
            if (GameTables.engineStats[i][6] <= 0) {
                continue;
            }
            fitted = 0;
            for (int j = 0; j < TankGameCanvas.tankData.length; j++) {
                if (i == TankGameCanvas.tankData[j][3]) {
                    fitted++;
                }
            }
            if (fitted != 0) {
                if (GameTables.engineStats[i][6] - fitted > 0) {
                    addItems.addElement(GameTables.engineNames[i] + (GameTables.engineStats[i][6] - fitted));
                }
            } else {
                addItems.addElement(GameTables.engineNames[i] + GameTables.engineStats[i][6]);
            }
        }
        System.out.println("getEngineShowStr::" + addItems.size());
    }

    /*
     * 功能：生成获得次要列表，逻辑处理
     */
    private void addSecondaryItems(Vector addItems) {
        // Same spare count rule as for engines, with owned count in column 4 and the fitted part
        // in tank column 2.
        int fitted = 0;
        for (int i = 0; i < GameTables.secondWeaponStats.length; i++) {
            if (GameTables.secondWeaponStats[i][4] <= 0) {
                continue;
            }
            fitted = 0;
            for (int j = 0; j < TankGameCanvas.tankData.length; j++) {
                if (i == TankGameCanvas.tankData[j][2]) {
                    fitted++;
                }
            }
            if (fitted != 0) {
                if (GameTables.secondWeaponStats[i][4] - fitted > 0) {
                    addItems.addElement(GameTables.secondWeaponNames[i] + (GameTables.secondWeaponStats[i][4] - fitted));
                }
            } else {
                addItems.addElement(GameTables.secondWeaponNames[i] + GameTables.secondWeaponStats[i][4]);
            }
        }
        System.out.println("getSecondWeaponShowStr::" + addItems.size());
    }

    /*
     * 功能：生成获得主要列表，逻辑处理
     */
    private void addPrimaryItems(Vector addItems) {
        // Same spare count rule, with owned count in column 5 and the fitted part in tank column
        // 1.
        int fitted = 0;
        for (int i = 0; i < GameTables.firstWeaponStats.length; i++) {
            if (GameTables.firstWeaponStats[i][5] <= 0) {
                continue;
            }
            fitted = 0;
            for (int j = 0; j < TankGameCanvas.tankData.length; j++) {
                if (i == TankGameCanvas.tankData[j][1]) {
                    fitted++;
                }
            }
            if (fitted != 0) {
                if (GameTables.firstWeaponStats[i][5] - fitted > 0) {
                    addItems.addElement(GameTables.firstWeaponNames[i] + (GameTables.firstWeaponStats[i][5] - fitted));
                }
            } else {
                addItems.addElement(GameTables.firstWeaponNames[i] + GameTables.firstWeaponStats[i][5]);
            }
        }
        System.out.println("getFirstWeaponShowStr::" + addItems.size());
    }

    /**
     * Left empty, so refreshUi does nothing on the main menu.
     */
    private void refreshMainMenu() {

    }

    /**
     * profileValues holds the header, the rank name and the merit. medalLabels has 4 columns,
     * so grid rows may be no longer than that.
     */
    public void initBaseDisplay() {
        // Values are built in the order of profileLabels so drawLines can print both arrays row by
        // row.
        Vector vector = new Vector();
        vector.addElement(GameTables.headerLabels[1]);
        vector.addElement(GameTables.rankNames[player.stats[1]]);
        vector.addElement("" + player.stats[2]);

        profileValues = toArray(vector);

        vector.removeAllElements();

        // Each cell becomes the decimal text of its missionData value; medalLabels was sized
        // missionData.length x 4 when the class loaded.
        for (int i = 0; i < GameTables.missionData.length; i++) {
            for (int j = 0; j < GameTables.missionData[i].length; j++) {
                medalLabels[i][j] = String.valueOf(GameTables.missionData[i][j]);
            }
        }

        // Also refreshes tank stats so the swap screen shows current numbers.
        refreshTankStats();
    }

    /**
     * Fixed at three tanks, matching the three-row tankStats, tankEquipNames and shellSlotText.
     * tankStats columns follow statNames: firepower, armour, load and mobility from the player
     * getters.
     */
    private void refreshTankStats() {
        for (int i = 0; i < 3; i++) {
            tankStats[i][0] = player.getFirepower(i);
            tankStats[i][1] = player.getArmour(i);
            tankStats[i][2] = player.getLoad(i);
            tankStats[i][3] = player.getMobility(i);

            shellSlotText[i][0] = String.valueOf(player.getShellSlots(i));
        }

        for (int i = 0; i < 3; i++) {
            // -1 in a part column marks an empty slot and gives the fixed empty text; any other
            // value indexes the name table.
            if (TankGameCanvas.tankData[i][1] != -1) {
                tankEquipNames[i][0] = GameTables.firstWeaponNames[TankGameCanvas.tankData[i][1]];
            } else {
                tankEquipNames[i][0] = "（空）";
            }
            if (TankGameCanvas.tankData[i][2] != -1) {
                tankEquipNames[i][1] = GameTables.secondWeaponNames[TankGameCanvas.tankData[i][2]];
            } else {
                tankEquipNames[i][1] = "（空）";
            }
            if (TankGameCanvas.tankData[i][3] != -1) {
                tankEquipNames[i][2] = GameTables.engineNames[TankGameCanvas.tankData[i][3]];
            } else {
                tankEquipNames[i][2] = "（空）";
            }
        }
    }

    /**
     * Stores the sub screen index for the current uiState; in the shop (102) the call is ignored,
     * so setSubState((byte) 1) there changes nothing.
     */
    public void setSubState(byte subState) {
        switch (uiState) {
            case 100:
                subMenuState = subState;
                break;
            case 101:
                baseSubState = subState;
                break;
            case 103:
                engineerSub = subState;
                break;
            default:
                break;
        }
    }

    /*说明：保存当前游戏状态*/
    public boolean trySave() {
        // Any exception from saving turns into false; the base save screen then stays on its
        // prompt.
        boolean succ = true;
        try {
            TankGameCanvas.saveGameData();
        } catch (Exception e) {
            succ = false;
        }
        return succ;
    }

    /*
     * 功能：设置当前使用的坦克
     */
    public void setSelectedTank(byte i) {
        // The same index goes to stats[3], which paintBase draws, and to selectedTanks[0].
        player.stats[3] = i;
        player.selectedTanks[0] = i;
    }

    /* ——————————————————————————————————————————————————————————————————————————————————————— */
    /* ——按键处理—— */

    public int handleKey(int key) {
        // Key -5 is treated as -6 (confirm) and -11 as -7 (back) before dispatch, so the handlers
        // only test -6 and -7.
        if (key == -5) {
            key = -6;
        }
        if (key == -11) {
            key = -7;
        }
        int result = 0;
        // Results: -128 means nothing for the caller, -3 quit, 1 start, 2 load, -2 back to the
        // main menu, 0 and above a mission grid cell.
        switch (uiState) {
            // The shop and workshop handlers always return -128; only main menu and base results
            // carry other values.
            case 100:
                result = handleMainKey(key);
                // A quit result drops the sprite sheets and keeps the digit strips.
                if (result == -3) {
                    releaseImages();
                }
                if (result == 1 || result == 2) {
                    onGameChosen();
                }
                break;
            case 101:
                result = handleBaseKey(key);
                if (result >= 0 || result == -2) {
                    onBaseExit();
                }
                break;
            case 102:
                result = handleShopKey(key);
                break;
            case 103:
                result = handleEngineerKey(key);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Returns 1 to start, 2 to load, -3 to quit and -128 otherwise; all other keys only change
     * cursors and flags.
     */
    public int handleMainKey(int key) {
        if (mainMenuState == 10) {
            // Reset on every top-menu key so help and about open on page 1; drawScrollText keeps
            // its offset while its text is unchanged.
            currentRow = 0;
            currentDown = 0;
            // While the quit prompt shows, -6 quits and -7 closes it; no key reaches the cursor.
            if (quitConfirm) {
                if (key == -6) {
                    return -3;
                }
                if (key == -7) {
                    quitConfirm = false;
                }
                return -128;
            }
            int result = navigateCursor(mainMenuCursor, key);
            if (result == -1) { //选择
                // Item 1 loads and returns 2 only when setUiState(100) found records, otherwise
                // the key is swallowed. Other items open the sub screen whose number equals the
                // item index.
                if (mainMenuCursor[0] == 1) { //读取游戏
                    if (saveExists) {//只有游戏存在的话才能进入下一界面
                        return 2;
                    }
                    return -128;
                } else {
                    mainMenuState = -1; /* 进入二级界面的标志 */
                    setSubState(mainMenuCursor[0]);
                }
            } else if (result == -2) {
                quitConfirm = true;
            }

        } else {
            switch (subMenuState) {
                case 0:
                    if (key == -6) { //开始游戏
                        return 1;
                    }
                    if (key == -7) {
                        mainMenuState = 10; /* 返回主菜单 */
                    }
                    break;
                case 2: //设置
                {
                    // Up and down move between the two option rows; the same key then goes to the
                    // focused row's horizontal cursor, whose result replaces this one. Back still
                    // works because both cursors turn -7 into -2.
                    int result = navigateCursor(optionsCursor, key);
                    switch (optionsCursor[0]) {
                        case 0: //难度
                            result = navigateCursor(difficultyCursor, key);
                            if (result == -1) {
                                // Example: difficultyCursor at 2 and confirm leave difficultyOn
                                // {false, false, true}.
                                for (int i = 0; i < difficultyOn.length; i++) {
                                    if (i == difficultyCursor[0]) {
                                        difficultyOn[i] = true;
                                        // Exactly one flag in the group stays set, and difficulty is
                                        // the index + 1.
                                        TankGameCanvas.difficulty = (byte) (i + 1); /* 选择难度 */
                                    } else {
                                        difficultyOn[i] = false;
                                    }
                                }
                            }
                            break;

                        case 1: //音效
                            result = navigateCursor(soundCursor, key);
                            if (result == -1) {

                                // Same single-choice update for sound: soundCursor at 1 and
                                // confirm give soundOn {false, true} and soundSetting 2.
                                for (int i = 0; i < soundOn.length; i++) {
                                    if (i == soundCursor[0]) {
                                        soundOn[i] = true;
                                        TankGameCanvas.soundSetting = (byte) (i + 1); /* 选择音效 */
                                    } else {
                                        soundOn[i] = false;
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }

                    if (result == -2) {
                        mainMenuState = 10; /* 返回主菜单 */
                    }
                    break;
                }
                case 3: //帮助
                case 4: //关于
                    if (key == -2) {
                        // paintMainMenu consumes these flags and keeps calling drawScrollText
                        // until the page move ends.
                        scrollDown = true;
                        scrollDir = 1;
                    }
                    if (key == -1) {
                        scrollUp = true;
                        scrollDir = -1;
                    }
                    if (key == -7) {
                        mainMenuState = 10; /* 返回主菜单 */
                    }

                    break;
                default:
                    break;
            }
        }
        return -128;
    }

    /**
     * Returns a mission cell index (0 and up) when an open mission is confirmed, -2 to go back to
     * the main menu, and -128 otherwise.
     */
    public int handleBaseKey(int key) {
        // baseMenuState 10 is the top base menu, six entries in two columns of three. Entries 1 and 4
        // switch screens right away.
        if (baseMenuState == 10) {
            // Entries other than 1 and 4 set baseSubState to their own index, so the sub screens
            // handled below are 0, 2, 3 and 5.
            if (navigateCursor(baseCursor, key) == -1) {
                if (baseCursor[0] == 1) {
                    setUiState((byte) 102, 0);
                    return -128;
                }
                if (baseCursor[0] == 4) {//工程兵团
                    setUiState((byte) 103, 0);
                    return -128;
                }
                baseMenuState = -1; /* 进入二级界面的标志 */
                setSubState(baseCursor[0]);
            }

        } else {
            switch (baseSubState) {
                case 0: {
                    if (inMissionList) {
                        int result = movePager(missionCursors[pagerIndex(campaignCursor)], key);
                        // Grid cells count as row * 5 + column. A cell at or past (openCampaigns
                        // - 1) * 5 + openMissions puts the cursor back on item 0 of its page.
                        // Example: openCampaigns 3 and openMissions 2 give a limit of 12, so
                        // row 2 column 2 resets.
                        if (pagerIndex(campaignCursor) * 5 + pagerIndex(missionCursors[pagerIndex(campaignCursor)])
                                >= (openCampaigns - 1) * 5 + openMissions) {
                            missionCursors[pagerIndex(campaignCursor)][0] = 0;
                        }
                        if (result == -1) {
                            // A confirm on a locked mission leaves the list open and returns -128.
                            byte campaign = pagerIndex(campaignCursor);
                            byte mission = pagerIndex(missionCursors[pagerIndex(campaignCursor)]);
                            if (!isMissionLocked(campaign, mission)) { // an open mission: its cell goes out
                                inMissionList = false;
                                // Returns the row-major cell index, row * missionData[0].length +
                                // column, when no earlier cell holds 0. handleKey passes results
                                // of 0 and above on to onBaseExit.
                                return campaign * GameTables.missionData[0].length + mission;
                            }
                        } else if (result == -2) {
                            // Back leaves the mission list for the campaign list, keeping both
                            // cursors.
                            inMissionList = false;
                        }

                    } else {
                        // Campaigns at or past openCampaigns are locked, and reaching one puts the
                        // cursor on item 0 of its page. Example with one page and openCampaigns 2:
                        // moving down from item 1 lands on 0, and moving up from 0 wraps to the
                        // last item and then back to 0.
                        int result = movePager(campaignCursor, key);
                        if (pagerIndex(campaignCursor) >= openCampaigns) {
                            campaignCursor[0] = 0;
                        }
                        if (result == -1) {

                            inMissionList = true;
                        } else if (result == -2) {
                            baseMenuState = 10;
                        }

                    }

                    break;
                }
                case 2: //存储进度
                    // After a successful save any nonzero key dismisses the message and returns to
                    // the base menu.
                    if (saveDone) {
                        if (key != 0) {
                            saveDone = false;
                            baseMenuState = 10;
                        }
                        return -128;
                    }
                    // A failed save leaves saveDone false, so the prompt stays up.
                    if (key == -6) {
                        if (trySave()) {
                            saveDone = true;
                        }
                    } else if (key == -7) {
                        baseMenuState = 10;
                    }
                    break;
                case 3: //使用坦克
                {
                    // Swap runs in three steps: confirm on a tank shows its equipment
                    // (swapPending), confirm again shows the prompt (confirmingSwap), and a third
                    // confirm switches; -7 steps back one level.
                    if (confirmingSwap) {
                        if (key == -6) {
                            setSelectedTank(swapTankCursor[0]);
                            confirmingSwap = false;
                            swapPending = false;
                            baseMenuState = 10;
                        } else if (key == -7) {
                            confirmingSwap = false;
                        }
                        break;
                    }
                    if (swapPending) {
                        if (key == -6) {
                            confirmingSwap = true;
                        } else if (key == -7) {
                            swapPending = false;
                        }
                        break;
                    }
                    int result = navigateCursor(swapTankCursor, key);
                    // swapTankCursor is horizontal, so up and down don't move it. Up turns
                    // tankDirection along 0, 2, 1, 3 and down runs that cycle in reverse.
                    // drawTank reads tankDirection.
                    if (key == -1) {
                        switch (tankDirection) {
                        case 0:
                            tankDirection = 2;
                            break;
                        case 1:
                            tankDirection = 3;
                            break;
                        case 2:
                            tankDirection = 1;
                            break;
                        case 3:
                            tankDirection = 0;
                            break;
                        default:
                            break;
                        }

                    } else if (key == -2) {
                        switch (tankDirection) {
                        case 0:
                            tankDirection = 3;
                            break;
                        case 1:
                            tankDirection = 2;
                            break;
                        case 2:
                            tankDirection = 0;
                            break;
                        case 3:
                            tankDirection = 1;
                            break;
                        default:
                            break;
                        }
                    }
                    if (result == -1) {
                        swapPending = true;
                    } else if (result == -2) {
                        baseMenuState = 10;
                    }

                    break;
                }
                case 5: //返回主菜单
                    // Confirm returns -2, which handleKey also passes to onBaseExit.
                    if (key == -6) {
                        return -2;
                    } else if (key == -7) {
                        baseMenuState = 10;
                    }
                    break;
                default:
                    break;
            }
        }
        return -128;
    }

    /**
     * Always returns -128; its effects are state flags, purchases and sales.
     */
    public int handleShopKey(int key) {
        // '*' toggles the expanded description unless the SMS prompt shows, and while expanded
        // every other key is ignored.
        if (key == Canvas.KEY_STAR && !confirmUpgrade) {
            descriptionOpen = !descriptionOpen;
        }
        if (descriptionOpen) {
            return -128;
        }
        // Sale labels carry the list type in their first digit and the item index after it, so
        // both come from the highlighted label.
        if (confirmSell) {
            if (key == -6) {
                sellItem(parseListDigit(saleLabels[pagerIndex(saleCursor)]), parseItemIndex(saleLabels[pagerIndex(saleCursor)]));
                confirmSell = false;
            } else if (key == -7) {
                confirmSell = false;
            }
            return -128;
        }
        if (shopMenuState == 10) {
            // Left and right switch tabs; the same key then reaches the tab's pager, where up and
            // down move the list.
            int result = navigateCursor(shopTabCursor, key);

            // Tab 0 lists categories to buy from and tab 1 the sale list. Back from either returns
            // to the base.
            switch (shopTabCursor[0]) {

                case 0:
                    result = movePager(buyCategoryCursor, key);
                    if (result == -1) {
                        shopMenuState = -1;
                        setSubState((byte) 1);
                    }
                    break;

                case 1:
                    result = movePager(saleCursor, key);
                    // Selling needs a nonempty list, that is a page count above 0.
                    if (result == -1 && saleCursor[2] > 0) {
                        confirmSell = true;
                    }
                    break;
                default:
                    break;
            }
            if (result == -2) {
                setUiState((byte) 101, 0);
            }
        } else {
            // After a failed purchase either softkey replaces the message with the confirmUpgrade
            // screen for storyIndex 1.
            if (insufficientCoins) {
                if (key == -7 || key == -6) {
                    insufficientCoins = false;
                    confirmUpgrade = true;
                    TankGameCanvas.storyIndex = 1;
                    TankGameCanvas.wrapStoryLines();
                }
                return -128;
            }
            if (confirmUpgrade) {
                if (key == -7) {
                    confirmUpgrade = false;
                } else if (key == -6) {
                    // Only when sendSms returns true is 100000 added to world.stats[2]; the prompt
                    // closes either way.
                    if (TankGameCanvas.sendSms(TankGameCanvas.smsBodies[TankGameCanvas.storyIndex], TankGameCanvas.smsCount)) {
                        TankGameCanvas.world.stats[2] += 100000;
                    }
                    confirmUpgrade = false;
                }
                return -128;
            }
            if (confirmBuy) {

                if (key == -6) {
                    // The category position is the list index and the item index is parsed from
                    // the highlighted label, so buyItem gets the GameTables row.
                    byte listIndex = pagerIndex(buyCategoryCursor);
                    if (!buyItem(listIndex, parseItemIndex(equipItemLabels[listIndex][pagerIndex(buyItemCursors[listIndex])]))) {
                        insufficientCoins = true;
                    }
                    confirmBuy = false;
                } else if (key == -7) {
                    confirmBuy = false;
                }
                return -128;
            }
            switch (infoState) {
                case 0: {
                    // Confirm opens the buy prompt only for a nonempty list; back returns to the
                    // tabs.
                    int result = movePager(buyItemCursors[pagerIndex(buyCategoryCursor)], key);
                    if (result == -1) {
                        if (buyItemCursors[pagerIndex(buyCategoryCursor)][2] > 0) {
                            confirmBuy = true;
                        }
                    } else if (result == -2) {
                        shopMenuState = 10;
                    }

                    break;
                }
                default:
                    break;
            }
        }
        return -128;
    }

    /**
     * Always returns -128; warnings are shown one at a time, and in the parts list a key first
     * dismisses any pending warning.
     */
    public int handleEngineerKey(int key) {
        int result = 0;
        byte curTank;
        byte listIndex;

        // engineerState 10 first picks a tank, then, with choosingSlot, one of four slots. State -1
        // is the parts list of that slot.
        if (engineerState == 10) {
            // Up and down turn the tank picture even while choosingSlot, where the same keys also
            // move the slot list.
            if (key == -1) {
                switch (tankDirection) {
                case 0:
                    tankDirection = 2;
                    break;
                case 1:
                    tankDirection = 3;
                    break;
                case 2:
                    tankDirection = 1;
                    break;
                case 3:
                    tankDirection = 0;
                    break;
                default:
                    break;
                }

            } else if (key == -2) {
                switch (tankDirection) {
                case 0:
                    tankDirection = 3;
                    break;
                case 1:
                    tankDirection = 2;
                    break;
                case 2:
                    tankDirection = 0;
                    break;
                case 3:
                    tankDirection = 1;
                    break;
                default:
                    break;
                }
            }

            if (choosingSlot) { //改造项目选择
                // Each tank keeps its own slot cursor; confirm enters the parts list with
                // engineerSub set to the slot.
                result = movePager(slotCursors[refitTankCursor[0]], key);
                if (result == -1) {
                    engineerState = -1;
                    setSubState(pagerIndex(slotCursors[refitTankCursor[0]]));
                } else if (result == -2) {
                    choosingSlot = false;
                }
                return -128;
            } else { //坦克选择
                result = navigateCursor(refitTankCursor, key);
                if (result == -1) {
                    choosingSlot = true;
                } else if (result == -2) {
                    setUiState((byte) 101, 0);
                }
            }
        } else {
            // Any nonzero key clears the first raised warning in this order and does nothing else.
            if (slotLimitWarn) {
                if (key != 0) {
                    slotLimitWarn = false;
                }
                return -128;
            } else if (cantEquipWarn) {
                if (key != 0) {
                    cantEquipWarn = false;
                }
                return -128;
            } else if (insufficientCoins) {
                if (key != 0) {
                    insufficientCoins = false;
                }
                return -128;
            } else if (overweightWarn) {
                if (key != 0) {
                    overweightWarn = false;
                }
                return -128;
            } else if (rankWarn) {
                if (key != 0) {
                    rankWarn = false;
                }
                return -128;

            } else if (noSlotWarn) {
                if (key != 0) {
                    noSlotWarn = false;
                }
                return -128;
            } else if (confirmRemodel) { //改造确认

                // The value is recomputed from the same cursor that canEquip checked, since keys
                // during the prompt never reach movePager. Slot numbers passed on are listIndex +
                // 1: 1 primary, 2 secondary, 3 engine, 4 shells.
                if (key == -6) {
                    curTank = refitTankCursor[0];
                    listIndex = pagerIndex(slotCursors[curTank]);

                    int value; //改造值
                    if (listIndex + 1 == 4) { //弹仓

                        //数1为减，数0为加
                        value = (pagerIndex(slotItemCursors[listIndex]) == 0 ? 1 : -1);
                    } else {
                        //选择的部件类型
                        value = parseItemIndex(slotItemLabels[listIndex][pagerIndex(slotItemCursors[listIndex])]);
                    }
                    applyEquip(curTank, listIndex + 1, value);
                    confirmRemodel = false;
                    // After a shell change the view goes back to slot choice; after a part change
                    // it stays in the list, which the refreshUi in applyEquip has rebuilt.
                    if (listIndex + 1 == 4) {
                        engineerState = 10;
                        choosingSlot = true;
                    }
                } else if (key == -7) {
                    confirmRemodel = false;
                }

                return -128;
            } else { //无警告需要确认即正常时
                switch (engineerSub) {
                    case 0:
                    case 1:
                    case 2:
                    case 3: {
                        curTank = refitTankCursor[0];
                        listIndex = pagerIndex(slotCursors[curTank]);
                        result = movePager(slotItemCursors[listIndex], key);

                        if (result == -1) {
                            if (slotItemCursors[listIndex][2] > 0) {

                                int value; //改造因子
                                if (listIndex + 1 == 4) { //弹仓
                                    //数1为减，数0为加
                                    value = (pagerIndex(slotItemCursors[listIndex]) == 0 ? 1 : -1);
                                } else {
                                    //选择的部件类型 parseTankIndex为解析函数
                                    value = parseItemIndex(slotItemLabels[listIndex][pagerIndex(slotItemCursors[listIndex])]);
                                }

                                // canEquip codes map to warning flags; a code not listed, such as
                                // a fit digit of 0, raises cantEquipWarn.
                                int checkValue = canEquip(curTank, listIndex + 1, value);
                                System.out.println("check Value=" + checkValue);
                                if (checkValue == 1) {
                                    confirmRemodel = true;
                                } else {
                                    if (checkValue == -3) {
                                        slotLimitWarn = true;
                                    } else if (checkValue == -2) {
                                        insufficientCoins = true;
                                    } else if (checkValue == -1) {
                                        overweightWarn = true;
                                    } else if (checkValue == -4) {
                                        rankWarn = true;
                                    } else if (checkValue == -6) {
                                        noSlotWarn = true;
                                    } else {
                                        cantEquipWarn = true;
                                    }
                                }
                            }
                        } else if (result == -2) {
                            choosingSlot = true;
                            engineerState = 10;
                        }
                        // Runs after every key so the preview follows the highlighted part.
                        refreshStatPreview();
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        return -128;
    }

    /*
     * 1: can install, -1: overweight, -2: not enough merit, -3: slot limit reached,
     * -4: rank too low, -6: no slot to remove, other values: chassis can not take the part
     */
    public int canEquip(int whichTank, int equipType, int equipID) {
        //装备部件ID 1武器1 2 武器2 3发动机 4 弹仓
        if (equipType == 4) { //弹仓

            // Shell changes (equipID +1 or -1) skip weight, fit and rank checks. Adding needs
            // fewer than 4 slots and at least 20000 in stats[2]; removing needs one slot. Example:
            // 3 slots and 25000 allow an add, while 4 slots return -3 before the balance is
            // checked.
            if (equipID == 1 && TankGameCanvas.tankData[whichTank][4] >= 4) {
                return -3;
            }

            if (equipID == 1 && player.stats[2] < 20000) {
                return -2;
            }

            if (equipID == -1 && TankGameCanvas.tankData[whichTank][4] == 0) {
                return -6;
            }
            return 1;
        }

        //定义临时变量 temp 要求与tankData具有相同的结构
        short[][] temp = new short[TankGameCanvas.tankData.length][];

        // The copy lets weight be computed for the proposed part without touching tankData.
        for (int i = 0; i < TankGameCanvas.tankData.length; i++) {
            temp[i] = new short[TankGameCanvas.tankData[i].length];

            for (int j = 0; j < TankGameCanvas.tankData[i].length; j++) {
                temp[i][j] = TankGameCanvas.tankData[i][j];
            }

        }
        temp[whichTank][equipType] = (short) equipID;//数据赋值

        //1  装备部件载重
        //发动机的负载能力
        int loadCapacity = GameTables.engineStats[temp[whichTank][3]][1];
        //底盘
        short chassisWeight = GameTables.tankBaseStats[temp[whichTank][0]][0];
        //主要武器
        int primaryWeight = GameTables.firstWeaponStats[temp[whichTank][1]][0];

        //次要武器
        int secondaryWeight = 0;
        if (temp[whichTank][2] != -1) {
            secondaryWeight = GameTables.secondWeaponStats[temp[whichTank][2]][0];
        }
        //发动机
        int engineWeight = GameTables.engineStats[temp[whichTank][3]][0];
        int totalWeight = chassisWeight + primaryWeight + secondaryWeight + engineWeight;

        if (totalWeight > loadCapacity) { //重量超标
            return -1;
        }
        //2 装备适应性
        int fit = 1;
        System.out.println("####whichTank =" + whichTank);
        System.out.println("####equipType =" + equipType);
        System.out.println("####equipID =" + equipID);
        // Fit codes hold one decimal digit per tank, read by adaptValue; the digit is returned
        // only after the rank check, so a low rank wins over a bad fit.
        switch (equipType) {
            case 1: //取主要武器适应性数值
                fit = adaptValue(whichTank, GameTables.firstWeaponStats[equipID][2]);
                break;
            case 2: //次要武器
                fit = adaptValue(whichTank, GameTables.secondWeaponStats[equipID][1]);
                break;
            case 3: //发动机
                fit = adaptValue(whichTank, GameTables.engineStats[equipID][3]);
                break;
            default:
                break;
        }
        //3 军衔
        switch (equipType) {
            case 1:
                // stats[1] must reach the part's rank column: 7 for primary weapons, 5 for
                // secondary, 7 for engines.
                if (player.stats[1] < GameTables.firstWeaponStats[equipID][7]) {
                    return -4;
                }
                break;
            case 2:
                if (player.stats[1] < GameTables.secondWeaponStats[equipID][5]) {
                    return -4;
                }
                break;
            case 3:
                if (player.stats[1] < GameTables.engineStats[equipID][7]) {
                    return -4;
                }
                break;
            default:
                break;
        }
        return fit;
    }

    // the digit of value that belongs to the tank: ones, tens, hundreds
    public int adaptValue(int whichTank, int value) {

        // Example: value 101 reads 1 for tank 0, 0 for tank 1 and 1 for tank 2; tank indexes past
        // 2 read 1, which canEquip treats as a fit.
        int digit = 1;
        System.out.println("adapt value =" + value);
        switch (whichTank) {
            case 0:
                digit = value % 100 % 10;
                break;
            case 1:
                digit = value % 100 / 10;
                break;
            case 2:
                digit = value / 100;
                break;
            default:
                break;
        }
        return digit;
    }

    /**
     * True when any cell in rows 0 to campaign with a column below mission holds 0. mission
     * 0 checks no column, so it always gives false.
     */
    public boolean isMissionLocked(int campaign, int mission) {
        // Example: campaign 1, mission 2 checks [1][1], [1][0], [0][1] and [0][0]. The break
        // leaves only the inner loop, so later rows are still read, which can only repeat a true
        // result.
        boolean locked = false;
        for (int m = campaign; m >= 0; m--) {
            for (int n = mission - 1; n >= 0; n--) {
                if (GameTables.missionData[m][n] == 0) {
                    locked = true;
                    break;
                }
            }
        }
        return locked;
    }

    /**
     * Types 1 to 3 just store the part index; the old part becomes spare by itself, since sale and
     * refit lists count owned minus fitted.
     */
    public void applyEquip(int whichTank, int equipType, int equipID) {
        switch (equipType) {
            case 1:
            case 2:
            case 3:
                TankGameCanvas.tankData[whichTank][equipType] = (short) equipID;
                break;
            case 4:
                // Adding a slot (equipID 1) costs 20000 and removing one (-1) refunds 20000, then
                // the balance is kept between 0 and 299999 + stats[1] * 100000. Example at rank 0:
                // 45000 becomes 25000 after an add, and 290000 plus a refund would be 310000, cut
                // to 299999.
                player.stats[2] -= 20000 * equipID;
                if (player.stats[2] < 0) {
                    player.stats[2] = 0;
                }
                if (player.stats[2] > 299999 + player.stats[1] * 100000) {
                    player.stats[2] = 299999 + player.stats[1] * 100000;
                }
                TankGameCanvas.tankData[whichTank][equipType] += equipID;
                if (TankGameCanvas.tankData[whichTank][equipType] < 0) {
                    TankGameCanvas.tankData[whichTank][equipType] = 0;
                }
                break;
            default:
                break;
        }
        refreshUi();
    }

    /**
     * Columns used here and in sellItem and getItemValue: primary price 3, sale price 4, owned 5;
     * secondary price 2, sale 3, owned 4; engine price 4, sale 5, owned 6.
     */
    public boolean buyItem(int listIndex, int equipID) {
        int coins = 0;
        switch (listIndex) {
            case 0: //主要武器
                coins = GameTables.firstWeaponStats[equipID][3];
                // Nothing changes when the balance is below the price; false makes the shop raise
                // insufficientCoins.
                if (player.stats[2] < coins) {
                    return false;
                }
                GameTables.firstWeaponStats[equipID][5]++;
                break;
            case 1: //次要武器
                coins = GameTables.secondWeaponStats[equipID][2];
                if (player.stats[2] < coins) {
                    return false;
                }
                GameTables.secondWeaponStats[equipID][4]++;
                break;
            case 2: //发动机
                coins = GameTables.engineStats[equipID][4];
                if (player.stats[2] < coins) {
                    return false;
                }
                GameTables.engineStats[equipID][6]++;
                break;
            // An unknown list index charges 0 and still returns true.
            default:
                break;
        }
        player.stats[2] -= coins;

        if (player.stats[2] < 0) {
            player.stats[2] = 0;
        }
        // Example: rank 2 caps the balance at 299999 + 200000 = 499999.
        if (player.stats[2] > 299999 + player.stats[1] * 100000) {
            player.stats[2] = 299999 + player.stats[1] * 100000;
        }
        refreshUi();
        return true;
    }

    /**
     * The owned count drops by one, never below 0, and the sale price is added and capped as in
     * buyItem; refreshUi then rebuilds saleLabels and resizes its pager.
     */
    public void sellItem(int listIndex, int equipID) {
        int coins = 0;
        switch (listIndex) {
            case 0: //主要武器
                GameTables.firstWeaponStats[equipID][5] -= 1;
                if (GameTables.firstWeaponStats[equipID][5] < 0) {
                    GameTables.firstWeaponStats[equipID][5] = 0;
                }
                coins = GameTables.firstWeaponStats[equipID][4];
                break;
            case 1: //次要武器
                GameTables.secondWeaponStats[equipID][4] -= 1;
                if (GameTables.secondWeaponStats[equipID][4] < 0) {
                    GameTables.secondWeaponStats[equipID][4] = 0;
                }
                coins = GameTables.secondWeaponStats[equipID][3];
                break;
            case 2: //发动机
                GameTables.engineStats[equipID][6] -= 1;
                if (GameTables.engineStats[equipID][6] < 0) {
                    GameTables.engineStats[equipID][6] = 0;
                }
                coins = GameTables.engineStats[equipID][5];
                break;
            default:
                break;
        }
        player.stats[2] += coins;
        if (player.stats[2] < 0) {
            player.stats[2] = 0;
        }
        if (player.stats[2] > 299999 + player.stats[1] * 100000) {
            player.stats[2] = 299999 + player.stats[1] * 100000;
        }
        refreshUi();
    }

    /* ——————————————————————————————————————————————————————————————————————————————————————— */
    /* ——界面绘制—— */

    public int animFrame = 0;

    /**
     * Drawn in layers: background and buttons, then the shared frame (0, 1, 0), then the current
     * screen on top.
     */
    public void paint(Graphics g) {
        g.setFont(font);
        paintBackground(g);
        paintHud(g);
        switch (uiState) {
            case 100:
                paintMainMenu(g);
                break;
            case 101:
                paintBase(g);
                break;
            case 102:
                paintShop(g);
                break;
            case 103:
                paintEngineer(g);
                break;
            default:
                break;
        }
    }

    /**
     * Buttons are centred on their hit box centre (left + width / 2, top + height / 2), and the
     * highlighted one uses the next frame number.
     */
    public void paintBackground(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, 176, 208);
        switch (uiState) {
            case 100:
            {
                if (mainMenuState == 10) {
                    drawCursorBox(g);
                    // Example: box 0 comes from region 50 (176x29) at offset (0, -59), so left 0
                    // and top -59 - 14 + 104 = 31, and the entry is centred at (88, 45). The list
                    // must have at least mainMenuCursor[1], 5, boxes.
                    int[][] boxes = getHitBoxes(1, 0, 0);
                    for (int i = 0; i < mainMenuCursor[1]; i++) {
                        if (mainMenuCursor[0] == i) {
                            drawSpriteFrames(g, 0, 0, 1, boxes[i][1] + boxes[i][3] / 2, boxes[i][2] + boxes[i][4] / 2);
                        } else {
                            drawSpriteFrames(g, 0, 0, 0, boxes[i][1] + boxes[i][3] / 2, boxes[i][2] + boxes[i][4] / 2);
                        }
                    }
                } else {
                    drawCursorBox(g);
                }
                break;
            }
            case 101:
            {
                // The save and return prompts (2 and 5) are drawn over the top menu, so they keep
                // its background.
                if (baseMenuState == 10 || baseSubState == 2 || baseSubState == 5) {
                    g.setColor(0x3F3E38);
                    g.fillRect(0, 0, 176, 208);
                    int[][] boxes = getHitBoxes(2, 0, 0);
                    for (int i = 0; i < baseCursor[1]; i++) {
                        if (baseCursor[0] == i) {
                            drawSpriteFrames(g, 0, 0, 3, boxes[i][1] + boxes[i][3] / 2, boxes[i][2] + boxes[i][4] / 2);
                        } else {
                            drawSpriteFrames(g, 0, 0, 2, boxes[i][1] + boxes[i][3] / 2, boxes[i][2] + boxes[i][4] / 2);
                        }
                    }
                } else {
                    switch (baseSubState) {
                        case 3: {
                            drawCursorBox(g);
                            // While a swap shows the equipment view, the tank buttons are not
                            // drawn.
                            if (swapPending) {
                                return;
                            }
                            int[][] boxes = getHitBoxes(2, 2, 0);
                            for (int i = 0; i < swapTankCursor[1]; i++) {
                                if (swapTankCursor[0] == i) {
                                    drawSpriteFrames(g, 0, 0, 9, boxes[i][1] + boxes[i][3] / 2, boxes[i][2] + boxes[i][4] / 2);
                                } else {
                                    drawSpriteFrames(g, 0, 0, 8, boxes[i][1] + boxes[i][3] / 2, boxes[i][2] + boxes[i][4] / 2);
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
                break;
            }
            case 102:
                if (shopMenuState == 10) {
                    int[][] boxes = getHitBoxes(3, 0, 0);
                    for (int i = 0; i < shopTabCursor[1]; i++) {
                        if (shopTabCursor[0] == i) {
                            drawSpriteFrames(g, 0, 0, 9, boxes[i][1] + boxes[i][3] / 2, boxes[i][2] + boxes[i][4] / 2);
                        } else {
                            drawSpriteFrames(g, 0, 0, 8, boxes[i][1] + boxes[i][3] / 2, boxes[i][2] + boxes[i][4] / 2);
                        }
                    }

                }
                break;
            case 103:
                drawCursorBox(g);
                if (engineerState == 10 && !choosingSlot) {
                    // Tank choice in the workshop reuses the swap screen's boxes (2, 2, 0).
                    int[][] boxes = getHitBoxes(2, 2, 0);
                    for (int i = 0; i < refitTankCursor[1]; i++) {
                        if (refitTankCursor[0] == i) {
                            drawSpriteFrames(g, 0, 0, 9, boxes[i][1] + boxes[i][3] / 2, boxes[i][2] + boxes[i][4] / 2);
                        } else {
                            drawSpriteFrames(g, 0, 0, 8, boxes[i][1] + boxes[i][3] / 2, boxes[i][2] + boxes[i][4] / 2);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    public void paintHud(Graphics g) {
        // Frame (0, 1, 0) placed at the screen centre, drawn under every screen.
        drawSpriteFrames(g, 0, 1, 0, 88, 104);
    }

    /**
     * Tab view: panel, tab frame by shopTabCursor, balance in box 2 with the first digit strip,
     * then the buy categories or the sale list.
     */
    private void paintShop(Graphics g) {
        if (shopMenuState == 10) {
            drawSpriteFrames(g, 3, 0, 0, 88, 104);
            drawSpriteFrames(g, 0, 6, shopTabCursor[0], 88, 104);
            int[][] boxes = getHitBoxes(3, 0, 0);
            drawNumberText(g, String.valueOf(player.stats[2]), boxes[2], 0);
            switch (shopTabCursor[0]) {
                case 0:
                    drawListPage(g, buyCategoryCursor, boxes, 3, 7, 11, equipHeaders, 2, 0);
                    break;
                case 1:
                    drawListPage(g, saleCursor, boxes, 3, 7, 11, saleLabels, 0, 0);
                    break;
                default:
                    break;
            }
            if (confirmSell) {
                // sellPrompt holds one '$', replaced by the sale price of the highlighted label; a
                // price of 500 puts "500" between the text before and after it.
                drawHelpPopup(g, sellPrompt.substring(0, sellPrompt.indexOf('$')) + getItemValue(saleLabels[pagerIndex(saleCursor)], 1) + sellPrompt.substring(sellPrompt.indexOf('$') + 1));
            }
        } else {
            switch (infoState) {
                case 0: {
                    drawSpriteFrames(g, 3, 1, 0, 88, 104);
                    int[][] boxes = getHitBoxes(3, 1, 0);
                    drawNumberText(g, String.valueOf(player.stats[2]), boxes[0], 1);
                    drawListPage(g, buyItemCursors[pagerIndex(buyCategoryCursor)], boxes, 1, 4, 8, equipItemLabels[pagerIndex(buyCategoryCursor)], 0, 0);
                    String description = getItemValue(equipItemLabels[pagerIndex(buyCategoryCursor)][pagerIndex(buyItemCursors[pagerIndex(buyCategoryCursor)])], 2);
                    if (descriptionOpen) {
                        // Opening grows textScroll 3 px per frame up to an estimated text height
                        // of (text width / box width + 1) lines; closing shrinks it 6 px per
                        // frame, then the marquee returns. Example: 400 px of text in a 100 px box
                        // with 12 px lines gives 5 lines, 60 px, reached in 20 frames and closed
                        // in 10.
                        if (textScroll < (font.stringWidth(description) / boxes[7][3] + 1) * font.getHeight()) {
                            textScroll += 3;
                        }
                        paintScrollingLine(g, boxes[7], description);
                    } else {
                        if (textScroll > 0) {
                            textScroll -= 6;
                            paintScrollingLine(g, boxes[7], description);
                        } else {
                            drawMarquee(g, boxes[7], description);
                        }
                    }
                    if (confirmBuy) {
                        drawHelpPopup(g, buyPrompt.substring(0, buyPrompt.indexOf('$')) + getItemValue(equipItemLabels[pagerIndex(buyCategoryCursor)][pagerIndex(buyItemCursors[pagerIndex(buyCategoryCursor)])], 0) + buyPrompt.substring(buyPrompt.indexOf('$') + 1));
                    }
                    if (insufficientCoins) {
                        drawDialogBox(g, "没有足够的功勋！", 88, 104);
                    }

                    // The confirmUpgrade screen blanks the whole display and draws its own softkey
                    // labels and story text over the shop.
                    if (confirmUpgrade) {
                        g.setClip(0, 0, 176, 208);
                        g.setColor(0x000000);
                        g.fillRect(0, 0, 176, 208);
                        g.setColor(255, 255, 0);
                        g.drawString("确定", 0, 188, Graphics.TOP | Graphics.LEFT);
                        g.drawString("取消", 146, 188, Graphics.TOP | Graphics.LEFT);
                        TankGameCanvas.drawStoryText(g, TankGameCanvas.storyParts[TankGameCanvas.storyIndex], 20, 20, 136, 136, 0);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    public int textScroll = 0;

    private void paintScrollingLine(Graphics g, int[] ds, String s) {
        // Top moves up and height grows by textScroll together, so the panel grows upward and its
        // bottom edge stays where the box ends.
        fillPanel(g, new int[]{-1, ds[1], ds[2] - textScroll, ds[3], ds[4] + textScroll});
        drawScrollText(g, s, new int[]{-1, ds[1], ds[2] - textScroll, ds[3], ds[4] + textScroll}, 2);
    }

    public void fillPanel(Graphics g, int[] ds) {
        // A fill plus two outlines, the light one shifted 1 px right and up; ds uses the hit-box
        // layout with [0] ignored.
        g.setColor(0x8B8660);
        g.fillRect(ds[1], ds[2], ds[3], ds[4]);
        g.setColor(0x403F2D);
        g.drawRect(ds[1], ds[2], ds[3], ds[4]);
        g.setColor(0xBDC1B0);
        g.drawRect(ds[1] + 1, ds[2] - 1, ds[3], ds[4]);
    }

    // data 0: price, 1: sell price, 2: description
    public String getItemValue(String item, int data) {
        // Parses list type and item index from the label, reads price, sale price and description
        // for that row, and returns the one asked for; unknown data values and list types give
        // "0".
        String price = "0";
        String sellPrice = "0";
        String description = "0";
        int listIndex = parseListDigit(item);
        int equipID = parseItemIndex(item);

        switch (listIndex) {
            case 0: //主要武器
                price = String.valueOf(GameTables.firstWeaponStats[equipID][3]);
                sellPrice = String.valueOf(GameTables.firstWeaponStats[equipID][4]);
                description = GameTables.firstWeaponDesc[equipID];
                break;
            case 1: //次要武器
                price = String.valueOf(GameTables.secondWeaponStats[equipID][2]);
                sellPrice = String.valueOf(GameTables.secondWeaponStats[equipID][3]);
                description = GameTables.secondWeaponDesc[equipID];
                break;
            case 2: //发动机
                price = String.valueOf(GameTables.engineStats[equipID][4]);
                sellPrice = String.valueOf(GameTables.engineStats[equipID][5]);
                description = GameTables.engineDesc[equipID];
                break;
            default:
                break;
        }
        switch (data) {
            case 0:
                return price;
            case 1:
                return sellPrice;
            case 2:
                return description;
            default:
                return "0";
        }
    }

    /**
     * Three views: slot choice with the current part in the text box, tank choice with stat bars
     * and picture, and the parts list with the before and after preview and at most one popup.
     */
    private void paintEngineer(Graphics g) {
        if (engineerState == 10) {
            if (choosingSlot) {
                drawSpriteFrames(g, 4, 0, 0, 88, 104);
                int[][] boxes = getHitBoxes(4, 0, 0);
                int[][] textBoxes = getHitBoxes(0, 0, 11);
                // Box (0, 0, 11) comes from region 17 (154x47) at offset (-1, -45): {-1, 10, 36,
                // 154, 47}.
                drawScrollText(g, currentEquipText[refitTankCursor[0]][pagerIndex(slotCursors[refitTankCursor[0]])], textBoxes[0], 2);
                drawListPage(g, slotCursors[refitTankCursor[0]], boxes, 2, 5, 8, modifyLabels, 0, 0);
            } else {
                drawSpriteFrames(g, 2, 2, 0, 88, 104);
                drawSpriteFrames(g, 0, 5, refitTankCursor[0], 88, 104);
                int[][] boxes = getHitBoxes(2, 2, 0);

                drawLines(g, statNames, boxes[3], 0, 0);
                for (int i = 0; i < 4; i++) {
                    // Each stat shows as up to 10 cells of 10 px, ceil(stat / divisor). Example:
                    // firepower 57 with divisor 8 gives 7 remainder 1, so 8 filled cells; armour
                    // 250 with divisor 100 gives 3.
                    int w = tankStats[refitTankCursor[0]][i] / statDivisors[i];
                    if (tankStats[refitTankCursor[0]][i] % statDivisors[i] != 0) {
                        w++;
                    }
                    for (int j = 0; j < 10; j++) {
                        if (j < w) {
                            drawSpriteFrames(g, 0, 0, 12, boxes[i + 4][1] + j * 10 + 5, boxes[i + 4][2] + boxes[i + 4][4] / 2);
                        } else {
                            if (i == 2) {
                                // On the load row, cells after the filled ones are drawn empty up
                                // to a capacity mark of capacity * 10 / 1100, plus 1 for any
                                // remainder. Example: capacity 600 gives 5 + 1 = 6, so empty cells
                                // run up to cell 6 inclusive.
                                if (j <= (player.getCapacity(refitTankCursor[0]) * 10 / 1100 + (player.getCapacity(refitTankCursor[0]) % 1100 > 0 ? 1 : 0))) {
                                    drawSpriteFrames(g, 0, 0, 13, boxes[i + 4][1] + j * 10 + 5, boxes[i + 4][2] + boxes[i + 4][4] / 2);
                                }
                            }
                        }
                    }
                    // The number follows the bar, right-aligned in a 20 px box just past the bar
                    // box.
                    drawNumberText(g, String.valueOf(tankStats[refitTankCursor[0]][i]), new int[]{-1, boxes[i + 4][1] + boxes[i + 4][3], boxes[i + 4][2], 20, 8}, 0);
                }
                drawLines(g, shellName, boxes[8], 0, 0);
                drawNumberText(g, shellSlotText[refitTankCursor[0]][0], boxes[9], 0);
                drawTank(g, 135, 150, refitTankCursor[0]);
            }
        } else {
            drawSpriteFrames(g, 4, 0, 0, 88, 104);
            int[][] boxes = getHitBoxes(4, 0, 0);
            switch (pagerIndex(slotCursors[refitTankCursor[0]])) {

                case 0:
                    drawLines(g, primaryStatLabels, boxes[0], 1, 0);
                    drawLines(g, primaryStatTexts, boxes[1], 0, 0xEBFCB4);
                    drawListPage(g, slotItemCursors[0], boxes, 2, 5, 8, slotItemLabels[0], 0, 0);
                    break;
                case 1:
                    drawLines(g, secondaryStatLabels, boxes[0], 1, 0);
                    drawLines(g, secondaryStatTexts, boxes[1], 0, 0xEBFCB4);
                    drawListPage(g, slotItemCursors[1], boxes, 2, 5, 8, slotItemLabels[1], 0, 0);
                    break;

                case 2:
                    drawLines(g, engineStatLabels, boxes[0], 1, 0);
                    drawLines(g, engineStatTexts, boxes[1], 0, 0xEBFCB4);
                    drawListPage(g, slotItemCursors[2], boxes, 2, 5, 8, slotItemLabels[2], 0, 0);
                    break;

                case 3: {
                    // The shell slot view shows a fixed text in box (0, 0, 11) instead of stat
                    // rows.
                    drawScrollText(g, "增弹槽减20000功勋减弹槽增20000功勋", getHitBoxes(0, 0, 11)[0], 2);
                    drawListPage(g, slotItemCursors[3], boxes, 2, 5, 8, slotItemLabels[3], 0, 0);
                    break;
                }
                default:
                    break;
            }
            // Only one popup shows: the first flag set in this order.
            if (confirmRemodel) {
                drawHelpPopup(g, "确定改造吗？");
            } else if (overweightWarn) {
                drawHelpPopup(g, "负重超最大值无法改造！");
            } else if (insufficientCoins) {
                drawDialogBox(g, "没有足够的功勋！", 88, 104);
            } else if (cantEquipWarn) {
                drawDialogBox(g, "底盘无法安装此装备！", 88, 104);
            } else if (slotLimitWarn) {
                drawDialogBox(g, "弹槽数目已到上限4！", 88, 104);
            } else if (rankWarn) {
                drawDialogBox(g, "军衔没有达到无法改造！", 88, 104);
            } else if (noSlotWarn) {
                drawDialogBox(g, "没有蛋槽可以减少！", 88, 104);
            }
        }
    }

    private void paintMainMenu(Graphics g) {
        int oldColor = g.getColor();
        boolean[] hasFocus = {false, false, false}; /* 接受光标  */
        if (mainMenuState == 10) {
            drawSpriteFrames(g, 1, 0, 0, 88, 104);
            // Without a save the load entry is drawn with frame 5 instead of frame 1.
            if (!saveExists && mainMenuCursor[0] == 1) {
                drawSpriteFrames(g, 0, 3, 5, 88, 104);
            } else {
                drawSpriteFrames(g, 0, 3, mainMenuCursor[0], 88, 104);
            }
            if (quitConfirm) {
                drawHelpPopup(g, "确定退出本游戏吗？");
                drawButton(g, 1);
            } else {
                drawButton(g, 3);
            }
            return;
        }
        switch (subMenuState) {
            case 0: {
                drawSpriteFrames(g, 1, 1, 0, 88, 104);
                int boxes[][] = getHitBoxes(1, 1, 0);
                // Mode 3 rolls mainTitle upward without end in the first box of (1, 1, 0).
                drawScrollText(g, mainTitle, boxes[0], 3);
                break;
            }
            case 2: {
                drawSpriteFrames(g, 1, 3, 0, 88, 104);
                int[][] boxes = getHitBoxes(1, 3, 0);
                for (int i = 0; i < settingLabels.length; i++) {
                    g.drawString(settingLabels[i], boxes[i][1], boxes[i][2], Graphics.TOP | Graphics.LEFT);
                }
                // hasFocus marks the option row that holds the cursor; only that row's tabs
                // underline their current choice.
                for (int i = 0; i < optionsCursor[1]; i++) {
                    if (i == optionsCursor[0]) {
                        drawSelector(g, boxes[i + 6]);
                        hasFocus[i] = true;
                    } else {
                        hasFocus[i] = false;
                    }
                }
                drawTabs(g, difficultyCursor, boxes[3], difficultyNames, difficultyOn, hasFocus[0]);
                drawTabs(g, soundCursor, boxes[4], soundNames, soundOn, hasFocus[1]);
                break;
            }
            case 3: /* help */
            case 4: { /* about */
                drawSpriteFrames(g, 1, 4, 0, 88, 104);
                int[][] boxes = getHitBoxes(1, 4, 0);
                String text;
                if (subMenuState == 3) {
                    text = helpText;
                    g.drawString(helpTitle, boxes[0][1], boxes[0][2], Graphics.TOP | Graphics.LEFT);
                } else {
                    text = aboutText;
                    g.drawString(aboutTitle, boxes[0][1], boxes[0][2], Graphics.TOP | Graphics.LEFT);
                }
                // A page move is drawn every frame until drawScrollText reports it done; then the
                // flag clears and the view holds still.
                if (scrollUp) {
                    if (drawScrollText(g, text, boxes[1], -1)) {
                        scrollUp = false;
                        scrollDir = 0;
                    }
                } else if (scrollDown) {
                    if (drawScrollText(g, text, boxes[1], 1)) {
                        scrollDown = false;
                        scrollDir = 0;
                    }
                } else {
                    drawScrollText(g, text, boxes[1], 0);
                }
                // The page counter is anchored at the text box's bottom-right corner with TOP, so
                // it sits just below the text area.
                g.drawString("" + (currentRow + 1) + "/" + totalPages, boxes[1][1]
                        + boxes[1][3], boxes[1][2] + boxes[1][4], Graphics.TOP | Graphics.RIGHT);
                break;
            }
            default:
                break;
        }
        g.setColor(oldColor);
    }

    public void paintBase(Graphics g) {
        int oldColor = g.getColor();
        if (baseMenuState == 10 || baseSubState == 2 || baseSubState == 5) {
            drawSpriteFrames(g, 2, 0, 0, 88, 104);
            drawSpriteFrames(g, 0, 4, baseCursor[0], 88, 104);
            int[][] boxes = getHitBoxes(2, 0, 0);
            drawLines(g, profileLabels, boxes[6], 1, 0xEBFCB4);
            drawLines(g, profileValues, boxes[7], 0, 0xEBFCB4);
            if (baseMenuState != 10) {
                if (baseSubState == 2) {
                    if (saveDone) {
                        drawDialogBox(g, "存储成功！", 88, 104);
                    } else {
                        drawHelpPopup(g, "确定要存储当前进度吗？");
                    }
                } else if (baseSubState == 5) {
                    drawHelpPopup(g, "确定返回主菜单吗？");
                }
                drawButton(g, 1);
            }
            // The picture always shows the tank chosen by setSelectedTank.
            drawTank(g, 150, 70, player.stats[3]);
            return;
        }
        switch (baseSubState) {
            case 0: {
                if (inMissionList) {
                    drawSpriteFrames(g, 2, 1, 1, 88, 104);
                    int[][] boxes = getHitBoxes(2, 1, 1);
                    int weight = 0;
                    if (pagerIndex(campaignCursor) == openCampaigns - 1) {
                        // The 0x10 bit keeps the value nonzero, and drawListPage masks it off with
                        // 0x0f. Example: openMissions 2 gives 0x12, so items 2 and 3 of the last
                        // row are greyed.
                        weight = 0x10 | openMissions;
                    }
                    drawListPage(g, missionCursors[pagerIndex(campaignCursor)], boxes, 5, 0, 10, missionNames[pagerIndex(campaignCursor)], 0, weight);
                    for (int i = 0; i < 4; i++) {
                        drawNumberText(g, medalLabels[pagerIndex(campaignCursor)][i], boxes[10 + i], 1);
                    }
                } else {
                    drawSpriteFrames(g, 2, 1, 0, 88, 104);
                    int[][] boxes = getHitBoxes(2, 1, 0);
                    // Campaign rows at or past page position openCampaigns are greyed; align 2
                    // centres each name.
                    drawListPage(g, campaignCursor, boxes, 5, 0, 10, campaignNames, 2, openCampaigns);
                }

                break;
            }
            case 3: {
                if (swapPending) {
                    drawSpriteFrames(g, 1, 3, 0, 88, 104);
                    int[][] boxes = getHitBoxes(1, 3, 0);
                    for (int i = 0; i < equipLabels.length; i++) {
                        g.drawString(equipLabels[i], boxes[i][1], boxes[i][2], Graphics.TOP | Graphics.LEFT);
                        g.setColor(0xEBFCB4);
                        // Only the text after the first '-' of a part name is shown; the
                        // empty-slot text has no '-' and shows whole.
                        g.drawString(tankEquipNames[swapTankCursor[0]][i].substring(tankEquipNames[swapTankCursor[0]][i].indexOf('-') + 1), boxes[i + 3][1], boxes[i + 3][2], Graphics.TOP | Graphics.LEFT);
                        g.setColor(oldColor);
                    }
                    if (confirmingSwap) {
                        drawHelpPopup(g, "确定换乘该辆坦克吗？");
                    }
                } else {
                    drawSpriteFrames(g, 2, 2, 0, 88, 104);
                    drawSpriteFrames(g, 0, 5, swapTankCursor[0], 88, 104);
                    int[][] boxes = getHitBoxes(2, 2, 0);

                    drawLines(g, statNames, boxes[3], 0, 0);
                    for (int i = 0; i < 4; i++) {
                        int w = tankStats[swapTankCursor[0]][i] / statDivisors[i];
                        if (tankStats[swapTankCursor[0]][i] % statDivisors[i] != 0) {
                            w++;
                        }
                        for (int j = 0; j < 10; j++) {
                            if (j < w) {
                                drawSpriteFrames(g, 0, 0, 12, boxes[i + 4][1] + j * 10 + 5, boxes[i + 4][2] + boxes[i + 4][4] / 2);
                            } else {
                                if (i == 2) {
                                    if (j <= (player.getCapacity(swapTankCursor[0]) * 10 / 1100 + (player.getCapacity(swapTankCursor[0]) % 1100 > 0 ? 1 : 0))) {
                                        drawSpriteFrames(g, 0, 0, 13, boxes[i + 4][1] + j * 10 + 5, boxes[i + 4][2] + boxes[i + 4][4] / 2);
                                    }
                                }
                            }
                        }
                        drawNumberText(g, String.valueOf(tankStats[swapTankCursor[0]][i]), new int[]{-1, boxes[i + 4][1] + boxes[i + 4][3], boxes[i + 4][2], 20, 8}, 0);

                    }
                    drawLines(g, shellName, boxes[8], 0, 0); //弹仓
                    drawNumberText(g, shellSlotText[swapTankCursor[0]][0], boxes[9], 0);
                    drawTank(g, 135, 150, swapTankCursor[0]);
                }
                break;
            }
            default:
                break;
        }
        g.setColor(oldColor);
    }

    /**
     * index + 1 is passed on. tankAnim is returned by drawTankPicture and handed back on the next
     * frame.
     */
    public void drawTank(Graphics g, int x, int y, int index) {
        // tankDirection, changed by up and down on the swap and workshop screens, picks the
        // facing.
        tankFrame = GameTables.frameFor(index + 1, animFrame, tankDirection, 0);
        tankAnim = GameTables.drawTankPicture(g, index, tankFrame, x, y, tankAnim);

    }

    public void drawHelpPopup(Graphics g, String text) {
        // Box (0, 0, 6) is {-1, 8, 130, 158, 40}; the text is drawn in static mode, so only the
        // lines that fit in 40 px show.
        int[][] boxes = getHitBoxes(0, 0, 6);
        fillPanel(g, boxes[0]);
        drawScrollText(g, text, boxes[0], 2);
    }

    private void drawButton(Graphics g, int id) {
        drawSpriteFrames(g, 0, 2, id, 88, 104);
    }

    public void drawSelector(Graphics g, int[] ds) {
        // Centres frame (0, 0, 10), the 20x20 region 16, on the box.
        drawSpriteFrames(g, 0, 0, 10, ds[1] + ds[3] / 2, ds[2] + ds[4] / 2);
    }

    public void drawCursorBox(Graphics g) {
        // Frame (0, 0, 14) places region 20 at nine offsets around the screen centre.
        drawSpriteFrames(g, 0, 0, 14, 88, 104);
    }

    // left-pad with spaces to len characters
    private String padString(String padding, int len) {
        // Null or empty input becomes len spaces; text already len long or longer comes back
        // unchanged, such as "12345" with len 4.
        int sub = 0;
        if (padding == null || padding.length() == 0) {
            padding = "";
            for (int i = 0; i < len; i++) {
                padding = padding + " ";
            }

        }
        sub = padding.length();

        if (sub < len) {
            for (int i = 0; i < len - sub; i++) {
                padding = " " + padding;
            }

            return padding;
        } else {
            return padding;
        }
    }

    /**
     * Elements must be Strings, or the cast throws; an empty vector gives a zero-length array.
     */
    public String[] toArray(Vector vecShowStr) {
        String[] destShowStr;
        if (vecShowStr.size() == 0) {
            return new String[0];
        }
        destShowStr = new String[vecShowStr.size()];
        for (int i = 0; i < destShowStr.length; i++) {
            destShowStr[i] = (String) vecShowStr.elementAt(i);
        }
        return destShowStr;
    }

    public void drawLines(Graphics g, String[] lines, int r[], int align, int color) {
        int old = g.getColor();
        //绘制
        int x = 0, y = 0, anchor = 0;
        // Align 0 anchors top-left at the box corner, 1 top-right at the right edge, 2
        // bottom-centre on the bottom edge; other values draw at (0, 0) with anchor 0, which MIDP
        // treats as top-left.
        switch (align) {
            case 0: //靠左
                x = r[1];
                y = r[2];
                anchor = Graphics.TOP | Graphics.LEFT;
                break;
            case 1: //靠右
                x = r[1] + r[3];
                y = r[2];
                anchor = Graphics.TOP | Graphics.RIGHT;
                break;
            case 2: //居中
                x = r[1] + r[3] / 2;
                y = r[2] + r[4];
                anchor = Graphics.BOTTOM | Graphics.HCENTER;
                break;
            default:
                break;
        }
        g.setColor(color);
        for (int i = 0; i < lines.length; i++) {
            // Lines are font height + 2 apart and go downward in every mode, so with align 2 only
            // the first line sits on the bottom edge.
            g.drawString(lines[i], x, y + i * (font.getHeight() + 2), anchor);
        }
        g.setColor(old);
    }

    //draw numbers, right aligned, from the digit strip images
    public void drawNumberText(Graphics g, String value, int[] dArea, int whichType) {
        // Glyphs are 5x8 cells of a strip: digits at cells 0 to 9, '+' 10, '-' 11, '/' 12, '*' 13.
        // whichType 0 uses images[1], any other value images[2].
        int w = 5;
        int h = 8;
        int limit = dArea[1] + dArea[3];
        int y = dArea[2];
        for (int i = value.length() - 1; i >= 0; i--) {
            int c = 0;
            switch (value.charAt(i)) {
                case ' ':
                    // A space draws nothing but keeps its 5 px, because positions come from the
                    // character index.
                    continue;
                case '*':
                    c = 13;
                    break;
                case '+':
                    c = 10;
                    break;
                case '-':
                    c = 11;
                    break;
                case '/':
                    c = 12;
                    break;
                default:
                    c = value.charAt(i) - '0';
                    break;
            }//右对齐
            // Example: "250" in a box with left 100 and width 20 puts '0' at 116, '5' at 111 and
            // '2' at 106.
            int x = limit - (value.length() - i) * w + 1;
            g.setClip(x, y, w, h);
            // The clip shows one cell, and the strip is shifted left by c * 5 so that cell c falls
            // inside it.
            g.drawImage(whichType == 0 ? images[1] : images[2], x - c * w, y, Graphics.LEFT | Graphics.TOP);
        }
        g.setClip(0, 0, 176, 208);
    }

    public int tankAnim;
    public int tankFrame;
    public int tankDirection = 0;

    /**
     * Static, so all screens share one marquee; a change of text restarts it.
     */
    public static int marqueeOffset = 0;
    public static String marqueeText = "";

    public void drawMarquee(Graphics g, int[] dBox, String value) {

        // A new text starts one box width right of the left edge, so it enters from the right
        // side.
        if (!marqueeText.equals(value)) {
            marqueeOffset = -dBox[3];
        }
        marqueeText = value;
        fillPanel(g, dBox);
        if (value == "" || value == null) {
            g.setColor(0xEBFCB4);
            g.drawString("（空）", dBox[1], dBox[2], Graphics.TOP | Graphics.LEFT);
        } else {
            g.setColor(0xEBFCB4);

            g.setClip(dBox[1] + 2, dBox[2] + 2, dBox[3] - 4, dBox[4] - 4);
            g.drawString(value, dBox[1] - marqueeOffset, dBox[2], Graphics.TOP | Graphics.LEFT);
            // Example: a 100 px box and 150 px of text start at offset -100 and restart on the
            // 84th step of 3 px, when the offset passes 150.
            marqueeOffset += 3;
            if (marqueeOffset > font.stringWidth(value)) {
                marqueeOffset = -dBox[3];
            }
            g.setClip(0, 0, 176, 208);
        }

    }

    /**
     * Centred on (x, y), the box is text width + 13 wide and 26 high, with the text baseline 7 px
     * below y. Example: 96 px of text at x 88 gives left 88 - 48 - 6 = 34.
     */
    private void drawDialogBox(Graphics g, String text, int x, int y) {
        int w, h, left, top;
        w = font.stringWidth(text);
        h = font.getHeight();
        left = x - w / 2 - 6;
        top = y - h / 2 - 5;
        g.setColor(0x8B8660);
        g.fillRoundRect(left, top, w + 13, 26, 10, 10);
        g.setColor(0xBDC1B0);
        g.drawRoundRect(left, top, w + 12, 25, 10, 10);
        g.setColor(0x403F2D);
        g.drawRoundRect(left, top, w + 13, 26, 10, 10);
        g.setColor(0xEBFCB4);
        g.drawString(text, x, y + 7, Graphics.HCENTER | Graphics.BASELINE);
    }

    /**
     * 绘制一组subimg, baseSet, animation, frame 为对应的命令参数
     *
     * @param g Graphics
     * @param baseSet int
     * @param animation int
     * @param frame int
     * @param x int
     * @param y int
     */
    public void drawSpriteFrames(Graphics g, int baseSet, int animation, int frame, int x, int y) {
        // Draws each triple of the frame; bound regions (image index below 0) only mark hit boxes
        // and are skipped. Each piece is centred on (x + dx, y + dy). Example: frame (0, 0, 12) is
        // {18, 0, 0} and region 18 is 10x8, so its top-left lands at (x - 5, y - 4).
        byte subImgID;
        short transform;
        byte destX, destY;
        //设定向画面上绘制的子图的数量
        int drawCount = frameLayouts[baseSet][animation][frame].length / 3;
        if (drawCount == 0) {
            drawCount = 1;
        }
        for (int i = 0; i < drawCount; i++) {
            subImgID = frameLayouts[baseSet][animation][frame][i * 3];
            if (spriteRegions[subImgID][0] < 0) { //绑定区域不能参与显示
                continue;
            }

            //是否存在变换标志
            transform = 0;
            if (spriteRegions[subImgID].length > 5) {
                transform = spriteRegions[subImgID][5];
            }

            destX = frameLayouts[baseSet][animation][frame][i * 3 + 1];
            destY = frameLayouts[baseSet][animation][frame][i * 3 + 2];
            if (images[spriteRegions[subImgID][0]] == null) {
                System.out.println("good image=null! subImgID=" + subImgID);
                System.out.println("      ----id=" + baseSet + "  state=" + animation + "  frameID=" + frame);
            }
            // Every draw resets the clip to the full screen, so a clip set by the caller does not
            // survive this call.
            drawRotatedImage(g, images[spriteRegions[subImgID][0]],
                    spriteRegions[subImgID][1],
                    spriteRegions[subImgID][2],
                    spriteRegions[subImgID][3],
                    spriteRegions[subImgID][4],
                    x + destX - spriteRegions[subImgID][3] / 2,
                    y + destY - spriteRegions[subImgID][4] / 2,
                    Graphics.TOP | Graphics.LEFT, transform);
        }

    }

    /**
     * 图片变换显示
     *
     * @param g Graphics
     * @param img Image
     * @param x_src int
     * @param y_src int
     * @param width int
     * @param height int
     * @param x_dest int
     * @param y_dest int
     * @param anchor int
     * @param transform int
     */
    public static void drawRotatedImage(Graphics g, Image img, int x_src, int y_src,
            int width, int height, int x_dest, int y_dest, int anchor, int transform) {
        // A transform value outside 0 to 5 draws nothing.
        if (transform == TRF_NON) {
            // The clip is the destination rectangle, and the whole image is placed so the source
            // region lands inside it. Example: region 18 (x 0, y 203) drawn at (83, 100) puts the
            // image at (83, -103).
            g.setClip(x_dest, y_dest, width, height);
            g.drawImage(img, x_dest - x_src, y_dest - y_src, anchor);
            g.setClip(0, 0, 176, 208);
        } else if (transform == TRF_RO1) {
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);
            // A quarter turn swaps width and height in the clip; the source y becomes the x offset
            // and the gap between the region's right edge and the image's right edge becomes the y
            // offset.
            g.setClip(x_dest, y_dest, height, width);
            dg.drawImage(img, x_dest - y_src, y_dest - (img.getWidth() - x_src - width), anchor, DirectGraphics.ROTATE_90);
            g.setClip(0, 0, 176, 208);
        } else if (transform == TRF_RO2) {
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);
            g.setClip(x_dest, y_dest, width, height);
            // Half turn: the offsets are the gaps from the region's right and bottom edges to the
            // image's edges.
            dg.drawImage(img, x_dest - (img.getWidth() - x_src - width), y_dest - (img.getHeight() - y_src - height), anchor, DirectGraphics.ROTATE_180);
            g.setClip(0, 0, 176, 208);
        } else if (transform == TRF_RO3) {
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);
            g.setClip(x_dest, y_dest, height, width);
            // Three-quarter turn: the x offset is the gap below the region's bottom edge and the y
            // offset is the source x.
            dg.drawImage(img, x_dest - (img.getHeight() - y_src - height), y_dest - x_src, anchor, DirectGraphics.ROTATE_270);
            g.setClip(0, 0, 176, 208);
        } else if (transform == TRF_MI1) {
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);
            g.setClip(x_dest, y_dest, width, height);
            // Horizontal flip: region 4 (x 60, width 21) in an image W wide sits at W - 81 in the
            // flipped image, which the x offset cancels.
            dg.drawImage(img, x_dest - (img.getWidth() - x_src - width), y_dest - y_src, anchor, DirectGraphics.FLIP_HORIZONTAL);
            g.setClip(0, 0, 176, 208);
        } else if (transform == TRF_MI2) {
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);
            g.setClip(x_dest, y_dest, width, height);
            // Vertical flip: only the y offset is mirrored, as the gap below the region's bottom
            // edge.
            dg.drawImage(img, x_dest - x_src, y_dest - (img.getHeight() - y_src - height), anchor, DirectGraphics.FLIP_VERTICAL);
            g.setClip(0, 0, 176, 208);
        }
    }

    public static final String[] profileLabels = {"斯卡林", "军衔", "功勋"};
    /**
     * Static, filled by initBaseDisplay, with one value per profile label.
     */
    public static String[] profileValues = new String[profileLabels.length];
    /**
     * Sizes match the rows refreshStatPreview writes: 3, 2 and 3.
     */
    public String[] primaryStatTexts = new String[primaryStatLabels.length];
    public String[] secondaryStatTexts = new String[secondaryStatLabels.length];
    public String[] engineStatTexts = new String[engineStatLabels.length];
    /* Mission grid */
    public static final String[] campaignNames = GameTables.campaignNames;
    public static final String[][] missionNames = GameTables.missionNames;
    /**
     * Sized when the class loads from missionData, four columns per campaign row.
     */
    public static String[][] medalLabels = new String[GameTables.missionData.length][4];

    public static final String[] equipLabels = {"主要武器：", "次要武器：", "发动机：",};
    public static final String[] equipHeaders = {"*主要武器*", "*次要武器*", "*发动机*",};
    /**
     * The static initializer sizes the rows from the name tables; rebuildLabels fills them, and
     * initCursorsC sizes the buy pagers from these lengths.
     */
    public static String[][] equipItemLabels = new String[3][];

    static {
        equipItemLabels[0] = new String[GameTables.firstWeaponNames.length];
        equipItemLabels[1] = new String[GameTables.secondWeaponNames.length];
        equipItemLabels[2] = new String[GameTables.engineNames.length];
    }

    /* Engineer */
    public static final String[] modifyLabels = {
            "改造主要武器",
            "改造次要武器",
            "改造发动机",
            "改造弹槽",};

    /**
     * Null until the first rebuildLabels, which setUiState(102) runs through refreshUi before the
     * shop draws.
     */
    public static String[] saleLabels;
    /**
     * '$' marks where the price goes; paintShop splits on its first occurrence.
     */
    public static String sellPrompt = "价值$功勋值，是否确认贩卖？";
    public static String buyPrompt = "需要$功勋值，是否确认购买？";

    public static final String[] shellOptions = {"增加特殊弹槽", "减少特殊弹槽",};
    public static final String[] primaryStatLabels = {"火力：", "重量：", "负载："};
    public static final String[] secondaryStatLabels = {"重量：", "负载："};
    public static final String[] engineStatLabels = {"速度：", "重量：", "负载："};
    /**
     * One list per workshop slot, rebuilt by buildRefitLists; index 3 always holds the
     * shellOptions entries.
     */
    public String[][] slotItemLabels = new String[4][];
    public static final String[] currentEquipLabels = {
            "当前主要武器：",
            "当前次要武器：",
            "当前发动机：", "当前弹槽数：",};
    /**
     * Per tank: three part lines and the shell count line, picked by the slot cursor in
     * paintEngineer.
     */
    public static String[][] currentEquipText = new String[3][4];
    public final String mainTitle = GameTables.mainTitle;
    public final String aboutTitle = "关  于";
    /**
     * Read from TankGameCanvas.storyParts when the object is created, so that array must be filled
     * before construction.
     */
    public final String aboutText = TankGameCanvas.storyParts[3];
    public final String helpTitle = "帮  助";
    /**
     * The '\r' characters inside split paragraphs when drawScrollText wraps this text.
     */
    public final String helpText = "\u64cd\u4f5c\u6307\u5357\uff1a\u672c\u6e38\u620f\u7531\u4e8e\u91c7\u7528\u4e86\u56db\u5341\u4e94\u5ea6\u4fef\u89c6\u89d2\u8bbe\u8ba1\uff0c\u4e3a\u4e86\u65b9\u4fbf\u73a9\u5bb6\u64cd\u4f5c\uff0c23\u300178\u300114\u300169\u548c\u65b9\u5411\u952e\u5206\u522b\u662f\u63a7\u5236\u5766\u514b\u7684\u4e0a\u4e0b\u5de6\u53f3\u79fb\u52a8\uff0c5\u952e\u4e3a\u653b\u51fb\u952e\uff0c*\u952e\u662f\u53d1\u5c04\u6b21\u8981\u6b66\u5668\u7684\u7279\u6b8a\u653b\u51fb\u952e\u3002\u4e3a\u4e86\u65b9\u4fbf\u73a9\u5bb6\uff0c\u672c\u6e38\u620f\u8bbe\u7f6e\u4e86\u96f7\u8fbe\u952e\uff0c0\uff0c\u6e38\u620f\u4e2d\u6309\u4e0b\u53ef\u76f4\u63a5\u5f00\u542f\u6216\u5173\u95ed\u96f7\u8fbe\uff1b\u540c\u65f6\u8bbe\u7f6e\u4e86\uff03\u952e\u7684\u6301\u7eed\u653b\u51fb\u952e\uff0c\u6309\u4e0b\u540e\u5766\u514b\u5c06\u81ea\u52a8\u8fde\u7eed\u653b\u51fb\uff0c\u73a9\u5bb6\u53ea\u9700\u8981\u63a7\u5236\u65b9\u5411\u5373\u53ef\u3002\u6e38\u620f\u4e2d5\u952e\u5bf9\u8bdd\uff0c\u53f3\u8f6f\u952e\u8c03\u51fa\u83dc\u5355\u3002\r\u96be\u5ea6\u8bf4\u660e\uff1a\u6e38\u620f\u4e2d\u62e5\u6709\u4e09\u7ea7\u96be\u5ea6\u7684\u8c03\u8282\uff0c\u4e0d\u540c\u96be\u5ea6\u4e0b\uff0c\u654c\u4eba\u7684\u667a\u80fd\u4e0d\u540c\uff0c\u6218\u6597\u80dc\u5229\u540e\u6240\u83b7\u5f97\u7684\u5956\u52b1\u4e5f\u4e0d\u540c\u3002\r\u4efb\u52a1\u8bf4\u660e\uff1a\u6e38\u620f\u4e2d\uff0c\u6240\u6709\u5173\u5361\u5747\u8bbe\u7f6e\u4e86\u8bc4\u4ef7\u6807\u51c6\uff0c\u5355\u4efb\u52a1\u6700\u9ad8\u8bc4\u4ef7\u4e3a\u56db\u52cb\uff0c\u52cb\u7ae0\u6570\u5f71\u54cd\u519b\u8854\u7684\u5347\u964d\u3002\u6240\u6709\u5df2\u5f00\u542f\u5173\u5361\u53ef\u4ee5\u91cd\u590d\u6e38\u620f\uff0c\u4ee5\u4fbf\u8ba9\u73a9\u5bb6\u53ef\u4ee5\u79ef\u7d2f\u8d44\u91d1\u548c\u52cb\u7ae0\u3002\u88c5\u5907\u7684\u8d2d\u4e70\u9700\u8981\u6d88\u8017\u529f\u52cb\u503c\uff0c\u529f\u52cb\u503c\u53ef\u4ee5\u901a\u8fc7\u6d88\u706d\u654c\u65b9\u5766\u514b\u83b7\u5f97\u3002\u4f46\u662f\u8bf7\u6ce8\u610f\uff0c\u5982\u679c\u63a5\u53d7\u4efb\u52a1\u540e\uff0c\u6ca1\u6709\u5b8c\u6210\u8be5\u4efb\u52a1\uff0c\u7cfb\u7edf\u5c06\u6839\u636e\u96be\u5ea6\u4e0d\u540c\u76f8\u5e94\u7684\u81ea\u52a8\u6263\u9664\u4e00\u90e8\u5206\u529f\u52cb\u503c\u3002\r\u8d2d\u4e70\u8bf4\u660e\uff1a\u4e0d\u540c\u7684\u88c5\u5907\u9664\u4e86\u5c5e\u6027\u503c\u7684\u4e0d\u540c\u5916\uff0c\u8fd8\u6709\u6240\u9700\u519b\u8854\u4ee5\u53ca\u6240\u9002\u7528\u5e95\u76d8\u7684\u4e0d\u540c\uff0c\u73a9\u5bb6\u5728\u8d2d\u4e70\u65f6\u53ef\u4ee5\u6309*\u952e\u67e5\u770b\u8be6\u7ec6\u7684\u88c5\u5907\u8bf4\u660e\u6587\u6863\u3002\r\u6539\u9020\u8bf4\u660e\uff1a\u73a9\u5bb6\u5728\u6e38\u620f\u4e2d\u53ef\u4ee5\u901a\u8fc7\u5546\u5e97\u8d2d\u4e70\u83b7\u5f97\u4e0d\u540c\u88c5\u5907\uff0c\u4e4b\u540e\uff0c\u73a9\u5bb6\u53ef\u4ee5\u53bb\u6539\u9020\u4ed3\u5e93\u4e2d\u6539\u9020\u3002\u6839\u636e\u4e0d\u540c\u7684\u88c5\u5907\uff0c\u5766\u514b\u4f1a\u53d1\u751f\u653b\u51fb\u3001\u901f\u5ea6\u3001\u88c5\u7532\u7b49\u65b9\u9762\u7684\u53d8\u5316\u3002\u4e0d\u8fc7\u9700\u8981\u6ce8\u610f\u7684\u662f\uff0c\u53d1\u52a8\u673a\u66f4\u4f1a\u62e5\u6709\u8d1f\u91cd\u7684\u6982\u5ff5\uff0c\u6240\u6709\u88c5\u5907\u7684\u91cd\u91cf\u4e0d\u80fd\u8d85\u8fc7\u603b\u8d1f\u91cd\uff0c\u5426\u5219\u6539\u9020\u65e0\u6cd5\u8fdb\u884c\u3002\u5982\u679c\u603b\u91cd\u91cf\u5c0f\u4e8e\u603b\u8d1f\u91cd\uff0c\u4e2d\u95f4\u7684\u5dee\u989d\u8d1f\u91cd\u5c06\u8f6c\u5316\u4e3a\u73a9\u5bb6\u5766\u514b\u7684\u88c5\u7532\u503c\u901a\u8fc7\u4efb\u52a1\uff0c\u73a9\u5bb6\u53ef\u4ee5\u83b7\u5f97\u4e0d\u540c\u7ea7\u522b\u7684\u5766\u514b\uff0c\u4e0d\u540c\u5766\u514b\u7684\u53ef\u6539\u9020\u7a0b\u5ea6\u548c\u53ef\u9002\u7528\u88c5\u5907\u662f\u4e0d\u540c\u7684\uff0c\u73a9\u5bb6\u53ef\u4ee5\u5728\u5766\u514b\u6362\u4e58\u9009\u9879\u4e2d\u6362\u4e58\u4e0d\u540c\u5766\u514b\u3002";

    //main menu
    public byte[] mainMenuCursor; //cursor index
    public byte[] optionsCursor; /* 设置项：难度、音乐 */
    public byte[] difficultyCursor; /* 三级目录 难度选择*/
    public byte[] soundCursor; /* 三级目录 音乐开关*/

    /**
     * One flag per choice; setUiState(100) sets the flag of the stored setting, and handleMainKey
     * clears the others on a new choice.
     */
    public boolean[] difficultyOn = {true, false, false};
    public boolean[] soundOn = {true, false};

    public final String[] settingLabels = {"难度设置：", "音乐开关："};
    public final String[] difficultyNames = {"容易", "一般", "困难"};
    public final String[] soundNames = {"开", "关"};
    /**
     * Set by setUiState(100) from the record count; gates the load entry.
     */
    public boolean saveExists = false;

    public byte[] campaignCursor;
    public byte[][] missionCursors;
    public boolean inMissionList = false;
    /**
     * Defaults used when no mission cell holds 0.
     */
    public int openCampaigns = 5;
    public int openMissions = 4;

    /* Base */
    public byte[] baseCursor;
    public byte[] swapTankCursor;
    public boolean swapPending = false;

    public boolean saveDone = false;
    public static String[][] tankEquipNames = new String[3][3];
    public static int[][] tankStats = new int[3][4];
    public static String[][] shellSlotText = new String[3][1];
    public static final String[] statNames = {"火力", "装甲", "负载", "移动"};
    public static final String[] shellName = {"特殊弹槽"};
    /**
     * Divisor per stat in statNames order, turning values into bar cells; mobility uses 1, so its
     * raw value is the cell count, up to 10.
     */
    public static final int[] statDivisors = {8, 100, 110, 1};
    public byte[] buyCategoryCursor;
    public byte[] shopTabCursor;
    public byte[] saleCursor;
    public byte[][] buyItemCursors;
    public boolean overweightWarn = false;
    public boolean confirmRemodel = false; //确认改造
    public byte[] refitTankCursor;
    public byte[][] slotCursors; //cursor index for slot
    public boolean cantEquipWarn = false;
    public boolean slotLimitWarn = false;
    public boolean rankWarn = false;
    public boolean noSlotWarn = false;
    public byte[][] slotItemCursors;

    /**
     * Simple cursors are 3-byte arrays: main menu 5 vertical items, settings 2 vertical rows,
     * difficulty 3 and sound 2 horizontal choices.
     */
    private void initCursorsA() {
        mainMenuCursor = new byte[3];
        resetPager(mainMenuCursor, 5, 1);
        optionsCursor = new byte[3];
        resetPager(optionsCursor, 2, 1);
        difficultyCursor = new byte[3];
        resetPager(difficultyCursor, 3, 0);
        soundCursor = new byte[3];
        resetPager(soundCursor, 2, 0);
    }

    private void initCursorsB() {
        baseCursor = new byte[3];
        // Six base entries in two columns of three. Campaign rows page 5 at a time, grid cells 4 at
        // a time.
        resetPager(baseCursor, 6, 2);
        campaignCursor = new byte[5];
        initPager(campaignCursor, campaignNames.length, 5);
        // One mission pager per campaign, sized from its own name list.
        missionCursors = new byte[campaignNames.length][];
        for (int i = 0; i < missionCursors.length; i++) {
            missionCursors[i] = new byte[5];
            initPager(missionCursors[i], missionNames[i].length, 4);
        }
        // Starts at 3 tanks; setUiState(101) trims it to the counted tanks.
        swapTankCursor = new byte[3];
        resetPager(swapTankCursor, 3, 0);

    }

    /**
     * Shop tabs are a 2-item horizontal cursor; categories page 4 at a time, each category's items
     * 3 at a time, and the sale pager starts empty until updatePager sizes it.
     */
    private void initCursorsC() {
        shopTabCursor = new byte[3];
        resetPager(shopTabCursor, 2, 0);
        buyCategoryCursor = new byte[5];
        initPager(buyCategoryCursor, equipHeaders.length, 4);
        buyItemCursors = new byte[equipHeaders.length][];
        for (int i = 0; i < equipHeaders.length; i++) {
            buyItemCursors[i] = new byte[5];
            initPager(buyItemCursors[i], equipItemLabels[i].length, 3);
        }
        saleCursor = new byte[5];
        initPager(saleCursor, 0, 4);
    }

    /**
     * Slot pagers hold 4 slots at 3 per page, one pager per tank. Part pagers start empty and are
     * sized by refreshUi(103).
     */
    private void initCursorsD() {
        refitTankCursor = new byte[3];
        resetPager(refitTankCursor, 3, 0);
        slotCursors = new byte[3][];
        for (int i = 0; i < 3; i++) {
            slotCursors[i] = new byte[5];
            initPager(slotCursors[i], 4, 3);

        }

        //数据初始化

        slotItemCursors = new byte[4][];
        for (int i = 0; i < 4; i++) {
            slotItemCursors[i] = new byte[5];
            initPager(slotItemCursors[i], 0, 3);
        }
    }

    /* ——————————————————————————————————————————————————————————————————————————————————————— */
    /* ——列表光标例程—— */
    public boolean scrollUp = false;
    public boolean scrollDown = false;
    public int scrollDir = 0;

    /*
     * Pager cursor: [0] item on the page, [1] page, [2] page count,
     * [3] items per page, [4] items on the last page
     */
    public void initPager(byte[] cur, int listCount, int perPage) {
        cur[0] = 0;
        cur[1] = 0;

        byte pageCount = (byte) (listCount / perPage);
        if (listCount % perPage != 0) {
            pageCount += 1;
        }
        cur[2] = pageCount;
        cur[3] = (byte) perPage;

        byte lastPageCount = (byte) (listCount % perPage);
        if (listCount != 0 && listCount % perPage == 0) {
            lastPageCount = cur[3];
        }
        cur[4] = lastPageCount;
    }

    /**
     * Keeps the selection inside a list that changed size; [3] is kept. Example: 9 items at 4 per
     * page with the cursor on the last item (page 2, item 0); at 8 items the item becomes 3 and
     * the page 1, the new last item.
     */
    public void updatePager(byte[] cur, int listCount) {
        byte oldCnt = cur[2];

        //面板项数为空
        if (listCount == 0) {
            // An empty list clears page, item, page count and last count, so movePager ignores
            // moves and drawListPage shows its empty box.
            cur[0] = 0;
            cur[1] = 0;
            cur[2] = 0;
            cur[4] = 0;
            return;
        }

        //cursor在最底面，新的面板内容已经少于原来的最大项号
        if ((cur[1] == cur[2] - 1)
                && (listCount < (cur[2] - 1) * cur[3] + cur[4])
                && (cur[0] == (cur[4] - 1))) {
            cur[0]--;
            cur[0] = (byte) (cur[0] < 0 ? cur[3] - 1 : cur[0]);
        }

        byte pageCount = (byte) (listCount / cur[3]);
        if (listCount % cur[3] != 0) {
            pageCount++;
        }
        cur[2] = pageCount;

        // The page steps back by one when the page count dropped and the list is shorter than
        // before.
        if ((pageCount < oldCnt) && (listCount < (oldCnt - 1) * cur[3] + cur[4])) {
            cur[1]--;
            cur[1] = (byte) (cur[1] < 0 ? 0 : cur[1]);
        }

        byte m = (byte) (listCount % cur[3]);
        if (listCount % cur[3] == 0) {
            m = cur[3];
        }
        cur[4] = m;
    }

    /**
     * -7 gives -2 and -6 gives -1 even for an empty list; -2 and -1 move down and up across pages
     * with wraparound, and other keys do nothing. Example: 11 items at 4 per page, down from index
     * 10 reaches 0 and up from 0 reaches 10.
     */
    public int movePager(byte[] cur, int key) {
        switch (key) {
            case -7:
                return -2;

            case -6:
                return -1;
            case -2: //下一项
                if (cur[2] <= 0) {
                    return 0;
                }
                cur[0] += 1;
                if (cur[0] > pagerEnd(cur) - 1) {
                    cur[0] = 0;
                    cur[1] += 1;
                    if (cur[1] > cur[2] - 1) {
                        cur[1] = 0;
                    }
                }
                return 0;
            case -1: //上一项
                if (cur[2] <= 0) {
                    return 0;
                }

                cur[0] -= 1;
                if (cur[0] < 0) {
                    cur[1] -= 1;
                    if (cur[1] < 0) {
                        cur[1] = (byte) (cur[2] - 1);
                        cur[0] = (byte) (cur[4] - 1);
                    } else {
                        cur[0] = (byte) (cur[3] - 1);
                    }
                }
                return 0;
            default:
                return 0;
        }
    }

    // number of items on the current page
    public byte pagerEnd(byte[] cur) {
        // Example: on the last of 3 pages with 3 items there it returns 3; on other pages it
        // returns [3].
        return (byte) (cur[1] == cur[2] - 1 ? cur[4] : cur[3]);
    }

    public byte pagerIndex(byte[] cur) {
        // Example: page 2, item 1 at 4 per page is index 9.
        return (byte) (cur[1] * cur[3] + cur[0]);
    }

    /**
     * Counts 0 to 4 over drawListPage calls to bob and blink the page arrows.
     */
    public int frame = 0;

    /**
     * Labels go to hit box labelBox + j and the selector to cursorBox + j, j being
     * the page position. arrowBox is the up arrow and the next index the down arrow.
     */
    public void drawListPage(Graphics g, byte[] cursor, int[][] boxes,
            int labelBox, int cursorBox, int arrowBox,
            String[] sourceList, int align, int greyFrom) {
        int color = g.getColor();
        int i;
        int j;
        //根据之前页面管理模式的要求，判断出当前的页面边界
        int first;
        int last;

        // An empty pager shows a dialog and draws no items; the arrows below are skipped too,
        // since they need more than one page.
        if (cursor[2] <= 0) {
            drawDialogBox(g, "空内容", 88, 104);
        } else {
            //通过cursor[1]读出页号，计算页面上的项目范围
            first = cursor[1] * cursor[3];
            // first and last are list indexes of the current page; j is the position on the page.
            last = first + pagerEnd(cursor) - 1;
            for (i = first, j = 0;
                    i <= last;
                    i++, j++) {
                if ((i <= sourceList.length - 1) && (i >= 0)) {
                    /* draw items */
                    int clr;
                    if (cursor[0] == j) {
                        clr = 0xFDF274;
                    } else {
                        clr = 0xEBFCB4;
                    }

                    if (greyFrom != 0) {
                        // Items at or past the low four bits of greyFrom are drawn grey, and
                        // zero greys nothing. j is the position on the page, not the list index.
                        // Example: greyFrom 3 greys page items 3 and up.
                        if (j >= (greyFrom & 0x0f)) {
                            clr = 0x888888;
                        }
                    }

                    int textStart = 0;
                    int textEnd = 0;


                    // For align other than 3 the text runs from after the first '-' to before the
                    // trailing digits, which are drawn as a count. Example: "012-Name3" shows
                    // "Name" and the count 3.
                    if (align != 3) {
                        textStart = sourceList[i].indexOf("-") + 1;
                        textEnd = sourceList[i].length() - 1;
                        for (int k = sourceList[i].length() - 1; k >= 0; k--) {
                            if (!(Character.isDigit(sourceList[i].charAt(k)))) {
                                textEnd = k + 1;
                                break;
                            }
                        }
                    } else {
                        // Align 3 cuts out the part from after ':' to after '-', so "ab:cd-ef"
                        // shows "ab:ef"; without '-' the whole string shows. Align 3 text is drawn
                        // left-aligned.
                        textStart = sourceList[i].indexOf(":") + 1;
                        textEnd = sourceList[i].indexOf("-") + 1;
                        if (textEnd == 0) {
                            textEnd = textStart;
                        }
                    }

                    if (align == 3) {
                        drawLines(g, new String[]{sourceList[i].substring(0, textStart)
                            + sourceList[i].substring(textEnd)
                        }, boxes[labelBox + j], 0, clr);
                    } else {
                        drawLines(g, new String[]{sourceList[i].substring(textStart, textEnd)}, boxes[labelBox + j], align, clr);
                    }
                    //trailing count drawn with digit images
                    if ((align != 3) && (textEnd != sourceList[i].length())) {
                        // The count is right-aligned in the last 20 px of the label box and
                        // centred vertically for its 8 px height.
                        drawNumberText(g, sourceList[i].substring(textEnd), new int[]{-1,
                            boxes[labelBox + j][1] + boxes[labelBox + j][3] - 20,
                            boxes[labelBox + j][2] + (boxes[labelBox + j][4] - 8) / 2,
                            20, 8,
                        }, 0);
                    }
                    if (cursor[0] == j) {
                        drawSelector(g, boxes[cursorBox + j]);
                    }
                } else {
                    System.out.println("Error!drawImageList: list items ");
                }
            }
        }
        //绘制指示箭头
        frame++;
        if (frame > 4) {
            frame = 0;
        }
        // Arrows need more than one page: down on any page but the last, up on any but the first.
        // They alternate frames by the parity of frame and move 0 to 4 px away from the list.
        if (cursor[2] > 1) {
            if (cursor[1] >= 0 && cursor[1] != cursor[2] - 1) {
                drawSpriteFrames(g, 0, 0, 16 + (frame % 2 == 0 ? 2 : 0), boxes[arrowBox + 1][1] + boxes[arrowBox + 1][3] / 2, boxes[arrowBox + 1][2] + boxes[arrowBox + 1][4] / 2 + frame);
            }
            if (cursor[1] <= cursor[2] - 1 && cursor[1] != 0) {
                drawSpriteFrames(g, 0, 0, 15 + (frame % 2 == 0 ? 2 : 0), boxes[arrowBox][1] + boxes[arrowBox][3] / 2, boxes[arrowBox][2] + boxes[arrowBox][4] / 2 - frame);
            }
        }
        g.setColor(color);

    }

    /*
     * Simple cursor: [0] selected item, [1] item count,
     * [2] layout (0 horizontal, 1 vertical, 2 vertical in two columns of three)
     */
    public void resetPager(byte[] cur, int listCount, int layout) {
        cur[0] = 0;
        cur[1] = (byte) listCount;
        cur[2] = (byte) layout;
    }

    public int navigateCursor(byte[] cur, int key) {
        int rc = 0;
        // In the two-column layout, keys -3 and -4 both switch column: for six items 0 and 3, 1
        // and 4, 2 and 5 swap.
        if (cur[2] == 2) {
            if (key == -3) {
                if (cur[0] + 3 > (cur[1] - 1)) {
                    cur[0] -= 3;
                } else {
                    cur[0] += 3;
                }
            }
            if (key == -4) {
                if (cur[0] - 3 < 0) {
                    cur[0] += 3;
                } else {
                    cur[0] -= 3;
                }

            }
        }


        // Previous item is -3 in layout 0 and -1 in layouts 1 and 2; next item is -4 and -2. Both
        // wrap, so in layout 2 moving down from 2 reaches 3, the top of the second column.
        if (cur[2] == 0 && key == -3 || cur[2] == 1 && key == -1
                 || cur[2] == 2 && key == -1) {
            cur[0]--;
            cur[0] = (byte) (cur[0] < 0 ? cur[1] - 1 : cur[0]);
        }
        if (cur[2] == 0 && key == -4 || cur[2] == 1 && key == -2
                 || cur[2] == 2 && key == -2) {
            cur[0]++;
            cur[0] = (byte) (cur[0] > (cur[1] - 1) ? 0 : cur[0]);
        }

        // Confirm and back are reported even when the same call moved the cursor; other keys
        // return 0.
        if (key == -6) { //确定
            rc = -1;
        } else if (key == -7) { //返回
            rc = -2;
        }
        return rc;
    }

    /**
     * Resets the selection to 0 whenever the count shrinks, even if the old index still fits.
     * Example: 3 tanks down to 2 with tank 1 selected moves the cursor to tank 0.
     */
    public void setPageCount(byte[] cur, int listCount) {
        if (cur[1] > listCount) {
            cur[0] = 0;
        }
        cur[1] = (byte) listCount;
    }

    /**
     * Lays items out left to right from the box corner, each followed by half of maxFontWidth. The
     * chosen value (on) is yellow, and the cursor item is underlined only when its row has focus;
     * spacing is measured with this screen's font, not the underlined one.
     */
    public void drawTabs(Graphics g, byte[] cursor, int[] box, String[] items,
            boolean[] on, boolean hasFocus) {
        int oldColor;
        Font oldFont;
        int x, y;
        int i;
        oldColor = g.getColor();
        oldFont = g.getFont();
        x = box[1];
        y = box[2];
        for (i = 0; i < items.length; i++) {
            if (hasFocus && i == cursor[0]) {
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED, Font.SIZE_SMALL));
            } else {
                g.setFont(oldFont);
            }
            g.setColor(on[i] ? 0xFDF274 : 0xEBFCB4);
            g.drawString(items[i], x + 2, y + 2, Graphics.TOP | Graphics.LEFT);
            x += (font.stringWidth(items[i]) + maxFontWidth / 2);
        }
        g.setColor(oldColor);
        g.setFont(oldFont);
    }

}
