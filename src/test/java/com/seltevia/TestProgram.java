package com.seltevia;

import com.seltevia.FunctionProbe.SplashFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the program once per test run as a user does: Main, then a click on the splash's OK.
 */
public class TestProgram {
	private static boolean started = false;

	public static synchronized void start() throws Exception {
		if (started) return;
		started = true;
		Main.main(new String[0]);
		for (Frame f : Frame.getFrames()) {
			if (f instanceof SplashFrame) {
				f.dispatchEvent(new MouseEvent(f, MouseEvent.MOUSE_CLICKED, 0, 0, 430, 380, 1, false));
			}
		}
		settle();
	}

	/** Lets the event queue run what is pending. */
	public static void settle() throws Exception {
		for (int i = 0; i < 3; i++) {
			EventQueue.invokeAndWait(new Runnable() { public void run() { } });
			Thread.sleep(50);
		}
	}

	/** The visible windows of a kind, e.g. the error dialogs shown. */
	public static <T extends Window> List<T> shown(Class<T> kind) {
		List<T> list = new ArrayList<T>();
		for (Window w : Window.getWindows()) {
			if (kind.isInstance(w) && w.isVisible()) list.add(kind.cast(w));
		}
		return list;
	}

	/** The components of a kind inside a container, in the order they were added. */
	public static <T> List<T> find(Container c, Class<T> kind) {
		List<T> list = new ArrayList<T>();
		for (Component k : c.getComponents()) {
			if (kind.isInstance(k)) list.add(kind.cast(k));
			if (k instanceof Container) list.addAll(find((Container) k, kind));
		}
		return list;
	}

	/** A mouse click on a component, as its listeners receive it. */
	public static void click(Component c) {
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 1, false));
	}

	/** A press of an AWT button, which reaches the old-style action() of its window. */
	public static void press(java.awt.Button b) {
		b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand()));
	}

	/** The item of a menu bar that shows this label. */
	public static java.awt.MenuItem item(java.awt.MenuBar bar, String label) {
		for (int m = 0; m < bar.getMenuCount(); m++) {
			java.awt.Menu menu = bar.getMenu(m);
			for (int i = 0; i < menu.getItemCount(); i++) {
				if (menu.getItem(i).getLabel().equals(label)) return menu.getItem(i);
			}
		}
		return null;
	}

	/** Chooses a menu item, as its listeners receive it. */
	public static void choose(java.awt.MenuItem item) {
		item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
	}

	/** Runs a step that shows a modal dialog on a thread of its own; returns the dialog of that kind once shown. */
	public static <T extends Window> T opened(Runnable step, Class<T> kind) throws Exception {
		new Thread(step).start();
		for (int i = 0; i < 100; i++) {
			List<T> list = shown(kind);
			if (!list.isEmpty()) return list.get(0);
			Thread.sleep(50);
		}
		return null;
	}

	/** Closes the dialogs a step left open, so the next test starts clean. */
	public static void closeDialogs() {
		for (Window w : Window.getWindows()) {
			if (w instanceof java.awt.Dialog && w.isVisible()) w.setVisible(false);
		}
	}

	/** The file dialog that a step running on another thread shows. */
	public static java.awt.FileDialog fileDialog() throws Exception {
		List<java.awt.FileDialog> list = new ArrayList<java.awt.FileDialog>();
		for (int i = 0; i < 100 && list.isEmpty(); i++) {
			Thread.sleep(50);
			list = shown(java.awt.FileDialog.class);
		}
		return list.get(0);
	}
}
