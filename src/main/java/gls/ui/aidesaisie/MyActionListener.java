/*
 * An ActionListener that prints a fixed test message to standard output on each action event it
 * receives.
 */
package gls.ui.aidesaisie;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MyActionListener implements ActionListener {

  public void actionPerformed(ActionEvent ae) {
    System.out.println("Test de action listener");
  }
}
