/*
 * Describes a raster whose image is an ECW file. The constructor reads the .tab file for the ECW
 * name and four Lambert IIe control points, and converts each point to UTM to build the min/max
 * extent. It then reads the sibling .grf file for the Lambert IIe extent and centre, converting
 * the centre to UTM. dessinerRaster returns early when the drawing area misses the extent, loads
 * the ECW through a GDAL reader on the first overlapping draw, and then chooses one of two paths.
 * It either crops the image around the view centre and stretches it over the canvas, or draws the
 * whole image scaled, translated and rotated.
 */
package symelin;

import commun.UnPoint;

import fr.geo.convert.Coordinates;
import fr.geo.convert.LambertIIe;
import fr.geo.convert.UTM;

import it.geosolutions.imageio.gdalframework.GDALImageReader;
import it.geosolutions.imageio.plugins.ecw.ECWImageReaderSpi;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

import org.apache.log4j.Logger;

/**
 * Raster décrit par un fichier ".tab" et un fichier ".grf",
 * dont l'image est au format ECW.
 */
public class RasterTab {
	protected static Logger logger = Logger.getLogger(RasterTab.class);
	/**
	 * Bare ECW name taken from the tab's "File" line; chargementEcw resolves it against the tab
	 * file's directory.
	 */
	protected String fichierEcw;
	/**
	 * Prefix placed before the raster file name when a subclass opens the tab as a URL stream; it
	 * is empty by default, so the name resolves directly against the base.
	 */
	protected String cheminFicNiv = "";
	/**
	 * Prefix placed before image names in getImageFromRasterImp overrides; it is empty by default.
	 */
	protected String cheminFicIm="";
	protected int niveau;
	/**
	 * Per-image table read by rechercherImages: columns 1 to 4 are parsed as x, top y, width and
	 * height, and column 0 is not read there.
	 */
	protected String[][] matImages;
	protected Vector vecteurIndex=null;
	Image img;
	/**
	 * Created once in the static initializer and shared by all instances.
	 */
	private static Vector<BufferedImage> imageCache;
	
	// Emprise de la carte
	/**
	 * Coordonnées de l'emprise dans le repere UTM
	 */
	private double minx=Double.MAX_VALUE,miny=Double.MAX_VALUE,maxx=Double.MIN_VALUE,maxy=Double.MIN_VALUE;
	/**
	 * Coordonnées de l'emprise dans le repere Lambert IIe
	 */
	private double minxLIIe=Double.MAX_VALUE,minyLIIe=Double.MAX_VALUE,maxxLIIe=Double.MIN_VALUE,maxyLIIe=Double.MIN_VALUE;
	/**
	 * UTM centre derived from the .grf "X/Y Centre" lines; the high-resolution drawing path
	 * translates to it.
	 */
	private double centreX=Double.MAX_VALUE,centreY=Double.MAX_VALUE;
	JFrame frame=new JFrame("");
	java.awt.image.Raster rasterData;
	private BufferedImage image = null;
	/**
	 * Kept after chargementEcw so dessinerRaster can decode the full image again with read(0).
	 */
	private GDALImageReader reader = null;
	/**
	 * imageWidth, imageHeight => taille reelle du fichier image
	 */
	float imageWidth,imageHeight;

	static{
		// Runs once when the class loads, before any GDAL reader is created: it loads the three
		// native libraries and prints java.library.path before and after.
		try {
			System.out.println(
					"java.library.path: " + 
					System.getProperty("java.library.path") 
					); 
			System.loadLibrary("gdal14");
			System.loadLibrary("gdalconstjni");
			System.loadLibrary("gdaljni");
			System.out.println(
					"java.library.path: " + 
					System.getProperty("java.library.path") 
					); 
        }catch(Exception ex){
        }
        // Created outside the try, so the cache exists even when library loading throws an
        // Exception.
        imageCache = new Vector<BufferedImage>();
	}
	
