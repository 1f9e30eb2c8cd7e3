/*
 * Starts an external program with Runtime.exec, optionally sleeping a number of seconds before and
 * after the start. It keeps the resulting Process so that repeated lancer calls do not start the
 * program again unless forced. fermer destroys that Process and clears the reference, so the next
 * lancer starts a fresh one.
 */
package gls.outils;

import java.io.File;

public class AppLoader {

	private String pathname;
	private String exename;
	private int waitBefore;
	private int waitAfter;

	/**
	 * Null until a start succeeds and again after fermer; a failed exec leaves the previous value
	 * in place.
	 */
	Process myProcess;

	/**
	 * Constructeur : prise des paramètres
	 */
	public AppLoader(String p, String s) {
		this.pathname = p;
		this.exename = s;
		this.waitBefore = 0;
		this.waitAfter = 0;
		this.myProcess = null;

		System.out.println("Repertoire : " + this.pathname);
		System.out.println("Application : " + this.exename);
	}

	/**
	 * Constructeur : prise des paramètres en String
	 */
	public AppLoader(String p, String s, String before, String after) {
		this.pathname = p;
		this.exename = s;

		// Any text that does not parse, including null, falls back to 0, meaning no wait; for
		// example "abc" gives 0.
		try {
			this.waitBefore = Integer.parseInt(before);
		} catch (Exception e) {
			this.waitBefore = 0;
		}
		try {
			this.waitAfter = Integer.parseInt(after);
		} catch (Exception e) {
			this.waitAfter = 0;
		}
		this.myProcess = null;
	}

	/**
	 * Constructeur : prise des paramètres avec temps d'attente
	 */
	public AppLoader(String p, String s, int beffore, int after) {
		this.pathname = p;
		this.exename = s;
		this.myProcess = null;
		this.waitBefore = beffore;
		this.waitAfter = after;

		System.out.println("Repertoire : " + this.pathname);
		System.out.println("Application : " + this.exename);
		System.out.println("Temps attente avant : " + this.waitBefore);
		System.out.println("Temps attente apres : " + this.waitAfter);
	}

	/**
	 * Lance l'application suivant les paramètres initiaux + 2 paramètres de temps
	 * d'attente supplémentaires en seconde
	 */
	public void lancer(boolean forcer, int seconds_before, int seconds_after) {

		// The waits are in seconds and are turned into milliseconds for Thread.sleep, so 3 gives
		// 3000 ms.
		if (seconds_before != 0) {
			try {
				Thread.sleep(seconds_before * 1000);
			} catch (Exception e) {
				System.out.println("Err sleep before : " + e.toString());
			}
		}

		// With forcer true, a new process is started and the reference is replaced without
		// destroying the old one, so fermer then reaches only the newest process.
		if ((myProcess == null) || forcer) {
			try {
				System.out.println("Ouverture de l'application " + this.exename);
				// The path is joined to the name with no separator added, so it must end with one
				// ("dir/" + "app"); it also becomes the working directory. With an empty path, the
				// system resolves the name.
				if (this.pathname.equals(""))
					myProcess = Runtime.getRuntime().exec(new String[] {exename});
				else
					myProcess = Runtime.getRuntime().exec(new String[] {pathname + exename}, null, new File(pathname));
			} catch (Exception e) {
				System.out.println("Erreur ouverture application : " + e.toString());
			}
		}

		if (seconds_after != 0) {
			try {
				Thread.sleep(seconds_after * 1000);
			} catch (Exception e) {
				System.out.println("Err sleep before : " + e.toString());
			}
		}
	}

	/**
	 * Lance l'application suivant les paramètres initiaux
	 */
	public void lancer(boolean forcer) {

		// Same sequence as the three-argument lancer, with the waits taken from the constructor.
		if (waitBefore != 0) {
			try {
				Thread.sleep(waitBefore * 1000);
			} catch (Exception e) {
				System.out.println("Err sleep before : " + e.toString());
			}
		}

		if ((myProcess == null) || forcer) {
			try {
				System.out.println("Ouverture de l'application " + this.exename);
				if (this.pathname.equals(""))
					myProcess = Runtime.getRuntime().exec(new String[] {exename});
				else
					myProcess = Runtime.getRuntime().exec(new String[] {pathname + exename}, null, new File(pathname));

			} catch (Exception e) {
				System.out.println("Erreur ouverture application : " + e.toString());
			}
		}

		if (waitAfter != 0) {
			try {
				Thread.sleep(waitAfter * 1000);
			} catch (Exception e) {
				System.out.println("Err sleep before : " + e.toString());
			}
		}
	}

	/**
	 * Ferme l'application qui a été ouverte
	 */
	public void fermer() {

		try {
			if (myProcess != null) {
				System.out.println("Fermeture de l'application");
				myProcess.destroy();
				myProcess = null;
			}
		} catch (Exception e) {
			System.out.println("Erreur fermeture application :" + e.toString());
		}
	}
}
