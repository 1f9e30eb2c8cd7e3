/*
 * Converts Don/Ctr file pairs into Mid/Mif text files. verfierRepertoire checks the source
 * directory and creates the destination. convertion then walks the tree with a .don filter,
 * mirroring subdirectories and calling conversion for each file. conversion opens one base name's
 * Don and Ctr files, writes the Mif header, then writes one quoted Mid line and one Mif object per
 * record, and closes both writers. The four fields carry this state between steps and are replaced
 * on each conversion call, so an instance converts one file at a time.
 */
package outils;

import symelin.Enregistrement;
import symelin.EntGeo;
import symelin.ExceptAtlas;
import symelin.FichierContFichierString;
import symelin.FichierDonFichierString;
import symelin.IFichierCont;
import symelin.IFichierDon;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

public class ExportMidMif {
	IFichierCont    fichierCont;
	IFichierDon     fichierDon;
	FileWriter		fichierMid;
	FileWriter      fichierMif;
	
	/**
	 * Sauvegarde le fichier Don/Ctr dans un format Mid/Mife
	 * @param nomProjet : C\milieu\Serpe\Atlass\essai.don/ctr
	 * @param nomFichier : C\milieu\fichierEchange\essai.mid/mife
	 * @throws  ExceptAtlas
	 * @throws IOException
	 */
	public void conversion(String nomProjet, String nomFichier) throws ExceptAtlas, IOException  {
		// The Don file must be open before the Mif header is written, because the header lists its
		// columns. Both writers must exist before any write. The header must come before ecrire,
		// since the Mif objects follow its Data line.
		ouvertureFichierDon(nomProjet);
		ouvertureFichierCont(nomProjet);
		creerFichierMif(nomFichier);
		creerFichierMid(nomFichier);
		ecrireEnteteMid();
		ecrireEnteteMif(fichierDon); 
		ecrire();
		// Closing flushes both writers.
		fermertureFichier();
	}
		
	/**
	 * @throws IOException
	 */
	private void fermertureFichier() throws IOException {
		fichierMif.close();
		fichierMid.close();
	}

	/**
	 * @throws IOException
	 */
	private void ecrire() throws IOException {
		
		// Record i is paired with Ctr entity i, so both files are expected to list entities in the
		// same order.
		Enregistrement[] allEnreg = fichierDon.getAllEnreg();
		
		EntGeo[] entitesNumeros;
		System.out.println(allEnreg.length);
		System.out.println(fichierCont.getNbent());
		StringBuffer ligneMid;
		
		for (int i = 0; i < allEnreg.length; i++) {
			
			/* Ecriture de l'enregistrement courant du fichier Mid */
			
			String[] fieldValues = allEnreg[i].getValeurs();
			
			// Each value is wrapped in double quotes and the values are joined by commas: values
			// a, b, c give "a","b","c" followed by a newline, and a single value a gives "a".
			StringBuffer ligne = new StringBuffer("\"" + fieldValues[0]);
			
			for( int j = 1; j < fieldValues.length - 1; j++){
				ligne.append("\",\"");
				ligne.append("" + fieldValues[j] + "");
			}
			
			// The last value is appended outside the loop; a one-value record has no further
			// value to append.
			if (fieldValues.length > 1)
				ligne.append("\",\"").append("" + fieldValues[fieldValues.length-1] + "");
			ligne.append("\"\n");
			
			ligneMid = ligne;
			
			fichierMid.write(ligneMid.toString());
			
			/* Ecriture de l'enregistrement courant du fichier Mif */			
			
			entitesNumeros = fichierCont.getEntitesNumeros(i);
			// The Ctr type letter picks the Mif object: 'p' for point, 'l' for line, 's' for
			// surface. Any other letter prints a message and writes no object, though the record's
			// Mid line is already written.
			if( fichierCont.getType() == 'p' ) {
				EntGeo[] points = {fichierCont.getEnt(i)};
				ecrirePoint( points );
			} else if( fichierCont.getType() == 'l' ) {
				ecrireLigne( entitesNumeros );
			} else if( fichierCont.getType() == 's' ) {
				ecrireSurface( entitesNumeros );
			} else
				System.out.println( "Errrrrreeeeuuuuurrrr !!!!!    " + fichierCont.getType() );

		}
	}
	
