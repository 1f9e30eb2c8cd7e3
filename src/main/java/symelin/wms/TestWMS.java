/*
 * Manual check of the WMS path. It describes one server and a layer with a "layers" field, builds
 * a fixed EPSG:4326 box of 256 by 256 pixels by hand rather than through the factory, asks
 * WMSClient for the map image and shows it in a window.
 */
package symelin.wms;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class TestWMS {

	public TestWMS() {
	}

	public static void main(String[] args) {

		
		ServerInformation wms = new ServerInformation();
		// The server address can be replaced through the wms.serveur system property.
		wms.setGetMapURL(System.getProperty("wms.serveur", "http://mapserver.example/cgi-bin/mapserv.exe"));
		wms.setGetMapFile("D:/dataMapserver/demo/departement.map");
		wms.setName("DemoServer");

		LayerInformation layerInfo =  new LayerInformation(wms);
		layerInfo.setField("layers", "rd,roadname");

		RequestParameterImp rpi = new RequestParameterImp();
		rpi.setSrs("EPSG:4326");
		rpi.setBoundingbox(5.35704f, 44.98268f, 5.74296f, 45.23132f);
		rpi.setImageFormat("image/png");
		rpi.setImageWidth(256);
		rpi.setImageHeight(256);
		
		WMSClient wmsClient = new WMSClient();
		wmsClient.getImage(layerInfo,(RequestParameter)rpi);
		Image img =wmsClient.getImageLayer() ;
		
		JFrame jf = new JFrame();
		jf.setSize(400, 400);
		  JLabel label = new
		  JLabel(new ImageIcon(img));
		  jf.getContentPane().add(label);
		jf.show(true);

	}
}
