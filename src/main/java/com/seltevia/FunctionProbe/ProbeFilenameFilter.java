/*
 * Accepts only file names ending in ".prb", for the workspace load dialog.
 */
package com.seltevia.FunctionProbe;

import java.io.File;
import java.io.FilenameFilter;

class ProbeFilenameFilter implements FilenameFilter {
  static public final String gExtension = ".prb";

  public boolean accept(File dir, String name) {
    return name.endsWith(gExtension);
  }
}
