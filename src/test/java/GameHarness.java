import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Starts the host once, headless as the README's start does, and drives the game's own canvas
public class GameHarness {
    static TankGameCanvas first;
    static Graphics screen;

    // A new host with the game on its own loop, as a player starts it
    static synchronized TankGameCanvas launch() throws Exception {
        newRun();
        Object before = Midlet.instance;
        org.microemu.app.Headless.main(new String[]{"--appclassloader", "system", "Midlet"});
        for (int i = 0; i < 200 && (Midlet.instance == before || Display.getDisplay(Midlet.instance).getCurrent() == null); i++) {
            Thread.sleep(50);
        }
        first = (TankGameCanvas) Display.getDisplay(Midlet.instance).getCurrent();
        screen = Image.createImage(176, 208).getGraphics();
        return first;
    }

    // A new canvas whose own loop is stopped after the start-up load, on the story splash
    static TankGameCanvas fresh() throws Exception {
        // Quitting ends the MIDlet: then the host starts again
        if (first == null || org.microemu.MIDletBridge.getMIDletContext(Midlet.instance) == null) {
            launch();
        }
        stop(first);
        newRun();
        TankGameCanvas c = new TankGameCanvas(Midlet.instance);
        stop(c);
        if (state(c) == 0) {
            c.update();
        }
        return c;
    }

    // Statics outlive a canvas in one JVM: start them as a new run does
    static void newRun() {
        TankGameCanvas.menu = null;
        TankGameCanvas.introTimer = 0;
        TankGameCanvas.difficulty = 1;
        TankGameCanvas.soundSetting = 1;
    }

    static void stop(TankGameCanvas c) throws Exception {
        set(c, "running", Boolean.FALSE);
        ((Thread) get(c, "gameThread")).join();
    }

    static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static void set(Object o, String name, Object value) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    static int state(TankGameCanvas c) throws Exception {
        return ((Integer) get(c, "screenState")).intValue();
    }

    static int sub(TankGameCanvas c) throws Exception {
        return ((Integer) get(c, "subState")).intValue();
    }

    static int intField(TankGameCanvas c, String name) throws Exception {
        return ((Integer) get(c, name)).intValue();
    }

    static void press(TankGameCanvas c, int key) {
        c.keyPressed(key);
        c.keyReleased(key);
        c.paint(screen);
    }

    static void frames(TankGameCanvas c, int n) {
        for (int i = 0; i < n; i++) {
            c.update();
            c.paint(screen);
        }
    }

    // Splash, title, main menu, "start game", then the base of a new campaign
    static TankGameCanvas newGame() throws Exception {
        TankGameCanvas c = fresh();
        press(c, -6);
        press(c, -6);
        press(c, -6);
        press(c, -6);
        return c;
    }

    // Opens missions up to the given one, then picks it on the mission grid and runs the load
    static void pickMission(TankGameCanvas c, int level) throws Exception {
        for (int i = 0; i < level; i++) {
            GameTables.missionData[i / 4][i % 4] = 1;
        }
        TankGameCanvas.menu.setUiState((byte) 101, 0);
        TankGameScreen m = TankGameCanvas.menu;
        m.baseCursor[0] = 0;
        press(c, -6);
        for (int i = 0; i < level / 4; i++) {
            press(c, -2);
        }
        press(c, -6);
        for (int i = 0; i < level % 4; i++) {
            press(c, -2);
        }
        press(c, -6);
        frames(c, 1);
    }

    // Briefing pages, then the opening dialog, then the battle
    static void toBattle(TankGameCanvas c) throws Exception {
        press(c, -6);
        press(c, -6);
        while (sub(c) == 5) {
            press(c, -5);
        }
        TankGameCanvas.introTimer = 0;
    }
}
