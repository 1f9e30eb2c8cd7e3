package gls.geometry;

import gls.geometry.conversion.LLtoUTM;
import gls.geometry.conversion.UTMtoLL;
import gls.localisation.LocalisationInfo;

import java.awt.geom.Point2D;
import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * GeoPoint d'un axe en coordonnées GEOGRAPHIQUES ou UTM.
 */
public class GeoPoint implements Serializable {
  
  /** Abscisse géographique du GeoPoint au format UTM. */
  private double x;
  
  /** Ordonnée géographique du GeoPoint au format UTM. */
  private double y;
  
  /** GeoPoint Z */
  private float z=0;
  
  /** Distance du GeoPoint avec le précédent dans un axe */
  private float d;
  
  /** Emplacement 1 variable. */
  public double tag_double;
  
  /** position du point du GeoPoint dans un tableau. */
  public int tag_int;
  
  /** Emplacement 2 variable. */
  public String tag_string;
  
 
  
  /**
   * Construire un GeoPoint à partir d'une abscisse, d'une ordonnée et d'une distance exprimée en mètres.
   * @param xUTM - Abscisse du GeoPoint UTM.
   * @param yUTM - Ordonnée du GeoPoint UTM.
   * @param distance - Distance du GeoPoint avec le précédant.
   */
  public GeoPoint(double xUTM, double yUTM, double distance) {
    // The distance is kept as a float, so it has about seven significant digits; larger or finer
    // values are rounded.
    d=(float) distance;
    x=xUTM;
    y=yUTM;
  }
  
  /**
   * Construire un GeoPoint à partir d'une abscisse d'une ordonnée et d'une distance exprimée en mètres.
   * @param xUTM - Abscisse du GeoPoint UTM.
   * @param yUTM - Ordonnée du GeoPoint UTM.
   * @param distance - Distance du GeoPoint avec le précédant.
   */
  public GeoPoint(float xUTM,float yUTM,double distance) {
    x=xUTM;
    y=yUTM;
    d=(float) distance;
  }
  
  /**
   * Construire un GeoPoint à partir d'un couple de xy.
   * 
   * @param point - GeoPoint.
   */
  public GeoPoint(Point2D.Float point) {
    // The distance to the previous point is left at 0.
    x=point.x;
    y=point.y;
  }
  
  /**
   * Construire un GeoPoint à partir d'une chaine de caractère
   * <br> X;Y
   *  @param texte
   */
  public GeoPoint(String texte) {
    // The text must look like "X;Y". If there is no ';', or a part is not a number, the exception
    // is caught and the point falls back to (0,0), which isNull() then reports.
    try {
      int i=texte.indexOf(";");
      String x=texte.substring(0,i).trim();
      String y=texte.substring(i+1).trim();
      // Parsed as float before being widened to double, so precision is limited to float even
      // though the field is a double.
      this.x=Float.parseFloat(x);
      this.y=Float.parseFloat(y);
    }
    catch (Exception e) {
      System.out.println("#--> ERREUR CONVERSION 1 STRING GeoPoint X Y # "+e.toString());
      this.x=0;
      this.y=0;
    }
  }
  
  /**
   * Construire un GeoPoint à partir d'une chaine de caractère
   * X,Y
   *  @param texte
   */
  public GeoPoint(String X,String Y) {
    try {
      // If parsing fails the point becomes (0,0) and an error is printed; nothing is thrown to the
      // caller.
      this.x=Double.parseDouble(X);
      this.y=Double.parseDouble(Y);
    }
    catch (Exception e) {
      System.out.println("#--> ERREUR CONVERSION STRING GeoPoint X Y # "+e.toString());
      this.x=0;
      this.y=0;
    }
  }
  
  /**
   * Retourner le signe de l'abscisse en géographie conventionnelle.
   * 
   * @return String - Signe : "+" ou "-".
   */
  public String getSigneX() {
    String signe="-";
    // Zero counts as positive, so both 0 and -0.0 give "+".
    if (x>=0) signe="+";
    return signe;
  }
  
  /**
   * Retourner le signe de l'ordonnée en géographie conventionnelle.
   * 
   * @return String - Signe : "+" ou "-".
   */
  public String getSigneY() {
    String signe="-";
    if (y>=0) signe="+";
    return signe;
  }
  
  public double getZ() {
    return z;
  }
  
  public void setZ(double val) {
    this.z=(float) val;
  }
  
