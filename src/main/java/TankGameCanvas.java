import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class TankGameCanvas extends FullCanvas implements Runnable, GameCanvasHost {
    private boolean running = true;
    private Thread gameThread;
    public static int lastKey = 0;
    private boolean handlingKey = false;
    private int screenState;
    private int subState;
    public static int frameTick;
    private int levelIndex = 20;
    private int enemyDestroyed = 0;
    private int targetsDestroyed = 0;
    private boolean missionWon = true;
    public static boolean radarOn = true;
    public static int shakeTime = 0;
    private Image logoImage;
    private Image splashImage1;
    private Image splashImage2;
    private Image splashImage3;
    public static GameWorld world;
    public static int[] heroData;
    public static short[][] tankData;
    public static byte difficulty = 1;
    public static byte soundSetting = 1;
    public static Image[] mapImages;
    public static Image[] tileImages;
    public static Vector enemyTanks = null;
    public static Vector turrets = null;
    public static Vector shells = null;
    private MapRenderer mapRenderer;
    private Image hudImage;
    private Image portraitImage;
    private Image overImage;
    public static TankGameScreen menu;
    public static MusicPlayer music;
    public int animFrame = 0;
    public String[] splashLabels;
    public int labelX1 = 0;
    public int labelY1 = 0;
    public int labelX2 = 0;
    public int labelY2 = 0;
    public static int introTimer;
    public int blinkTick = 0;
    public String[] pauseItems;
    public int cheatIndex = -1;
    public int pauseCursor = 0;
    public String[] cheatCodes;
    public boolean showingControls = false;
    public String[] cheatMessages;
    public String[] cheatKeyCodes;
    public String inputBuffer = "";
    public int loadProgress;
    public int shakeStep = 0;
    public int shakeCounter = 0;
    public int stageStep = 0;
    // Per level: target zones as "x1y1x2y2" in tiles, followed by extra data
    public String[][] stageCodes = new String[][]{new String[0], new String[]{"03011209&T0000#D02", "28373539&T0001#G01"}, new String[0], new String[0], new String[0], new String[]{"13002004&T0000#D02"}, new String[0], new String[0], new String[0], new String[0], new String[0], new String[0], new String[0], new String[]{"03031008&&T0000#D02"}, new String[0], new String[0], new String[0], new String[0], new String[0], new String[0]};
    private int panelOffset = -20;
    public int ringSize = 1;
    public int arcPulse = 1;
    public int briefingPage;
    public String[] briefingLines;
    public int textMargin = 10;
    public int textY;
    public int dialogType = 0;
    public int listCursor;
    public Vector listItems;
    public int speakerIndex = 0;
    public boolean endingShown = false;
    public Font font;
    public int[][] particles;
    public Image[] particleImages;
    public boolean weatherOn = false;
    public String[] dataLines = new String[10];
    public static String phoneNumber;
    public static String[] smsBodies = new String[5];
    public static String smsCount;
    public static String[] storyParts = new String[5];
    public static String[] softKeyLabels = new String[]{"确定", "取消"};
    private static MessageConnection smsConnection = null;
    public static byte storyIndex;
    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public static int storyScroll;
    public static int scrollX;
    public static Vector lineOffsets;
    public static byte lineHeight = 20;
    private static byte hasSaveData = 0;
    private static byte hasMessageData = 0;

    public TankGameCanvas(Midlet wrapper) {
        this.loadStoryText();
        this.initGame();
        Display.getDisplay(wrapper).setCurrent(this);
        this.gameThread = new Thread(this);
        this.gameThread.start();
    }

    public void paint(Graphics g) {
        g.setFont(smallFont);
        this.font = smallFont;
        switch(this.screenState) {
        case 0:
            this.drawLoading(g);
            return;
        case 1:
            this.drawSplash(g);
            return;
        case 2:
            this.drawTitle(g);
            return;
        case 3:
            this.drawMainMenu(g);
            return;
        case 4:
            this.drawSubState(g);
        default:
            return;
        }
    }

    public void update() {
        switch(this.screenState) {
        case 0:
            this.startLoading();
            return;
        case 1:
            this.updateSplash();
            return;
        case 2:
            this.tickTitle();
            return;
        case 3:
            this.updateMainMenu();
            return;
        case 4:
            this.updateSubState();
        default:
        }
    }

    public void run() {
        while(this.running) {
            long frameStart = System.currentTimeMillis();
            if (!this.handlingKey) {
                this.update();
                this.repaint();
                this.serviceRepaints();
            }

            long updateTime = System.currentTimeMillis();
            // Keep a frame at 50 ms
            if (updateTime - frameStart < 50L) {
                try {
                    Thread.sleep(50L - (updateTime - frameStart));
                } catch (InterruptedException e) {
                }
            }
        }

    }

    public void keyPressed(int keyCode) {
        if (keyCode == -11 && this.subState != 3) {
            keyCode = -7;
        }

        this.handlingKey = true;
        lastKey = keyCode;
        switch(this.screenState) {
        case 1:
            this.onSplashKey(lastKey);
            break;
        case 2:
            this.onTitleKey(lastKey);
            break;
        case 3:
            this.onMainMenuKey(lastKey);
            break;
        case 4:
            this.onSubKey(lastKey);
        }

        this.handlingKey = false;
    }

    public void keyReleased(int keyCode) {
        lastKey = 0;
    }

    public void initGame() {
        this.readSaveFlag();
        this.readMessageFlag();
        music = new MusicPlayer();
        frameTick = 0;
        this.loadProgress = 0;
        this.logoImage = GameTables.loadImage("/res/miglogo");
        this.screenState = 0;
    }

    public void clearLogo() {
        this.logoImage = null;
    }

    public void startLoading() {
        this.loadAllImages();
        this.clearLogo();
        this.enterSplash();
    }

    public void drawLoading(Graphics g) {
        g.setClip(0, 0, 176, 208);
        g.drawImage(this.logoImage, 0, 0, 0);
        g.setColor(0);
        g.drawRect(10, 182, 160, 5);
        g.setColor(6711031);
        g.fillRect(11, 184, this.loadProgress * 159 / GameTables.tileDefs.length, 1);
        g.setColor(255);
        g.fillRect(11, 185, this.loadProgress * 159 / GameTables.tileDefs.length, 2);
    }

    public void enterSplash() {
        frameTick = 0;
        this.animFrame = 0;
        this.labelX1 = 10;
        this.labelY1 = 148;
        this.labelX2 = 108;
        this.labelY2 = 148;
        this.splashImage1 = GameTables.loadImage("/res/1");
        this.splashImage2 = GameTables.loadImage("/res/2");
        this.splashImage3 = GameTables.loadImage("/res/3");
        this.splashLabels = new String[]{"鲜血", "硝烟", "钢铁", "考验", "血与火", "生与死"};
        music.playMusic(1, -1);
        this.screenState = 1;
    }

    public void clearSplashImages() {
        this.splashLabels = null;
        this.splashImage1 = null;
        this.splashImage2 = null;
        this.splashImage3 = null;
    }

    public void updateSplash() {
        ++frameTick;
        switch(this.animFrame) {
        case 0:
            --this.labelY1;
            --this.labelY2;
            if (this.labelY2 < 60) {
                this.labelX1 = 10;
                this.labelY1 = 60;
                this.labelX2 = 108;
                this.labelY2 = 60;
                ++this.animFrame;
                frameTick = 0;
            }
            break;
        case 1:
            ++this.labelY1;
            ++this.labelY2;
            if (this.labelY2 > 148) {
                this.labelX1 = 10;
                this.labelY1 = 148;
                this.labelX2 = 108;
                this.labelY2 = 60;
                ++this.animFrame;
                frameTick = 0;
            }
            break;
        case 2:
            --this.labelY1;
            ++this.labelY2;
            if (this.labelY2 > 114) {
                this.clearSplashImages();
                this.startTitle();
            }
        }

    }

    public void drawSplash(Graphics g) {
        g.setColor(0);
        g.setClip(0, 0, 176, 208);
        g.fillRect(0, 0, 176, 208);
        g.setFont(GameCanvasHost.TITLE_FONT);
        g.setColor(16777215);
        switch(this.animFrame) {
        case 0:
            g.drawImage(this.splashImage1, 0, 0, 0);
            break;
        case 1:
            g.drawImage(this.splashImage2, 0, 0, 0);
            break;
        case 2:
            g.drawImage(this.splashImage3, 0, 0, 0);
        }

        // Fade overlay, alpha grows with the frame count
        if (frameTick > 60 || this.animFrame == 2 && frameTick > 25) {
            GameTables.fillAlphaRect(0, 0, 176, 208, g, (16 + frameTick * 5 / 2 & 16777215) << 24);
        }

        if (this.labelY1 > 94) {
            GameTables.drawOutlinedText(g, this.splashLabels[this.animFrame * 2], this.labelX1, this.labelY1, 16777215, 16777215);
        }

        if (this.labelY2 < 114) {
            GameTables.drawOutlinedText(g, this.splashLabels[this.animFrame * 2 + 1], this.labelX2, this.labelY2, 16777215, 16777215);
        }

        g.setColor(16777215);
        g.setFont(smallFont);
        g.drawString("按左软键继续", 40, 180, 0);
    }

    public void onSplashKey(int keyCode) {
        if (keyCode == -6) {
            this.clearSplashImages();
            this.startTitle();
        }

    }

    public void startTitle() {
        frameTick = 0;
        this.splashImage1 = GameTables.loadImage("/res/menu1");
        this.splashImage2 = GameTables.loadImage("/res/menu2");
        this.splashImage3 = GameTables.loadImage("/res/menu3");
        this.animFrame = 0;
        this.screenState = 2;
    }

    public void leaveTitle() {
        music.stop(1);
        this.splashImage1 = null;
        this.splashImage2 = null;
        this.splashImage3 = null;
    }

    public void tickTitle() {
        ++frameTick;
    }

    public void drawTitle(Graphics g) {
        g.setClip(0, 0, 176, 208);
        g.setColor(0);
        g.fillRect(0, 0, 176, 208);
        g.drawImage(this.splashImage1, 0, 89, 0);
        g.setClip(0, 0, 176, 208);
        g.drawImage(this.splashImage2, 0, 0, 0);
        g.setClip(10, 54, 28, 74);
        g.drawImage(this.splashImage3, 10 - this.animFrame * 29, 75, 0);
        if (frameTick % 4 == 0) {
            ++this.animFrame;
            if (this.animFrame == 6) {
                this.animFrame = 0;
            }
        }

        g.setClip(0, 0, 176, 208);
        g.setColor(16777215);
        g.drawString("按左软键继续", 40, 180, 0);
    }

    public void onTitleKey(int keyCode) {
        if (keyCode == -6) {
            this.leaveTitle();
            this.startMainMenu();
        }

    }

    public void startMainMenu() {
        frameTick = 0;
        if (menu == null) {
            menu = new TankGameScreen();
        }

        menu.setUiState((byte)100, 0);
        this.screenState = 3;
    }

    public void leaveMainMenu() {
    }

    public void updateMainMenu() {
    }

    public void drawMainMenu(Graphics g) {
        if (this.running) {
            menu.paint(g);
        }

    }

    public void onMainMenuKey(int keyCode) {
        if (this.mapKeyToAction(keyCode) != 0) {
            keyCode = this.mapKeyToAction(keyCode);
        }

        switch(menu.handleKey(keyCode)) {
        case -3:
            this.running = false;
            this.leaveMainMenu();
            Midlet.quit();
            break;
        case 1:
            this.resetMissionData();
            this.createWorld();
            this.leaveMainMenu();
            this.startCampaign();
            break;
        case 2:
            this.loadSaveData();
            this.createWorld();
            this.leaveMainMenu();
            this.startCampaign();
        }

    }

    public void startCampaign() {
        frameTick = 0;
        this.enterBase(false);
        this.screenState = 4;
    }

    public void onBaseLeft() {
    }

    public void updateSubState() {
        switch(this.subState) {
        case 0:
            this.updateBase();
            break;
        case 1:
            this.tickBlink();
            break;
        case 2:
            this.prepareLevel();
            break;
        case 3:
            if (introTimer < 310) {
                ++introTimer;
            }

            if (introTimer == 300 && hasMessageData == 0) {
                frameTick = 0;
                introTimer = 0;
                storyIndex = 2;
                wrapStoryLines();
                this.subState = 98;
            }

            this.updateBattle(lastKey);
            break;
        case 4:
            this.updateBriefing();
            break;
        case 5:
            this.updateDialog();
            break;
        case 6:
            this.updateResultImage();
            break;
        case 7:
            this.updateResult();
        }

    }

    public void drawSubState(Graphics g) {
        switch(this.subState) {
        case 0:
            this.drawBase(g);
            break;
        case 1:
            this.drawPauseMenu(g);
            break;
        case 2:
            this.drawLoadingBar(g);
            break;
        case 3:
            this.drawBattle(g);
            break;
        case 4:
            this.drawBriefing(g);
            break;
        case 5:
            this.drawDialog(g);
            break;
        case 6:
            this.drawResultImage(g);
            break;
        case 7:
            this.drawMissionResult(g);
            break;
        case 98:
            this.drawStoryScreen(g);
            break;
        case 99:
            this.drawStoryScreen(g);
        }

    }

    public void onSubKey(int keyCode) {
        switch(this.subState) {
        case 0:
            this.onBaseKey(keyCode);
            break;
        case 1:
            this.onPauseMenuKey(keyCode);
            break;
        case 2:
            this.onLoadingKey(keyCode);
            break;
        case 3:
            this.onBattleKey(keyCode);
            break;
        case 4:
            this.onBriefingKey(keyCode);
            break;
        case 5:
            this.onDialogKey(keyCode);
            break;
        case 6:
            this.onResultKey(keyCode);
            break;
        case 7:
            this.onTallyKey(keyCode);
            break;
        case 98:
            this.onStoryOptionKey(keyCode);
            break;
        case 99:
            this.onStoryKey(keyCode);
        }

    }

    public void enterBase(boolean toMissionGrid) {
        world.recalculate();
        menu.setPlayers(new GameWorld[]{world});
        if (toMissionGrid) {
            menu.setUiState((byte)101, 1);
        } else {
            menu.setUiState((byte)101, 0);
        }

        music.playMusic(2, -1);
        frameTick = 0;
        this.subState = 0;
    }

    public void leaveBase() {
        music.stop(2);
        this.onBaseLeft();
    }

    public void updateBase() {
    }

    public void drawBase(Graphics g) {
        menu.paint(g);
    }

    public void onBaseKey(int keyCode) {
        if (this.mapKeyToAction(keyCode) != 0) {
            keyCode = this.mapKeyToAction(keyCode);
        }

        int action = menu.handleKey(keyCode);
        if (action >= 0) {
            this.levelIndex = action;
            this.leaveBase();
            this.enterLoading();
        } else if (action == -2) {
            this.leaveBase();
            this.startMainMenu();
        }

    }

    public void enterPauseMenu() {
        this.blinkTick = 0;
        this.pauseItems = new String[]{"继续游戏", "返回菜单", "操作指南"};
        this.cheatCodes = new String[]{"#09219436492640921#", "#09219349340921#", "#09215892640921#", "#092154930921#"};
        this.cheatMessages = new String[]{"程序王明，刘青：我们让你变的富有！虽然我们很穷！", "策划赵华：感谢我让你无敌吧！", "美术孙立：爱上我让你过关", "美术周文：用我的力量让世界改变吧！"};
        this.cheatIndex = -1;
        this.inputBuffer = "";
        if (this.cheatKeyCodes == null) {
            this.cheatKeyCodes = new String[this.cheatCodes.length];

            for(int i = 0; i < this.cheatCodes.length; ++i) {
                this.cheatKeyCodes[i] = this.toKeyCodes(this.cheatCodes[i]);
            }
        }

        this.showingControls = false;
        this.pauseCursor = 0;
        this.textY = 210;
        this.subState = 1;
    }

    public void tickBlink() {
        ++this.blinkTick;
    }

    public void drawPauseMenu(Graphics g) {
        g.setClip(0, 0, 176, 208);
        this.mapRenderer.draw(g, MapRenderer.cameraX, MapRenderer.cameraY, tileImages, this.levelIndex);
        GameTables.fillAlphaRect(0, 0, 176, 208, g, -1442840576);
        if (!this.showingControls) {
            GameTables.drawOutlinedText(g, "游戏暂停", 58, 64, 16776960, 0);
            g.setColor(16777215);

            String s;
            for(int i = 0; i < this.pauseItems.length; ++i) {
                if (i == this.pauseCursor) {
                    if (this.blinkTick % 2 == 0) {
                        s = "<" + this.pauseItems[i] + ">";
                        g.drawString(s, 88, 104 + 20 * (i - 1), Graphics.TOP | Graphics.HCENTER);
                    } else {
                        s = "< " + this.pauseItems[i] + " >";
                        g.drawString(s, 88, 104 + 20 * (i - 1), Graphics.TOP | Graphics.HCENTER);
                    }
                } else {
                    g.drawString(this.pauseItems[i], 88, 104 + 20 * (i - 1), Graphics.TOP | Graphics.HCENTER);
                }
            }

            // Slide the code entry panel in while something is being typed
            if (this.inputBuffer != "") {
                if (this.textY > 160) {
                    this.textY -= 5;
                }
            } else if (this.textY < 210) {
                this.textY += 5;
            }

            if (this.textY < 210) {
                int x = 10;
                int digitW = 12;
                int digitH = 12;
                int gap = 3;

                for(int col = 0; col < 10; ++col) {
                    g.setColor(690689);
                    g.drawRect(x + 3 + col * digitW + col * gap, this.textY, digitW, digitH);
                    if (this.fromKeyCodes(this.inputBuffer).indexOf("" + col, 0) == -1) {
                        menu.drawNumberText(g, "" + col, new int[]{0, x + 3 + col * digitW + col * gap + 2, this.textY + 2, 8, 8}, 0);
                    } else {
                        menu.drawNumberText(g, "" + col, new int[]{0, x + 3 + col * digitW + col * gap + 2, this.textY + 2, 8, 8}, 1);
                    }
                }

                g.drawRect(x, this.textY - 25, 156, 23);
                if (this.blinkTick % 2 == 0) {
                    g.drawString(this.maskString(this.inputBuffer), x + 5, this.textY - 18, 0);
                } else {
                    g.drawString(this.maskString(this.inputBuffer) + "_", x + 5, this.textY - 18, 0);
                }
            }

            if (this.cheatIndex != -1) {
                g.setColor(527881);
                g.setClip(0, 0, 176, 208);
                GameTables.fillAlphaRect(0, 130, 176, 50, g, -1442312695);
                g.setColor(12239023);
                g.drawRect(2, 132, 170, 44);
                g.setColor(2041889);
                g.drawRect(4, 134, 166, 40);
                this.drawWrappedText(g, this.cheatMessages[this.cheatIndex], new int[]{0, 5, 135, 164, 38}, 16777215);
            }
        } else {
            String text = (String)this.listItems.elementAt(this.listCursor);
            g.setColor(16777215);
            g.drawString("" + (this.listCursor + 1) + "/" + this.listItems.size(), 156, 15, 0);
            this.drawWrappedText(g, text, new int[]{0, 10, 30, 146, 148}, 16777215);
        }

        this.drawHud(g);
    }

    public void onPauseMenuKey(int keyCode) {
        if (!this.showingControls) {
            if (this.cheatIndex == -1) {
                switch(keyCode) {
                case -7:
                    this.subState = 3;
                    break;
                case -6:
                case -5:
                    switch(this.pauseCursor) {
                    case 0:
                        this.subState = 3;
                        break;
                    case 1:
                        this.missionWon = false;
                        this.endMission();
                        this.clearWorld();
                        this.enterBase(false);
                        break;
                    case 2:
                        this.listItems = new Vector();
                        this.wrapTextToList("操作指南：本游戏由于采用了四十五度俯视角设计，为了方便玩家操作，23、78、14、69和方向键分别是控制坦克的上下左右移动，5键为攻击键，*键是发射次要武器的特殊攻击键。为了方便玩家，本游戏设置了雷达键，0，游戏中按下可直接开启或关闭雷达；同时设置了＃键的持续攻击键，按下后坦克将自动连续攻击，玩家只需要控制方向即可。", new int[]{0, 10, 30, 146, 148});
                        this.listCursor = 0;
                        this.showingControls = true;
                    }
                    break;
                case -2:
                    ++this.pauseCursor;
                    if (this.pauseCursor >= this.pauseItems.length) {
                        this.pauseCursor = 0;
                    }
                    break;
                case -1:
                    --this.pauseCursor;
                    if (this.pauseCursor < 0) {
                        this.pauseCursor = this.pauseItems.length - 1;
                    }
                }
            } else {
                if (this.cheatIndex == 2) {
                    this.missionWon = true;
                    this.endMission();
                }

                this.cheatIndex = -1;
            }

            // Collect typed key codes; a code must start with '#'
            this.inputBuffer = this.inputBuffer + keyCode;
            if (!this.inputBuffer.substring(0, 2).equals("35")) {
                this.inputBuffer = "";
            }

            int nomatch = 0;

            for(int code = 0; code < this.cheatKeyCodes.length; ++code) {
                if (this.inputBuffer.equals(this.cheatKeyCodes[code])) {
                    this.cheatIndex = code;
                    this.inputBuffer = "";
                    switch(code) {
                    case 0:
                        world.addMoney(100000);
                        break;
                    case 1:
                        world.stats[13] = 1;
                        world.invincibleTime = -1;
                        break;
                    case 2:
                    default:
                        break;
                    case 3:
                        if (this.weatherOn) {
                            this.clearEffects();
                            this.weatherOn = false;
                            world.recalculate();
                        } else {
                            this.weatherOn = true;
                            world.stats[5] = world.stats[5] - 1;
                            world.stats[4] = world.stats[5] * 2;
                            if (GameTables.weatherTypes[this.levelIndex] == 1) {
                                this.initRain();
                            } else if (GameTables.weatherTypes[this.levelIndex] == 2) {
                                this.initSnowflakes();
                            }
                        }
                    }
                    break;
                }

                if (this.cheatKeyCodes[code].indexOf(this.inputBuffer, 0) == -1) {
                    ++nomatch;
                }
            }

            if (nomatch == this.cheatKeyCodes.length) {
                this.inputBuffer = "";
            }

            System.out.println("***" + this.inputBuffer);
        } else {
            switch(keyCode) {
            case -7:
                this.listItems = null;
                this.showingControls = false;
                break;
            case -2:
                ++this.listCursor;
                if (this.listCursor >= this.listItems.size()) {
                    this.listCursor = 0;
                }
                break;
            case -1:
                --this.listCursor;
                if (this.listCursor < 0) {
                    this.listCursor = this.listItems.size() - 1;
                }
            }

        }
    }

    // Turns each key character into the digits of its key code
    public String toKeyCodes(String str) {
        String newStr = "";

        for(int i = 0; i < str.length(); ++i) {
            String ch = String.valueOf(str.charAt(i));
            if (ch.equals("1"))
            	ch="49";
            else if (ch.equals("2")) 
            	ch="50";
            else if (ch.equals("3")) 
            	ch="51";
            else if (ch.equals("4")) 
            	ch="52";
            else if (ch.equals("5")) 
            	ch="53";
            else if (ch.equals("6")) 
            	ch="54";
            else if (ch.equals("7")) 
            	ch="55";
            else if (ch.equals("8")) 
            	ch="56";
            else if (ch.equals("9")) 
            	ch="57";
            else if (ch.equals("0")) 
            	ch="48";
            else if (ch.equals("#")) 
            	ch="35";
            else if (ch.equals("*")) 
            	ch="42";

            newStr = newStr + ch;
        }

        return newStr;
    }

    public String maskString(String input) {
        String masked = "";

        for(int i = 1; i < input.length() / 2; ++i) {
            masked = masked + "*";
        }

        return masked;
    }

    public String fromKeyCodes(String input) {
        String decoded = "";

        for(int i = 0; i < input.length() / 2; ++i) {
            String chunk = input.substring(i * 2, i * 2 + 2);
            if (chunk.equals("49")) {
                chunk = "1";
            } else if (chunk.equals("50")) {
                chunk = "2";
            } else if (chunk.equals("51")) {
                chunk = "3";
            } else if (chunk.equals("52")) {
                chunk = "4";
            } else if (chunk.equals("53")) {
                chunk = "5";
            } else if (chunk.equals("54")) {
                chunk = "6";
            } else if (chunk.equals("55")) {
                chunk = "7";
            } else if (chunk.equals("56")) {
                chunk = "8";
            } else if (chunk.equals("57")) {
                chunk = "9";
            } else if (chunk.equals("48")) {
                chunk = "0";
            } else if (chunk.equals("35")) {
                chunk = "#";
            } else if (chunk.equals("42")) {
                chunk = "*";
            }

            decoded = decoded + chunk;
        }

        return decoded;
    }

    public void enterLoading() {
        frameTick = 0;
        this.loadProgress = 0;
        if (this.hudImage == null) {
            this.hudImage = GameTables.loadImage("/res/gameui");
        }

        music.play(0);
        this.subState = 2;
    }

    public void onLoaded() {
    }

    public void prepareLevel() {
        this.repaint();
        this.mapRenderer = new MapRenderer();
        this.repaint();
        this.portraitImage = GameTables.loadImage("/res/tou");
        this.loadMapAt(this.levelIndex, world.status[1], world.status[2]);
        if (Math.abs(EnemyTank.random.nextInt() % 2) == 0) {
            if (GameTables.weatherTypes[this.levelIndex] == 1) {
                if (this.levelIndex != 0) {
                    world.stats[5] = world.stats[5] - 1;
                    world.stats[4] = world.stats[5] * 2;
                    this.weatherOn = true;
                    this.initRain();
                } else {
                    this.weatherOn = false;
                }
            } else if (GameTables.weatherTypes[this.levelIndex] == 2) {
                world.stats[5] = world.stats[5] - 1;
                world.stats[4] = world.stats[5] * 2;
                this.weatherOn = true;
                this.initSnowflakes();
            }
        } else {
            this.weatherOn = false;
        }

        if (tileImages[0] == null) {
            this.loadAllImages();
        } else {
            for(int i = 0; i < GameTables.tileDefs.length; ++i) {
                ++this.loadProgress;

                try {
                    Thread.sleep(5L);
                } catch (InterruptedException e) {
                }

                this.repaint();
            }
        }

        ++this.loadProgress;
        this.repaint();
        this.onLoaded();
        this.setupBriefing();
    }

    public void drawLoadingBar(Graphics g) {
        g.setClip(0, 0, 176, 208);
        g.setColor(0);
        g.fillRect(0, 0, 176, 208);
        int progress = this.loadProgress * 100 / GameTables.tileDefs.length;
        int startX = 10;
        int startY = 60;
        int cellW = 6;
        int cellH = 6;
        int gap = 2;
        int cellX = 0;
        int cellY = 0;

        for(int i = 0; i < 5; ++i) {
            for(int j = 0; j < 20; ++j) {
                g.setColor(690689);
                g.drawRect(startX + j * cellW + j * gap, startY + i * cellH + i * gap, cellW, cellH);
                if (i * 20 + j <= progress) {
                    g.fillRect(startX + j * cellW + j * gap + 1, startY + i * cellH + i * gap + 1, cellW - 2, cellH - 2);
                }

                if (i * 20 + j == progress) {
                    cellX = startX + j * cellW + j * gap;
                    cellY = startY + i * cellH + i * gap;
                    g.setColor(4980551);
                    g.drawLine(cellX + 1 + cellW - j * 2, cellY + 1 + cellH, cellX + 1 + cellW + j * 2, cellY + 1 + cellH);
                    g.drawLine(cellX + 1 + cellW, cellY + 1 + cellH - j * 2, cellX + 1 + cellW, cellY + 1 + cellH + j * 2);
                }
            }
        }

        g.setColor(4980551);
        if (progress == 100) {
            g.drawString("100%  准备完毕", 88, 104, Graphics.TOP | Graphics.HCENTER);
        } else {
            g.drawString("" + progress + '%', cellX + 5 + cellW, cellY + 5 + cellH, 0);
        }

        this.drawHud(g);
    }

    public void onLoadingKey(int keyCode) {
    }

    public void beginBattle() {
        frameTick = 0;
        this.enemyDestroyed = 0;
        this.targetsDestroyed = 0;
        this.stageStep = 0;
        shakeTime = 0;
        this.subState = 3;
    }

    public static void vibrate(int shake, int duration) {
        Display.getDisplay(Midlet.instance).vibrate(duration);
        shakeTime = shake;
    }

    public void updateCamera() {
        if (shakeTime > 0) {
            ++this.shakeCounter;
            switch(this.shakeStep) {
            case 0:
                MapRenderer.cameraX = world.status[1] + shakeTime;
                MapRenderer.cameraY = world.status[2] + shakeTime;
                break;
            case 1:
                MapRenderer.cameraX = world.status[1] - shakeTime;
                MapRenderer.cameraY = world.status[2] - shakeTime;
                break;
            case 2:
                MapRenderer.cameraX = world.status[1] + shakeTime;
                MapRenderer.cameraY = world.status[2] - shakeTime;
                break;
            case 3:
                MapRenderer.cameraX = world.status[1] - shakeTime;
                MapRenderer.cameraY = world.status[2] + shakeTime;
            }

            ++this.shakeStep;
            if (this.shakeStep == 4) {
                this.shakeStep = 0;
            }

            if (this.shakeCounter > 3 * shakeTime) {
                shakeTime = 0;
                this.shakeCounter = 0;
            }
        } else {
            MapRenderer.cameraX = world.status[1];
            MapRenderer.cameraY = world.status[2];
        }

    }

    public void updateBattle(int keyCode) {
        ++frameTick;
        world.update(keyCode);

        for(int i = 0; i < enemyTanks.size(); ++i) {
            if (((EnemyTank)enemyTanks.elementAt(i)).update(keyCode) == 1) {
                ++this.enemyDestroyed;
            }
        }

        // Spawn a new enemy at a random spawn point unless the area is blocked
        spawn: {
            if (GameTables.enemySpawns[this.levelIndex].length > 0 && enemyTanks.size() - this.enemyDestroyed < 4 + 2 * difficulty && enemyTanks.size() < GameTables.enemyCounts[this.levelIndex]) {
                int index = Math.abs(EnemyTank.random.nextInt()) % (GameTables.enemySpawns[this.levelIndex].length / 3);
                byte row = GameTables.enemySpawns[this.levelIndex][3 * index];
                byte col = GameTables.enemySpawns[this.levelIndex][3 * index + 1];
                byte type = GameTables.enemySpawns[this.levelIndex][3 * index + 2];

                for(int kx = 0; kx < GameTables.enemySizes[type - 1][0]; ++kx) {
                    for(int ky = 0; ky < GameTables.enemySizes[type - 1][1]; ++ky) {
                        if (GameTables.isBlocked(col * MapRenderer.tileWidth + MapRenderer.tileWidth / 2 - MapRenderer.tileWidth * kx, row * MapRenderer.tileHeight + MapRenderer.tileHeight / 2 - MapRenderer.tileHeight * ky)) {
                            break spawn;
                        }
                    }
                }

                MapRenderer.grid[row][col] = (byte)(70 + enemyTanks.size());
                this.mapRenderer.spawnEnemy(type, MapRenderer.grid[row][col], col * MapRenderer.tileWidth + MapRenderer.tileWidth / 2, row * MapRenderer.tileHeight + MapRenderer.tileHeight / 2, this.levelIndex);
            }
        }

        for(int i = 0; i < turrets.size(); ++i) {
            if (((Turret)turrets.elementAt(i)).update(keyCode) == 1) {
                ++this.targetsDestroyed;
                vibrate(4, 1000);
            }
        }

        for(int i = 0; i < shells.size(); ++i) {
            Shell shell = (Shell)shells.elementAt(i);
            if (shell.update(keyCode) == 1) {
                shells.removeElement(shell);
                --i;
            }
        }

        this.checkMissionEnd();
        this.updateCamera();
    }

    public void checkMissionEnd() {
        if (world.destroyed == 1) {
            this.missionWon = false;
            this.endMission();
        } else {
            switch(GameTables.missionTypes[this.levelIndex]) {
            case 0:
                if (this.enemyDestroyed == GameTables.enemyCounts[this.levelIndex]) {
                    this.missionWon = true;
                    this.endMission();
                }
                break;
            case 1:
                if (this.enemyDestroyed == GameTables.enemyCounts[this.levelIndex]) {
                    this.missionWon = true;
                    this.endMission();
                } else if (this.targetsDestroyed == GameTables.targetIds[this.levelIndex].length) {
                    this.missionWon = false;
                    this.endMission();
                }
                break;
            case 2: {
                if (this.targetsDestroyed == GameTables.targetIds[this.levelIndex].length) {
                    this.missionWon = false;
                    this.endMission();
                    break;
                }

                int gx1 = Integer.parseInt(this.stageCodes[this.levelIndex][this.stageStep].substring(0, 2)) * MapRenderer.tileWidth;
                int gy1 = Integer.parseInt(this.stageCodes[this.levelIndex][this.stageStep].substring(2, 4)) * MapRenderer.tileHeight;
                int gx2 = Integer.parseInt(this.stageCodes[this.levelIndex][this.stageStep].substring(4, 6)) * MapRenderer.tileWidth;
                int gy2 = Integer.parseInt(this.stageCodes[this.levelIndex][this.stageStep].substring(6, 8)) * MapRenderer.tileHeight;
                if (this.stageStep == 1) {
                    for(int i = 0; i < GameTables.targetIds[this.levelIndex].length; ++i) {
                        Turret turret = (Turret)turrets.elementAt(GameTables.targetIds[this.levelIndex][i] - 10);
                        if (turret.state[5] != 4) {
                            turret.state[5] = 3;
                        }
                    }
                }

                if (GameTables.inRect(world.status[1], world.status[2], gx1, gy1, gx2, gy2)) {
                    if (this.stageStep == 0) {
                        for(int i = 0; i < GameTables.targetIds[this.levelIndex].length; ++i) {
                            Turret turret = (Turret)turrets.elementAt(GameTables.targetIds[this.levelIndex][i] - 10);
                            turret.flags[1] = 0;
                        }

                        this.stageStep = 1;
                        this.openDialog(2);
                    } else {
                        this.missionWon = true;
                        this.endMission();
                    }
                }
                break;
            }
            case 3:
                if (this.enemyDestroyed == GameTables.enemyCounts[this.levelIndex] && this.targetsDestroyed == GameTables.targetIds[this.levelIndex].length) {
                    this.missionWon = true;
                    this.endMission();
                }
                break;
            case 4:
                if (GameTables.targetIds[this.levelIndex].length != 0 && this.targetsDestroyed == GameTables.targetIds[this.levelIndex].length && this.stageStep == 0) {
                    this.stageStep = 1;
                    this.openDialog(2);
                } else if (3000 == frameTick) {
                    this.missionWon = false;
                    this.endMission();
                } else if (this.enemyDestroyed == GameTables.enemyCounts[this.levelIndex]) {
                    if (GameTables.targetIds[this.levelIndex].length != 0) {
                        if (this.targetsDestroyed == GameTables.targetIds[this.levelIndex].length) {
                            this.missionWon = true;
                            this.endMission();
                        }
                    } else {
                        this.missionWon = true;
                        this.endMission();
                    }
                }
                break;
            case 5: {
                if (this.targetsDestroyed == GameTables.targetIds[this.levelIndex].length) {
                    this.missionWon = false;
                    this.endMission();
                    break;
                }

                if (this.enemyDestroyed == GameTables.enemyCounts[this.levelIndex] && this.stageStep == 1) {
                    this.missionWon = true;
                    this.endMission();
                }

                if (this.stageStep == 0) {
                    int gx1 = Integer.parseInt(this.stageCodes[this.levelIndex][this.stageStep].substring(0, 2)) * MapRenderer.tileWidth;
                    int gy1 = Integer.parseInt(this.stageCodes[this.levelIndex][this.stageStep].substring(2, 4)) * MapRenderer.tileHeight;
                    int gx2 = Integer.parseInt(this.stageCodes[this.levelIndex][this.stageStep].substring(4, 6)) * MapRenderer.tileWidth;
                    int gy2 = Integer.parseInt(this.stageCodes[this.levelIndex][this.stageStep].substring(6, 8)) * MapRenderer.tileHeight;
                    if (GameTables.inRect(world.status[1], world.status[2], gx1, gy1, gx2, gy2)) {
                        for(int i = 0; i < GameTables.targetIds[this.levelIndex].length; ++i) {
                            Turret turret = (Turret)turrets.elementAt(GameTables.targetIds[this.levelIndex][i] - 10);
                            turret.flags[1] = 0;

                            for(int dx = 0; dx < 2; ++dx) {
                                for(int dy = 0; dy < 2; ++dy) {
                                    GameTables.setTile(turret.state[1] - MapRenderer.tileWidth * dx, turret.state[2] - MapRenderer.tileHeight * dy, (byte)0);
                                }
                            }
                        }

                        this.stageStep = 1;
                        this.openDialog(2);
                    }
                }
            }
            }

        }
    }

    public void drawBattle(Graphics g) {
        g.setColor(0);
        g.setClip(0, 0, 176, 208);
        g.fillRect(0, 0, 176, 208);
        this.mapRenderer.draw(g, MapRenderer.cameraX, MapRenderer.cameraY, tileImages, this.levelIndex);
        this.drawFlash(g);
        this.drawHud(g);
        this.drawTopBanner(g);
        this.drawRadar(g);
        this.drawTimer(g);
    }

    public void drawTimer(Graphics g) {
        if (GameTables.missionTypes[this.levelIndex] == 4) {
            int restTimeX100 = (3000 - frameTick) * 100;
            int restTime = restTimeX100 / 1000 + (restTimeX100 % 1000 > 0 ? 1 : 0);
            int minutes = restTime / 60;
            String minute = "" + minutes;
            if (minutes < 10) {
                minute = "0" + minutes;
            }

            int seconds = restTime % 60;
            String second = "" + seconds;
            if (seconds < 10) {
                second = "0" + seconds;
            }

            // Blink during the last 30 seconds
            if (restTime > 30 || frameTick % 2 == 0) {
                if (this.subState == 3) {
                    menu.drawNumberText(g, "" + minute + " " + second, new int[]{0, 89, 4, 24, 15}, 1);
                } else {
                    menu.drawNumberText(g, "00 00", new int[]{0, 89, 4, 24, 15}, 1);
                }

                g.setColor(16711680);
                g.drawString(":", 100, 0, 0);
            }

        }
    }

    public void drawFlash(Graphics g) {
        if (shakeTime > 4) {
            if (this.shakeCounter % 3 == 0) {
                g.setColor(16777215);
                g.setClip(0, 0, 176, 208);
                g.fillRect(0, 0, 176, 208);
            } else if (this.shakeCounter % 4 == 0) {
                g.setColor(0);
                g.setClip(0, 0, 176, 208);
                g.fillRect(0, 0, 176, 208);
            }
        }

        if (this.weatherOn) {
            if (GameTables.weatherTypes[this.levelIndex] == 1) {
                this.updateRain();
                this.drawRain(g);
            } else if (GameTables.weatherTypes[this.levelIndex] == 2) {
                this.updateSnowflakes();
                this.drawSnowflakes(g);
            }
        }

    }

    public void drawHud(Graphics g) {
        g.setClip(0, 0, 89, 18);
        int healthMax = 52;
        int healthFloor = world.stats[6] * healthMax / world.stats[7];
        int healthCeil = world.stats[6] * healthMax % world.stats[7] > 0 ? healthFloor + 1 : healthFloor;
        byte healthX = 31;
        int healthY = 6;
        g.setColor(527881);
        g.fillRect(healthX, healthY, healthMax, 6);
        if (world.stats[6] >= world.stats[7] * 2 / 3) {
            g.setColor(3849734);
            g.fillRect(healthX, healthY, healthCeil, 1);
            g.setColor(8911706);
            g.fillRect(healthX, healthY + 1, healthCeil, 2);
            g.setColor(4783872);
            g.fillRect(healthX, healthY + 3, healthCeil, 2);
            g.setColor(2583820);
            g.fillRect(healthX, healthY + 5, healthCeil, 1);
        } else if (world.stats[6] < world.stats[7] * 2 / 3 && world.stats[6] >= world.stats[7] / 3) {
            g.setColor(15793920);
            g.fillRect(healthX, healthY, healthCeil, 1);
            g.setColor(15792243);
            g.fillRect(healthX, healthY + 1, healthCeil, 2);
            g.setColor(14984463);
            g.fillRect(healthX, healthY + 3, healthCeil, 2);
            g.setColor(9529609);
            g.fillRect(healthX, healthY + 5, healthCeil, 1);
            if (world.status[5] == 2 && frameTick % 2 == 0) {
                g.setColor(3849734);
                g.fillRect(healthX, healthY, healthCeil, 1);
                g.setColor(8911706);
                g.fillRect(healthX, healthY + 1, healthCeil, 2);
                g.setColor(4783872);
                g.fillRect(healthX, healthY + 3, healthCeil, 2);
                g.setColor(2583820);
                g.fillRect(healthX, healthY + 5, healthCeil, 1);
            }
        } else if (frameTick % 2 == 0) {
            g.setColor(15793920);
            g.fillRect(healthX, healthY, healthCeil, 1);
            g.setColor(15792243);
            g.fillRect(healthX, healthY + 1, healthCeil, 2);
            g.setColor(14984463);
            g.fillRect(healthX, healthY + 3, healthCeil, 2);
            g.setColor(9529609);
            g.fillRect(healthX, healthY + 5, healthCeil, 1);
        } else {
            g.setColor(14029839);
            g.fillRect(healthX, healthY, healthCeil, 1);
            g.setColor(16400701);
            g.fillRect(healthX, healthY + 1, healthCeil, 2);
            g.setColor(16390934);
            g.fillRect(healthX, healthY + 3, healthCeil, 2);
            g.setColor(12259340);
            g.fillRect(healthX, healthY + 5, healthCeil, 1);
        }

        // Separator marks at square positions along the bar
        int i;
        for(i = 1; i < healthMax; ++i) {
            if (i > 3) {
                g.setColor(527881);
                if (healthMax < (i + 1) * (i + 1)) {
                    break;
                }

                g.fillRect(i * i + healthX, healthY, 1, 6);
            }
        }

        g.setClip(26, 21, 42, 2);
        int energyWidth = 42;
        int energyFloor = world.energy * energyWidth / world.energyMax;
        int energyCeil = world.energy * energyWidth % world.energyMax > 0 ? energyFloor + 1 : energyFloor;
        byte energyX = 26;
        byte energyY = 21;
        if (world.energy >= world.energyMax) {
            g.setColor(3849734);
            g.fillRect(energyX, energyY, energyCeil, 1);
            g.setColor(2583820);
            g.fillRect(energyX, energyY + 1, energyCeil, 1);
        } else {
            g.setColor(15792243);
            g.fillRect(energyX, energyY, energyCeil, 1);
            g.setColor(9529609);
            g.fillRect(energyX, energyY + 1, energyCeil, 1);
        }

        g.setClip(0, 0, 89, 26);
        g.drawImage(this.hudImage, 0, 0, 0);
        g.setClip(0, 183, 176, 25);
        g.drawImage(this.hudImage, 0, 157, 0);
        menu.drawNumberText(g, "" + world.stats[12], new int[]{0, 55, 192, 8, 12}, 0);
        menu.drawNumberText(g, "" + world.stats[2], new int[]{0, 130, 192, 40, 12}, 0);
    }

    public void drawTopBanner(Graphics g) {
        if (radarOn) {
            if (this.panelOffset < 0) {
                this.panelOffset += 2;
            }
        } else if (this.panelOffset >= -18) {
            this.panelOffset -= 2;
        }

        if (this.panelOffset >= -18) {
            g.setClip(115, this.panelOffset, 61, 18);
            g.drawImage(this.hudImage, 0, this.panelOffset, 0);
            menu.drawNumberText(g, "" + (GameTables.enemyCounts[this.levelIndex] - this.enemyDestroyed), new int[]{0, 155, this.panelOffset + 5, 10, 12}, 1);
        }

    }

    public void drawRadar(Graphics g) {
        if (this.panelOffset == 0) {
            int startX = 124;
            int startY = this.panelOffset + 19;
            int w = 50;
            int h = 50;
            g.setClip(0, 0, 176, 208);
            g.setColor(0);
            g.drawRect(startX - 1, startY - 1, w + 2, h + 2);
            GameTables.fillAlphaRect(startX, startY, w, w, g, 1431534086);
            g.setColor(16376919);
            g.fillRect(startX + world.status[1] * w / MapRenderer.mapWidth, startY + world.status[2] * h / MapRenderer.mapHeight, 2, 2);

            for(int i = 0; i < enemyTanks.size(); ++i) {
                EnemyTank tank = (EnemyTank)enemyTanks.elementAt(i);
                if (tank.state[5] != 4) {
                    int x = startX + tank.state[1] * w / MapRenderer.mapWidth;
                    int y = startY + tank.state[2] * h / MapRenderer.mapHeight;
                    g.setColor(16711680);
                    g.fillRect(x, y, 2, 2);
                }
            }

            for(int i = 0; i < GameTables.targetIds[this.levelIndex].length; ++i) {
                Turret turret = (Turret)turrets.elementAt(GameTables.targetIds[this.levelIndex][i] - 10);
                if (turret.state[5] != 4 && (turret.flags[1] == 1 || turret.flags[1] == 2)) {
                    int targetX = startX + turret.state[1] * w / MapRenderer.mapWidth;
                    int targetY = startY + turret.state[2] * h / MapRenderer.mapHeight;
                    if (turret.flags[1] == 1) {
                        g.setColor(16376919);
                    } else {
                        g.setColor(16711680);
                    }

                    g.fillRect(targetX, targetY, 4, 4);
                    if (turret.state[5] == 2) {
                        g.setColor(4980551);
                        g.drawRect(targetX - this.ringSize, targetY - this.ringSize, 4 + 2 * this.ringSize, 4 + 2 * this.ringSize);
                        ++this.ringSize;
                        if (this.ringSize > 8) {
                            this.ringSize = 1;
                        }
                    }
                }
            }

            // Pulsing circle on the centre of the current target zone
            if (this.stageCodes[this.levelIndex].length != 0 && this.stageStep <= this.stageCodes[this.levelIndex].length - 1) {
                int x1 = Integer.parseInt(this.stageCodes[this.levelIndex][this.stageStep].substring(0, 2)) * MapRenderer.tileWidth;
                int y1 = Integer.parseInt(this.stageCodes[this.levelIndex][this.stageStep].substring(2, 4)) * MapRenderer.tileHeight;
                int x2 = Integer.parseInt(this.stageCodes[this.levelIndex][this.stageStep].substring(4, 6)) * MapRenderer.tileWidth;
                int y2 = Integer.parseInt(this.stageCodes[this.levelIndex][this.stageStep].substring(6, 8)) * MapRenderer.tileHeight;
                int centerX = startX + (x1 + (x2 - x1) / 2) * w / MapRenderer.mapWidth;
                int centerY = startY + (y1 + (y2 - y1) / 2) * h / MapRenderer.mapHeight;
                g.setColor(65280);
                g.drawArc(centerX - this.arcPulse, centerY - this.arcPulse, 4 + 2 * this.arcPulse, 4 + 2 * this.arcPulse, 0, 360);
                ++this.arcPulse;
                if (this.arcPulse > 8) {
                    this.arcPulse = 1;
                }
            }
        }

    }

    public void onBattleKey(int keyCode) {
        switch(keyCode) {
        case -7:
            this.enterPauseMenu();
            break;
        case KEY_NUM0:
            radarOn = !radarOn;
        }

    }

    public void setupBriefing() {
        frameTick = 0;
        this.briefingPage = 0;
        this.subState = 4;
        this.briefingLines = new String[2];
        this.briefingLines[0] = GameTables.introTexts[this.levelIndex];
        this.briefingLines[1] = GameTables.missionBriefs[this.levelIndex];
        this.textY = 180;
    }

    public void clearBriefing() {
        this.briefingLines = null;
    }

    public void updateBriefing() {
        switch(this.briefingPage) {
        case 0:
            if (this.textY < -300) {
                this.textY = 50;
                ++this.briefingPage;
            } else {
                this.textY -= 4;
            }
        case 1:
        default:
        }
    }

    public void drawBriefing(Graphics g) {
        g.setClip(0, 0, 176, 208);
        this.mapRenderer.draw(g, MapRenderer.cameraX, MapRenderer.cameraY, tileImages, this.levelIndex);
        GameTables.fillAlphaRect(0, 0, 176, 208, g, -1442840576);
        switch(this.briefingPage) {
        case 1:
            GameTables.drawOutlinedText(g, "任务说明", 60, 25, 16776960, 0);
        case 0:
        default:
            this.drawWrappedText(g, this.briefingLines[this.briefingPage], new int[]{0, this.textMargin, this.textY, 176 - 2 * this.textMargin, 328}, 16777215);
            this.drawHud(g);
        }
    }

    public void onBriefingKey(int keyCode) {
        switch(keyCode) {
        case -6:
        case -5:
        case KEY_NUM5:
            ++this.briefingPage;
            this.textY = 50;
            if (this.briefingPage > 1) {
                this.clearBriefing();
                this.enemyDestroyed = 0;
                this.openDialog(1);
            }
        default:
        }
    }

    public void openDialog(int dialogType) {
        this.speakerIndex = 0;
        this.listItems = new Vector();
        switch(dialogType) {
        case 1:
            this.wrapTextToList(GameTables.openingDialogs[this.levelIndex], new int[]{0, 40, 135, 139, 40});
            break;
        case 2:
            this.wrapTextToList(GameTables.midDialogs[this.levelIndex], new int[]{0, 40, 135, 139, 40});
            break;
        case 3:
            if (this.missionWon) {
                this.wrapTextToList(GameTables.winDialogs[this.levelIndex], new int[]{0, 40, 135, 139, 40});
            } else {
                this.wrapTextToList(GameTables.loseDialog, new int[]{0, 40, 135, 139, 40});
            }
        }

        this.listCursor = 0;
        frameTick = 0;
        this.dialogType = dialogType;
        this.subState = 5;
    }

    public void closeDialog() {
        switch(this.dialogType) {
        case 1:
            this.beginBattle();
            break;
        case 2:
            this.subState = 3;
            break;
        case 3:
            this.enterResult();
        }

        this.listItems = null;
    }

    public void updateDialog() {
    }

    public void drawDialog(Graphics g) {
        this.drawBattle(g);
        g.setColor(527881);
        g.setClip(0, 0, 176, 208);
        GameTables.fillAlphaRect(0, 130, 176, 50, g, -1442312695);
        g.setColor(12239023);
        g.drawRect(2, 132, 170, 44);
        g.setColor(2041889);
        g.drawRect(4, 134, 166, 40);
        String text = (String)this.listItems.elementAt(this.listCursor);
        this.drawWrappedText(g, text, new int[]{0, 40, 135, 144, 40}, 16777215);
        // Pick the portrait from the speaker prefix
        if (text.length() >= 4) {
            if (text.substring(0, 4).equals("斯卡林：")) {
                this.speakerIndex = 0;
            } else if (text.substring(0, 3).equals("将军：")) {
                this.speakerIndex = 1;
            } else if (text.substring(0, 4).equals("情报员：")) {
                this.speakerIndex = 2;
            }
        }

        g.setClip(5, 135, 33, 38);
        g.drawImage(this.portraitImage, 5 - this.speakerIndex * 33, 135, 0);
    }

    public void onDialogKey(int keyCode) {
        switch(keyCode) {
        case -5:
        case KEY_NUM5:
            ++this.listCursor;
            if (this.listCursor >= this.listItems.size()) {
                this.closeDialog();
            }
        default:
        }
    }

    public void endMission() {
        music.stop(0);
        frameTick = 0;
        if (this.overImage == null) {
            this.overImage = GameTables.loadImage("/res/over");
        }

        int star;
        if (this.missionWon) {
            // Stars from the remaining armour, rounded up
            star = 4 * world.stats[6] / world.stats[7] + (4 * world.stats[6] % world.stats[7] > 0 ? 1 : 0);
            if (star > GameTables.missionData[this.levelIndex / 4][this.levelIndex % 4]) {
                GameTables.missionData[this.levelIndex / 4][this.levelIndex % 4] = (byte)star;
            }

            if (this.levelIndex == 5) {
                if (tankData[1][5] == 0) {
                    tankData[1][5] = 1;
                    tankData[1][1] = 1;
                    tankData[1][3] = 1;
                    GameTables.firstWeaponStats[1][5] = GameTables.firstWeaponStats[1][5] + 1;
                    GameTables.engineStats[1][6] = GameTables.engineStats[1][6] + 1;
                }
            } else if (this.levelIndex == 13 && tankData[2][5] == 0) {
                tankData[2][5] = 1;
                tankData[2][1] = 2;
                tankData[2][3] = 2;
                GameTables.firstWeaponStats[2][5] = GameTables.firstWeaponStats[2][5] + 1;
                GameTables.engineStats[2][6] = GameTables.engineStats[2][6] + 1;
            }
        } else {
            star = 0;
        }

        world.addMoney(GameTables.rewards[difficulty - 1][star]);
        this.subState = 6;
    }

    public void clearWorld() {
        this.mapRenderer = null;
        mapImages = null;
        enemyTanks = null;
        turrets = null;
        shells = null;
        this.clearEffects();
    }

    public void updateResultImage() {
    }

    public void drawResultImage(Graphics g) {
        g.setClip(0, 0, 176, 208);
        g.setColor(0);
        g.fillRect(0, 0, 176, 208);
        g.setColor(16777215);
        this.drawBattle(g);
        g.setClip(25, 60, 125, 33);
        if (!this.missionWon) {
            g.drawImage(this.overImage, 25, 27, 0);
        } else {
            g.drawImage(this.overImage, 25, 60, 0);
        }

    }

    public void onResultKey(int keyCode) {
        this.openDialog(3);
    }

    public void enterResult() {
        frameTick = 0;
        this.subState = 7;
        if (this.levelIndex == 19) {
            this.endingShown = false;
            this.briefingLines = new String[1];
            this.briefingLines[0] = GameTables.endingText;
            this.textY = 180;
        }

    }

    public void leaveResult() {
        music.stop(3);
        if (this.levelIndex == 19) {
            this.briefingLines = null;
        }

    }

    public void updateResult() {
        ++frameTick;
        if (this.endingShown) {
            if (this.textY < -400) {
                this.textY = 180;
            } else {
                this.textY -= 4;
            }
        }

    }

    public void drawMissionResult(Graphics g) {
        g.setClip(0, 0, 176, 208);
        this.mapRenderer.draw(g, MapRenderer.cameraX, MapRenderer.cameraY, tileImages, this.levelIndex);
        int star = 0;
        if (this.missionWon) {
            star = 4 * world.stats[6] / world.stats[7] + (4 * world.stats[6] % world.stats[7] > 0 ? 1 : 0);
        }

        if (!this.endingShown) {
            GameTables.fillAlphaRect(0, 0, 176, 208, g, -1442840576);
            GameTables.drawOutlinedText(g, "任务结果:", 60, 25, 16776960, 0);
            // Values count up with the frame counter
            GameTables.drawOutlinedText(g, "任务难度:", 20, 55, 16776960, 0);
            GameTables.drawOutlinedText(g, "任务得分:", 20, 75, 16776960, 0);
            GameTables.drawOutlinedText(g, "歼灭敌人:", 20, 95, 16776960, 0);
            GameTables.drawOutlinedText(g, "剩余装甲:", 20, 115, 16776960, 0);
            GameTables.drawOutlinedText(g, "奖励功勋:", 20, 135, 16776960, 0);
            g.setColor(16777215);
            g.drawString("X  " + difficulty + "级", 100, 55, 0);
            g.drawString("X  " + (frameTick > star ? star : frameTick), 100, 75, 0);
            g.drawString("X  " + (frameTick > this.enemyDestroyed ? this.enemyDestroyed : frameTick), 100, 95, 0);
            g.drawString("X  " + (frameTick > star ? star * 25 : frameTick * 25) + "%", 100, 115, 0);
            g.drawString("X  " + (frameTick * 20 > GameTables.rewards[difficulty - 1][star] ? GameTables.rewards[difficulty - 1][star] : frameTick * 20), 100, 135, 0);
            if (frameTick < star || frameTick < this.enemyDestroyed || frameTick * 20 < GameTables.rewards[difficulty - 1][star]) {
                music.play(3);
            }

            if (frameTick >= 100 && world.getRank() > world.stats[1]) {
                g.setColor(527881);
                g.setClip(0, 0, 176, 208);
                GameTables.fillAlphaRect(0, 130, 176, 50, g, -1442312695);
                g.setColor(12239023);
                g.drawRect(2, 132, 170, 44);
                g.setColor(2041889);
                g.drawRect(4, 134, 166, 40);
                this.drawWrappedText(g, "军衔升为：" + GameTables.rankNames[world.getRank()] + "。金钱上线升为:" + (299999 + world.getRank() * 100000), new int[]{0, 5, 135, 164, 38}, 16777215);
            }

            this.drawHud(g);
        } else {
            this.drawWrappedText(g, this.briefingLines[0] + "#秘籍列表:#1-无敌密码　934934；#2-调钱密码　943649264；#3-过关密码　589264；#4-改变天气和恢复　5493；#使用方法在暂停界面按“＃”键，输入密码，然后再按“＃”确认。#星河全体员工祝大家玩的开心", new int[]{0, this.textMargin, this.textY, 176 - 2 * this.textMargin, 568}, 16777215);
            this.drawHud(g);
        }

    }

    public void onTallyKey(int keyCode) {
        if (frameTick > 100) {
            if (hasSaveData == 0 && this.levelIndex == 1) {
                this.openStory();
            } else if (this.levelIndex != 19) {
                this.leaveResult();
                this.clearWorld();
                this.enterBase(true);
            } else if (lastKey == -5 || lastKey == KEY_NUM5) {
                if (this.endingShown) {
                    this.leaveResult();
                    this.clearWorld();
                    this.enterBase(true);
                } else {
                    this.endingShown = true;
                }
            }
        } else {
            frameTick = 100;
        }

    }

    public void hideNotify() {
        if (this.subState == 3) {
            this.enterPauseMenu();
        }

        if (this.screenState == 1 || this.screenState == 2 || this.screenState == 4 && this.subState == 0) {
            music.pause();
        }

    }

    public void showNotify() {
        if (this.screenState == 1 || this.screenState == 2 || this.screenState == 4 && this.subState == 0) {
            music.play(-1);
        }

    }

    public void loadMapAt(int mapIndex, int x, int y) {
        this.mapRenderer.loadMap("/res/mapdata.map", mapIndex, x, y);
    }

    public void loadAllImages() {
        DataInputStream dis = new DataInputStream(this.getClass().getResourceAsStream("/res/mapdata.spg"));
        mapImages = new Image[GameTables.imageOffsets.length - 1];
        if (tileImages == null) {
            tileImages = new Image[GameTables.tileDefs.length];
        }

        try {
            int k;
            for(k = 0; k < mapImages.length; ++k) {
                byte[] tempData = new byte[GameTables.imageOffsets[k + 1] - GameTables.imageOffsets[k]];

                int i;
                for(i = 0; i < tempData.length; ++i) {
                    tempData[i] = dis.readByte();
                }

                boolean fnd = false;

                for(i = 0; i < GameTables.levelImages[this.levelIndex].length; ++i) {
                    if (GameTables.levelImages[this.levelIndex][i] == k) {
                        fnd = true;
                        break;
                    }
                }

                if (fnd && mapImages[k] == null) {
                    System.out.println("**********" + k);
                    mapImages[k] = Image.createImage(tempData, 0, tempData.length);
                }

                for(i = 0; i < tileImages.length; ++i) {
                    // Map the stored transform code to the MIDP 2 sprite transform
                    short transformType = 0;
                    if (GameTables.tileDefs[i].length == 6) {
                        transformType = GameTables.tileDefs[i][5];
                    }

                    if (transformType == 1) {
                        transformType = Sprite.TRANS_ROT270;
                    } else if (transformType == 2) {
                        transformType = Sprite.TRANS_ROT180;
                    } else if (transformType == 3) {
                        transformType = Sprite.TRANS_ROT90;
                    } else if (transformType == 4) {
                        transformType = Sprite.TRANS_MIRROR;
                    } else if (transformType == 5) {
                        transformType = Sprite.TRANS_MIRROR_ROT180;
                    }

                    if (GameTables.tileDefs[i][0] == GameTables.imageIds[k]) {
                        if (mapImages[k] != null && tileImages[i] == null) {
                            System.out.println("k====" + i);
                            tileImages[i] = Image.createImage(mapImages[k], GameTables.tileDefs[i][1], GameTables.tileDefs[i][2], GameTables.tileDefs[i][3], GameTables.tileDefs[i][4], transformType);
                        }

                        ++this.loadProgress;
                        this.repaint();
                    }

                    this.serviceRepaints();
                }

                mapImages[k] = null;
            }
        } catch (IOException e) {
            System.out.println("loadAllRes error");
        } finally {
            try {
                dis.close();
            } catch (IOException e) {
            }
        }

    }

    public void createWorld() {
        world = new GameWorld();
        world.setStatus(new int[]{heroData[3] + 1, 100, 100, 100, 100, 1, 0, 0});
        world.setStats(new int[]{heroData[0], heroData[1], heroData[2], heroData[3], 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        world.recalculate();
    }

    // Draws text wrapped to the rectangle; '#' forces a line break
    public void drawWrappedText(Graphics g, String text, int[] rect, int color) {
        int margin = 2;
        int spacing = 2;
        int cur = 0;
        int end = 0;
        boolean stop = false;
        boolean bridge = false;
        int lineCount = 0;
        int fontHeight = this.font.getHeight();
        int width = rect[3];
        int x = rect[1] + margin;
        int y = rect[2];
        g.setClip(rect[1], rect[2], rect[3], rect[4]);
        g.setFont(this.font);
        g.setColor(color);

        while(!stop) {
            while(this.font.stringWidth(text.substring(cur, end)) < width - 2 * margin) {
                ++end;
                if (end > text.length()) {
                    stop = true;
                    break;
                }

                if (end < text.length() && text.charAt(end) == '#') {
                    bridge = true;
                    break;
                }
            }

            if (!bridge) {
                --end;
            }

            g.drawString(text.substring(cur, end), x, y + fontHeight * lineCount + spacing, Graphics.TOP | Graphics.LEFT);
            if (bridge) {
                ++end;
            }

            cur = end;
            ++lineCount;
            bridge = false;
        }

    }

    // Splits text into pages that fit the rectangle and adds them to listItems
    public void wrapTextToList(String text, int[] rect) {
        int margin = 2;
        int spacing = 2;
        int cur = 0;
        int end = 0;
        boolean stop = false;
        boolean bridge = false;
        int fontHeight = this.font.getHeight();
        int width = rect[3];
        int height = rect[4];

        while(!stop) {
            while(this.font.stringWidth(text.substring(cur, end)) < (height - height / fontHeight * spacing) / fontHeight * (width - 2 * margin)) {
                ++end;
                if (end > text.length()) {
                    stop = true;
                    break;
                }

                if (end < text.length() && text.charAt(end) == '#') {
                    bridge = true;
                    break;
                }
            }

            if (!bridge) {
                --end;
            }

            this.listItems.addElement(text.substring(cur, end));
            if (bridge) {
                ++end;
            }

            cur = end;
            bridge = false;
        }

    }

    public void initSnowflakes() {
        if (this.particleImages == null) {
            this.particleImages = new Image[3];
        }

        this.particleImages[0] = GameTables.loadImage("/res/xue");
        this.particleImages[1] = Image.createImage(this.particleImages[0], 0, 0, 3, 3, 0);
        this.particleImages[2] = Image.createImage(this.particleImages[0], 3, 0, 4, 3, 0);
        this.particleImages[0] = Image.createImage(this.particleImages[0], 4, 0, 1, 1, 0);
        this.particles = new int[20][7];

        for(int i = 0; i < this.particles.length; ++i) {
            this.resetSnowflake(i);
        }

    }

    public void resetSnowflake(int i) {
        this.particles[i][0] = Math.abs(EnemyTank.random.nextInt() % 150);
        this.particles[i][1] = -Math.abs(EnemyTank.random.nextInt() % 40);
        this.particles[i][2] = EnemyTank.random.nextInt() % 6;
        if (this.particles[i][2] == 0) {
            ++this.particles[i][2];
        }

        this.particles[i][3] = Math.abs(EnemyTank.random.nextInt() % 6) + 1;
        this.particles[i][4] = Math.abs(EnemyTank.random.nextInt() % 2) + 1;
        this.particles[i][5] = 0;
        this.particles[i][6] = this.particles[i][4];
    }

    public void updateSnowflakes() {
        if (this.particles != null) {
            for(int i = 0; i < this.particles.length; ++i) {
                this.particles[i][0] += this.particles[i][2];
                this.particles[i][1] += this.particles[i][3];
                ++this.particles[i][5];
                if (this.particles[i][5] >= 10) {
                    if (Math.abs(EnemyTank.random.nextInt() % 4) == 0) {
                        this.resetSnowflake(i);
                    } else if (Math.abs(EnemyTank.random.nextInt() % 3) == 0 && this.particles[i][6] >= 1) {
                        --this.particles[i][6];
                    }

                    this.particles[i][5] = 0;
                    this.particles[i][2] = EnemyTank.random.nextInt() % 6;
                    if (this.particles[i][2] == 0) {
                        ++this.particles[i][2];
                    }

                    this.particles[i][3] = Math.abs(EnemyTank.random.nextInt() % 6) + 1;
                }

                if (this.particles[i][0] < -10 || this.particles[i][0] > 186 || this.particles[i][1] > 218) {
                    this.resetSnowflake(i);
                }
            }
        }

    }

    public void drawSnowflakes(Graphics g) {
        for(int i = 0; i < this.particles.length; ++i) {
            if (Math.abs(EnemyTank.random.nextInt() % 20) > 0) {
                g.drawImage(this.particleImages[this.particles[i][6]], this.particles[i][0], this.particles[i][1], 0);
            }
        }

    }

    public void clearEffects() {
        this.particleImages = null;
        this.particles = null;
    }

    public void initRain() {
        if (this.particleImages == null) {
            this.particleImages = new Image[4];
        }

        this.particleImages[0] = GameTables.loadImage("/res/yu");
        this.particleImages[1] = Image.createImage(this.particleImages[0], 3, 0, 7, 10, 0);
        this.particleImages[2] = Image.createImage(this.particleImages[0], 0, 10, 9, 5, 0);
        this.particleImages[3] = Image.createImage(this.particleImages[0], 0, 16, 10, 4, 0);
        this.particleImages[0] = Image.createImage(this.particleImages[0], 0, 0, 3, 6, 0);
        this.particles = new int[25][7];

        for(int i = 0; i < this.particles.length; ++i) {
            this.resetRain(i);
        }

    }

    public void resetRain(int i) {
        this.particles[i][0] = Math.abs(EnemyTank.random.nextInt() % 176) + EnemyTank.random.nextInt() % 100;
        this.particles[i][1] = Math.abs(EnemyTank.random.nextInt() % 80) - 60;
        this.particles[i][2] = Math.abs(EnemyTank.random.nextInt() % 4);
        if (this.particles[i][2] < 2) {
            this.particles[i][2] = 2;
        }

        this.particles[i][3] = this.particles[i][2] * 6;
        this.particles[i][4] = Math.abs(EnemyTank.random.nextInt() % 2);
        this.particles[i][6] = 0;
    }

    public void updateRain() {
        if (this.particles != null) {
            for(int i = 0; i < this.particles.length; ++i) {
                if (this.particles[i][6] > -1) {
                    this.particles[i][0] -= this.particles[i][2];
                    this.particles[i][1] += this.particles[i][3];
                }

                ++this.particles[i][6];
                if (this.particles[i][6] >= 8) {
                    this.particles[i][6] = 0;
                    if (Math.abs(EnemyTank.random.nextInt() % 2) == 0) {
                        this.particles[i][6] = -4;
                    }
                }

                if (this.particles[i][6] == -1 || this.particles[i][0] < 0 || this.particles[i][0] > 276 || this.particles[i][1] > 228) {
                    this.resetRain(i);
                }
            }
        }

    }

    public void drawRain(Graphics g) {
        for(int i = 0; i < this.particles.length; ++i) {
            g.setColor(12173240);
            if (Math.abs(EnemyTank.random.nextInt() % 20) > 0) {
                if (this.particles[i][6] < -2) {
                    g.drawImage(this.particleImages[this.particles[i][6] + 6], this.particles[i][0] + this.particles[i][4], this.particles[i][1] + this.particles[i][5], 0);
                } else {
                    g.drawImage(this.particleImages[this.particles[i][4]], this.particles[i][0], this.particles[i][1], 0);
                }
            }
        }

    }

    public void resetMissionData() {
        heroData = new int[GameTables.heroDefaults.length];

        for(int i = 0; i < heroData.length; ++i) {
            heroData[i] = GameTables.heroDefaults[i];
        }

        tankData = new short[3][6];

        int j;
        for(j = 0; j < tankData.length; ++j) {
            for(int k = 0; k < tankData[j].length; ++k) {
                tankData[j][k] = GameTables.tankDefaults[j][k];
            }
        }

        for(j = 0; j < GameTables.firstWeaponStats.length; ++j) {
            if (j == 0) {
                GameTables.firstWeaponStats[j][5] = 1;
            } else {
                GameTables.firstWeaponStats[j][5] = 0;
            }
        }

        for(j = 0; j < GameTables.secondWeaponStats.length; ++j) {
            GameTables.secondWeaponStats[j][4] = 0;
        }

        for(j = 0; j < GameTables.engineStats.length; ++j) {
            if (j == 0) {
                GameTables.engineStats[j][6] = 1;
            } else {
                GameTables.engineStats[j][6] = 0;
            }
        }

        for(j = 0; j < GameTables.missionData.length; ++j) {
            for(int k = 0; k < GameTables.missionData[0].length; ++k) {
                GameTables.missionData[j][k] = 0;
                System.out.print("  missionData[" + j + "]+[" + k + "]=" + GameTables.missionData[j][k]);
            }

            System.out.println();
        }

    }

    public void loadSaveData() {
        byte[] recordBuf = null;
        heroData = new int[GameTables.heroDefaults.length];
        tankData = new short[3][6];
        RecordStore recordStore = null;

        DataInputStream dis;
        try {
            recordStore = RecordStore.openRecordStore("tankdata", false);
        } catch (RecordStoreFullException e) {
        } catch (RecordStoreNotFoundException e) {
        } catch (RecordStoreException e) {
        }

        try {
            recordBuf = recordStore.getRecord(1);
            dis = new DataInputStream(new ByteArrayInputStream(recordBuf));

            int i;
            for(i = 0; i < heroData.length; ++i) {
                if (i == 2) {
                    heroData[i] = dis.readInt();
                } else {
                    heroData[i] = dis.readByte();
                }

                System.out.println(" heroNowData[" + i + "]=" + heroData[i]);
            }

            for(i = 0; i < tankData.length; ++i) {
                for(int j = 0; j < tankData[i].length; ++j) {
                    tankData[i][j] = dis.readByte();
                    System.out.print(" tankNowData[" + i + "]+[" + j + "]=" + tankData[i][j]);
                }

                System.out.println();
            }

            for(i = 0; i < GameTables.firstWeaponStats.length; ++i) {
                GameTables.firstWeaponStats[i][5] = dis.readShort();
                System.out.print(" mainArmData[" + i + "]=" + GameTables.firstWeaponStats[i][5]);
            }

            for(i = 0; i < GameTables.secondWeaponStats.length; ++i) {
                GameTables.secondWeaponStats[i][4] = dis.readShort();
                System.out.print(" minorArmData[" + i + "]=" + GameTables.secondWeaponStats[i][4]);
            }

            for(i = 0; i < GameTables.engineStats.length; ++i) {
                GameTables.engineStats[i][6] = dis.readShort();
                System.out.print(" engineData[" + i + "]=" + GameTables.engineStats[i][6]);
            }

            for(i = 0; i < GameTables.missionData.length; ++i) {
                for(int k = 0; k < GameTables.missionData[0].length; ++k) {
                    GameTables.missionData[i][k] = dis.readByte();
                    System.out.print("  missionData[" + i + "]+[" + k + "]=" + GameTables.missionData[i][k]);
                }

                System.out.println();
            }

            dis.close();
            dis = null;
            recordStore.closeRecordStore();
            recordStore = null;
            recordBuf = null;
        } catch (Exception e) {
            try {
                recordStore.closeRecordStore();
            } catch (Exception e2) {
            }
        }
    }

    public static void saveGameData() {
        heroData = new int[GameTables.heroDefaults.length];

        for(int i = 0; i < heroData.length; ++i) {
            heroData[i] = world.stats[i];
        }

        RecordStore recordStore = null;

        int i;
        try {
            recordStore = RecordStore.openRecordStore("tankdata", false);
        } catch (Exception e) {
        }

        if (recordStore == null) {
            try {
                recordStore = RecordStore.openRecordStore("tankdata", true);
                byte[] tmpbyte = new byte[]{0};
                recordStore.addRecord(tmpbyte, 0, tmpbyte.length);
            } catch (RecordStoreFullException e) {
            } catch (RecordStoreNotFoundException e) {
            } catch (RecordStoreException e) {
            }
        }

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            int j;
            try {
                for(i = 0; i < heroData.length; ++i) {
                    if (i == 2) {
                        dos.writeInt(heroData[i]);
                    } else {
                        dos.writeByte(heroData[i]);
                    }
                }

                for(i = 0; i < tankData.length; ++i) {
                    for(j = 0; j < tankData[i].length; ++j) {
                        dos.writeByte(tankData[i][j]);
                    }
                }

                for(i = 0; i < GameTables.firstWeaponStats.length; ++i) {
                    dos.writeShort(GameTables.firstWeaponStats[i][5]);
                }

                for(i = 0; i < GameTables.secondWeaponStats.length; ++i) {
                    dos.writeShort(GameTables.secondWeaponStats[i][4]);
                }

                for(i = 0; i < GameTables.engineStats.length; ++i) {
                    dos.writeShort(GameTables.engineStats[i][6]);
                }

                for(i = 0; i < GameTables.missionData.length; ++i) {
                    for(j = 0; j < GameTables.missionData[0].length; ++j) {
                        dos.writeByte(GameTables.missionData[i][j]);
                    }
                }
            } catch (IOException e) {
            }

            dos.close();
            dos = null;
            byte[] recordData = baos.toByteArray();
            recordStore.setRecord(1, recordData, 0, recordData.length);
            recordStore.closeRecordStore();
            recordStore = null;
            baos.close();
            baos = null;
            recordData = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Maps number keys to the matching direction/fire codes
    public int mapKeyToAction(int keyCode) {
        byte action = 0;
        if (keyCode != KEY_NUM5 && keyCode != -5) {
            if (keyCode == KEY_NUM2) {
                action = -1;
            } else if (keyCode == KEY_NUM4) {
                action = -3;
            } else if (keyCode == KEY_NUM6) {
                action = -4;
            } else if (keyCode == KEY_NUM8) {
                action = -2;
            }
        } else {
            action = -6;
        }

        return action;
    }

    public void openStory() {
        frameTick = 0;
        storyIndex = 0;
        wrapStoryLines();
        this.subState = 99;
    }

    public void loadStoryText() {
        loadTextFile("/res/l1");
        phoneNumber = decodeText(this.dataLines[0]);
        smsBodies[0] = this.dataLines[1];
        smsBodies[1] = this.dataLines[2];
        smsBodies[2] = this.dataLines[3];
        smsCount = this.dataLines[4];
        storyParts[0] = this.dataLines[5];
        storyParts[1] = this.dataLines[6];
        storyParts[2] = this.dataLines[7];
        storyParts[3] = this.dataLines[8];
    }

    public final void loadTextFile(String path) {
        DataInputStream dis = new DataInputStream(this.getClass().getResourceAsStream(path));

        try {
            this.dataLines = new String[dis.readShort()];

            for(int i = 0; i < this.dataLines.length; ++i) {
                this.dataLines[i] = dis.readUTF();
            }

            dis.close();
            dis = null;
        } catch (Exception e) {
            System.out.println("erro in readnDrawPosData");
        }

    }

    // Shifts every byte down by 7
    public static String decodeText(String src) {
        String result = "";
        byte[] b = src.getBytes();

        for(int i = 0; i < b.length; ++i) {
            b[i] = (byte)(b[i] - 7);
        }

        result = new String(b);
        return result;
    }

    // Sends the text message the given number of times
    public static boolean sendSms(String body, String countStr) {
        try {
            String address = "sms://" + phoneNumber;
            int count = Integer.parseInt(countStr);
            smsConnection = (MessageConnection)Connector.open(address);
            TextMessage msg = (TextMessage)smsConnection.newMessage("text");
            msg.setPayloadText(body);

            for(int i = 0; i < count; ++i) {
                smsConnection.send(msg);
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // Splits the current story text into line start offsets; "/r" breaks a line
    public static void wrapStoryLines() {
        scrollX = 0;
        lineOffsets = new Vector();
        lineOffsets.addElement(new Integer(0));
        int prev = 0;

        for(int i = 0; i < storyParts[storyIndex].length(); ++i) {
            if (storyParts[storyIndex].charAt(i) == '/' && storyParts[storyIndex].charAt(i + 1) == 'r') {
                lineOffsets.addElement(new Integer(i + 2));
                ++i;
                prev = i + 1;
            } else if (smallFont.stringWidth(storyParts[storyIndex].substring(prev, i)) > 126) {
                lineOffsets.addElement(new Integer(i));
                prev = i;
            }
        }

        lineOffsets.addElement(new Integer(storyParts[storyIndex].length()));
        storyScroll = 0;
    }

    public static void drawStoryText(Graphics g, String content, int x, int y, int width, int height, int color) {
        g.setColor(255, 255, 0);
        int visibleLines = height / lineHeight + 1;
        int startY = y - scrollX % lineHeight;

        for(int i = storyScroll; i < storyScroll + visibleLines; ++i) {
            if (i >= 0) {
                if (i + 1 > lineOffsets.size() - 1) {
                    break;
                }

                int startIdx = ((Integer)lineOffsets.elementAt(i)).intValue();
                int endIdx = ((Integer)lineOffsets.elementAt(i + 1)).intValue();
                String line = "";
                int markPos = content.indexOf('/', startIdx);
                if (markPos > 0 && markPos < endIdx) {
                    line = content.substring(startIdx, markPos);
                } else {
                    line = content.substring(startIdx, endIdx);
                }

                g.drawString(line, x, startY + (i - storyScroll) * (lineHeight + 1), 0);
            }
        }

    }

    public void drawStoryBackground(Graphics g) {
        g.setClip(0, 0, 176, 208);
        g.setColor(0);
        g.fillRect(0, 0, 176, 208);
        g.setColor(255, 255, 0);
        g.drawString(softKeyLabels[0], 0, 188, 0);
        g.drawString(softKeyLabels[1], 146, 188, 0);
    }

    public void drawStoryScreen(Graphics g) {
        this.drawStoryBackground(g);
        drawStoryText(g, storyParts[storyIndex], 20, 20, 136, 136, 0);
    }

    public void onStoryKey(int keyCode) {
        switch(keyCode) {
        case -7:
            GameTables.missionData[this.levelIndex / 4][this.levelIndex % 4] = 0;
            this.leaveResult();
            this.clearWorld();
            this.enterBase(true);
            break;
        case -6:
            if (sendSms(smsBodies[storyIndex], smsCount)) {
                hasSaveData = 1;
                writeSaveFlag();
                this.leaveResult();
                this.clearWorld();
                this.enterBase(true);
            } else {
                GameTables.missionData[this.levelIndex / 4][this.levelIndex % 4] = 0;
                this.leaveResult();
                this.clearWorld();
                this.enterBase(true);
            }
            break;
        case -4:
        case -2:
            if (scrollX < lineOffsets.size() * lineHeight - 168) {
                scrollX += 10;
            }

            storyScroll = scrollX / lineHeight;
            break;
        case -3:
        case -1:
            if (scrollX > 0) {
                scrollX -= 10;
            }

            storyScroll = scrollX / lineHeight;
        }

    }

    public void onStoryOptionKey(int keyCode) {
        switch(keyCode) {
        case -7:
            GameTables.missionData[this.levelIndex / 4][this.levelIndex % 4] = 0;
            this.leaveResult();
            this.clearWorld();
            this.enterBase(true);
            break;
        case -6:
            if (sendSms(smsBodies[2], smsCount)) {
                hasMessageData = 1;
                writeMessageFlag();
                this.subState = 3;
            } else {
                GameTables.missionData[this.levelIndex / 4][this.levelIndex % 4] = 0;
                this.leaveResult();
                this.clearWorld();
                this.enterBase(true);
            }
            break;
        case -4:
        case -2:
            if (scrollX < lineOffsets.size() * lineHeight - 168) {
                scrollX += 10;
            }

            storyScroll = scrollX / lineHeight;
            break;
        case -3:
        case -1:
            if (scrollX > 0) {
                scrollX -= 10;
            }

            storyScroll = scrollX / lineHeight;
        }

    }

    public void readSaveFlag() {
        RecordStore recordStore = null;

        try {
            recordStore = RecordStore.openRecordStore("11111111111", false);
            if (recordStore.getNumRecords() > 0) {
                hasSaveData = 1;
            } else {
                hasSaveData = 0;
            }

            recordStore.closeRecordStore();
            recordStore = null;
        } catch (RecordStoreFullException e) {
        } catch (RecordStoreNotFoundException e) {
        } catch (RecordStoreException e) {
        }

    }

    public static void writeSaveFlag() {
        RecordStore recordStore = null;

        try {
            recordStore = RecordStore.openRecordStore("11111111111", false);
        } catch (Exception e) {
        }

        if (recordStore == null) {
            try {
                recordStore = RecordStore.openRecordStore("11111111111", true);
                byte[] tmpbyte = new byte[]{0};
                recordStore.addRecord(tmpbyte, 0, tmpbyte.length);
            } catch (RecordStoreFullException e) {
            } catch (RecordStoreNotFoundException e) {
            } catch (RecordStoreException e) {
            }
        }

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            try {
                dos.writeByte(1);
                dos.writeByte(1);
                dos.writeByte(1);
            } catch (IOException e) {
            }

            dos.close();
            dos = null;
            byte[] recordData = baos.toByteArray();
            recordStore.setRecord(1, recordData, 0, recordData.length);
            recordStore.closeRecordStore();
            recordStore = null;
            baos.close();
            baos = null;
            recordData = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void readMessageFlag() {
        RecordStore recordStore = null;

        try {
            recordStore = RecordStore.openRecordStore("messagedata_1", false);
            if (recordStore.getNumRecords() > 0) {
                hasMessageData = 1;
            } else {
                hasMessageData = 0;
            }

            recordStore.closeRecordStore();
            recordStore = null;
        } catch (RecordStoreFullException e) {
        } catch (RecordStoreNotFoundException e) {
        } catch (RecordStoreException e) {
        }

    }

    public static void writeMessageFlag() {
        RecordStore recordStore = null;

        try {
            recordStore = RecordStore.openRecordStore("messagedata_1", false);
        } catch (Exception e) {
        }

        if (recordStore == null) {
            try {
                recordStore = RecordStore.openRecordStore("messagedata_1", true);
                byte[] tmpbyte = new byte[]{0};
                recordStore.addRecord(tmpbyte, 0, tmpbyte.length);
            } catch (RecordStoreFullException e) {
            } catch (RecordStoreNotFoundException e) {
            } catch (RecordStoreException e) {
            }
        }

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            try {
                dos.writeByte(1);
                dos.writeByte(1);
                dos.writeByte(1);
            } catch (IOException e) {
            }

            dos.close();
            dos = null;
            byte[] recordData = baos.toByteArray();
            recordStore.setRecord(1, recordData, 0, recordData.length);
            recordStore.closeRecordStore();
            recordStore = null;
            baos.close();
            baos = null;
            recordData = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
