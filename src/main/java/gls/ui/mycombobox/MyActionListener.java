/*
 * Reacts to every action event by printing a fixed test message to standard output, without
 * reading the event.
 */
package gls.ui.mycombobox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MyActionListener implements ActionListener {
	/*
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		System.out.println("Test de action listener");

	}

}