  /**
   * Convertir un GeoPoint LOL (Localisation Obligatoire Linéaire) en GeoPoint (LL) classique.
   * @param valLOL - GeoPoint LOL.
   * @return GeoPoint - GeoPoint LL classique.
   */
  public final static GeoPoint LOL2LL(String valLOL) {
    // Fixed-width layout: sign of X at index 0, X digits at 2..9, sign of Y at 11, Y digits from
    // 13 on. Shorter input throws StringIndexOutOfBoundsException and a non-numeric field throws
    // NumberFormatException; both reach the caller.
    String x=String.valueOf(valLOL.charAt(0));
    String y=String.valueOf(valLOL.charAt(11));
    String x2=valLOL.substring(2,10);
    String y2=valLOL.substring(13);
    float floatX=Float.parseFloat(x2);
    float floatY=Float.parseFloat(y2);
    float xx=0;
    float yy=0;
    // Any character other than '+', including a space, makes the value negative.
    if (!x.equals("+"))
      xx=floatX*-1;
    else
      xx=floatX;
    if (!y.equals("+"))
      yy=floatY*-1;
    else
      yy=floatY;
    // Calls the (float,float) constructor, so the distance is 0.
    return new GeoPoint(xx,yy);
  }
  
  /**
   * Retourner l'abscisse UTM.
   * 
   * @return x - Abscisse UTM.
   */
  public double getX() {
    return this.x;
  }
  
  /**
   * Retourner l'ordonnée UTM
   * 
   * @return y - Ordonnée UTM.
   */
  public double getY() {
    return this.y;
  }
  
  /**
   * Définir l'abscisse UTM.
   * 
   * @param x - Abscisse UTM.
   */
  public void setX(float x) {
    this.x=x;
  }
  
  /**
   * Définir l'ordonnée UTM.
   * 
   * @param y - Ordonnée UTM.
   */
  public void setY(float y) {
    this.y=y;
  }
  
  /**
   * Convertir un GeoPoint LOL (Localisation Obligatoire Linéaire) en GeoPoint (UTM) classique.
   * @param valLO - GeoPoint LOL.
   * @return GeoPoint - GeoPoint UTM.
   */
  public final static GeoPoint LOL2UTM(String valLO) {
    return LOL2LL(valLO).toUTM();
  }
  
  /**
   * Produces the layout that LOL2LL reads, for example (1.5, 45.25) gives "+/1.500000/+/45.25000".
   * The comma is replaced because DecimalFormat follows the default locale's decimal separator.
   */
  public String toLOL() {
    DecimalFormat decAbs=new DecimalFormat("0.000000");
    DecimalFormat decOrd=new DecimalFormat("00.00000");
    return (getSigneX()+"/"+decAbs.format(Math.abs(x))+"/"+getSigneY()+"/"+decOrd.format(Math.abs(y))).replace(',','.');
  }
  
  public static final double distance(float x1,float y1,float x2,float y2) {
    float dx=x2-x1;
    float dy=y2-y1;
    // The differences are taken in float before squaring, so large UTM values (around 10^6) lose
    // precision.
    return Math.sqrt((dx*dx)+(dy*dy));
  }
  
  public static boolean intersect(GeoPoint G1,GeoPoint G2,GeoPoint point) {
    return GeoPoint.intersect((float) point.x,(float) point.y,(float) G1.x,(float) G1.y,(float) G2.x,(float) G2.y);
  }
  
  /**
   * Indiquer si le point (x,y) se trouve exactement sur le segment [(x1P1,y1P1),(x2P1,y2P1)].
   */
  public static boolean intersect(float x,float y,float x1P1,float y1P1,float x2P1,float y2P1) {
    double x1=x1P1;
    double x2=x2P1;
    double y1=y1P1;
    double y2=y2P1;
    // Orders the ends by x for the slope calculation only; the bounding-box test below still uses
    // the original arguments.
    if (x1P1>x2P1) {
      x2=x1P1;
      x1=x2P1;
      y2=y1P1;
      y1=y2P1;
    }
    // A cheap bounding-box test runs first; only points inside the box go on to the line equation.
    boolean dansRectangle=estDansLePlan(x,y,x1P1,y1P1,x2P1,y2P1);
   
    if (!dansRectangle) return false;
    else {
      // A vertical segment (x1 == x2) has no finite slope; a point inside its box lies on it.
      if (x1==x2) return true;
      double pente=(y2-y1)/(x2-x1);
      double b=(pente*x1)-y1;
      double y3=pente*x+b*-1;
      // Exact double equality: a point only a rounding step off the line is reported as not on it.
      if (y==y3)
        return true;
      else
        return false;
    }
   
  }
  
