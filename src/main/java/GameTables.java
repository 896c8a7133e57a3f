/*
 * Static tables for the garage parts, enemies, missions, tiles and story text, plus small drawing
 * and map-grid helpers used across the game. The per-mission tables are indexed by mission number
 * 0 to 19, and the part tables by the indices stored in each tank's part slots. The grid helpers
 * read and write MapRenderer.grid, turning pixel coordinates into cells by integer division by
 * tileWidth and tileHeight. They therefore need a loaded map before any call. frameFor and
 * drawTankPicture compute indices into the tile list whose layout tileDefs records.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameTables {
    /* Chassis per tank: weight, base armour */
    public static short[][] tankBaseStats = {{200, 100}, {250, 200}, {300, 300}};

    /*
     * Primary weapons: weight, firepower, chassis fit (ones tank 0, tens tank 1, hundreds tank 2),
     * price, sale price, owned, reload frames, rank needed
     */
    public static int[][] firstWeaponStats = {
            {100, 20, 111, 2000, 1000, 1, 10, 0},
            {150, 30, 111, 5000, 2500, 0, 10, 0},
            {150, 40, 110, 9000, 4500, 0, 12, 0},
            {200, 55, 110, 25000, 12500, 0, 12, 1},
            {250, 65, 100, 40000, 20000, 0, 14, 2},
            {300, 80, 100, 80000, 40000, 0, 16, 3}};
    /**
     * Row i here names row i of firstWeaponStats, so the two arrays must stay the same length and
     * order. The two-digit prefix gives the part family (0 primary, 1 secondary, 2 engine) and
     * then the row.
     */
    public static String[] firstWeaponNames = {"00-七五毫米炮", "01-八五毫米炮", "02-百毫米炮", "03-一二零毫米炮", "04-火箭炮", "05-电磁炮"};
    /**
     * The numbers in these texts restate firstWeaponStats by hand, so a change to a stat needs a
     * matching change to its text.
     */
    public static String[] firstWeaponDesc = {
            "七五毫米炮：火力20，重量100，各型底盘均可安装。",
            "八五毫米炮：火力30，重量150，各型底盘均可安装。",
            "百毫米炮：火力40，重量150，只能安装在二号、三号坦克上。",
            "一二零毫米炮：火力55，重量200，需要军衔下士，只能安装在二号、三号坦克上。",
            "火箭炮：火力65，重量250，需要军衔中士，只能安装在三号坦克上。",
            "电磁炮：火力80，重量300，需要军衔上士，只能安装在三号坦克上。"};

    /* Secondary weapons: weight, fit, price, sale price, owned, rank needed, special shell power */
    public static int[][] secondWeaponStats = {
            {50, 111, 1500, 750, 0, 0, 30},
            {100, 111, 4000, 2000, 0, 0, 50},
            {350, 111, 6000, 3000, 0, 0, 80},
            {150, 111, 9000, 4500, 0, 1, 100}};
    /**
     * Same prefix scheme as the primary names, family 1, one entry per row of secondWeaponStats.
     */
    public static String[] secondWeaponNames = {"10-机枪", "11-火焰喷射器", "12-反坦克导弹", "13-穿甲弹发射器"};
    /**
     * The bonus and weight quoted here repeat columns 6 and 0 of secondWeaponStats and must be
     * kept in step with them.
     */
    public static String[] secondWeaponDesc = {
            "机枪：特殊弹威力加30，重量50，各型底盘均可安装。",
            "火焰喷射器：特殊弹威力加50，重量100，各型底盘均可安装。",
            "反坦克导弹：特殊弹威力加80，重量350，需要大负载的发动机。",
            "穿甲弹发射器：特殊弹威力加100，重量150，需要军衔下士。"};

    /* Engines: weight, load capacity, speed, fit, price, sale price, owned, rank needed */
    public static int[][] engineStats = {
            {100, 600, 3, 111, 3000, 1500, 1, 0},
            {150, 800, 4, 110, 8000, 4000, 0, 0},
            {200, 1000, 5, 100, 15000, 7500, 0, 1},
            {250, 1100, 6, 110, 30000, 15000, 0, 2}};
    /**
     * Family 2 of the prefix scheme, one name per row of engineStats in the same order.
     */
    public static String[] engineNames = {"20-柴油发动机", "21-涡轮发动机", "22-燃气轮机", "23-高能发动机"};
    /**
     * The load and speed quoted here come from columns 1 and 2 of engineStats and are not read
     * from the table.
     */
    public static String[] engineDesc = {
            "柴油发动机：负载600，速度3，各型底盘均可安装。",
            "涡轮发动机：负载800，速度4，只能安装在二号、三号坦克上。",
            "燃气轮机：负载1000，速度5，需要军衔下士，只能安装在三号坦克上。",
            "高能发动机：负载1100，速度6，需要军衔中士，只能安装在二号、三号坦克上。"};

    /**
     * Indexed by rank; getRank caps its result at length minus one, so with ten names no rank
     * above 9 is ever returned.
     */
    public static String[] rankNames = {"列兵", "下士", "中士", "上士", "少尉", "中尉", "上尉", "少校", "中校", "上校"};
    /* Medals for each rank step */
    public static int medalsPerRank = 8;

    /* Carried value, rank, merit, selected tank */
    public static int[] heroDefaults = {0, 0, 10000, 0};
    /* Per tank: chassis, primary, secondary, engine, special shell slots, owned */
    public static short[][] tankDefaults = {{0, 0, -1, 0, 1, 1}, {1, -1, -1, -1, 0, 0}, {2, -1, -1, -1, 0, 0}};

    /* Merit per medal count (0 is a failed mission), per difficulty */
    public static short[][] rewards = {
            {-500, 2000, 3000, 4000, 5000},
            {-1000, 3000, 4500, 6000, 7500},
            {-2000, 4000, 6000, 8000, 10000}};

    /* Best medals per mission, 5 campaigns of 4 */
    public static byte[][] missionData = new byte[5][4];

    /* Enemy types: armour, firepower, speed, reload frames, merit */
    public static short[][] enemyStats = {{40, 10, 3, 40, 100}, {80, 15, 3, 36, 200}, {140, 22, 2, 32, 300}};
    public static byte[][] enemySizes = {{1, 1}, {1, 1}, {1, 1}};
    /* Map turrets: armour, firepower, reload frames */
    public static short[] turretStats = {150, 12, 36};
    /* Steps per direction: up, down, left, right */
    public static byte[] dirX = {0, 0, -1, 1};
    /**
     * Paired with dirX by direction index: 0 up, 1 down, 2 left, 3 right. y grows downward, so up
     * is -1. The same order is returned by aimAt and added as the last step of frameFor.
     */
    public static byte[] dirY = {-1, 1, 0, 0};

    /* 0 destroy all, 1 protect, 2 escort through zones, 3 destroy all and the targets, 4 timed, 5 rescue */
    public static byte[] missionTypes = {0, 2, 0, 1, 3, 5, 0, 4, 1, 3, 0, 4, 1, 5, 3, 0, 4, 1, 3, 4};
    /**
     * Twenty entries, one per mission index, alongside missionTypes and weatherTypes.
     */
    public static byte[] enemyCounts = {6, 8, 10, 10, 10, 12, 12, 12, 14, 14, 16, 14, 16, 16, 16, 18, 16, 18, 20, 20};
    /* 0 clear, 1 rain, 2 snow */
    public static byte[] weatherTypes = {1, 0, 0, 2, 0, 0, 1, 0, 2, 0, 1, 0, 2, 0, 1, 2, 0, 1, 2, 0};
    /* Spawn points: row, col, enemy type */
    public static byte[][] enemySpawns = {{3, 4, 1, 3, 12, 1, 3, 20, 1, 3, 28, 1, 3, 35, 1},
            {3, 4, 1, 3, 12, 1, 3, 20, 1, 3, 28, 1, 3, 35, 1},
            {3, 4, 1, 3, 12, 1, 3, 20, 1, 3, 28, 1, 3, 35, 1},
            {3, 4, 1, 3, 12, 1, 3, 20, 1, 3, 28, 1, 3, 35, 1},
            {3, 4, 1, 3, 12, 2, 3, 20, 1, 3, 28, 2, 3, 35, 1},
            {8, 4, 2, 8, 12, 1, 8, 20, 2, 8, 28, 1, 8, 35, 2},
            {3, 4, 1, 3, 12, 2, 3, 20, 1, 3, 28, 2, 3, 35, 1},
            {3, 4, 2, 3, 12, 1, 3, 20, 2, 3, 28, 1, 3, 35, 2},
            {3, 4, 3, 3, 12, 1, 3, 20, 2, 3, 28, 3, 3, 35, 1},
            {3, 4, 1, 3, 12, 2, 3, 20, 3, 3, 28, 1, 3, 35, 2},
            {3, 4, 2, 3, 12, 3, 3, 20, 1, 3, 28, 2, 3, 35, 3},
            {3, 4, 3, 3, 12, 1, 3, 20, 2, 3, 28, 3, 3, 35, 1},
            {3, 4, 1, 3, 12, 2, 3, 20, 3, 3, 28, 1, 3, 35, 2},
            {3, 4, 2, 3, 12, 3, 3, 20, 1, 3, 28, 2, 3, 35, 3},
            {3, 4, 3, 3, 12, 1, 3, 20, 2, 3, 28, 3, 3, 35, 1},
            {3, 4, 1, 3, 12, 2, 3, 20, 3, 3, 28, 1, 3, 35, 2},
            {3, 4, 2, 3, 12, 3, 3, 20, 1, 3, 28, 2, 3, 35, 3},
            {3, 4, 3, 3, 12, 1, 3, 20, 2, 3, 28, 3, 3, 35, 1},
            {3, 4, 1, 3, 12, 2, 3, 20, 3, 3, 28, 1, 3, 35, 2},
            {3, 4, 2, 3, 12, 3, 3, 20, 1, 3, 28, 2, 3, 35, 3}};
    /* Grid codes of each mission's targets (turret 10 + index) */
    public static byte[][] targetIds = {{}, {10, 11}, {}, {10, 11}, {10, 11}, {10, 11}, {}, {10, 11}, {10, 11, 12}, {10, 11, 12}, {}, {10, 11, 12}, {10, 11, 12}, {10, 11}, {10, 11, 12}, {}, {10, 11, 12}, {10, 11, 12}, {10, 11, 12, 13}, {10, 11, 12, 13}};

    /*
     * Tiles cut from the sheet: image id, x, y, width, height[, transform].
     * 0-2 ground, 3-4 walls (grid codes 1 and 2), 5-7 shells, 8-11 explosion,
     * 12 on: tank types 1-6 (3 ours, 3 enemy), 2 frames, facing up, down, left, right; 60-62 turrets.
     */
    public static short[][] tileDefs = {
            {0, 0, 0, 16, 16}, {0, 16, 0, 16, 16}, {0, 32, 0, 16, 16}, {0, 48, 0, 16, 16},
            {0, 64, 0, 16, 16}, {0, 80, 0, 6, 6}, {0, 88, 0, 6, 6}, {0, 96, 0, 8, 8}, {0, 112, 0, 16, 16},
            {0, 128, 0, 16, 16}, {0, 144, 0, 16, 16}, {0, 160, 0, 16, 16}, {0, 0, 16, 16, 16},
            {0, 0, 16, 16, 16, 2}, {0, 0, 16, 16, 16, 1}, {0, 0, 16, 16, 16, 3}, {0, 16, 16, 16, 16},
            {0, 16, 16, 16, 16, 2}, {0, 16, 16, 16, 16, 1}, {0, 16, 16, 16, 16, 3}, {0, 32, 16, 16, 16},
            {0, 32, 16, 16, 16, 2}, {0, 32, 16, 16, 16, 1}, {0, 32, 16, 16, 16, 3}, {0, 48, 16, 16, 16},
            {0, 48, 16, 16, 16, 2}, {0, 48, 16, 16, 16, 1}, {0, 48, 16, 16, 16, 3}, {0, 64, 16, 16, 16},
            {0, 64, 16, 16, 16, 2}, {0, 64, 16, 16, 16, 1}, {0, 64, 16, 16, 16, 3}, {0, 80, 16, 16, 16},
            {0, 80, 16, 16, 16, 2}, {0, 80, 16, 16, 16, 1}, {0, 80, 16, 16, 16, 3}, {0, 96, 16, 16, 16},
            {0, 96, 16, 16, 16, 2}, {0, 96, 16, 16, 16, 1}, {0, 96, 16, 16, 16, 3}, {0, 112, 16, 16, 16},
            {0, 112, 16, 16, 16, 2}, {0, 112, 16, 16, 16, 1}, {0, 112, 16, 16, 16, 3}, {0, 128, 16, 16, 16},
            {0, 128, 16, 16, 16, 2}, {0, 128, 16, 16, 16, 1}, {0, 128, 16, 16, 16, 3}, {0, 144, 16, 16, 16},
            {0, 144, 16, 16, 16, 2}, {0, 144, 16, 16, 16, 1}, {0, 144, 16, 16, 16, 3}, {0, 160, 16, 16, 16},
            {0, 160, 16, 16, 16, 2}, {0, 160, 16, 16, 16, 1}, {0, 160, 16, 16, 16, 3}, {0, 176, 16, 16, 16},
            {0, 176, 16, 16, 16, 2}, {0, 176, 16, 16, 16, 1}, {0, 176, 16, 16, 16, 3}, {0, 0, 32, 32, 32},
            {0, 32, 32, 32, 32}, {0, 64, 32, 32, 32}};
    public static int[] imageOffsets = {0, 463};
    public static byte[] imageIds = {0};
    public static byte[][] levelImages = {{0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}};

    public static String mainTitle = "一九四三年，战火燃遍了整个大陆。装甲营长斯卡林临危受命，率领一支残破的坦克部队坚守防线。二十场战斗在等待着他，从沙漠到雪原，从河谷到敌人的心脏。用胜利换取功勋，用功勋武装战车，最终赢得这场战争！";
    public static String[] headerLabels = {"指挥官", "装甲营长"};
    public static String[] campaignNames = {"第一战役：沙漠突围", "第二战役：河谷争夺", "第三战役：雪原追击", "第四战役：钢铁洪流", "第五战役：最后决战"};
    /**
     * Same 5 by 4 shape as missionData: one row per campaign, four missions each.
     */
    public static String[][] missionNames = {
            {"任务一：雨中初战", "任务二：护送车队", "任务三：清扫沙丘", "任务四：雷达站"},
            {"任务五：拔除炮台", "任务六：营救战俘", "任务七：河谷激战", "任务八：限时突袭"},
            {"任务九：保卫油库", "任务十：炸毁弹药库", "任务十一：雨夜伏击", "任务十二：闪电行动"},
            {"任务十三：坚守机场", "任务十四：冰河救援", "任务十五：摧毁要塞", "任务十六：雪原追击"},
            {"任务十七：斩首行动", "任务十八：最后防线", "任务十九：攻破城门", "任务二十：最终决战"}};

    /**
     * Twenty entries, one per mission, like the other per-mission tables.
     */
    public static String[] introTexts = {
            "大雨滂沱，敌军的侦察部队趁夜摸到了我军阵地前沿。斯卡林刚刚接手这支坦克部队，这将是他的第一场战斗。",
            "前线急需补给，一支运输车队必须穿过敌人控制的沙漠地带。斯卡林奉命为车队开路。",
            "沙丘之间隐藏着大量敌军坦克，它们不断袭扰我军的运输线。必须把它们彻底清除。",
            "大雪覆盖了整个山口，我军的雷达站成了敌人的眼中钉。敌军坦克正向雷达站逼近。",
            "敌人在河谷入口修筑了炮台，封锁了我军前进的道路。",
            "情报显示，一批被俘的战友被关押在河谷北面的营地里。斯卡林决定冒险营救。",
            "雨季来临，河谷里的道路一片泥泞，敌军的主力坦克部队正在集结。",
            "敌军指挥所就设在河谷深处，我们只有很短的时间发动突袭。",
            "风雪中，我军的油库遭到敌军围攻。没有燃料，整个装甲部队将寸步难行。",
            "敌人的弹药库藏在雪原的树林后面，摧毁它，敌人的攻势将不攻自破。",
            "雨夜，敌军试图偷袭我军的后方，斯卡林率部设下了埋伏。",
            "敌军的通信中心防守薄弱，这是一个稍纵即逝的机会。",
            "我军唯一的前线机场遭到攻击，飞机起飞之前必须守住跑道。",
            "又一批战友落入敌手，他们被关押在冰河边的战俘营里。",
            "敌人的要塞横亘在大路中央，要塞里的炮台必须一座一座地拔掉。",
            "敌军在暴风雪中开始撤退，斯卡林要在他们逃脱之前追上他们。",
            "敌军的前线司令部就在眼前，一次斩首行动可以让敌人群龙无首。",
            "敌人发动了最后的反扑，我军的补给站成了他们的目标。",
            "敌人的首都就在前方，城门外的堡垒是最后的屏障。",
            "最终决战的时刻到了。消灭敌人最后的精锐部队，结束这场战争！"};
    /**
     * Twenty briefs, one per mission. In the first, a '#' separates the goal from the key help.
     */
    public static String[] missionBriefs = {
            "消灭全部6辆敌军坦克。#方向键或2、8、4、6键移动，5键开火。",
            "保护补给车队，先到达西北方的集结地，再赶到东南方的出口。补给车全部被毁则任务失败。",
            "消灭全部10辆敌军坦克。",
            "消灭全部10辆敌军坦克，同时保护我军的雷达站。雷达站全部被毁则任务失败。",
            "摧毁敌军的两座炮台，并消灭全部10辆敌军坦克。",
            "保护战俘营，到达北方的接应地点后，消灭全部12辆敌军坦克。",
            "消灭全部12辆敌军坦克。",
            "在限定时间内摧毁敌军指挥所，并消灭全部12辆敌军坦克。",
            "消灭全部14辆敌军坦克，同时保护我军的油库。",
            "摧毁敌人的三座弹药库，并消灭全部14辆敌军坦克。",
            "消灭全部16辆敌军坦克。",
            "在限定时间内摧毁敌军通信中心，并消灭全部14辆敌军坦克。",
            "消灭全部16辆敌军坦克，同时保护我军的机场。",
            "保护战俘营，到达西北方的接应地点后，消灭全部16辆敌军坦克。",
            "摧毁要塞的三座炮台，并消灭全部16辆敌军坦克。",
            "消灭全部18辆敌军坦克。",
            "在限定时间内摧毁敌军司令部，并消灭全部16辆敌军坦克。",
            "消灭全部18辆敌军坦克，同时保护我军的补给站。",
            "摧毁四座堡垒，并消灭全部20辆敌军坦克。",
            "在限定时间内摧毁敌军的四座指挥中心，并消灭全部20辆敌军坦克。"};
    /**
     * Each entry joins two speakers' lines with '#'.
     */
    public static String[] openingDialogs = {
            "将军：斯卡林，敌人的侦察部队来了，让我看看你的本事。#斯卡林：是，将军！保证完成任务！",
            "情报员：车队已经出发，敌人在沿途埋伏了坦克。#斯卡林：跟紧我，先去西北方的集结地。",
            "将军：沙丘后面全是敌人的坦克，一辆也不要放过。#斯卡林：明白！",
            "情报员：敌军坦克正从北面接近雷达站。#斯卡林：雷达站交给我们了！",
            "情报员：炮台的火力很猛，小心靠近。#斯卡林：先拔掉炮台，再收拾坦克。",
            "情报员：战俘营就在附近，敌人随时可能处决战俘。#斯卡林：守住营地，我去北边打通接应的道路。",
            "将军：敌军主力就在河谷里，打垮他们！#斯卡林：是！",
            "情报员：指挥所的位置已经确认，你们的时间不多。#斯卡林：全速前进！",
            "将军：油库绝不能丢！#斯卡林：只要我们还在，敌人就别想靠近。",
            "情报员：弹药库一共三座，都在雪原北面。#斯卡林：一座也不留。",
            "将军：敌人想从后面偷袭，给他们一个惊喜。#斯卡林：埋伏已经准备好了。",
            "情报员：通信中心的守卫正在换防，这是最好的机会。#斯卡林：出发！",
            "将军：机场关系到整个战局，一定要守住！#斯卡林：保证完成任务！",
            "情报员：冰河边的战俘营找到了。#斯卡林：又是一场营救，兄弟们，跟我上！",
            "将军：要塞是敌人的骄傲，把它变成废墟。#斯卡林：是，将军！",
            "情报员：敌人正在撤退，他们跑不远。#斯卡林：追上去，一个也别放走！",
            "情报员：敌军司令部的位置已经确认。#斯卡林：斩首行动开始！",
            "将军：这是敌人最后的反扑，守住补给站！#斯卡林：放心吧，将军。",
            "将军：城门外的堡垒是最后的屏障。#斯卡林：那就把它们统统摧毁！",
            "将军：斯卡林，这是最后一战了。#斯卡林：为了胜利，前进！"};
    /**
     * Checked against missionTypes, the entries are non-empty exactly for missions of types 2, 4
     * and 5. The empty string marks a mission with no mid-mission exchange.
     */
    public static String[] midDialogs = {
            "", "斯卡林：到达集结地了！#情报员：很好，车队已经安全，现在赶往东南方的出口！", "", "", "",
            "斯卡林：接应地点已经打通！#情报员：战俘已经安全撤离，消灭剩下的敌人！", "",
            "情报员：指挥所已经摧毁！#斯卡林：继续清剿残敌，抓紧时间！", "", "", "",
            "情报员：通信中心已经摧毁！#斯卡林：继续清剿残敌，抓紧时间！", "",
            "斯卡林：接应地点已经打通！#情报员：战俘已经安全撤离，消灭剩下的敌人！", "", "",
            "情报员：司令部已经摧毁！#斯卡林：继续清剿残敌，抓紧时间！", "", "",
            "情报员：指挥中心已经全部摧毁！#斯卡林：最后的敌人了，消灭他们！"};
    public static String[] winDialogs = {
            "将军：干得漂亮，斯卡林！#斯卡林：这只是开始。",
            "情报员：车队安全抵达，前线的补给有保障了。#斯卡林：下一个任务是什么？",
            "将军：运输线畅通了。#斯卡林：敌人还会再来的。",
            "情报员：雷达站保住了！#斯卡林：兄弟们辛苦了。",
            "将军：炮台被拔除，河谷的大门打开了。#斯卡林：继续前进！",
            "情报员：战俘全部获救，他们还带回了一辆新坦克！#斯卡林：太好了，又多了一个帮手。",
            "将军：敌军主力被击溃了。#斯卡林：是大家的功劳。",
            "情报员：突袭成功！#斯卡林：撤回基地休整。",
            "将军：油库保住了，燃料问题解决了。#斯卡林：可以准备下一场战斗了。",
            "情报员：弹药库全部被炸毁！#斯卡林：敌人的炮弹不多了。",
            "将军：埋伏成功，敌人损失惨重。#斯卡林：他们不会再来了。",
            "情报员：敌人的通信中断了！#斯卡林：趁乱进攻！",
            "将军：机场守住了，我们的飞机起飞了！#斯卡林：终于有空中支援了。",
            "情报员：战俘获救，他们夺回了一辆重型坦克！#斯卡林：这下我们的实力更强了。",
            "将军：要塞陷落了！#斯卡林：胜利就在眼前。",
            "情报员：撤退的敌人被全部消灭。#斯卡林：继续前进！",
            "将军：敌人群龙无首了！#斯卡林：向敌人的首都进军！",
            "情报员：敌人的反扑被粉碎了。#斯卡林：最后的时刻要到了。",
            "将军：城门打开了！#斯卡林：最后一战！",
            "将军：战争结束了，斯卡林，你是英雄！#斯卡林：胜利属于所有的战士。"};
    /**
     * A single text shared by every failed mission, so it has no per-mission index.
     */
    public static String loseDialog = "将军：任务失败了，斯卡林。回到基地重整旗鼓吧。#斯卡林：下一次，我一定会赢。";
    /**
     * Several '#'-separated passages, where the other dialog entries have two.
     */
    public static String endingText = "战争终于结束了。#斯卡林和他的坦克部队从沙漠打到雪原，从河谷打到敌人的首都，赢得了最后的胜利。#和平来之不易，愿战火永不再燃。#全剧终";

    // Image from a path given without ".png"; null when it can't be read
    public static Image loadImage(String path) {
        // The caller leaves out the extension; ".png" is added here, so "/tiles" loads
        // "/tiles.png".
        try {
            return Image.createImage(path + ".png");
        } catch (Exception e) {
            // Any failure, such as a missing resource or bad image data, is logged and turned into
            // null, so callers must expect null rather than an exception.
            System.out.println("loadImage error: " + path);
            return null;
        }
    }

    // Translucent fill; the top byte of argb is the alpha
    public static void fillAlphaRect(int x, int y, int w, int h, Graphics g, int argb) {
        // A fresh w by h buffer is allocated on every call, so a full-screen fill of 176 by 208
        // costs 36608 ints each time. A zero width or height gives an empty buffer.
        int[] buf = new int[w * h];
        for (int i = 0; i < buf.length; i++) {
            buf[i] = argb;
        }
        // processAlpha is true, so each pixel's top byte is used for blending. For example,
        // 0x80000000 darkens the area at about half strength, while 0xFF000000 paints it solid
        // black.
        g.drawRGB(buf, 0, w, x, y, w, h, true);
    }

    public static void drawOutlinedText(Graphics g, String text, int x, int y, int color, int outline) {
        // The outline is the text drawn four times, shifted one pixel left, right, up and down.
        // The coloured text goes on top last; diagonal neighbours are not covered.
        g.setColor(outline);
        g.drawString(text, x - 1, y, Graphics.TOP | Graphics.LEFT);
        g.drawString(text, x + 1, y, Graphics.TOP | Graphics.LEFT);
        g.drawString(text, x, y - 1, Graphics.TOP | Graphics.LEFT);
        g.drawString(text, x, y + 1, Graphics.TOP | Graphics.LEFT);
        g.setColor(color);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    // Map pixels; anything outside the map is blocked
    public static boolean isBlocked(int x, int y) {
        // The bounds test comes before the grid lookup, so the index never leaves the array and
        // the map edge counts as a wall.
        if (x < 0 || y < 0 || x >= MapRenderer.mapWidth || y >= MapRenderer.mapHeight) {
            return true;
        }
        // Any non-zero code blocks, which covers walls, turrets and cells marked by tanks. For
        // example, (40, 20) reads row 1, column 2.
        return MapRenderer.grid[y / MapRenderer.tileHeight][x / MapRenderer.tileWidth] != 0;
    }

    // True when a tank centred on (x, y) would touch the map edge or a cell coded other than 0 or own
    public static boolean boxBlocked(int x, int y, int own) {
        // The box tested is the four corners at ±7 pixels from the centre, a 15 by 15 square that
        // fits inside one 16-pixel cell. Even i gives the left corners and odd i the right, while
        // i below 2 gives the top pair.
        for (int i = 0; i < 4; i++) {
            int px = x + (i % 2 == 0 ? -7 : 7);
            int py = y + (i < 2 ? -7 : 7);
            // Each corner is bounds-checked before its lookup, so any part of the box off the map
            // blocks.
            if (px < 0 || py < 0 || px >= MapRenderer.mapWidth || py >= MapRenderer.mapHeight) {
                return true;
            }
            int code = MapRenderer.grid[py / MapRenderer.tileHeight][px / MapRenderer.tileWidth];
            // A tank ignores only cells holding its own code. Enemies pass their grid code; the
            // player passes 0, so any non-zero cell blocks the player. Example: a centre of (24,
            // 24) tests (17, 17), (31, 17), (17, 31) and (31, 31), all in row 1, column 1.
            if (code != 0 && code != own) {
                return true;
            }
        }
        return false;
    }

    // Direction to fire at something dx, dy away when it is nearly in line and in range; -1 if not
    public static int aimAt(int dx, int dy, int tolerance, int range) {
        // The vertical case is tested first, so when the target is within tolerance on both axes
        // the shot goes up or down. Example with tolerance 12 and range 160: dx 5 and dy -100
        // gives 0 (up); dx 100 and dy 3 gives 3 (right); dx 30 and dy 30 gives -1.
        if (Math.abs(dx) < tolerance && Math.abs(dy) < range) {
            return dy < 0 ? 0 : 1;
        }
        if (Math.abs(dy) < tolerance && Math.abs(dx) < range) {
            return dx < 0 ? 2 : 3;
        }
        return -1;
    }

    public static void setTile(int x, int y, byte code) {
        // Writes outside the map are dropped without notice. Only the one cell under (x, y) is
        // set, so a tank marks the cell of its centre.
        if (x >= 0 && y >= 0 && x < MapRenderer.mapWidth && y < MapRenderer.mapHeight) {
            MapRenderer.grid[y / MapRenderer.tileHeight][x / MapRenderer.tileWidth] = code;
        }
    }

    public static boolean inRect(int px, int py, int x1, int y1, int x2, int y2) {
        // All four edges are inclusive. If x1 > x2 or y1 > y2, the result is false for every
        // point.
        return px >= x1 && px <= x2 && py >= y1 && py <= y2;
    }

    // Tile of a tank type (1-3 ours, 4-6 enemy) facing a direction; state 4 gives the explosion frame
    public static int frameFor(int tankType, int anim, int direction, int state) {
        if (state == 4) {
            // The explosion uses tiles 8 to 11, cycling with anim, so anim 5 gives tile 9.
            return 8 + anim % 4;
        }
        // Each tank type takes 8 consecutive tiles, as 2 animation frames of 4 directions.
        // Example: type 4 (the first enemy type), anim 1, direction 2 gives 12 + (3·2 + 1)·4 + 2 =
        // 42. Types 1 to 6 cover tiles 12 to 59.
        return 12 + ((tankType - 1) * 2 + anim % 2) * 4 + direction;
    }

    // Tank picture for the change-tank and refit screens; returns the next animation count
    public static int drawTankPicture(Graphics g, int tank, int frame, int x, int y, int anim) {
        // The clip is reset to the whole 176 by 208 screen first, so an earlier narrower clip
        // cannot cut off the picture.
        g.setClip(0, 0, 176, 208);
        // Adding 4 steps to the second animation frame in the frameFor layout. anim/4%2 switches
        // frames every four calls: 0 to 3 show frame, and 4 to 7 show frame + 4.
        g.drawImage(TankGameCanvas.tileImages[frame + (anim / 4 % 2) * 4], x, y, Graphics.HCENTER | Graphics.VCENTER);
        // The caller stores the returned count and passes it back on the next call to keep the
        // animation going.
        return anim + 1;
    }
}
