/*
 * Parses the command line, shows a centered splash window and loads the application's resources
 * and images. Options are -lang with a locale, -display with small, large or anything else for
 * normal, and -help. An unknown argument, or an option given as the last argument with no value
 * after it, prints the usage and exits with 1; -help exits with 0. A repeated option overrides the
 * earlier one. The splash's OK is enabled only after every loading step has finished.
 */
package com.seltevia;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.FunctionProbe.SplashFrame;
import com.seltevia.Utilities.fp_resource;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;

public class Main {
	static final String HOSTOS = System.getProperty("os.name");
	/**
	 * Prints a banner with the host OS and a usage summary, then ends the JVM with the given code.
	 */
	static void exit(int code) {
		System.out.println("\nFunctionProbe 4.1" +
				"\n\n(c)2000 Example Software Studio" +
				"\n(host=" + HOSTOS + ").");
		System.out.println("usage: java -jar functionprobe.jar [options]");
		System.out.println("options:");
		System.out.println("   -lang locale");
		System.exit(code);
	}

    public static void main(String args[]) {
	    String lang = "";
	    if (args.length > 0) {
		    for (int i=0; i < args.length; i++) {
			    if (args[i].startsWith("-")) {
				    if (args[i].equals("-lang")) {
					    // The value must follow, so -lang as the last argument has nothing to read
					    // and exits.
					    if (i >= args.length-1)
						    exit(1);
					    lang = args[++i];
				    } else if (args[i].equals("-display")) {
					    if (i >= args.length-1)
						    exit(1);
					    String fontOpt = args[++i];
					    if (fontOpt.equalsIgnoreCase("small"))
						    fnt_option = fnt_SMALL;
					    else if (fontOpt.equalsIgnoreCase("large"))
						    fnt_option = fnt_LARGE;
					    else
						    fnt_option = fnt_NORMAL;
				    } else if (args[i].equals("-help")) {
				    	exit(0);
				    } else {
					    System.err.println("error-- illegal option: " +
							    args[i]);
					    exit(1);
				    }
			    } else {
				    System.err.println("error-- illegal option: " + args[i]);
				    exit(1);
			    }
		    }
	    }
		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension d = tk.getScreenSize();
		// Centers the 540x394 splash; on a 1280-pixel-wide screen x is (1280-540)/2 = 370. The
		// vertical position and height also add Master.windowsOffset().
		int x = (d.width - 540)/2;
		int y = (d.height - 394 + Master.windowsOffset())/2;
		SplashFrame splashFrame = new SplashFrame();
		splashFrame.setBounds(x, y, 540, 394 + Master.windowsOffset());
		// Localized resources are set up with the chosen language before the splash is shown and
		// any localized text is loaded.
		fp_resource.initializeResources(lang, splashFrame);
		splashFrame.setVisible(true);
		splashFrame.loadSplashImage();
		splashFrame.disableOK();
		// The loading calls after this go through Master's static accessors, so they run only once
		// Master has been constructed.
		new Master();		// load images etc
		Master.graphA().loadGrapherIcons();
		Master.graphA().toolbar().loadImages();
		Master.calculator().calcCanvas().createButtons();
		Master.calculator().functionCanvas().createButtons();
		Master.calculator().matrixCanvas().createImages();
		// at this point initilization is complete
		// move the splash frame to the front
		splashFrame.toFront();
		splashFrame.enableOK();
    }

	/* 0=small/dialog
	 * 1=normal/dialog
	 * 2=large/dialog
	 */
	private static short fnt_option = 1;	// default to medium
	private static final short fnt_SMALL = 0;
	private static final short fnt_NORMAL = 1;
	private static final short fnt_LARGE = 2;
	/**
	 * Maps 0 to the small dialog font and 1 to the normal one; any other value falls through to
	 * the large one.
	 */
	public static Font getDesiredFont() {
		return fnt_option==0 ? fp_resource.getFont("font_dialog_small") :
			    fnt_option==fnt_NORMAL ? fp_resource.getFont("font_dialog") :
					fp_resource.getFont("font_dialog_large");
	}
	public static String getHostOS() { return HOSTOS; }
}
