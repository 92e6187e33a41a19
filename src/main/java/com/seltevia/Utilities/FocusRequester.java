/*
 * A thread, started by its own constructor, that waits 100 ms and then requests focus for the
 * given component.
 */
package com.seltevia.Utilities;

import java.awt.Component;

public class FocusRequester extends Thread {
   Component component;
   
   public FocusRequester(Component component) {
      this.component = component;
      start();
   }
   
   public void run() {
      // An interrupt only ends the wait early.
      try { Thread.sleep(100); } catch (InterruptedException e) { }
      component.requestFocus();
   }
}
