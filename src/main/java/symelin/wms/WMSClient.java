/*
 * Turns a layer and a request parameter into a WMS 1.1 GetMap URL and loads the image from it
 * through the AWT Toolkit. getImage must run before getImageLayer, which returns whatever the last
 * successful call stored. Failures are logged and leave the previous image in place, or null if
 * none was ever loaded.
 */
package symelin.wms;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;

public class WMSClient {

	private LayerInformation layerInformation;
	private RequestParameter requestParameter;
	private Image imageLayer;

	private Logger logger = Logger.getLogger("symelin.WMS");

	public WMSClient(){}
          
	
	public void getImage(LayerInformation layerInformation,RequestParameter requestParameter) {
		
		StringBuffer sb = null;
		try {
			
			layerInformation.getLatLonBoundingBox();
			String sep = "?";
			String getMapURL = new String(layerInformation.getServerInformation().getGetMapURL());

			// When a map file is set, it becomes the first query parameter. For example, base
			// host/cgi with file /m.map gives host/cgi?MAP=/m.map.
			if (layerInformation.getServerInformation().getGetMapFile() != null
					&& !layerInformation.getServerInformation().getGetMapFile().equals(""))
				getMapURL += sep + "MAP=" + layerInformation.getServerInformation().getGetMapFile();

			sb = new StringBuffer(getMapURL);

			// On regarde s'il n'y a pas de params utilisés par le serveur
			if (getMapURL.indexOf("?") != -1)
				sep = "&";
			// The separator is '&' if the server URL or the MAP step already added a '?';
			// otherwise '?' starts the query.
			sb.append(sep);
			sb.append("REQUEST=GetMap&STYLES=");
			// The layer list comes from the "layers" field set through setField.
			sb.append("&LAYERS=" + layerInformation.getField("layers"));
			// BBOX is written as x1,y1,x2,y2 in the units of the request's SRS, with each value
			// formatted by Float.toString.
			sb.append("&BBOX=" + new Float(requestParameter.getBoundingX1()).toString());
			sb.append("," + new Float(requestParameter.getBoundingY1()).toString());
			sb.append("," + new Float(requestParameter.getBoundingX2()).toString());
			sb.append("," + new Float(requestParameter.getBoundingY2()).toString());
			sb.append("&SRS=" + requestParameter.getSRS());
			sb.append("&TRANSPARENT=TRUE");
			sb.append("&WIDTH=" + requestParameter.getPixelWidth() + "&HEIGHT="+ requestParameter.getPixelHeight());
			sb.append("&FORMAT=" + requestParameter.getImageFormat());
			sb.append("&VERSION=1.1&SERVICE=WMS");
			logger.debug(sb.toString());

			Toolkit tk = Toolkit.getDefaultToolkit();
			// Toolkit.getImage returns at once and loads the pixels later, so network errors
			// appear when the image is drawn rather than here.
			Image im = tk.getImage(new URL(sb.toString()));
			imageLayer = im;

		} catch (MalformedURLException mue) {
			logger.error("", mue);
			mue.printStackTrace();
		} catch (Exception e) {
			logger.error("Error loading layer '" + layerInformation.getField("name") + "': ", e);
			e.printStackTrace();
		}

	}


	public Image getImageLayer() {
		return imageLayer;
	}

	public void setImageLayer(Image imageLayer) {
		this.imageLayer = imageLayer;
	}
}
