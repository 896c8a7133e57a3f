// Stand-in for the phone maker's UI API (not served by any registry): draws an image turned
// counter-clockwise or mirrored, through MIDP 2 Graphics.drawRegion.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics {
    public static final int ROTATE_90 = 90;
    public static final int ROTATE_180 = 180;
    public static final int ROTATE_270 = 270;
    public static final int FLIP_HORIZONTAL = 0x2000;
    public static final int FLIP_VERTICAL = 0x4000;

    private Graphics g;

    DirectGraphics(Graphics g) {
        this.g = g;
    }

    public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
        int transform = Sprite.TRANS_NONE;
        // Only single values are matched; a combination such as FLIP_HORIZONTAL with ROTATE_90
        // draws unturned here, while the Nokia API applies both.
        switch (manipulation) {
            case ROTATE_90:
                transform = Sprite.TRANS_ROT270;
                break;
            case ROTATE_180:
                transform = Sprite.TRANS_ROT180;
                break;
            case ROTATE_270:
                transform = Sprite.TRANS_ROT90;
                break;
            case FLIP_HORIZONTAL:
                transform = Sprite.TRANS_MIRROR;
                break;
            case FLIP_VERTICAL:
                transform = Sprite.TRANS_MIRROR_ROT180;
                break;
            default:
                break;
        }
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
    }
}
