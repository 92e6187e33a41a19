package com.seltevia.Utilities;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A simple single-line text field drawn on a Canvas, with a blinking caret
 * and keyboard/mouse text selection.
 */

public class FPTextField extends Canvas {
   
   /**
    * Field state. The key, mouse and focus listeners change it and repaint; the caret thread reads
    * hasfocus and draws the caret.
    */
   Font fnt;
   Color bgColor, fgColor;
   String txt;
   int width;
   FontMetrics fm;
   /**
    * Created and started in addNotify and cleared in removeNotify. focusGained wakes it through
    * its lock.
    */
   CaretUpdaterThread caretUpdater;
   /**
    * Kept within 0..txt.length() by the key handlers, setText and setCaretPosition.
    */
   int caretpos = 0;
   boolean hasfocus = false;
   Vector textListeners = new Vector(), actionListeners = new Vector();
   boolean exit = false;
   boolean textSelected = false;
   /**
    * The other end of the selection from caretpos. It may lie before or after the caret and is
    * only drawn while textSelected is true.
    */
   int selectionoffset = 0;
   /**
    * On Mac the text baseline and the caret line are drawn 4 px lower.
    */
   static final boolean ISMAC = System.getProperty("os.name").startsWith("Mac");
   Color caretcolor, selectionColor = new Color(10,36,106);
   
