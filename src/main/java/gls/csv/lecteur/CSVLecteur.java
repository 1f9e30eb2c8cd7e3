package gls.csv.lecteur;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class to read (delimited) CSV files. Based on RegExp
 */
public class CSVLecteur {

	/** Attributes */
	
	private String nomFichier = null;
	
	// utiliser la fonction setSeparateur pour modifier le separateur
	public static final String SEPARATEUR = ";";   
	private static final String VIDE = "";
	
	private BufferedReader fichierCVS = null;
	private Vector<String> entete = null;
	/**
	 * Each instance has its own compiled pattern; setSeparateur recompiles it for this reader only.
	 */
	private Pattern pattern;
	private int nombreLignes = - 1;
	
	private String enteteLu = null;

	private String separateur = SEPARATEUR;
	
	private String ligneEnCours = VIDE;
	/**
	 * Constructor	
	 * 
	 * @param path
	 * @throws Exception 
	 */
	public CSVLecteur(String path) throws Exception {
		// Compiled before the separator is set, so this pattern uses the default ";".
		pattern = Pattern.compile(getRegex());
		initialisationFichier(path);
	}
	
	public CSVLecteur(String path, char sep) throws Exception {
		// Assigned before the pattern is compiled, so the pattern splits on the given separator.
		separateur = sep + "";
		pattern = Pattern.compile(getRegex());
		initialisationFichier(path);
	}


	public void process(BufferedReader input) throws IOException 
	{
		String line;
		while ((line = input.readLine()) != null) {
			parse(line);
		}
	}

	public Vector<String> parse(String line) {
		Vector<String> data = new Vector<String>();
		// A trailing separator marks an empty last field; doubling it lets the bare-separator
		// alternative match it. For "a;b;" this gives "a", "b", null.
		if(line.endsWith(separateur))
			line = line.concat(separateur);
		Matcher matcher = pattern.matcher(line);
		while (matcher.find()) {
			String s = matcher.group();
			if (s == null) {
				break;
			}
			if (s.endsWith(separateur)) {
				s = s.substring(0, s.length() - 1);
			}
			if (s.startsWith("\"")) { // retire les guillemets
				// Assumes a closing quote; the quoted alternative always has one, but an unquoted
				// field starting with a quote also loses its last character.
				s = s.substring(1, s.length() - 1);
			}
			// Empty fields come back as null, never as "".
			if (s.length() == 0) {
				s = null;
			}
			data.add(s);
		}
		return data;
	}

	/**
	 * Permet de recuperer l'entete du fichier CSV.
	 * @return the entete
	 */
	public Vector<String> getEntete() throws IOException {
		if (this.entete == null) {
			if(this.enteteLu == null) {				
				// Skips blank lines, so the header is the first non-empty line; at end of file
				// enteteLu stays null.
				do {
					this.enteteLu = this.fichierCVS.readLine();
				} while(this.enteteLu != null && this.enteteLu.equals(VIDE));
			}
			this.entete = parse(this.enteteLu);
		}
		return this.entete;
	}
	
	public int compterNombreLignes() throws Exception {
		if (this.nombreLignes == -1) {
			int i = 0;
			String s = this.fichierCVS.readLine();
			while (s != null) {
				i++;
				s = this.fichierCVS.readLine();
			}
			// Drops the header line from the count; an empty file gives -1, which also leaves the
			// count to be redone on the next call.
			i--;
			this.nombreLignes = i;
		}
		return this.nombreLignes;
	}
	
	private void initialisationFichier(String path) throws Exception {
		if(this.fichierCVS != null) {
			this.fichierCVS.close();
		}
		this.nomFichier = path;
		this.fichierCVS = new BufferedReader(new FileReader(path));
		// Counting consumes the reader, so it is closed and reopened before the header is read.
		this.compterNombreLignes();
		this.fichierCVS.close();
		this.fichierCVS = new BufferedReader(new FileReader(path));
		this.getEntete();
	}
	
	/**
	 * Permet de lire une ligne du fichier.
	 * @return Retourn les valeurs de la ligne.
	 * @throws Exception
	 */
	public Vector<String> lireLigne() throws Exception {
		String s = this.fichierCVS.readLine();
		if(s != null) {
			ligneEnCours = s;
			return parse(s);
		}
		return null;
	}
	
	public String getNomFichier() {
		return nomFichier;
	}

	public static void main(String[] args) throws Exception {
		CSVLecteur test = new CSVLecteur("D:/Donnees/donnees/TEST/LienSupCom/lien_virgule.csv");
		
		
		test.setSeparateur(",");
	}
	
	public void reinitialisation() throws Exception {
		this.initialisationFichier(this.nomFichier);
	}
	
	
	public String getSeparateur() {
		return separateur;
	}

	public void setSeparateur(String separateur) {
		// Clears only the parsed header; enteteLu is kept, so the next getEntete reparses it with
		// the new separator.
		this.entete = null;
		this.separateur = separateur;
		pattern = Pattern.compile(getRegex());
	}
	
	private String getRegex() {
		// The separator is quoted before it goes into the regex, so a metacharacter such as "|"
		// or "." is matched literally.
		String sep = Pattern.quote(this.separateur);
		return "\"([^\"]+?)\"" + sep + "?"   // Regex pour les positions entre guillemets 
			+ "|([^" + sep + "]+)" + sep + "?" // Regex pour les positions sans guillemets
			+ "|" + sep; // Cas ou la position est vide
	}

	public String getLigneEnCours() {
		return ligneEnCours;
	}

	public String getEnteteLu() {
		return enteteLu;
	}
	
}