	/**
	 * charge le fichier en local
	 */
	private void chargementEcw() throws IOException {
		logger.debug("Chargement ECW");
		
		// Calcul du chemin des fichiers
		int pos1=fichierTab.lastIndexOf( '/' );
		int pos2=fichierTab.lastIndexOf( '\\' );
		pos1=Math.max(pos1, pos2);
		String chemin="";
		if (pos1>=0) chemin=fichierTab.substring(0,pos1)+"/"; 
		// Raster ECW
		File file = new File(chemin+fichierEcw);
		// read(0) decodes the whole first image into memory, and its pixel size becomes
		// imageWidth/imageHeight, which every pixel mapping in dessinerRaster uses.
		reader= (GDALImageReader) new ECWImageReaderSpi().createReaderInstance();
		reader.setInput(file);
		image=reader.read(0);
		imageWidth=reader.getWidth(0);
		imageHeight=reader.getHeight(0);
        // Half-size copy, for example 8000×6000 gives 4000×3000.
        img= image.getScaledInstance((int)(imageWidth/2), (int)(imageHeight/2), Image.SCALE_FAST);
        logger.debug(minx+" -- "+miny+" -- "+maxx+" -- "+maxy  );
        logger.debug(imageWidth+" -- "+imageHeight  );
        logger.debug(imageWidth+" -- "+imageHeight  );
        System.out.println(imageWidth+" -- "+imageHeight  );
		System.out.println(imageWidth+" -- "+imageHeight  );
		System.gc();
	}
	
	/**
	 * sauvegarde l'image 'image' dans le fichier 'fichier' au format png
	 * @param image
	 * @param fichier
	 */
	public void sauvegardeImage(RenderedImage image,String fichier)
	{
		File file=new File(fichier);
		if (image==null) logger.debug("image : null");
		
		try {
			if (!ImageIO.write(image, "png", file))
			{
				logger.debug("Format d'écriture non pris en charge");
			}
		} catch (Exception e) {
			logger.error("erreur dans l'enregistrement de l'image :",e);
			return;
		}
	}