   /** Creates a TextField w/ the given text.
    *  "width" is the preferred width of the field, in characters.
    */
   public FPTextField(String s, int width) {
      txt = s == null ? "" : s;
      bgColor = Color.white;
      fgColor = Color.black;
      caretcolor = fgColor;
      this.width = width;
      setFont(new Font("Helvetica",Font.PLAIN, 12));
      
      addMouseListener(new MouseAdapter() {
         public void mouseEntered(MouseEvent evt) {
            setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
         }
         public void mouseExited(MouseEvent evt) {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
         }
         public void mousePressed(MouseEvent evt) {
            // A press puts the caret here, and later drags move selectionoffset, so a selection
            // runs from the press point to the drag point.
            caretpos = coords2charpos(evt.getX());
            repaint();
         }
         public void mouseClicked(MouseEvent evt) {
            requestFocus();
            textSelected = false;
            repaint();
         }
      });
      
      addMouseMotionListener(new MouseMotionListener() {
         public void mouseMoved(MouseEvent evt) {
         }
         public void mouseDragged(MouseEvent evt) {
            textSelected = true;
            selectionoffset = coords2charpos(evt.getX());
            repaint();
         }
      });

      addFocusListener(new FocusListener() {
         public void focusGained(FocusEvent e) {
            // The flag is set inside the lock before notify, so the woken thread sees hasFocus()
            // true and starts blinking.
            synchronized(caretUpdater.lock) {
               hasfocus = true;
               caretUpdater.lock.notify();
            }
            repaint();
         }
         public void focusLost(FocusEvent e) {
            // No notify is needed here. The blink loop exits on its next hasFocus() check, at most
            // 500 ms later.
            hasfocus = false;
            repaint();
         }
      });

      addKeyListener(new KeyAdapter() {
         // All editing happens on key release. The keys listed first return early, so they fire no
         // text event.
         public void keyReleased(KeyEvent evt) {
            switch (evt.getKeyCode()) {
               case KeyEvent.VK_SHIFT:
               case KeyEvent.VK_ALT:
               case KeyEvent.VK_CAPS_LOCK:
               case KeyEvent.VK_NUM_LOCK:
               case KeyEvent.VK_SCROLL_LOCK:
               case KeyEvent.VK_PAUSE:
               case KeyEvent.VK_CONTROL:
               case KeyEvent.VK_TAB:
               case KeyEvent.VK_ESCAPE: return;
               case KeyEvent.VK_ENTER:
                  fireActionPerformed();
                  return;
               case KeyEvent.VK_BACK_SPACE:
		  if (textSelected) {
                     // Removes txt[min..max) of the two selection ends. The caret ends at the
                     // lower end, which in the else branch it already is.
                     if (selectionoffset < caretpos) {
                        txt = txt.substring(0,selectionoffset)+txt.substring(caretpos);
                        caretpos = selectionoffset;
                     } else
                        txt = txt.substring(0,caretpos)+txt.substring(selectionoffset);
                     textSelected = false;
		  } else {
                     if (caretpos != 0) {
                        String s = txt;
                        // Example: "abc" with caret 2 becomes "a" + "c" = "ac", and the caret
                        // moves to 1.
                        txt = s.substring(0,caretpos-1);
                        if (caretpos < s.length())
                           txt += s.substring(caretpos);
                        caretpos--;
                        if (caretpos < 0) caretpos = 0;
                     }
		  }
                  break;
	       case KeyEvent.VK_END:
	       case KeyEvent.VK_PAGE_DOWN:
                  // Shift anchors the selection at the caret position before the move, only if no
                  // selection is active. Repeated shift-moves therefore extend the same selection.
                  if ((evt.getModifiers() & InputEvent.SHIFT_MASK) != 0) {
                     if (!textSelected) {
                        textSelected = true;
                        selectionoffset = caretpos;
                     }
                  } else
                     textSelected = false;
	          caretpos = txt.length();
	          break;
	       case KeyEvent.VK_HOME:
	       case KeyEvent.VK_PAGE_UP:
                  if ((evt.getModifiers() & InputEvent.SHIFT_MASK) != 0) {
                     if (!textSelected) {
                        textSelected = true;
                        selectionoffset = caretpos;
                     }
                  } else
                     textSelected = false;
	          caretpos = 0;
	          break;
	       case KeyEvent.VK_LEFT:
	       case KeyEvent.VK_UP:
                  if ((evt.getModifiers() & InputEvent.SHIFT_MASK) != 0) {
                     if (!textSelected) {
                        textSelected = true;
                        selectionoffset = caretpos;
                     }
                  } else
                     textSelected = false;
	          caretpos--;
	          if (caretpos < 0) caretpos = 0;
	          break;
	       case KeyEvent.VK_RIGHT:
	       case KeyEvent.VK_DOWN:
                  if ((evt.getModifiers() & InputEvent.SHIFT_MASK) != 0) {
                     if (!textSelected) {
                        textSelected = true;
                        selectionoffset = caretpos;
                     }
                  } else
                     textSelected = false;
	          caretpos++;
	          if (caretpos > txt.length())
	             caretpos = txt.length();
	          break;
               case KeyEvent.VK_DELETE:
		  if (textSelected) {
                     if (selectionoffset < caretpos) {
                        txt = txt.substring(0,selectionoffset)+txt.substring(caretpos);
                        caretpos = selectionoffset;
                     } else
                        txt = txt.substring(0,caretpos)+txt.substring(selectionoffset);
                     textSelected = false;
		  } else {
                     // At the end of the text there is nothing after the caret to delete.
                     if (caretpos != txt.length()) {
                        String s = txt;
                        txt = s.substring(0,caretpos)+s.substring(caretpos+1);
                     }
		  }
                  break;
               default:
                  // Control characters and keys without a character, such as F1, insert nothing,
                  // but the break still reaches the text event below.
                  if (Character.isISOControl(evt.getKeyChar()) || evt.getKeyChar() == KeyEvent.CHAR_UNDEFINED)
                     break;  // filter out invalid characters
                  String s = txt;
		  if (textSelected) {
                     if (selectionoffset < caretpos) {
                        s = s.substring(0,selectionoffset)+s.substring(caretpos);
                        caretpos = selectionoffset;
                     } else
                        s = s.substring(0,caretpos)+s.substring(selectionoffset);
                     textSelected = false;
		  }
                  // Example: "abd" with caret 2 and typed 'c' becomes "ab" + 'c' + "d" = "abcd",
                  // and the caret moves to 3.
                  txt = s.substring(0,caretpos) + evt.getKeyChar();
                  if (caretpos < s.length())
                     txt += s.substring(caretpos);
                  caretpos++;
                  break;
            }
            // Every key not returned early reaches this line, navigation keys included. Listeners
            // therefore fire even when the text is unchanged.
            fireTextValueChanged();
            repaint();
         }
      });
   }
   
   /**
    * Widths are summed from x = 0. The result is the first index whose right edge reaches x, or
    * txt.length() past the end. Example: with 7-px characters, x = 10 gives 1, since 7 < 10 <= 14.
    */
   final int coords2charpos(int x) {
      int px=0;
      for (int i=0; i<txt.length(); i++) {
         px += fm.charWidth(txt.charAt(i));
         if (px >= x) return i;
      }
      return txt.length();
   }
   
