/*
 * Writes a KML track to a file named by its creation time in the working directory. A constructor
 * creates the file and writes the XML header and the opening Document and Folder elements. Each
 * addPoint call appends one Placemark. FermerFichier writes the closing tags and closes the
 * writer, so it must be the last call.
 */
package gls.gps.module;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JOptionPane;

public class KmlRecorder {

	private File _file;
	private FileWriter _fileWriter;
	private String nomEnregistrement;

	public KmlRecorder() {
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy_HH'h'mm'min'ss's'");
		// The name is the creation time to the second, with no extension.
		_file = new File(System.getProperty("user.dir") + File.separatorChar+sdf.format(new Date())+ "");
		try {
			_file.createNewFile();
			_fileWriter = new FileWriter(_file);
			ecrireEntete();
			_fileWriter.flush();
		} catch (IOException e) {
			// IO errors while creating or opening the file, or while writing the header, show a
			// dialog instead of propagating.
			JOptionPane.showMessageDialog(
					null,
					"impossible de créer le fichier KML",
					"Erreur lors de l'enregistrement du fichier KML",
					JOptionPane.ERROR_MESSAGE);
		}
	}
	
	public KmlRecorder(String nom) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy_HH'h'mm'min'ss's'");
		_file = new File(System.getProperty("user.dir") + File.separatorChar
				+sdf.format(new Date())+ "_"+nom+"");
		try {
			_file.createNewFile();
			_fileWriter = new FileWriter(_file);
			ecrireEntete();
			_fileWriter.flush();
		} catch (IOException e) {
			JOptionPane.showMessageDialog(
					null,
					"impossible de créer le fichier KML",
					"Erreur lors de l'enregistrement du fichier KML",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	private void ecrireEntete() throws IOException {
		_fileWriter
				.write("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\r\n<kml xmlns=\"http://www.opengis.net/kml/2.2\">\r\n");
		SimpleDateFormat sdf = new SimpleDateFormat(
				"dd.MM.yyyy' à 'HH'h'mm'min'ss's'");
		nomEnregistrement = "Enregistrement du " + sdf.format(new Date());
		_fileWriter.write("<Document><Folder><name>" + nomEnregistrement
				+ "</name>\r\n");

	}

	public void addPoint(double latitude, double longitude, double vitesse,
			String libelle, float pdop) {
		try {
			_fileWriter.write("<Placemark>\r\n");
			// Speed is written exactly as passed, only labelled as km/h.
			_fileWriter.write("<description>Pdop : " + pdop + "\n\rVitesse : "
					+ vitesse + "km/h</description>\n");
			// KML orders coordinates longitude first, the reverse of this method's parameters.
			_fileWriter.write("<Point><coordinates>" + longitude + ","
					+ latitude + "</coordinates></Point>\r\n</Placemark>\r\n");
			// Flushing after each point puts it on disk at once.
			_fileWriter.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void FermerFichier() {
		try {
			// Closes, in reverse order, the Folder, Document and kml elements opened in
			// ecrireEntete.
			_fileWriter.write("</Folder></Document></kml>\r\n");
			_fileWriter.flush();
			_fileWriter.close();
		} catch (IOException e) {
		}

	}
}