	/**
	 * Lire le fichier tab
	 * @return 1
	 */
	protected int lireFichierTab() {
		// Scans the stream in order, first for "File" and then for "Pt 1" to "Pt 4", each search
		// starting after the previous match. A missing key throws an IOException that is only
		// logged, and the method returns 1 in every case, so the constructor carries on with
		// whatever extent was gathered.
		try
		{
			InputStream is = getInputStreamFromRasterImp();
			if (is == null)
				throw new FileNotFoundException(fichierTab);
			BufferedReader dis = new BufferedReader (new   InputStreamReader (is));
			StringTokenizer tokens;
			// Ligne "File" : nom du fichier
			String ligne = dis.readLine();
			while (ligne != null && ligne.indexOf("File")==-1)
			{
				ligne = dis.readLine();
			}
			if (ligne == null)
				throw new IOException("File absent du fichier tab");

			int id=ligne.indexOf("File");
			// Keeps the text after "File": `  File "carte.ecw"` leaves ` "carte.ecw"`, and
			// splitting on quotes and spaces yields carte.ecw.
			String fic = ligne.substring(id+"File".length());
			tokens = new StringTokenizer(fic,"\"\t,() ");
			fichierEcw = tokens.nextToken();

			while (true)
			{
				ligne = dis.readLine();
				if (ligne == null)
					throw new IOException("Pt 1 absent du fichier tab");
				if (ligne.indexOf("Pt 1")!=-1)
					break;
			}
			id=ligne.indexOf("Pt 1");
			
			float pointx1=0,pointy1=0;
			if (id!=-1)
			{		
				// The first two tokens must be the coordinates: "(305000,2230000) (0,0) Label"
				// splits into "305000", "2230000", and so on.
				tokens = new StringTokenizer(ligne,"\t,() ");
				pointx1 = Float.parseFloat(tokens.nextToken());
				pointy1 = Float.parseFloat(tokens.nextToken());		
				verification(pointx1,pointy1);				
			}
			ligne = dis.readLine();
			while (ligne != null && ligne.indexOf("Pt 2")==-1)
			{
				ligne = dis.readLine();
			}
			if (ligne == null)
				throw new IOException("Pt 2 absent du fichier tab");
			float pointx2=0,pointy2=0;
			id=ligne.indexOf("Pt 2");
			if (id!=-1)
			{		
				tokens = new StringTokenizer(ligne,"\t,() ");
				pointx2 = Float.parseFloat(tokens.nextToken());
				pointy2 = Float.parseFloat(tokens.nextToken());	
				verification(pointx2,pointy2);				
			}
						
			// Angle from the vertical between Pt 1 and Pt 2, for example |dx|=10 and |dy|=100
			// gives atan2(10,100) ≈ 0.0997 rad.
			double angle = Math.atan2(Math.abs(pointx2 - pointx1), Math.abs(pointy2 - pointy1));				
			ligne = dis.readLine();
			while (ligne != null && ligne.indexOf("Pt 3")==-1)
			{
				ligne = dis.readLine();
			}
			if (ligne == null)
				throw new IOException("Pt 3 absent du fichier tab");
			id=ligne.indexOf("Pt 3");						
			if (id!=0)
			{		
				tokens = new StringTokenizer(ligne,"\t,() ");
				// The Pt 2 variables are reused for Pt 3 and Pt 4, because only the extent grown
				// by verification matters after this point.
				pointx2 = Float.parseFloat(tokens.nextToken());
				pointy2 = Float.parseFloat(tokens.nextToken());	
				verification(pointx2,pointy2);				
			}
			ligne = dis.readLine();
			while (ligne != null && ligne.indexOf("Pt 4")==-1)
			{
				ligne = dis.readLine();
			}
			if (ligne == null)
				throw new IOException("Pt 4 absent du fichier tab");
			id=ligne.indexOf("Pt 4");						
			if (id!=0)
			{		
				tokens = new StringTokenizer(ligne,"\t,() ");
				pointx2 = Float.parseFloat(tokens.nextToken());
				pointy2 = Float.parseFloat(tokens.nextToken());	
				verification(pointx2,pointy2);				
			}


	
		} catch(FileNotFoundException e)
		{
			// fichierEcw is still null here if the failure came before the "File" line was parsed.
			logger.error("Fichier "+fichierEcw+"non trouve",e);			
		}
		catch(IOException e)
		{
			logger.error("Erreur de lecture du fichier "+fichierEcw,e);			
		}
		logger.debug("Median: "+((maxx+minx)/2)+" "+((maxy+miny)/2));
		return 1;
	}

	
	/**
	 * Lire le fichier GRF.
	 * @param nomfic
	 * @return 1
	 */
	protected int lireFichierGrf(String nomfic) {
		// nomfic is the tab path without its last four characters, so "carte.tab" reads
		// "carte.grf". Each "Key : value" line is matched by prefix, and the substring offsets 11
		// and 12 equal those prefix lengths. Values are truncated to int, and a later duplicate
		// key overwrites an earlier one.
		try
		{
			FileInputStream fstream = new FileInputStream(nomfic+".grf");
			BufferedReader dis = new BufferedReader (new   InputStreamReader (fstream));
			String ligne;
			int xc,yc;
			// If the centre keys are absent, -1 is converted as a Lambert IIe coordinate anyway.
			xc=-1;yc=-1;
			while ((ligne=dis.readLine()) != null) {
				if (ligne.startsWith("X Centre : ")) {
					xc=(int) Double.parseDouble(ligne.substring(11));
				}
				if (ligne.startsWith("Y Centre : ")) {
					yc=(int) Double.parseDouble(ligne.substring(11));
				}
				if (ligne.startsWith("X minimum : ")) {
					minxLIIe=(int) Double.parseDouble(ligne.substring(12));
				}
				if (ligne.startsWith("X maximum : ")) {
					maxxLIIe=(int) Double.parseDouble(ligne.substring(12));
				}
				if (ligne.startsWith("Y minimum : ")) {
					minyLIIe=(int) Double.parseDouble(ligne.substring(12));
				}
				if (ligne.startsWith("Y maximum : ")) {
					maxyLIIe=(int) Double.parseDouble(ligne.substring(12));
				}
			}
			
			// Unit settings on Coordinates are static, so they are set again before each
			// conversion, as verification and main also do.
			Coordinates.setLengthUnit(0);
			Coordinates.setAngleUnit(2);
			LambertIIe coord = new LambertIIe(xc, yc, 0.0);
	        // Lambert IIe goes to WGS84 and then to UTM, the same chain verification uses.
	        UTM utmCoord = (UTM) (new UTM()).create(coord.toWGS84());
			centreX=utmCoord.getX();
			centreY=utmCoord.getY();
			
		} catch(FileNotFoundException e)
		{
			logger.error("Fichier "+fichierEcw+"non trouve",e);			
		}
		catch(IOException e)
		{
			logger.error("Erreur de lecture du fichier "+fichierEcw,e);			
		}
		return 1;
	}

	
	/**
	 * Converts one Lambert IIe point to UTM, narrows it to float and widens the UTM extent.
	 * Ignoring projection, the points (1,5) and (3,2) give minx 1, maxx 3, miny 2 and maxy 5.
	 */
	private void verification(float pointx1, float pointy1) {
		Coordinates.setLengthUnit(0);
		Coordinates.setAngleUnit(2);
		
        LambertIIe coord = new LambertIIe(pointx1, pointy1, 0.0);
        UTM utmCoord = (UTM) (new UTM()).create(coord.toWGS84());
        float x,y;
        x=(float)utmCoord.getX();
        y=(float)utmCoord.getY();
		if (minx>x) minx=x;
		if (miny>y) miny=y;
		if (maxx<x) maxx=x;
		if (maxy<y) maxy=y;
	}