  public boolean estDansLePlan(float x1P1,float y1P1,float x2P1,float y2P1) {
    return estDansLePlan((float) x,(float) y,x1P1,y1P1,x2P1,y2P1);
  }
  
  public static boolean estDansLePlan(float x,float y,float x1P1,float y1P1,float x2P1,float y2P1) {
    // Bounds are inclusive, so a point on the box edge counts as inside.
    boolean enX=Math.min(x1P1,x2P1)<=x&&x<=Math.max(x1P1,x2P1);
    boolean enY=Math.min(y1P1,y2P1)<=y&&y<=Math.max(y1P1,y2P1);
    return enX&&enY;
  }
  
  public boolean intersect(float x1P1,float y1P1,float x2P1,float y2P1) {
    return intersect((float) x,(float) y,x1P1,y1P1,x2P1,y2P1);
  }
  
  public final static double distance(GeoPoint o1,GeoPoint o2) {
    return distance((float) o1.x,(float) o1.y,(float) o2.x,(float) o2.y);
  }
  
  public double distance(GeoPoint autre) {
    return distance((float) x,(float) y,(float) autre.x,(float) autre.y);
  }
  
  public static double distance(GeoPoint autre,float x2,float y2) {
    return distance((float) autre.x,(float) autre.y,x2,y2);
  }
  
  public double distance(float x2,float y2) {
    return distance((float) x,(float) y,x2,y2);
  }
  
  public GeoPoint(double xLL,double yLL) {
    d=0;
    x=xLL;
    y=yLL;
  }
  
  /**
   * Construire un GeoPoint à partir d'une abscisse et d'une ordonnée.
   * 
   * @param x - Abscisse du point.
   * @param y - Ordonnée du point.
   */
  public GeoPoint(float x,float y) {
    this.x=x;
    this.y=y;
    d=0;
  }
  
  /**
   * Construire un GeoPoint à l'origine (0,0).
   */
  public GeoPoint() {
    x=0;
    y=0;
    d=0;
  }
  
  public boolean isNull() {
    // (0,0) is treated as "not set", which is also the fallback value of the string constructors.
    return x==0&&y==0;
  }
  
  public boolean isNull2() {
    // True as soon as either coordinate is 0, which is looser than isNull().
    return x==0||y==0;
  }
  
  public GeoPoint toUTM(double xLL,double yLL) {
    set(new LLtoUTM(LocalisationInfo.zoneUTM).LL2UTM(23,yLL,xLL));
    return this;
  }
  
  /**
   * Projeter orthogonalement un point sur la droite passant par origine et autre.
   * 
   * @param point
   * @param origine
   * @param autre
   */
  public static GeoPoint projection(GeoPoint point,GeoPoint origine,GeoPoint autre) {
    double pente_droit;
    double terme_origineY;
    double x,y;
    double a=origine.getY();
    double b=autre.getX();
    double c=autre.getY();
    double d=origine.getX();
    // Slope of the line through origine and autre. When the line is vertical or horizontal the
    // formula gives infinity or NaN, and the NaN check below then returns the input point
    // unchanged.
    pente_droit=(a-c)/(d-b);
    terme_origineY=a-(d*pente_droit);
    // Foot of the perpendicular, found by intersecting the line with its normal through point. The
    // slope 1/pente_droit is the negative reciprocal with its sign folded into this expression.
    x=((point.x+(point.y*pente_droit))/pente_droit-(terme_origineY))/(1/pente_droit+pente_droit);
    y=pente_droit*x+terme_origineY;
    // On NaN the original point object itself is returned, not a copy, so callers that change the
    // result change the input too.
    if (Double.isNaN(x)||Double.isNaN(y))
      return point;
    else
      return new GeoPoint(x,y);
  }
  
  public static GeoPoint projection(float pX,float pY,float deX,float deY,float aX,float aY) {
    float pente_droit;
    float terme_origineY;
    float x,y;
    
    float a=deY;
    float b=aX;
    float c=aY;
    float d=deX;
    pente_droit=(a-c)/(d-b);
    terme_origineY=a-(d*pente_droit);
    x=((pX+(pY*pente_droit))/pente_droit-(terme_origineY))/(1/pente_droit+pente_droit);
    y=pente_droit*x+terme_origineY;
    // This float version returns a new point when the result is NaN, unlike the GeoPoint version,
    // which returns the input.
    if (Float.isNaN(x)||Float.isNaN(y))
      return new GeoPoint(pX,pY);
    else
      return new GeoPoint(x,y);
  }
  