	/**
	 * @param pointsNumerosCourant
	 * @throws IOException
	 */
	private void ecrireSurface(EntGeo[] pointsNumerosCourant) throws IOException {
		// A one-part surface is written as Region 1, and n parts give Region n, with each part
		// preceded by its point count. Parts of 4 and 5 points give Region 2, two spaces and 4,
		// four coordinate lines, then two spaces and 5, five lines. The Pen, Brush and Center
		// lines that follow are fixed text, not derived from the points.
		if (pointsNumerosCourant.length == 1)
		{
			float[] x = pointsNumerosCourant[0].getX();
			float[] y = pointsNumerosCourant[0].getY();
			StringBuffer ecriture = new StringBuffer();
			
			ecriture.append("Region 1" + "\n")
					.append("  " + x.length + "\n");
		
			fichierMif.write(ecriture.toString());
			
			for (int j = 0; j < x.length;j++)
			{
				fichierMif.write(x[j] + " " + y[j] +"\n");
			}
			fichierMif.write("Pen (1,2,12632256)" +"\n");
			fichierMif.write("Brush (2,16774352,16777215)" +"\n");
			fichierMif.write("Center 3.14171 46.367425" +"\n");
			fichierMif.write("\n");
		}
		else
		{
			String ecriture = "Region " + pointsNumerosCourant.length + "\n";
			fichierMif.write(ecriture);
			
			for (int i = 0; i < pointsNumerosCourant.length;i++)
			{
				float[] x = pointsNumerosCourant[i].getX();
				float[] y = pointsNumerosCourant[i].getY();
				
				ecriture =  "  " +   x.length + "\n";
				fichierMif.write(ecriture);
				for (int j = 0; j < x.length;j++)
				{
					fichierMif.write(x[j] + " " + y[j] + "\n");
				}
			}
			
			fichierMif.write("Pen (1,2,12632256)" +"\n");
			fichierMif.write("Brush (2,16774352,16777215)" +"\n");
			fichierMif.write("Center 3.14171 46.367425" +"\n");
			fichierMif.write("\n");
		}
	}

	/**
	 * @param pointsNumerosCourant
	 * @throws IOException
	 */
	private void ecrireLigne(EntGeo[] pointsNumerosCourant) throws IOException {
		// A single-part line is written as a Pline; a multi-part line as one Pline Multiple with a
		// point count before each section.
		if (pointsNumerosCourant.length == 1) {
			float[] x = pointsNumerosCourant[0].getX();
			float[] y = pointsNumerosCourant[0].getY();
			String ecriture = "Pline " + x.length + "\n";
			
			fichierMif.write(ecriture);
			for (int j = 0; j < x.length;j++)
			{
				fichierMif.write(x[j] + " " + y[j] +"\n");	
			}
			
			fichierMif.write("\tPen (7,2,27552)" +"\n");
			fichierMif.write("\n");
		} else {
			fichierMif.write("Pline Multiple " + pointsNumerosCourant.length + "\n");
			for (int i = 0; i < pointsNumerosCourant.length;i++)
			{
				float[] x = pointsNumerosCourant[i].getX();
				float[] y = pointsNumerosCourant[i].getY();
				fichierMif.write("  " + x.length + "\n");
				for (int j = 0; j < x.length;j++)
				{
					fichierMif.write(x[j] + " " + y[j] +"\n");
				}
			}
			fichierMif.write("\tPen (7,2,27552)" +"\n");
			fichierMif.write("\n");
		}
	}

	/**
	 * @param pointsNumerosCourant
	 * @throws IOException
	 */
	private void ecrirePoint(EntGeo[] pointsNumerosCourant) throws IOException {
		// An empty array prints a message and writes nothing. Otherwise each entity gives one
		// Point from only its first x and y values, then a fixed Symbol line and a blank line.
		if( pointsNumerosCourant.length == 0 )
			System.out.println( "Errreeeeuuurrrrr! !!!!!" );
		else
			if( pointsNumerosCourant.length == 1 ) {
				String ecriture = "Point " + pointsNumerosCourant[0].getX()[0] + " " +  pointsNumerosCourant[0].getY()[0] + "\n";
				fichierMif.write(ecriture);
				fichierMif.write("\tSymbol (35,0,12)" +"\n");
				fichierMif.write("\n");
			} else {
				for (int j = 0; j < pointsNumerosCourant.length;j++) {
					String ecriture = "Point " + pointsNumerosCourant[j].getX()[0] + " " +  pointsNumerosCourant[j].getY()[0] + "\n";
					fichierMif.write(ecriture);
					fichierMif.write("\tSymbol (35,0,12)" +"\n");
					fichierMif.write("\n");
				}
			}
	}

	/**
	 * @param nomFichierDest
	 * @throws IOException
	 */
	private void creerFichierMif(String nomFichierDest) throws IOException {
		// FileWriter replaces any existing file of that name and uses the platform's default
		// encoding.
		fichierMif = new FileWriter(nomFichierDest + ".mif");     
	}
	
	/**
	 * @param nomFichierDest
	 * @throws IOException
	 */
	private void creerFichierMid(String nomFichierDest) throws IOException {
		fichierMid = new FileWriter(nomFichierDest + ".mid");
	}

	/**
	 * Writes nothing; the Mid file holds only the data lines written by ecrire.
	 */
	private void ecrireEnteteMid()
	{
		
	}

