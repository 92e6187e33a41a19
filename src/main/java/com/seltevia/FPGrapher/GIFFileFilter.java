package com.seltevia.FPGrapher;

import java.io.File;
import java.io.FilenameFilter;

public class GIFFileFilter implements FilenameFilter {

	/**
	 * Accepts only ".GIF" or ".gif" endings, plus all directories.
	 */
	public boolean accept(File dir,String name) {
		// If not a dir and not ending with .GIF, ignore
		 return ((name.endsWith(".GIF")||name.endsWith(".gif"))||(new File(dir,name).isDirectory()));
	}	
}