   /** Test if the TextField has focus.
    */
   public boolean hasFocus() {
      // The flag kept by the focus listener, which the caret thread polls.
      return hasfocus;
   }
   
   /** Add a text value listener to the TextField, which will be notified when 
    *  the value changes, i.e., when the user presses a key.
    */
   public void addTextListener(TextListener listener) {
      textListeners.addElement(listener);
   }
   
   /** Remove a text value listener to the TextField.
    */
   public void removeTextListener(TextListener listener) {
      textListeners.removeElement(listener);
   }
   
   /**
    * Listeners run in the order added, on the thread delivering the key event.
    */
   final void fireTextValueChanged() {
      if (textListeners.size() > 0) {
         TextEvent evt = new TextEvent(this,TextEvent.TEXT_VALUE_CHANGED);
         Enumeration e = textListeners.elements();
         while (e.hasMoreElements())
            ((TextListener)e.nextElement()).textValueChanged(evt);
      }
   }
   
   /** Adds an ActionListener to the TextField, notified when the CR key is pressed.
    */
   public void addActionListener(ActionListener listener) {
      actionListeners.addElement(listener);
   }
   
   /** Removes an ActionListener to the TextField.
    */
   public void removeActionListener(ActionListener listener) {
      actionListeners.removeElement(listener);
   }
   
   final void fireActionPerformed() {
      if (actionListeners.size() > 0) {
         // The command string is the current text.
         ActionEvent evt = new ActionEvent(this,ActionEvent.ACTION_PERFORMED,txt);
         Enumeration e = actionListeners.elements();
         while (e.hasMoreElements())
            ((ActionListener)e.nextElement()).actionPerformed(evt);
      }
   }
   
   /** Get the text value of the TextField.
    */
   public String getText() {
      return txt;
   }
   
   /** Set the text value of the TextField.
    */
   public void setText(String s) {
      this.txt = s == null ? "" : s;
      caretpos = txt.length();
      textSelected = false;
      repaint();
   }
   
   /** Get the current caret position in the TextField.
    */
   public int getCaretPosition() {
      return caretpos;
   }
   
   /** Set the current caret position in the TextField. If the given position
    *  is < 0, the position will be set at 0.
    */
   public void setCaretPosition(int n) {
      // Clamped to 0..txt.length(). No repaint is requested.
      caretpos = n;
      if (caretpos < 0) caretpos = 0;
      if (caretpos > txt.length()) caretpos = txt.length();
   }
   
   public void addNotify() {
      super.addNotify();
      // Reset so the new thread's loop runs. removeNotify sets it to end the loop.
      exit = false;
      caretUpdater = new CaretUpdaterThread(this);
      caretUpdater.start();
   }
   
   public boolean isFocusTraversable() {
      return true;
   }
   
   /** Get the text between the selection offset and the caret position.
    */
   public String getSelectedText() {
      return txt.substring(Math.min(selectionoffset,caretpos),Math.max(selectionoffset,caretpos));
   }
   
   /** Get the start of the selection in the TextField.
    */
   public int getSelectionStart() {
      return selectionoffset;
   }
   
   /** Get the end of the selection in the TextField.
    */
   public int getSelectionEnd() {
      return caretpos;
   }
   
   /************************** Caret Updater Thread *****************************/
   
   synchronized void updateCaret() {
      // Drawn here rather than through repaint, so a pending repaint of the text is not merged
      // into a caret-only paint.
      Graphics g = getGraphics();
      if (g != null) {
         paintCaret(g, getSize());
         g.dispose();
      }
   }
   
   public void removeNotify() {
      super.removeNotify();
      // The interrupt ends the thread's wait or sleep, and the thread returns.
      exit = true;
      caretUpdater.interrupt();
      caretUpdater = null;
   }
   
   public Dimension getPreferredSize() {
      // Example: width 20 with a 7-px '0' gives 20*7 + 24 = 164 px.
      int cw = width*fm.charWidth('0') + 24;  // size + a margin => a pretty large margin :-)
      return new Dimension(cw, fm.getHeight() + 4); // add 4 for border
   }
   
   public Dimension getMinimumSize() {
      return getPreferredSize();
   }
   
