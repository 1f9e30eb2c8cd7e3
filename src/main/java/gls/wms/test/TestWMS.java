/*
 * Builds a map request for a bounding box in the EPSG:4326 coordinate system with five filter
 * variables, asks WMSClient for a 256 by 256 PNG and shows the resulting image in a Swing window.
 * The request is filled first, then fetched with getImage, then read back with getImageLayer.
 */
package gls.wms.test;

import gls.wms.RequestParameterImp;
import gls.wms.WMSClient;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class TestWMS {
	public static void main(String[] args) {
		RequestParameterImp parameters = new RequestParameterImp();
		parameters.setSrs("EPSG:4326");
		parameters.setBoundingbox(6.940f, 48.118f, 8.234f, 49.080f);
		parameters.setImageFormat("image/png");
		parameters.setImageWidth(256);
		parameters.setImageHeight(256);
		parameters.setVariable("zone_routiere", "cg67");
		parameters.setVariable("delegation", "molsheim");
		parameters.setVariable("centre", "molsheim");
		parameters.setVariable("date_debut", "01-01-2013");
		parameters.setVariable("date_fin", "01-07-2013");
		// The server URL is taken from the system property wms.serveur when it is set, otherwise
		// from the built-in default; the last argument is a comma-separated layer list.
		WMSClient wms = new WMSClient("CG67_Fauchage",
				System.getProperty("wms.serveur", "http://192.168.0.140/cgi-bin/mapserv.exe"),
				"D:/ms4w/datacarto/cg67/departement_fauchage.map",
				"UT,ZoneCommune,Foret,Hydro,Bati,voiesFerrees,rrn,rd,AGGLO,IC,roadName,pr,nom_commune,fauchage");
		wms.getImage(parameters);
		Image i = wms.getImageLayer();
		JFrame f = new JFrame();
		f.setSize(400, 400);
		JLabel lab = new JLabel(new ImageIcon(i));
		f.getContentPane().add(lab);
		f.show(true);
	}
}