  public GeoPoint projection(float deX,float deY,float aX,float aY) {
    return GeoPoint.projection((float) x,(float) y,deX,deY,aX,aY);
  }

  public GeoPoint projection(GeoPoint depart,GeoPoint point) {
    return GeoPoint.projection(this,depart,point);
  }
  
  /**
   * Recalculer les coordonnées UTM d'un GeoPoint situé sur un tronçon suite à la modification de celui-ci.
   * 
   * @param p1x
   * @param p1y
   * @param p2x
   * @param p2y
   * @param abscisseMin
   * @param abscisseMax
   * @param abscisseCourante
   * @return GeoPoint - Le point interpolé entre p1 et p2.
   */
  public static GeoPoint recalculLongueur(float p1x,float p1y,float p2x,float p2y,double abscisseMin,double abscisseMax,double abscisseCourante) {
    // Linear interpolation: for example min 100, max 300 and current 150 gives ratio 0.25, one
    // quarter of the way from p1 to p2. When min equals max the ratio is NaN or infinite.
    double ratio=(abscisseCourante-abscisseMin)/(abscisseMax-abscisseMin);
    float dx=(float) (p1x+((p2x-p1x))*ratio);
    float dy=(float) (p1y+ratio*((p2y-p1y)));
    return new GeoPoint(dx,dy);
  }
  
  public static GeoPoint recalculLongueur(GeoPoint p1,GeoPoint p2,double debut,double fin,double current) {
    return recalculLongueur((float) p1.x,(float) p1.y,(float) p2.x,(float) p2.y,debut,fin,current);
  }
  
  public Point2D.Double toPoint2D() {
    return new Point2D.Double(x,y);
  }
  
  public Point2D.Float toPoint2F() {
    return new Point2D.Float((float) x,(float) y);
  }
  
  public GeoPoint toUTM(int ref,double x2,double y2) {
    set(new LLtoUTM(LocalisationInfo.zoneUTM).LL2UTM(ref,y2,x2));
    return this;
  }
  
  /**
   * Convertir un GeoPoint en GeoPoint à la norme UTM.
   * 
   * @return GeoPoint - Le GeoPoint converti.
   */
  public GeoPoint toUTM(int ref) {
    set(new LLtoUTM(LocalisationInfo.zoneUTM).LL2UTM(ref,y,x));
    return this;
  }
  
  /**
   * Convertir un GeoPoint en un nouveau GeoPoint à la norme UTM.
   * 
   * @return GeoPoint - Le nouveau GeoPoint UTM.
   */
  public final GeoPoint toNewUTM() {
    // Leaves this point unchanged and returns a separate UTM point.
    return new LLtoUTM(LocalisationInfo.zoneUTM).LL2UTM(23,y,x);
  }
  
  /**
   * Convertir un GeoPoint UTM en un nouveau GeoPoint en degrés décimaux.
   * 
   * @return GeoPoint - Le nouveau GeoPoint LL.
   */
  public final GeoPoint toNewLL() {
    return new UTMtoLL(LocalisationInfo.zoneUTM,LocalisationInfo.hemisphereUTM).UTM2LL(23,y,x);
  }
  
  /**
   * Convertir un GeoPoint en GeoPoint à la norme UTM.
   * 
   * @return GeoPoint - Le GeoPoint converti.
   */
  public GeoPoint toUTM() {
    set(new LLtoUTM(LocalisationInfo.zoneUTM).LL2UTM(23,y,x));
    return this;
  }
  
  /**
   * Convertir un GeoPoint en GeoPoint à la norme UTM dans la zone donnée.
   * 
   * @return GeoPoint - Le GeoPoint converti.
   */
  public GeoPoint toUTMZone(int zone) {
    set(new LLtoUTM(zone).LL2UTM(23,y,x));
    return this;
  }
  
  /**
   * Convertir un GeoPoint UTM en degrés décimale.
   * 
   * @return GeoPoint - Le GeoPoint converti.
   */
  public final GeoPoint toLL() {
    set(new UTMtoLL(LocalisationInfo.zoneUTM,LocalisationInfo.hemisphereUTM).UTM2LL(23,y,x));
    return this;
  }
  
  private double MintoDegree(double value) {
    // Depends on String.valueOf(double), which may give exponent notation such as "1.0E-4";
    // the digits are then misread.
    String val=String.valueOf(value);
    int virgule=val.indexOf('.');
    if (virgule==-1) virgule=val.indexOf(',');
    virgule++;
    // The fraction digits are the minutes: the first two are whole minutes, the rest decimals.
    double MM=Double.valueOf("0."+val.substring(virgule,val.length()))*100D;
    double degree=MM/60D;
    return Long.valueOf(val.substring(0,virgule-1))+Math.copySign(degree,value);
  }
  
