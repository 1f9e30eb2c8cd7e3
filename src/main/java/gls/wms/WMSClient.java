/*
 * Fetches one WMS layer image. The constructor records the server and layer; getImage builds a
 * query string from a RequestParameter and reads the response into imageLayer, and getImageLayer
 * hands the result back. https addresses are downloaded to a temporary file first, while other
 * addresses are read directly by ImageIO. Failures are logged and leave the previous image in
 * place.
 */
package gls.wms;

import gls.outils.GLS;

import java.awt.Image;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class WMSClient {
  private Image imageLayer;
  private Logger logger = Logger.getLogger("symelin.WMS");
  private LayerInformation layerInformation;
  
  public WMSClient(String serveur, String getmapurl, String getmapfile, String layer) {
    ServerInformation server = new ServerInformation();
    server.setName(serveur);
    server.setGetMapURL(getmapurl); 
    server.setGetMapFile(getmapfile);
    
    layerInformation = new LayerInformation(server);
    
    // A comma-separated list is kept under "layers" and a single name under "layer"; getImage
    // sends these as different query parameters.
    if(layer.contains(",")) {
      layerInformation.setField("layers", layer);
    } else {
      layerInformation.setField("layer", layer);
    }
  }
  
  public void getImage(RequestParameter parameters) {
    getImage(parameters, null);
  }
  
  public void getImage(RequestParameter parameters, String tmpdir) {
    
    try {
      
      layerInformation.getLatLonBoundingBox();
      
      String url = new String(layerInformation.getServerInformation().getGetMapURL());
      
      
      // on ajoute le fichier de map à la requete si l'utilisateur a precisé un fichier
      if (layerInformation.getServerInformation().getGetMapFile()!=null && !layerInformation.getServerInformation().getGetMapFile().equals("")){
        url += "?MAP="+layerInformation.getServerInformation().getGetMapFile();
      }
      
     
      String requestMethod;
      
      if (parameters.getRequestMethod()!=null)
    	  requestMethod = parameters.getRequestMethod();
      else 
    	  requestMethod = "GetMap";
      
      
      StringBuffer buf = new StringBuffer(url);
      // A '?' is added only if the URL has none yet; after a MAP file was appended, the parameters
      // continue with '&'.
      buf.append(url.indexOf("?")==-1 ? "?": "&");
      buf.append( "REQUEST="+requestMethod);
      buf.append("&STYLES=");
      
      
      if (layerInformation.getField("layers") != null)
        buf.append("&LAYERS=" + layerInformation.getField("layers"));
      if (layerInformation.getField("layer") != null) {
     	 // A single layer goes out as LAYER for methods other than GetMap and as LAYERS for
     	 // GetMap.
     	 if (!"GetMap".equals(requestMethod))
        		buf.append("&LAYER=" + layerInformation.getField("layer"));
         else
        	 buf.append("&LAYERS=" + layerInformation.getField("layer"));
      }
      
      // An X1 of -1 means no box, and BBOX is then left out entirely; the other three values are
      // not consulted for this choice.
      if(parameters.getBoundingX1()!=-1)
      {
    	  buf.append("&BBOX="+new Float(parameters.getBoundingX1()).toString());
          buf.append(","+new Float(parameters.getBoundingY1()).toString());
          buf.append(","+new Float(parameters.getBoundingX2()).toString());
          buf.append(","+new Float(parameters.getBoundingY2()).toString());
        }
      
        buf.append( "&SRS=" + parameters.getSRS());
      
      buf.append( "&TRANSPARENT=TRUE");

      
      buf.append("&WIDTH=" + parameters.getPixelWidth()
          + "&HEIGHT=" + parameters.getPixelHeight()        
          );

      buf.append("&FORMAT=" + parameters.getImageFormat());

      buf.append("&VERSION=1.1&SERVICE=WMS");
      //using a unique number per request
      buf.append("&t=" + GLS.genererNumeroUnique());
      
      // getVariables supplies its own '&name=value' pairs after this separator.
      buf.append("&"+parameters.getVariables());
      
      logger.debug(buf.toString());

      System.out.println(buf.toString());
      // The branch depends on the server's base URL, not on the assembled string; the temp file
      // name comes from GLS.genererNumeroUnique("img_pat"), and the file is placed in tmpdir
      // unless GLS.estVide reports it empty.
      if (layerInformation.getServerInformation().getGetMapURL().startsWith("https"))
      {
    	  File tempFile = null;
    	  if(!GLS.estVide(tmpdir)){
    		  tempFile = File.createTempFile(GLS.genererNumeroUnique("img_pat"), "png", new File(tmpdir));
    	  }else{
    		  tempFile = File.createTempFile(GLS.genererNumeroUnique("img_pat"), "png");
    	  }
    	  
    		URLConnection connection = new URL(buf.toString()).openConnection();
    		
    		// The file is read only once fully downloaded and deleted right after reading, so on
    		// success nothing stays on disk.
    		FileUtils.copyURLToFile(connection.getURL(), tempFile);
    		//on lit le fichier
    		imageLayer = (ImageIO.read(tempFile));
    		// on efface immediatement le fichier
    		tempFile.delete();
            
      }
      else
      {
    	  // ImageIO.read returns null when no reader fits the response, which leaves imageLayer
    	  // null.
    	  imageLayer = (ImageIO.read(new URL(buf.toString())));}
    } catch (MalformedURLException ex) {
      logger.error("",ex);
      ex.printStackTrace();
    } catch (Exception ex) {
      logger.error("Error loading layer '"+layerInformation.getField("name")+"': ",ex);
      ex.printStackTrace();
    }
  }
  
  public Image getImageLayer() {
    return imageLayer;
  }
  
  /**
   * Lets callers supply or clear the image without making a request.
   */
  public void setImageLayer(Image layer) {
    this.imageLayer = layer;
  }
}
