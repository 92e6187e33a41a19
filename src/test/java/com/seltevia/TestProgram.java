package com.seltevia;

import com.seltevia.FunctionProbe.SplashFrame;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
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

	/** Closes the dialogs a step left open, so the next test starts clean. */
	public static void closeDialogs() {
		for (Window w : Window.getWindows()) {
			if (w instanceof java.awt.Dialog && w.isVisible()) w.setVisible(false);
		}
	}
}