	/**
	 * Path of the .tab file; it must be set before lireFichierTab, getInputStreamFromRasterImp or
	 * chargementEcw run.
	 */
	protected String fichierTab;

	/**
	 * Constructeur
	 * @param fichierTab
	 */
	public RasterTab(String fichierTab)  throws IOException, ClassNotFoundException{
		// The order is required: the tab read uses fichierTab, and the .grf name is derived from
		// it. Read errors in both steps are logged rather than thrown.
		this.fichierTab=fichierTab;
		logger.debug("Fichier Tab:"+fichierTab );
		lireFichierTab();
		lireFichierGrf(fichierTab.substring(0,fichierTab.length()-4));
	}

	/**
	 * créer un inpustream à partir de mon fichier tab (implantation dans chacune des classes filles)
	 * @return
	 */
	protected InputStream getInputStreamFromRasterImp() {
		// On a missing file it returns null, which lireFichierTab turns into a logged
		// FileNotFoundException; RasterUrl overrides this to open a URL instead.
		try	{
			return new FileInputStream(fichierTab);
		} catch (FileNotFoundException e) {
			logger.error(e);
			return null;
		}	
	}
	
	/**
	 * retourne l'image 'nomFichier' (implantation dans chacune des classes filles)
	 * @param nomFichier
	 * @return
	 */
	protected Image getImageFromRasterImp(String nomFichier) {
		// Base version with no image source; RasterUrl overrides it.
		return null;
	}
	
	
	/**
	 * recherche les images intersectant l'aire demandée
	 * @param aire
	 * @return
	 */
	protected Vector rechercherImages(Rectangle2D.Float aire)
	{
		/**
		 * parcourir les noms d'images
		 * pour chaque image, créer objet rect correspondant
		 * si intersection objet img et aire non nulle, ajouter au vector
		 */
		Vector vector=new Vector();
		// Returns the Integer row indexes of matImages whose rectangle intersects aire. matImages
		// must be filled first, or the loop cannot run.
		Rectangle2D.Float rectimg,aireinterImg;
		for (int i=0;i<matImages.length;i++)
		{
			// Création de l'objet rectangle correspondant à l'image courante
			rectimg=new Rectangle2D.Float(
					new Float(matImages[i][1]).floatValue(),
					new Float(matImages[i][2]).floatValue()-new Float(matImages[i][4]).floatValue(),
					new Float(matImages[i][3]).floatValue(),
					new Float(matImages[i][4]).floatValue());
			aireinterImg=(Rectangle2D.Float)rectimg.createIntersection(aire);
			if (!aireinterImg.isEmpty())
				vector.addElement(new Integer(i));
			
		}
		return vector;
	}
	
