/*
 * Checks start-up both in process and as a separate JVM. In process, dismissing the splash must
 * leave the calculator, table and first graph windows visible. As a separate JVM, -help must print
 * usage and exit with 0, and an unknown option must print an illegal-option message and exit with
 * 1.
 */
package com.seltevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seltevia.FunctionProbe.Master;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class StartTest {
	@Test
	public void splashOkShowsCalculatorTableAndGraph() throws Exception {
		TestProgram.start();
		assertTrue(Master.calculator().isVisible());
		assertTrue(Master.table().isVisible());
		assertTrue(Master.graphA().isVisible());
	}

	/** Runs the program as java -jar does, in a folder of its own (it reads or writes fp.data there). */
	private static String launch(String option, int exitCode) throws Exception {
		File dir = Files.createTempDirectory("fp").toFile();
		// Uses the running JVM's java binary and class path; stderr is merged into stdout, so the
		// returned text holds both.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), Launcher.class.getName(), option)
				.directory(dir).redirectErrorStream(true).start();
		boolean ended = p.waitFor(30, TimeUnit.SECONDS);
		// A hung process is killed after 30 seconds, so the test fails instead of blocking the
		// run.
		if (!ended) p.destroyForcibly();
		assertTrue(ended);
		assertEquals(exitCode, p.exitValue());
		return new String(p.getInputStream().readAllBytes());
	}

	@Test
	public void commandLineOptionsFollowTheOptionsFile() throws Exception {
		assertTrue(launch("-help", 0).contains("usage"));
		assertTrue(launch("-bogus", 1).contains("illegal option: -bogus"));
	}
}
