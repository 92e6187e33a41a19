/*
 * Holds the images and position of one toolbar button and draws the image that matches its enabled
 * and selected state. Callers set the images and position, then call draw or drawInLoc on each
 * repaint with the selected flag. The enable flag chooses between the enabled/selected pair and
 * the disabled image.
 */
package com.seltevia.FPGrapher;

import java.awt.Dialog;
import java.awt.Graphics;
import java.awt.Image;

public class ToolbarIcon {

    /**
     * Static, so every icon shares one parent, and each new icon's constructor replaces it.
     */
    public static Toolbar fParent;
    Image EnabledImage;
    Image DisabledImage;
    Image SelectedImage;

    private int xloc, yloc;

    private boolean fEnabled;

    public ToolbarIcon (Toolbar parent) { fParent = parent;}

    public void images(Image enab, Image disab, Image sel) {
        EnabledImage = enab;
        DisabledImage = disab;
        SelectedImage = sel;
    }

    /**
     * The two-image form leaves no disabled image, so draw shows nothing while the icon is
     * disabled.
     */
    public void images(Image dis, Image sel) {
        EnabledImage = dis;
        DisabledImage = null;
        SelectedImage = sel;
    }

    public Image image() { return EnabledImage;}
    public int x() { return xloc;}
    public int y() { return yloc;}

    public void setPos(int XPos, int YPos){
        xloc = XPos;
        yloc = YPos;
    }

    public void moveDown() {
    /* Pushes the icon far below the visible area. */

        yloc += 1000;
    }

    public void shift(int howfar){
    /* Moves the icon horizontally. */
        xloc += howfar;
    }

    /**
     * If the image for the current state is missing, the icon draws nothing rather than falling
     * back to another image.
     */
    public void draw(Graphics g, Dialog master, boolean selected){
        if (fEnabled)
            if (selected) {
                if (SelectedImage == null) return;
                g.drawImage(SelectedImage, xloc, yloc, master);
            }
            else {
                if (EnabledImage == null) return;
                g.drawImage(EnabledImage, xloc, yloc, master);
            }
        else {
            if (DisabledImage == null) return;
            g.drawImage(DisabledImage, xloc, yloc, master);
        }
    }

    public void drawInLoc (Graphics g, Dialog master,
                int x, int y, boolean selected){
        // Draws at the given point, and the stored xloc and yloc are left unchanged.
        if (fEnabled) {
            if (selected) {
                g.drawImage(SelectedImage, x, y, master);
            }
            else {
                g.drawImage(EnabledImage, x, y, master);
            }
        }
        else{
                g.drawImage(DisabledImage, x, y, master);
        }
    }

    public boolean isEnabled() { return fEnabled;}
    public void enable(boolean b) {fEnabled = b;}

    public void enabledImage(Image e, Image s) {
        EnabledImage = e;
        SelectedImage = s;
    }
}