	/**
	 * 
	 * @param g
	 * @param zoom
	 * @throws IOException
	 */
	public void dessinerRaster(Graphics g,double zoom,int tailleCartoX,int tailleCartoY,Rectangle2D.Float aireDessin) throws IOException
	{
	    
        logger.debug("\n ------- RASTERTAB dessinerRaster ---------");
        
		// The size comes from the Lambert IIe extent of the .grf, while the rectangle's origin
		// comes from the UTM minimum of the tab points.
		double tailleRasterX = maxxLIIe-minxLIIe;
		double tailleRasterY = maxyLIIe-minyLIIe;
        double cminx=minx;
        double cminy=miny;
        double cw = tailleRasterX;
        double ch = tailleRasterY;
		
        Rectangle2D.Double rectCourant = new Rectangle2D.Double(cminx, cminy, cw, ch);
        logger.debug("aireImage:"+rectCourant);
        logger.debug("aireDessin:"+aireDessin);
        logger.debug("Taille ecran :"+tailleCartoX+" / "+tailleCartoY);
        // 2 possibilités :
        // - Image pas dans zone de dessin
        // - Image dans zone de dessin
        if (!(aireDessin.contains(rectCourant))&&
                (!rectCourant.contains(aireDessin))&&
                (!(aireDessin.intersects(rectCourant))))
        {

                return ;
        }

		// Lazy load: the ECW is decoded only on the first draw that overlaps.
		if (image==null)
		{
				chargementEcw();
		}
			
    	// Definir la taille de l'image demandee
    	double hImgOrigine = new Double(tailleRasterX);
		double wImgOrigine = image.getHeight(null);
		double wImgDemandee = new Double(tailleRasterY);
		// Screen pixels per map unit. A canvas 800 wide showing an area 4000 wide gives 0.2, so
		// width=height=1000 and size=1000.
		double coeffWImgOrigToWImgDemandee = tailleCartoX / aireDessin.getWidth();
		double coeffHImgOrigToHImgDemandee = tailleCartoY / aireDessin.getHeight();
		logger.debug("Coeff Canvas: "+coeffWImgOrigToWImgDemandee +" / "+coeffHImgOrigToHImgDemandee);
		double wIntersectionAireDecoupeImg = aireDessin.getWidth();
		double hIntersectionAireDecoupeImg = aireDessin.getHeight();
		double width = coeffWImgOrigToWImgDemandee*5000;
		double height = coeffWImgOrigToWImgDemandee*5000;
		int size = (int)Math.min(width,height);
		logger.debug("Taille image fin: "+width+" / "+(coeffWImgOrigToWImgDemandee*hImgOrigine)+" => "+size);
		{
			// A size above the image's larger pixel dimension selects the crop path; otherwise the
			// whole image is drawn scaled to size.
			if (size>Math.max(imageWidth,imageHeight)){
				Rectangle2D.Double imgAire = new Rectangle2D.Double(minx,miny,tailleRasterX,tailleRasterY);
				Rectangle2D.Float aireIntersection = new Rectangle2D.Float();
				
				Rectangle2D.intersect(imgAire, aireDessin, aireIntersection);
				AffineTransform s=new AffineTransform();
				logger.debug("----------------------");
				logger.debug("Aire fic: "+imgAire);
				logger.debug("Aire dessin: "+aireDessin);
				logger.debug("Aire inter: "+aireIntersection);
				// Maps map coordinates to pixels, flipping y because image rows grow downward.
				// With imageWidth 1000, tailleRasterX 5000 and an offset of 2500, x1=500; with
				// imageHeight 1000, tailleRasterY 5000 and a y offset of 1000, y1=1000-200=800.
				int x1= (int)(imageWidth * (aireIntersection.getX()-minx)/tailleRasterX);
				int y1= (int)(imageHeight- imageHeight*(aireIntersection.getY()-miny)/tailleRasterY);
				int x2= (int)(imageWidth * (aireIntersection.getX()+aireIntersection.getWidth()-minx)/tailleRasterX);
				int y2= (int)(imageHeight- imageHeight*(aireIntersection.getY()+aireIntersection.getHeight()-miny)/tailleRasterY);

				double xc= aireDessin.getCenterX();
				double yc= aireDessin.getCenterY();
				double xc2= aireIntersection.getCenterX();
				double yc2= aireIntersection.getCenterY();
				// The view centre is read as UTM zone 30 north and converted to Lambert IIe, so
				// its pixel position is measured from the .grf Lambert minimum.
				UTM u=new UTM(30, xc,yc, 0, true);
				LambertIIe ce = (LambertIIe) (new LambertIIe()).create(u.toWGS84());
				int justx=(int)(imageWidth * (ce.getX()-minxLIIe)/tailleRasterX);
				int justy=(int)(imageHeight- imageHeight*(ce.getY()-minyLIIe)/tailleRasterY);
				logger.debug(ce);
				logger.debug("Echelle: "+zoom);

				int WIntersection=x2 - x1;
				int HIntersection=y2 - y1;
				// y2 is usually below y1 after the flip, so absolute values give the crop size.
				int wImgDecoupee= Math.abs(WIntersection);
				int hImgDecoupee= Math.abs(HIntersection);
				// Creation de l'image decoupee
				BufferedImage imgNouvelleDecoupe= new BufferedImage(wImgDecoupee,hImgDecoupee, BufferedImage.TYPE_INT_ARGB);					
			
				int courcenterx=justx;
				int courcentery=justy;
				int wcourant=wImgDecoupee;
				int hcourant=hImgDecoupee;
				// Shrinks the crop so it ends at the image's bottom and right edges.
				if ((courcentery-hcourant/2+hcourant)>imageHeight)
					hcourant=(int)(imageHeight-(courcentery-hcourant/2));
				if ((courcenterx-wcourant/2+wcourant)>imageWidth)
					wcourant=(int)(imageWidth-(courcenterx-wcourant/2));

				// Les parties hors de l'image sont decalees dans l'image decoupee
				int offsetx=0;int offsety=0;
				// A negative origin becomes an offset. For justx=100 and width 400, px=-100, so
				// offsetx=100 and px=0, which leaves a transparent band on the left of the ARGB
				// buffer.
				int px=courcenterx-wImgDecoupee/2;
				int py=courcentery-hImgDecoupee/2;
				if (py<0)
				{
					offsety=-py;py=0;
				}
				if (px<0)
				{
					offsetx=-px;px=0;
				}
				
				// Decodes the full image again through the reader rather than reusing the image
				// field.
				BufferedImage imageComplete = reader.read(0);
				Graphics2D g2dnou = (Graphics2D) imgNouvelleDecoupe.getGraphics();
				BufferedImage imgDecoupee = imageComplete.getSubimage(px, py, wcourant,hcourant);
				g2dnou.drawImage(imgDecoupee, offsetx, offsety, null);

				Graphics2D g2d = (Graphics2D) g;
				// Identity transform, so the crop is stretched from the canvas origin over
				// tailleCartoX×tailleCartoY.
				g2d.setTransform(s);

		        Image scaledInstance = imgNouvelleDecoupe.getScaledInstance(tailleCartoX, tailleCartoY, Image.SCALE_FAST);
		        g2d.drawImage(scaledInstance, 0, 0, null);

			}
			else {

				// haute resolution
		        Rectangle2D.Double imgAire = new Rectangle2D.Double(minx,miny,tailleRasterX,tailleRasterY);
		        Rectangle2D.Float aireIntersection = new Rectangle2D.Float();
	
		        Rectangle2D.intersect(imgAire, aireDessin, aireIntersection);
	
		        double originePixelX = Math.abs(aireDessin.getX() - aireIntersection.getX());
		        double originePixelY = Math.abs(aireDessin.getY() - aireIntersection.getY() + aireDessin.getHeight() - aireIntersection.getHeight());
		
				AffineTransform s=new AffineTransform();
	
				// Moves the origin to the UTM centre in device pixels, with y measured down from
				// the area's top edge. For area x=1000, y=2000, h=500, centre (1200, 2300) and
				// zoom 2, the translation is tx=400 and ty=(-2500+2300)×-2=400.
				s.translate((int) ((-aireDessin.getX()+centreX) * zoom), (int) ((-(aireDessin.getY()+aireDessin.getHeight())+centreY) * -zoom));
				
				// Rotates the drawing by -0.07 rad around the translated origin, which turns it
				// counter-clockwise on screen.
				s.rotate(-0.07);
				Graphics2D g2d = (Graphics2D) g;
				g2d.setTransform(s);
				// The image is stretched to a size×size square centred on the origin, whatever its
				// aspect ratio.
				Image scaledInstance = reader.read(0).getScaledInstance(size, size, Image.SCALE_FAST);
				g.drawImage(scaledInstance, -size/2, -size/2,null);
			}
        }
	}
	
