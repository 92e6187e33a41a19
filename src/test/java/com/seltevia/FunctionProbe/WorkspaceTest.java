/*
 * Drives the running program through Master to check workspace behaviour: sending points to a
 * grapher, saving and reloading workspaces with one or three graphs, refusing a file whose
 * serialized object is not workspace data, and renaming a window. setUp starts the shared program,
 * which TestProgram does only once per run, and resets to a new workspace. tearDown hides leftover
 * dialogs and resets again, so each test starts from a fresh workspace. windows() gathers the open
 * frames, and windowsMenu() reads each frame's Windows menu so tests can compare menus after every
 * change.
 */
package com.seltevia.FunctionProbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seltevia.TestProgram;
import com.seltevia.Utilities.DialogButtonPanel;
import com.seltevia.Utilities.YesNoDialog;
import com.seltevia.Utilities.fp_resource;
import com.seltevia.Utilities.utils;

import java.awt.Frame;
import java.awt.Label;
import java.awt.Menu;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class WorkspaceTest {
	@Before
	public void setUp() throws Exception {
		TestProgram.start();
		newWorkspace();
	}

	@After
	public void tearDown() throws Exception {
		TestProgram.closeDialogs();
		newWorkspace();
	}

	/** File › New workspace, answered Yes. */
	private static void newWorkspace() throws Exception {
		Master.newWorkspace();
		// Master.newWorkspace leaves a Yes/No confirmation showing; answering Yes carries out the
		// reset, and settle lets the queued window updates run before the caller looks at state.
		TestProgram.shown(YesNoDialog.class).get(0).doYes();
		TestProgram.settle();
	}

	/** What File › Save workspace writes. */
	private static File save() throws Exception {
		// The file is gzip-compressed Java serialization, the same layout loadWorkspace reads, so
		// calling save before and after adding graphers yields one-graph and three-graph files.
		File f = File.createTempFile("workspace", Master.gExtension);
		f.deleteOnExit();
		ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(f)));
		out.writeObject(new WorkspaceFileData());
		out.close();
		return f;
	}

	private static List<String> windowsMenu(Frame frame) {
		List<String> labels = new ArrayList<String>();
		for (int m = 0; m < frame.getMenuBar().getMenuCount(); m++) {
			Menu menu = frame.getMenuBar().getMenu(m);
			// Only the menu whose label matches the localized Windows string is read; a frame
			// without one yields an empty list.
			if (!menu.getLabel().equals(fp_resource.getString("str_windows"))) continue;
			for (int i = 0; i < menu.getItemCount(); i++) labels.add(menu.getItem(i).getLabel());
		}
		return labels;
	}

	private static List<Frame> windows() {
		List<Frame> frames = new ArrayList<Frame>();
		frames.add(Master.calculator());
		frames.add(Master.table());
		frames.add(Master.graphA());
		// graphB and graphC are null when those graphers do not exist, so only present frames are
		// checked.
		if (Master.graphB() != null) frames.add(Master.graphB());
		if (Master.graphC() != null) frames.add(Master.graphC());
		return frames;
	}

	@Test
	public void enterInTheSendToDialogSendsOnce() throws Exception {
		Master.addGrapher();
		Master.sendPointsToGraph(new double[] {1, 2}, new double[] {3, 4}, 2, 'x', 'y');
		YesNoDialog sendTo = TestProgram.shown(YesNoDialog.class).get(0);
		DialogButtonPanel buttons = TestProgram.find(sendTo, DialogButtonPanel.class).get(0);
		// Enter is dispatched to the button panel, and expecting exactly one object checks that
		// the key press sends the points once, not twice.
		buttons.dispatchEvent(new KeyEvent(buttons, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
		TestProgram.settle();
		assertEquals(1, Master.graphA().axes().objectList().numObjects());
	}

	@Test
	public void newAndLoadedWorkspacesKeepTheWindowsMenusRight() throws Exception {
		File oneGraph = save();
		Master.addGrapher();
		Master.addGrapher();
		File threeGraphs = save();
		newWorkspace();
		assertEquals(1, Master.numGraphers());
		// After the reset no frame may still list Graph B.
		for (Frame f : windows()) assertFalse(windowsMenu(f).contains("Graph B"));

		Master.loadWorkspace(threeGraphs.getPath());
		for (Frame f : windows()) {
			assertTrue(windowsMenu(f).contains("Graph B"));
			assertTrue(windowsMenu(f).contains("Graph C"));
		}
		// Loading the one-graph file after the three-graph one must also drop Graph B and Graph C
		// from every remaining menu.
		Master.loadWorkspace(oneGraph.getPath());
		assertEquals(null, Master.graphB());
		for (Frame f : windows()) {
			assertFalse(windowsMenu(f).contains("Graph B"));
			assertFalse(windowsMenu(f).contains("Graph C"));
		}
	}

	@Test
	public void workspaceHoldingAClassFromOutsideIsRefusedAsAWrongFile() throws Exception {
		File f = File.createTempFile("workspace", Master.gExtension);
		f.deleteOnExit();
		ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(f)));
		// EmptyBorder is serializable but is not workspace data, so loading must report a wrong or
		// corrupt file.
		out.writeObject(new javax.swing.border.EmptyBorder(1, 1, 1, 1));
		out.close();
		Master.loadWorkspace(f.getPath());
		// The expected text fills the file name into the same resource format; the labels of all
		// visible Yes/No dialogs are gathered and printed if the check fails.
		String wrong = utils.sprintf(fp_resource.getString("str_error__wrong_or_corrupt_file"), f.getName());
		List<String> shown = new ArrayList<String>();
		for (YesNoDialog d : TestProgram.shown(YesNoDialog.class))
			for (Label l : TestProgram.find(d, Label.class)) shown.add(l.getText());
		assertTrue(shown.toString(), shown.contains(wrong));
	}

	@Test
	public void renameReachesEveryWindowsMenu() throws Exception {
		final Frame table = Master.table();
		final java.awt.MenuItem item = TestProgram.item(table.getMenuBar(), fp_resource.getString("str_rename_window") + "...");
		// The rename dialog is modal, so the menu choice runs on its own thread while opened polls
		// until the dialog shows.
		WindowNameDialog rename = TestProgram.opened(new Runnable() { public void run() { TestProgram.choose(item); } },
				WindowNameDialog.class);
		rename.fTextField.setText("Data");
		rename.doYes();
		TestProgram.settle();
		for (Frame f : windows()) assertTrue(windowsMenu(f).contains("Data"));
		// Restoring the title and resynchronizing the handlers undoes the rename for later tests.
		table.setTitle(fp_resource.getString("str_table"));
		WindowMenuHandler.synchHandlers();
	}
}