	/**
	 * @param fichierDon
	 * @throws IOException
	 */
	private void ecrireEnteteMif(IFichierDon fichierDon) throws IOException 
	{
		String header = "";
		
		header = "Version 300"+"\n";
		fichierMif.write(header);
		header = "Charset \"WindowsLatin1\"" +"\n";
		fichierMif.write(header);
		header = "Delimiter \",\"" +"\n";
		fichierMif.write(header);
		header = "CoordSys Earth Projection 8, 104, \"m\", -3, 0, 0.9996, 500000, 0 Bounds (-7745844.29597, -9997964.94324) (8745844.29597, 9997964.94324)" +"\n";
		fichierMif.write(header);
		
		// One column per Don variable, named by its comment with spaces turned into underscores. A
		// type 'C' variable with comment code route and length 10 gives a tab, then code_route
		// Char(10). Any type other than 'C', 'I' or 'D' becomes Integer.
		int nombreChamps = fichierDon.getNbvar();
		header = "Columns " + nombreChamps +"\n";
		fichierMif.write(header);
		for (int i = 0; i < nombreChamps; i++)
		{
			StringBuffer stf = new StringBuffer("\t");
			
			stf.append((fichierDon.getVar(i).getComm()).replace(' ', '_'))
			   .append(" ");
			
			// Types 'C' and 'I' (an image file name) are text of the variable's length; 'D' is a
			// float and 'E' an integer.
			if (fichierDon.getVar(i).getType() == 'C' || fichierDon.getVar(i).getType() == 'I')
			stf.append("Char(")
			   .append(fichierDon.getVar(i).getLongeur())
			   .append(")");
			else
				stf.append(fichierDon.getVar(i).getType() == 'D' ? "Float" : "Integer");
			fichierMif.write(stf.toString() + "\n");
		}
		// Data and a blank line close the header; ecrire's objects follow directly.
		header = "Data" +"\n";
		fichierMif.write(header);
		fichierMif.write("\n");
	}

	/**
	 * @param nomProjet
	 * @throws ExceptAtlas
	 */
	private void ouvertureFichierDon(String nomProjet) throws ExceptAtlas  
	{
		// An ExceptAtlas raised while opening propagates to conversion's caller before any output
		// file is created.
		fichierDon = new FichierDonFichierString(nomProjet + ".don");
	}

	/**
	 * @param nomProjet
	 * @throws ExceptAtlas
	 */
	private void ouvertureFichierCont(String nomProjet) throws ExceptAtlas
	{
		fichierCont = new FichierContFichierString(nomProjet+".ctr");
	}

	
	/**
	 * @param source
	 * @param destination
	 */
	public void verfierRepertoire(String source, String destination)
	{
		// The destination tree is created, parents included, before the source is checked. A
		// source that is not a directory prints a message and ends the JVM with status 1.
		File repertoireSource = new File(source);
		File repertoireDest   = new File(destination);
		
		if (!repertoireDest.exists())
			repertoireDest.mkdirs();
		
		if (!repertoireSource.isDirectory()) {
			System.out.println("Ce n'est pas répertoire "+repertoireSource.getName());
			System.exit(1);
		}
		
		Vector vectorExt = new Vector();
		vectorExt.add(".don");
		MonFiltre filrExt = new MonFiltre(vectorExt);
		
		System.out.println("Conversion");
		convertion(repertoireSource, repertoireDest, filrExt);
	}

	/**
	 * @param source
	 * @param destination
	 * @param filtre
	 */
	private void convertion(File source, File destination, MonFiltre filtre)
	{
		
		File[] listFileDon = source.listFiles(filtre);
		String[] filename;
		
		for (int i = 0; i < listFileDon.length; i++)
		{			
			if (listFileDon[i].isDirectory())
			{
				System.out.println(listFileDon[i].getPath());
				
				// After backslashes become slashes, the last path segment names the mirrored
				// subdirectory: src\a\b splits into src, a, b and gives destination/b.
				filename = (listFileDon[i].getPath().replace('\\','/')).split("/");
				
				File repertoireDest = new File(destination.getPath() + "/" + filename[filename.length - 1]);
				
				if (!repertoireDest.exists())
					repertoireDest.mkdirs();
				
				convertion(listFileDon[i], repertoireDest, filtre);
			}
			else
			{
				System.out.println("Conversion en cours....");
				
				// Dropping the last four characters, the length of .don, leaves the base name:
				// essai.don gives essai, to which conversion adds its own extensions.
				String nomFichierDest  = listFileDon[i].getName().substring(0, listFileDon[i].getName().length() - 4);
				String nomFichierOrigi = listFileDon[i].getPath().substring(0, listFileDon[i].getPath().length() - 4);
				
				// A failure is printed for that file and the loop goes on with the next entry.
				try {
					conversion(nomFichierOrigi, destination.getPath()+"/"+nomFichierDest);
				} catch (ExceptAtlas e) {e.printStackTrace();
				} catch (IOException e) {e.printStackTrace();}	
			}

		}
	}

	/**
	 * args[0] is the source directory and args[1] the destination.
	 */
	public static void main(String[] args) 
	{
		ExportMidMif conversion = new ExportMidMif();
		
		conversion.verfierRepertoire(args[0], args[1]);
	}
}
