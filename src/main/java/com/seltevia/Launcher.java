/*
 * Starts the application from an options file in the working directory, fp.data. Each "key=value"
 * line becomes the pair "-key", "value", and the command-line arguments are appended after them
 * before both go to Main.main. Blank lines and lines starting with '#' are skipped. If reading
 * fails, for example because the file is absent, no file options are used and a fresh file with
 * lang=en and display=normal is written.
 */
package com.seltevia;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Vector;

public class Launcher {		// application
	private static final String FN = "fp.data";	// user options file

	public static void main(String args[]) {
		BufferedReader fr = null;
		String s = "", a[];
		try {
			fr = new BufferedReader(new FileReader(FN));
			Vector v = new Vector();
			for ( ; ; ) {
				s = fr.readLine();
				if (s == null) break;
				s = s.trim();
				if (s.length() == 0) continue;
				// Lines are split at the first '=' and only the whole line is trimmed, so "lang =
				// fr" gives the option "-lang " with a trailing space. A line whose '=' is first,
				// or that has no '=', is dropped.
				if (s.charAt(0) != '#') {
					int i = s.indexOf('=');
					if (i > 0)
						v.addElement(new Option(s.substring(0, i),
								s.substring(i + 1)));
				}
			}
			// Two entries per option; lang=en and display=normal become -lang en -display normal.
			a = new String[2 * v.size()];
			int j = 0;
			for (Enumeration e = v.elements(); e.hasMoreElements() ; ) {
				Option o = (Option)e.nextElement();
				a[j++] = "-" + o.key;
				a[j++] = o.val;
			}

			fr.close();

		} catch (Exception e) {
			a = new String[0];
			System.err.println("error: " + e);
			System.err.println("       program will use defaults. " + e);
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException ex) {
				}
			}
			createDataFile(null);
		}
		// The command line's options come after the file's, so that they win.
		String b[] = new String[a.length + args.length];
		System.arraycopy(a, 0, b, 0, a.length);
		System.arraycopy(args, 0, b, a.length, args.length);
		Main.main(b);
	}
	/**
	 * A null vector means the default options. Write errors are only printed, so startup continues
	 * either way.
	 */
	static void createDataFile(Vector v) {
		if (v == null) {
			v = new Vector();
			v.addElement(new Option("lang", "en"));
			v.addElement(new Option("display", "normal"));
		}
		try {
			BW bw = new BW(new FileWriter(FN));
			bw.println("# FunctionProbe user options");
			for (Enumeration e = v.elements(); e.hasMoreElements() ; ) {
				Option o = (Option)e.nextElement();
				bw.println("" + o.key + "=" + o.val);
			}
			bw.close();
		} catch (Exception e) {
			System.err.println("error: " + e);
		}
	}

	static class BW extends BufferedWriter {
		BW(Writer w) {
			super(w);
		}
		/**
		 * Writes the text followed by the platform line separator from newLine.
		 */
		void println(String s) throws IOException {
			write(s,0,s.length());
			newLine();
		}
	}

	static class Option {
		Option(String k, String v) {
			key = k; val = v;
		}
		String key, val;
	}
}
