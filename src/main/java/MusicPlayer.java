import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class MusicPlayer {
    /* Track playing (or paused), -1 for none: 0 battle, 1 title, 2 base, 3 result */
    public int current = -1;
    private Player player;

    // Starts a track from /res/musicN.mid unless music is off or it already plays; -1 loops for ever
    public void playMusic(int track, int loops) {
        if (TankGameCanvas.soundSetting == 2 || track == current) {
            return;
        }
        stop(current);
        current = track;
        try {
            player = Manager.createPlayer(this.getClass().getResourceAsStream("/res/music" + track + ".mid"), "audio/midi");
            player.setLoopCount(loops);
            player.start();
        } catch (Exception e) {
            System.out.println("music error: " + e);
        }
    }

    // Plays a track once; -1 resumes the paused one
    public void play(int track) {
        if (track != -1) {
            playMusic(track, 1);
        } else if (player != null && TankGameCanvas.soundSetting != 2) {
            try {
                player.start();
            } catch (Exception e) {
                System.out.println("music error: " + e);
            }
        }
    }

    public void stop(int track) {
        if (track != current || track == -1) {
            return;
        }
        current = -1;
        if (player != null) {
            player.close();
            player = null;
        }
    }

    public void pause() {
        if (player != null) {
            try {
                player.stop();
            } catch (Exception e) {
                System.out.println("music error: " + e);
            }
        }
    }
}
