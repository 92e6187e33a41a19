/*
 * Forwards released up and down arrow keys from the history text fields to
 * HistoryArea.handleArrowKeys and ignores all other keys.
 */
package com.seltevia.FPGrapher;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ArrowKeyAdapter extends KeyAdapter {

	private final HistoryArea historyArea;
	
	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode()==e.VK_UP || e.getKeyCode()==e.VK_DOWN ) {
			historyArea.handleArrowKeys(e.getKeyCode());
		}
	}

	ArrowKeyAdapter(final HistoryArea historyArea) {
		this.historyArea = historyArea;
	}
}