   /** Sets the font used in the TextField.
    */
   public void setFont(Font f) {
      fnt = f;
      fm = getFontMetrics(fnt);
   }
   
   /** Sets the component size. This will reset the "width" var (the preferred
    *  width in characters) from the width parameter.
    */
   public void setSize(int w, int h) {
      // The inverse of getPreferredSize. Example: w = 164 with a 7-px '0' gives 20. Results under
      // 24 are raised to 24.
      width = (w - 24)/fm.charWidth('0');
      if (width < 24) width = 24;
      super.setSize(w, h);
   }
   
   /**
    * The background is not cleared here; paint fills it.
    */
   public void update(Graphics g) {  // avoid calling the superclass (avoid flicker)
      paint(g);
   }
   
   public void paint(Graphics g) {
      Dimension dim = getSize();
      g.setFont(fnt);
      paintBorder(g, dim);
      g.setColor(bgColor);
      // Fills inside the 2-px border drawn by paintBorder.
      g.fillRect(2, 2, dim.width-4, dim.height-4);
      g.setColor(fgColor);
      if (ISMAC) g.drawString(txt, 4, fm.getHeight()+2);
      else g.drawString(txt, 4, fm.getHeight()-2);
      if (textSelected) {
         int x1, x2;
         String s;
         if (selectionoffset < caretpos) {
            // x positions are measured like the text, which is drawn from x = 4. Example:
            // selection 1..3 of "abcd" spans the widths of "a" and "abc", plus 4.
            x1 = fm.stringWidth(txt.substring(0,selectionoffset))+4;
            x2 = fm.stringWidth(txt.substring(0,caretpos))+4;
            s = txt.substring(selectionoffset,caretpos);
         } else {
            x1 = fm.stringWidth(txt.substring(0,caretpos))+4;
            x2 = fm.stringWidth(txt.substring(0,selectionoffset))+4;
            s = txt.substring(caretpos,selectionoffset);
         }
         g.setColor(selectionColor);
         g.fillRect(x1, 3, x2-x1, dim.height-6);
         g.setColor(Color.white);
         if (ISMAC) g.drawString(s, x1, fm.getHeight()+2);
         else g.drawString(s, x1, fm.getHeight()-2);
      }
   }
   
   private void paintCaret(Graphics g, Dimension dim) {
      Color xxor;
      // Either way the XOR pair is fgColor and bgColor. Each draw swaps those two colours along
      // the line, and the next blink undoes it.
      if (caretcolor == fgColor) {
         caretcolor = bgColor;
         xxor = fgColor;
      } else {
         caretcolor = fgColor;
         xxor = bgColor;
      }
      g.setColor(caretcolor);
      g.setXORMode(xxor);
      // Matches the text origin of x = 4 used in paint.
      int x = 4 + fm.stringWidth(txt.substring(0,caretpos));
      if (ISMAC) g.drawLine(x, 4, x, fm.getHeight()+4);
      else g.drawLine(x, 3, x, fm.getHeight());
   }
   
   private void paintBorder(Graphics g, Dimension dim) {
      // Dark top and left edges with a light bottom and right edge give a sunken border 2 px deep.
      g.setColor(Color.gray);
      g.drawLine(0,0,dim.width-1,0);
      g.drawLine(0,0,0,dim.height-1);
      g.setColor(Color.darkGray);
      g.drawLine(1,1,dim.width-2,1);
      g.drawLine(1,1,1,dim.height-2);
      g.setColor(Color.lightGray);
      g.drawLine(dim.width-1,1,dim.width-1,dim.height-1);
      g.drawLine(1,dim.height-1,dim.width-1,dim.height-1);
   }
   
   /**
    * Waits on lock until focusGained notifies it. It then calls updateCaret every 500 ms while the
    * field has focus, and goes back to waiting when focus is lost. The interrupt that removeNotify
    * sends ends it.
    */
   static class CaretUpdaterThread extends Thread {
      
      private final FPTextField textField;
      Object lock;
      
      public void run() {
         while (!textField.exit) {
            try {
               synchronized(lock) {
                  lock.wait();
               }
               while (textField.hasFocus()) {
                  textField.updateCaret();
                  Thread.sleep(500);
               }
            } catch (InterruptedException e) {
               return;
            }
         }
      }
      
      CaretUpdaterThread(FPTextField t) {
         textField = t;
         lock = new Object();
      }
   }
}
