package com.lanrolia.pagerank;

import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * The about window: the program's name and icon over the main frame, closed by a click on it.
 */
public class SplashScreen extends JWindow {
  protected JLabel label;

  private void initFields() {
    label = new JLabel("PageRank Simulator",
        new ImageIcon(SplashScreen.class.getResource("google.png")), JLabel.CENTER);
  }

  public SplashScreen(Frame frame) {
    super(frame);
    initFields();
    // The empty border keeps 20 px between the label's edges and the window's.
    label.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
    label.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // Any click on the label closes and releases the window; it has no other close control.
        dispose();
      }
    });
    getContentPane().add(label);
    pack();
    // Placed after pack, so the centering over the frame uses the final size.
    setLocationRelativeTo(frame);
    // The window shows itself when built, so callers only construct it.
    setVisible(true);
  }
}
