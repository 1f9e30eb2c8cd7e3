// Stand-in for fr.geo.convert.Lambert93 of the GeoConvert library, which no registry serves:
// Lambert 93 (RGF93 on GRS80, taken as WGS84 with no shift), IGN's constants.
package fr.geo.convert;

public class Lambert93 extends ConiqueConforme {

	public Lambert93() {
		super(0.7256077650, 11754255.426, 700000.0, 12655612.050, Math.toRadians(3.0), 6378137.0, 0.08181919106,
				new double[] { 0, 0, 0 });
	}

	public Lambert93(double x, double y, double z) {
		this();
		this.x = toMeters(x);
		this.y = toMeters(y);
		this.z = toMeters(z);
	}

	public Coordinates create(WGS84 p) {
		return new Lambert93().projeter(p);
	}
}
