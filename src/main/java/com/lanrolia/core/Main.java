package com.lanrolia.core;

import javax.swing.SwingUtilities;

/**
 * Starts the program: opens the main window on the Swing event thread.
 */
public class Main {
	public static void main(String[] args) {
		// Swing components must be created and shown on the event thread, not the thread that runs
		// main.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new MainFrame().setVisible(true);
			}
		});
	}
}
