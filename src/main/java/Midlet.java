/*
 * Starts the game: the constructor publishes the running MIDlet in the static instance, startApp
 * builds the single canvas on its first call only, and quit destroys the MIDlet through that
 * field.
 */
import javax.microedition.midlet.MIDlet;

public class Midlet extends MIDlet {
    public static Midlet instance;
    private TankGameCanvas canvas;

    public Midlet() {
        instance = this;
    }

    protected void startApp() {
        if (canvas == null) {
            canvas = new TankGameCanvas(this);
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public static void quit() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }
}