	/**************************
	 * Test de ROTATE
	 **************************/
	  public void rotate(Image image, double radians) {
		    // Calcule du sinus de la rotation
		    double sine = Math.sin(radians);      
		    // Définition de la transformation affine 
		    // pour effectuer la rotation de l'image
		    AffineTransform affineTransform = AffineTransform.getRotateInstance(radians, imageWidth / 2, imageHeight / 2);    

		    // Rotation about the centre of the stored image's pixel size; the bilinear op's bounds
		    // give the box of the rotated image.
		    AffineTransformOp affineTransformOp = new AffineTransformOp(affineTransform, AffineTransformOp.TYPE_BILINEAR);
		    Rectangle2D newBox = affineTransformOp.getBounds2D(this.image);

		    // Récupération de la dimension (boîte) du rectangle de l'image
		    Rectangle rectangle = newBox.getBounds();
		    // Affection d'une translation par rapport aux coordonnées de la boîte
		    affineTransform.translate(rectangle.getX() * sine, -sine * rectangle.getY());     
		    // The op is rebuilt with the box offsets scaled by the sine, then applied to
		    // this.image into a new compatible image.
		    affineTransformOp = new AffineTransformOp(affineTransform, AffineTransformOp.TYPE_BILINEAR);
		    // Appliquer la rotation à l'image
		    affineTransformOp.filter(this.image, affineTransformOp.createCompatibleDestImage(this.image, null));      
		  }
	/**************************/
	  
