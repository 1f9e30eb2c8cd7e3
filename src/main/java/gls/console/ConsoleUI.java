/*
 * Abstract Swing JComponent subclass with no members of its own.
 */
package gls.console;

import javax.swing.JComponent;

public abstract class ConsoleUI extends JComponent {

}
