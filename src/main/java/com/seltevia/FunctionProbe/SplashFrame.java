/*
 * Shows a fixed-size black window with a splash or about image and two hand-drawn buttons, OK and
 * About, all painted first into an off-screen image. A mouse press records which button is held so
 * it draws sunken, and a release over About switches between the splash and about images. A
 * release or click over OK, or the Enter key, works only after enableOK has cleared the loading
 * flag. It then hides the window, shows the calculator, table and grapher through Master, and
 * disposes the frame. loadSplashImage must run before any image can appear, and paint skips an
 * image that is still null.
 */
package com.seltevia.FunctionProbe;

import com.seltevia.FPCalculator.CalcUtils;
import com.seltevia.Utilities.fp_resource;
import com.seltevia.Utilities.utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class SplashFrame extends Frame {
    /**
     * Loaded by loadSplashImage; paint draws splash in mode 0 and about in mode 1, both at the
     * off-screen origin.
     */
    private Image splash;
    private Image about;

    /**
     * mode:
     * 0 - splash
     * 1 - about
    */
    private int mode = 0;

    /**
     * OK can't be pressed during loading
    */
    private boolean loading = true;

    /** which button is pressed: 0 - none, 1 - OK, 2 - About */
    private int inwhichbutton = 0;

    /** MASTER FONT SPEC */
    private final static transient Font fItalicFont  = new Font("Helvetica",Font.BOLD | Font.ITALIC,9);
    private final static transient Font fButtonFont  = new Font("Helvetica",Font.BOLD,12);
    private static transient FontMetrics fMetric  = null;

    /**
     * The frame starts hidden with no layout manager, because every pixel is drawn by paint.
     * addNotify makes the frame displayable, which createImage needs in order to build the
     * off-screen buffer.
     */
    public SplashFrame () {
        super ("FunctionProbe");
        this.setVisible(false);
        setLayout(null);
        setBackground(Color.black);
        addNotify();
        validate();
        setResizable(false);
        
        addMouseListener(new MouseAdapter() {
          public void mousePressed(MouseEvent vt) {handleMousePressed(vt);}
          public void mouseReleased(MouseEvent vt) {handleMouseReleased(vt);}
          public void mouseClicked(MouseEvent vt) {handleMouseClicked(vt);}            
        });

    }

    /**
     * inwhichbutton is reset to 0 first, so a press outside both buttons clears any earlier
     * highlight. While loading, a press on OK matches neither test and leaves 0, so OK never draws
     * sunken then.
     */
    void handleMousePressed(MouseEvent vt) {
        int x = vt.getX(), y = vt.getY();
        inwhichbutton = 0;
        // OK
        if ((!loading) && insideOK(x,y)) inwhichbutton = 1;
        // ABOUT
        else if (insideAbout(x,y)) inwhichbutton = 2;
        repaint();
    }
    
    /**
     * Each release clears the sunken state. A release over About flips mode between 0 and 1, and
     * then the click handling runs, so OK acts on release and About repaints with the new image
     * and label.
     */
    void handleMouseReleased(MouseEvent vt) {
        inwhichbutton = 0;
        int x = vt.getX(), y = vt.getY();
        // ABOUT
        if (insideAbout(x,y)) {
            if (mode == 0) mode = 1;
            else mode = 0;
        }

        handleMouseClicked(vt);
    }

    /**
     * OK hides the splash before the other windows appear and resizes the calculator between
     * showing it and showing the table and grapher; dispose then releases the frame's native
     * resources.
     */
    void handleMouseClicked(MouseEvent vt) {
        int x = vt.getX(), y = vt.getY();
        // OK
        if ((!loading) && insideOK(x,y)) {
            setVisible(false);
            Master.showCalc();
            Master.calculator().myResize();
            Master.showTable();
            Master.showGrapher();
            dispose();
        }
        // ABOUT
        else if (insideAbout(x,y)) {
            repaint();
        }
    }

    // used for double-buffering
    Image offimg;

    /**
     * Calling paint directly skips AWT's default clear of the background, so the off-screen copy
     * replaces the old frame without a blank flash.
     */
    public void update (Graphics g) {
        paint(g);
    }

    public void disableOK() {
        // Default Loading mode;
        loading = true;
        repaint();
    }

    /**
     * The Enter key runs the same sequence as clicking OK, and clearing loading lets mouse presses
     * and clicks reach OK.
     */
    public void enableOK() {
        addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                if ( e.getKeyChar() == '\n') {
                    setVisible(false);
                    Master.showCalc();
                    Master.calculator().myResize();
                    Master.showTable();
                    Master.showGrapher();
                    dispose();
                }
            }
        });

        // Ready to go ...
        loading = false;
        repaint();
    }

    /**
     * Image paths come from the resource keys image_splash and image_about, so each image is
     * fetched only while its field is still null.
     */
    public void loadSplashImage () {
        if (splash != null) return;
        String sf = fp_resource.getString("image_splash");
        splash = utils.getImage(sf,this);
        if (about != null) return;
        String af = fp_resource.getString("image_about");
        about = utils.getImage(af,this);
    }

    /**
     * Draws the button over x 410 to 466 and y 361 to 382 of the off-screen image. When raised,
     * white top and left edges sit on a black border; when pressed, the colours swap and x_offset
     * 1 shifts the caption one pixel in both positions passed to drawCenter.
     */
    public void drawOK (Graphics g){
        // draw bounding rectangle
        g.setColor(Color.lightGray);
        g.fillRect(410,361,56,21);
        int x_offset = 0;
        // button UP
        if (inwhichbutton != 1){
           g.setColor(Color.black); 
           g.drawRect (410,361,56,21);
           g.setColor(Color.white); 
           g.drawLine(410,361,465,361);
           g.drawLine(410,361,410,382);
        }
        // button DOWN
        else {
            x_offset = 1;
            g.setColor(Color.white); 
            g.drawRect (410,361,56,21);
            g.setColor(Color.black); 
            g.drawLine(410,361,465,361);
            g.drawLine(410,361,410,382);
        }
        // draw text
        if (loading) {
                g.setColor(Color.gray);
                CalcUtils.drawCenter(g, fp_resource.getString("str_loading"),410+x_offset, 56, 375+x_offset, fItalicFont);
        }
        else {
                g.setColor(Color.black);
                CalcUtils.drawCenter(g, fp_resource.getString("str_ok"), 410+x_offset, 56, 377+x_offset, fButtonFont);
        }
    }

    /**
     * Same bevel logic as drawOK, for the box at x 476; in mode 1 the caption reads as the back
     * string, otherwise as about.
     */
    public void drawAbout (Graphics g){
        // draw bounding rectangle
        g.setColor(Color.lightGray);
        g.fillRect(476,361,56,21);
        int x_offset = 0;
        // button UP
        if (inwhichbutton != 2){
           g.setColor(Color.black); 
           g.drawRect (476,361,56,21);
           g.setColor(Color.white); 
           g.drawLine(476,361,531,361);
           g.drawLine(476,361,476,382);
        }
        // button DOWN
        else {
            x_offset = 1;
            g.setColor(Color.white); 
            g.drawRect (476,361,56,21);
            g.setColor(Color.black); 
            g.drawLine(476,361,531,361);
            g.drawLine(476,361,476,382);
        }
    
       g.setColor(Color.black);
       if (mode == 1) {
           CalcUtils.drawCenter(g, fp_resource.getString("str_back"), 476+x_offset, 56, 377+x_offset, fButtonFont);     
       }
       else  {
           CalcUtils.drawCenter(g, fp_resource.getString("str_about"), 476+x_offset, 56, 377+x_offset, fButtonFont);
       }
    }

    /**
     * offimg is built once at the frame's current size and reused. The image and both buttons are
     * drawn into it, then it is copied to the screen shifted down by Master.windowsOffset(), which
     * is why both hit tests add that offset.
     */
    public void paint(Graphics g) {
      
        if (offimg == null) {
            Dimension size = this.getSize(); 
            offimg = this.createImage(size.width, size.height);
        }
        Graphics dbg = offimg.getGraphics();
    
        //About Box
        if (mode == 0) {
             if (splash != null) dbg.drawImage(splash, 0, 0, this);
        }
        else if (mode == 1) {
             if (about != null) dbg.drawImage(about, 0, 0, this);
        }

        drawOK(dbg);
        drawAbout(dbg);
        
        g.drawImage(offimg,0,Master.windowsOffset(), this);
        
    }

    /**
     * Accepts x 411 to 465, one pixel inside the drawn box, and y from 361 plus the offset up to a
     * fixed 404; with an offset of 0 the range is 361 to 404.
     */
    private boolean insideOK(int x, int y) {
        if (x >= 411 && x <= 465 &&
            y >= 361+Master.windowsOffset() && y <= 404)
            return true;
        return false;
    }

    /**
     * Accepts x 478 to 530 and y from 361 plus the offset up to 403, so the two regions never
     * overlap.
     */
    private boolean insideAbout(int x, int y) {
        if (x >= 478 && x <= 530 &&
            y >= 361+Master.windowsOffset() && y <= 403)
            return true;
        return false;
    }
    
}
