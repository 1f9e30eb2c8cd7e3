/*
 * Subclass of ConsoleImp with an empty body, so it behaves as ConsoleImp.
 */
package gls.console;

import gls.console.imp.ConsoleImp;

public class ConsoleSingleton extends ConsoleImp {
	
}
