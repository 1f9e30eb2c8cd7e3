// Stand-in for fr.geo.convert.LambertIIe of the GeoConvert library, which no registry serves:
// Lambert II extended (NTF on Clarke 1880 IGN, Paris meridian), IGN's constants and NTF -> WGS84
// translation (-168, -60, +320 m).
package fr.geo.convert;

public class LambertIIe extends ConiqueConforme {

	public LambertIIe() {
		super(0.7289686274, 11745793.39, 600000.0, 8199695.768, 0.04079234433, 6378249.2, 0.08248325676,
				new double[] { -168, -60, 320 });
	}

	public LambertIIe(double x, double y, double z) {
		this();
		this.x = toMeters(x);
		this.y = toMeters(y);
		this.z = toMeters(z);
	}

	public Coordinates create(WGS84 p) {
		return new LambertIIe().projeter(p);
	}
}