  private double MintoDegree(String value) {
    int signe=1;
    char c=value.charAt(0);
    // Only a leading '-' sets the sign; the degrees are taken as an absolute value and the sign is
    // applied at the end.
    if (c=='-') signe=-1;
    int virgule=value.indexOf('.');
    if (virgule==-1) virgule=value.indexOf(',');
    if (virgule==-1) virgule=value.length();
    // Expects the last two digits before the separator to be the minutes. For example "4530.5"
    // gives 45 degrees and 30.5 minutes, so 45.508333. With fewer than two digits before the
    // separator, substring throws.
    virgule=virgule-2;
    long DD=Math.abs(Long.valueOf(value.substring(0,virgule)));
    double MM=Double.valueOf(value.substring(virgule,value.length()));
    double degree=DD+MM/60D;
    return signe*degree;
  }
  
  public void set(GeoPoint g) {
    this.x=g.x;
    this.y=g.y;
  }
  
  public void set(double x,double y) {
    this.x=x;
    this.y=y;
  }
  
  public void set(float x,float y) {
    this.x=x;
    this.y=y;
  }
  
  /**
   * Convertir les coordonnées du GeoPoint exprimées en minutes en degrés.
   * 
   * @return GeoPoint - Résultat de l'opération.
   */
  public GeoPoint toDegrees() {
    set(MintoDegree(x),MintoDegree(y));
    return this;
  }

  /**
   * Définir les coordonnées du GeoPoint à partir de valeurs exprimées en degrés et minutes.
   * 
   * @return GeoPoint - Résultat de l'opération.
   */
  public GeoPoint toDegrees(String x,String y) {
    set(MintoDegree(x),MintoDegree(y));
    return this;
  }

  
  /**
   * Retourner les coordonnées d'un GeoPoint au format ASCII.
   * 
   * @return String - Coordonnées au format ASCII.
   */
  public String toString() {
    return x+";"+y;
  }
  
  /**
   * Indiquer si le GeoPoint à les mêmes coordonnées que celui en référence.
   * 
   * @param coordonnees - GeoPoint à comparer.
   * @return boolean - Réussite d'opération.
   */
  public boolean egal(GeoPoint coordonnees) {
    return egal(coordonnees.x,coordonnees.y);
  }
  
  /**
   * Indiquer si le GeoPoint à les mêmes coordonnées que celui en référence.
   * 
   * @param x - Abscisse de la position.
   * @param y - Ordonnée de la position.
   * @return boolean - Réussite d'opération.
   */
  public boolean egal(float x,float y) {
    // The float arguments are widened to double before the comparison, so a double coordinate that
    // is not exactly representable as a float never matches.
    return this.x==x&&this.y==y;
  }
  
  /**
   * Indiquer si le GeoPoint à les mêmes coordonnées que celui en référence.
   * 
   * @param x - Abscisse de la position.
   * @param y - Ordonnée de la position.
   * @return boolean - Réussite d'opération.
   */
  public boolean egal(double x,double y) {
    return this.x==x&&this.y==y;
  }
  
  /**
   * Compares exact coordinates; hashCode agrees with it.
   */
  public boolean equals(Object obj) {
    if (obj instanceof GeoPoint)
      if (this.x==((GeoPoint) obj).getX()&&this.y==((GeoPoint) obj).getY()) return true;
    return false;
  }
  
  /**
   * Code des coordonnées, -0.0 compté comme 0.0 comme dans equals.
   */
  public int hashCode() {
    return 31*Double.hashCode(x+0.0)+Double.hashCode(y+0.0);
  }
  
  /**
   * Indiquer si le GeoPoint à les mêmes coordonnées que celui en référence.
   * 
   * @param x - Abscisse de la position.
   * @param y - Ordonnée de la position.
   * @return boolean - Réussite d'opération.
   */
  public boolean equals(float x,float y) {
    return this.x==x&&this.y==y;
  }
  
  /**
   * Indiquer si le GeoPoint à les mêmes coordonnées que celui en référence.
   * 
   * @param x - Abscisse de la position.
   * @param y - Ordonnée de la position.
   * @return boolean - Réussite d'opération.
   */
  public boolean equals(double x,double y) {
    return this.x==x&&this.y==y;
  }
  

  
}
