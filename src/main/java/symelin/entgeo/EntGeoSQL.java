package symelin.entgeo;

/**
 * La classe EntGeoSQL contient les entités géographiques issues d'un fichier SQL.
 */
public class EntGeoSQL  {

	int id;
	
	/**
	 * Each coordinate is one array, holding a single element for a point and one element per
	 * vertex for a polyline or area.
	 */
	double x[] = new double[1], y[] = new double[1];
	
	String label;
	
	/**
	 * Création d'une entité de type POINT.
	 * 
	 * @param id ID
	 * @param x  X
	 * @param y  Y
	 */
	public EntGeoSQL(int id, double x, double y) {
		super();
		this.id = id;
		this.x[0] = x;
		this.y[0] = y;
	}
	
	/**
	 * Création d'une entité de type POLYLIGNE ou AIRE.
	 * 
	 * @param id ID
	 * @param x  X
	 * @param y  Y
	 */
	public EntGeoSQL(int id, double[] x, double[] y) {
		super();
		this.id = id;
		// The arrays are stored as given, so later changes made by the caller show through getX
		// and getY.
		this.x = x;
		this.y = y;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double[] getX() {
		return x;
	}

	public void setX(double x) {
		// Replaces the coordinates with a single point value. Any vertices already stored are
		// dropped.
		this.x = new double[1];
		this.x[0] = x;
	}

	public double[] getY() {
		return y;
	}

	public void setY(double y) {
		this.y = new double[1];
		this.y[0] = y;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

}