    protected void initialiserMinMaxXY() {
    }
		
		
		
    public int getNiveau() {
        return niveau;
    }

		
	public float getMaxx() {
		// Extent getters narrow the double UTM values to float.
		return new Float(maxx).floatValue();
	}

	public float getMaxy() {
		return new Float(maxy).floatValue();
	}

	public float getMinx() {
		return new Float(minx).floatValue();
	}

	public float getMiny() {
		return new Float(miny).floatValue();
	}
	/**
	 * The setters overwrite the extent built from the tab points, so dessinerRaster's rectangle
	 * and pixel mapping follow them.
	 */
	public void setMaxx(float x) {
		maxx=x;
	}

	public void setMaxy(float y) {
		maxy=y;
	}

	public void setMinx(float x) {
		minx=x;
	}

	public void setMiny(float y) {
		miny=y;
	}

    /**
     * Manual check: it builds the same raster four times, loading the ECW each time and printing
     * free memory in MB (bytes/(1024×1024)) between loads. It then logs the extent and converts a
     * sample Lambert IIe point to UTM and WGS84.
     */
    public static void main(String arg[]) throws IOException, ClassNotFoundException{
			System.out.println("left: "+Runtime.getRuntime().freeMemory()/(1024*1024)+"Mo");
		RasterTab fc= new RasterTab("\\\\192.168.1.2\\projet\\client\\Referentiel_Client\\raster\\44-2004-0305-2235-la2e-c07.tab");
		fc.chargementEcw();
			System.out.println("left: "+Runtime.getRuntime().freeMemory()/(1024*1024)+"Mo");
		System.out.println("Chargement 1");
			System.out.println("left: "+Runtime.getRuntime().freeMemory()/(1024*1024)+"Mo");
		new RasterTab("\\\\192.168.1.2\\projet\\client\\Referentiel_Client\\raster\\44-2004-0305-2235-la2e-c07.tab").chargementEcw();
		System.out.println("Chargement 2");
			System.out.println("left: "+Runtime.getRuntime().freeMemory()/(1024*1024)+"Mo");
		new RasterTab("\\\\192.168.1.2\\projet\\client\\Referentiel_Client\\raster\\44-2004-0305-2235-la2e-c07.tab").chargementEcw();
		System.out.println("Chargement 3");
			System.out.println("left: "+Runtime.getRuntime().freeMemory()/(1024*1024)+"Mo");
		new RasterTab("\\\\192.168.1.2\\projet\\client\\Referentiel_Client\\raster\\44-2004-0305-2235-la2e-c07.tab").chargementEcw();
		System.out.println("Chargement 4");
        logger.debug("NomFichier: "+fc.fichierEcw);
        logger.debug("Pt1: "+fc.minx+" "+fc.miny);
        logger.debug("Pt2: "+fc.maxx+" "+fc.maxy);
        logger.debug("Median: "+((fc.maxx+fc.minx)/2)+" "+((fc.maxy+fc.miny)/2));
         
        Coordinates.setLengthUnit(0);
        Coordinates.setAngleUnit(2);
		
        // Sample point run through the same Lambert IIe → WGS84 → UTM chain as verification.
        LambertIIe coord = new LambertIIe(305000.0, 2230000.0, 0.0);
        UTM utmCoord = (UTM) (new UTM()).create(coord.toWGS84());
		logger.debug("utmCoord: "+utmCoord);
        logger.debug("UTM: "+utmCoord.getX()+" / "+utmCoord.getY());
        logger.debug(coord.toWGS84().longitude()+" / "+coord.toWGS84().latitude());
        // Logs the same WGS84 point passed through UnPoint.toUTM(30), next to the library's UTM
        // result above.
        logger.debug(new UnPoint(coord.toWGS84().latitude(),coord.toWGS84().longitude()).toUTM(30));
    }
	
    
}
