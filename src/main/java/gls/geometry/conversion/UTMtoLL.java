/*
 * Converts UTM easting and northing in metres into a longitude/latitude GeoPoint in degrees on a
 * chosen ellipsoid, using the inverse transverse Mercator series with scale factor 0.9996. Two
 * entry points run the same computation. The instance method takes its zone from the constructor
 * and also checks a hemisphere string; the static method takes the zone as an argument and has no
 * hemisphere check. Both read the radius and e² from the shared ellipsoid table by index, and both
 * call the band-letter classifier on the northing before deciding whether to remove the southern
 * false northing. main runs a round trip through LLtoUTM and back.
 */
package gls.geometry.conversion;

import gls.geometry.GeoPoint;

public class UTMtoLL {

  // constantes
  private static final double PI = 3.14159265, QUARTPI = 0.7853981625;
  /**
   * rad2deg turns the radian results of UTM2LL into degrees; 180/π is about 57.2958.
   */
  private static final double degversrad = 0.017453292500000002, rad2deg = 57.29577957855229;

  // variables
  private int zone, ZONE_FRANCE = 30;
  /**
   * Only the exact string "S" triggers the southern subtraction, because equals is case-sensitive;
   * "s" or any other value counts as north.
   */
  private String hemisphere = "N";

  // constructeurs
  public UTMtoLL(int zone) {
    this.zone = zone;
  }

  public UTMtoLL(int zone, String hemisphere) {
    this.zone = zone;
    this.hemisphere = hemisphere;
  }

  // conversion
  public GeoPoint UTM2LL(int E, double N, double Easting) {

    // E indexes the ellipsoid table (23 is WGS-84, 0 has a zero radius); N and Easting are in
    // metres. Zone is a local copy, so the decrement below leaves the field unchanged between
    // calls.
    int Zone = this.zone;
    double EquatorialRadius = ellipsoid[E].RadEquatorial;
    // eccentricitycarre is e², for example 0.00669438 for WGS-84.
    double eccentricitycarre = ellipsoid[E].eccentricitycarre;
    // Despite its name, this holds 1 − e², which is 0.99330562 for WGS-84; eccPrimeSquared divides
    // by it and R1 multiplies by it.
    double eccentricitysquared = 1 - eccentricitycarre;
    // E1 = (1 − √(1−e²)) / (1 + √(1−e²)) is the small parameter of the footpoint series, about
    // 0.00168 for WGS-84.
    double E1 = (1 - Math.sqrt(eccentricitysquared)) / (Math.sqrt(eccentricitysquared) + 1);
    double eccPrimeSquared;
    double LongOrigin;
    double Bcof;
    double SinLatRad, CosLatRad;
    double Bp, Phi1Prime, Phi1Mag, tanphi1, C1, N1, R1, T1, D;
    double Lat, Lon;

    String zones = String.valueOf(30);
    UTMDesignationLettre(N);
    char lettre = UTMDesignationLettre(N);

    // retrait du faux Est (500 000 m)
    double X = Easting - 500000.0D;

    // lettre − 'N' is negative only for the letters C to M. UTMDesignationLettre returns those
    // only for inputs from −80 up to but not including 0, so a northing such as 4,997,000 gives
    // 'Z' and skips this subtraction.
    if (lettre - 'N' < 0)
      N -= 10000000.0D;

    // en Hemisphere Sud N- 10^7
    if (hemisphere.equals("S"))
      N -= 10000000.0D;

    // Zone is made 0-based, so zone 30 gives LongOrigin = 29 × 6 − 177 = −3°, the central
    // meridian; zone 31 would give 3°.
    Zone -= 1;
    LongOrigin = (Zone) * 6.0D - 177.0D;
    // e'² = e² / (1 − e²), about 0.0067395 for WGS-84.
    eccPrimeSquared = eccentricitycarre / eccentricitysquared;

    // Bcof is the meridian-arc factor a(1 − e²/4 − 3e⁴/64 − 5e⁶/256), about 6,367,449 m for
    // WGS-84.
    Bcof = EquatorialRadius * (1 - eccentricitycarre / 4 - 3 * eccentricitycarre * eccentricitycarre / 64 - 5
        * eccentricitycarre * eccentricitycarre * eccentricitycarre / 256);
    // Dividing by 0.9996 removes the central-meridian scale, which gives the rectifying latitude
    // in radians; N = 4,997,000 gives about 0.785 rad.
    Bp = ((N) / .9996D) / Bcof;

    // A series in sin 2μ, sin 4μ and sin 6μ turns the rectifying latitude into the footpoint
    // latitude φ1, the latitude on the central meridian with the same northing.
    Phi1Prime = Bp + (3 * E1 / 2 - 27 * E1 * E1 * E1 / 32) * Math.sin(2 * Bp)
        + (21 * E1 * E1 / 16 - 55 * E1 * E1 * E1 * E1 / 32) * Math.sin(4 * Bp)
        + (151 * E1 * E1 * E1 / 96) * Math.sin(6 * Bp);

    Phi1Mag = Phi1Prime;
    SinLatRad = Math.sin(Phi1Mag);
    CosLatRad = Math.cos(Phi1Mag);
    tanphi1 = Math.tan(Phi1Mag);
    // C1 = e'² cos²φ1 and T1 = tan²φ1 weight the correction series.
    C1 = eccPrimeSquared * CosLatRad * CosLatRad;
    T1 = tanphi1 * tanphi1;
    // N1 is the prime-vertical radius of curvature and R1 the meridian radius at φ1, both in
    // metres.
    N1 = EquatorialRadius / Math.sqrt(1 - eccentricitycarre * SinLatRad * SinLatRad);
    R1 = EquatorialRadius * eccentricitysquared / Math.pow(1 - eccentricitycarre * SinLatRad * SinLatRad, 1.5D);
    // D is the easting offset over the scaled prime-vertical radius; X = 0 gives D = 0, so Lat
    // becomes φ1 and Lon becomes LongOrigin.
    D = (X / (N1 * .9996D));

    // This even-power series in D, scaled by N1 tanφ1 / R1 and subtracted from φ1, yields the
    // latitude in radians.
    Lat = (D * D / 2 - (5 + 3 * T1 + 10 * C1 - 4 * C1 * C1 - 9 * eccPrimeSquared) * D * D * D * D / 24 + (61
        + 90 * T1 + 298 * C1 + 45 * T1 * T1 - 252 * eccPrimeSquared - 3 * C1 * C1) * D * D * D * D * D * D / 720);
    Lat = Phi1Prime - ((N1 * tanphi1 / R1) * Lat);
    // This odd-power series in D is the longitude offset in radians; it is divided by cos φ1 and
    // converted to degrees before being added to the central meridian.
    Lon = (D - (1 + 2 * T1 + C1) * D * D * D / 6 + (5 - 2 * C1 + 28 * T1 - 3 * C1 * C1 + 8 * eccPrimeSquared + 24 * T1
        * T1) * D * D * D * D * D / 120);
    Lon = LongOrigin + Lon / CosLatRad * rad2deg;
    Lat = Lat * rad2deg;
    // GeoPoint receives longitude first and latitude second.
    return new GeoPoint(Lon, Lat);
  }

  /**
   * Runs the same computation with the zone passed in. There is no hemisphere check, so only the
   * letter test can remove the 10,000,000 m false northing.
   */
  public static GeoPoint UTM2LL(int E, double N, double Easting, int zone) {

    int Zone = zone;
    double EquatorialRadius = ellipsoid[E].RadEquatorial;
    double eccentricitycarre = ellipsoid[E].eccentricitycarre;
    double eccentricitysquared = 1 - eccentricitycarre;
    double E1 = (1 - Math.sqrt(eccentricitysquared)) / (Math.sqrt(eccentricitysquared) + 1);
    double eccPrimeSquared;
    double LongOrigin;
    double Bcof;
    double SinLatRad, CosLatRad;
    double Bp, Phi1Prime, Phi1Mag, tanphi1, C1, N1, R1, T1, D;
    double Lat, Lon;
    String zones = String.valueOf(30);

    UTMDesignationLettre(N);
    char lettre = UTMDesignationLettre(N);

    // retrait du faux Est (500 000 m)
    double X = Easting - 500000.0D;

    // Subtracting 1 inline gives the same result as the instance method: zone 30 still gives −3°.
    LongOrigin = (Zone - 1) * 6.0D - 177.0D;
    eccPrimeSquared = eccentricitycarre / eccentricitysquared;

    if (lettre - 'N' < 0)
      N -= 10000000.0D;

    Bcof = EquatorialRadius * (1 - eccentricitycarre / 4 - 3 * eccentricitycarre * eccentricitycarre / 64 - 5
        * eccentricitycarre * eccentricitycarre * eccentricitycarre / 256);
    Bp = ((N) / .9996D) / Bcof;

    Phi1Prime = Bp + (3 * E1 / 2 - 27 * E1 * E1 * E1 / 32) * Math.sin(2 * Bp)
        + (21 * E1 * E1 / 16 - 55 * E1 * E1 * E1 * E1 / 32) * Math.sin(4 * Bp)
        + (151 * E1 * E1 * E1 / 96) * Math.sin(6 * Bp);

    Phi1Mag = Phi1Prime;
    SinLatRad = Math.sin(Phi1Mag);
    CosLatRad = Math.cos(Phi1Mag);
    tanphi1 = Math.tan(Phi1Mag);
    C1 = eccPrimeSquared * CosLatRad * CosLatRad;
    T1 = tanphi1 * tanphi1;
    N1 = EquatorialRadius / Math.sqrt(1 - eccentricitycarre * SinLatRad * SinLatRad);
    R1 = EquatorialRadius * eccentricitysquared / Math.pow(1 - eccentricitycarre * SinLatRad * SinLatRad, 1.5D);
    D = (X / (N1 * .9996D));

    Lat = (D * D / 2 - (5 + 3 * T1 + 10 * C1 - 4 * C1 * C1 - 9 * eccPrimeSquared) * D * D * D * D / 24 + (61
        + 90 * T1 + 298 * C1 + 45 * T1 * T1 - 252 * eccPrimeSquared - 3 * C1 * C1) * D * D * D * D * D * D / 720);
    Lat = Phi1Prime - ((N1 * tanphi1 / R1) * Lat);
    Lon = (D - (1 + 2 * T1 + C1) * D * D * D / 6 + (5 - 2 * C1 + 28 * T1 - 3 * C1 * C1 + 8 * eccPrimeSquared + 24 * T1
        * T1) * D * D * D * D * D / 120);
    Lon = LongOrigin + Lon / CosLatRad * rad2deg;
    Lat = Lat * rad2deg;
    return new GeoPoint(Lon, Lat);
  }

  /**
   * Performs a round trip on WGS-84 (index 23) in zone 30 for longitude −5.7259, latitude
   * 45.114944, printing the point before, between and after; p.set overwrites p at each step.
   */
  public static void main(String[] args) {
    System.out.println("aya");
    GeoPoint p = new GeoPoint(-5.7259, 45.114944);
    System.out.println("val p avant ll2utm : " + p);
    LLtoUTM cv = new LLtoUTM(30);
    UTMtoLL cv2 = new UTMtoLL(30);
    // Latitude (y) and longitude (x) go to LL2UTM; the return call then passes y as the northing
    // and x as the easting.
    p.set(cv.LL2UTM(23, p.getY(), p.getX()));
    System.out.println("val p apres ll2utm : " + p);
    p.set(cv2.UTM2LL(23, p.getY(), p.getX()));
    System.out.println("val p apres utm2ll : " + p);
  }

  // ==========
  // ELLIPSOID
  // ==========
  public static final Ellipsoid ellipsoid[] = {
      new Ellipsoid(-1, "Placeholder", 0, 0),
      new Ellipsoid(1, "Airy", 6377563, .00667054),
      new Ellipsoid(2, "Australian National", 6378160, .006694542),
      new Ellipsoid(3, "Bessel 1841", 6377397, .006674372),
      new Ellipsoid(4, "Bessel 1841 (Nambia) ", 6377484, .006674372),
      new Ellipsoid(5, "Clarke 1866", 6378206, .006768658),
      new Ellipsoid(6, "Clarke 1880", 6378249, .006803511),
      new Ellipsoid(7, "Everest", 6377276, .006637847),
      new Ellipsoid(8, "Fischer 1960 (Mercury) ", 6378166, .006693422),
      new Ellipsoid(9, "Fischer 1968", 6378150, .006693422),
      new Ellipsoid(10, "GRS 1967", 6378160, .006694605),
      new Ellipsoid(11, "GRS 1980", 6378137, .00669438),
      new Ellipsoid(12, "Helmert 1906", 6378200, .006693422),
      new Ellipsoid(13, "Hough", 6378270, .00672267),
      new Ellipsoid(14, "International", 6378388, .00672267),
      new Ellipsoid(15, "Krassovsky", 6378245, .006693422),
      new Ellipsoid(16, "Modified Airy", 6377340, .00667054),
      new Ellipsoid(17, "Modified Everest", 6377304, .006637847),
      new Ellipsoid(18, "Modified Fischer 1960", 6378155, .006693422),
      new Ellipsoid(19, "South American 1969", 6378160, .006694542),
      new Ellipsoid(20, "WGS 60", 6378165, .006693422),
      new Ellipsoid(21, "WGS 66", 6378145, .006694542),
      new Ellipsoid(22, "WGS-72", 6378135, .006694318),
      new Ellipsoid(23, "WGS-84", 6378137, .00669438)
  };

  public static char UTMDesignationLettre(double N) {

    if (84 >= N && N >= 72) {
      return 'X';
    } else {
      if (72 > N && N >= 64) {
        return 'W';
      } else {
        if (64 > N && N >= 56) {
          return 'V';
        } else {
          if (56 > N && N >= 48) {
            return 'U';
          } else {
            if (48 > N && N >= 40) {
              return 'T';
            } else {
              if (40 > N && N >= 32) {
                return 'S';
              } else {
                if (32 > N && N >= 24) {
                  return 'R';
                } else {
                  if (24 > N && N >= 16) {
                    return 'Q';
                  } else {
                    if (16 > N && N >= 8) {
                      return 'P';
                    } else {
                      if (8 > N && N >= 0) {
                        return 'N';
                      } else {
                        if (0 > N && N >= -8) {
                          return 'M';
                        } else {
                          if (-8 > N && N >= -16) {
                            return 'L';
                          } else {
                            if (-16 > N && N >= -24) {
                              return 'K';
                            } else {
                              if (-24 > N && N >= -32) {
                                return 'J';
                              } else {
                                if (-32 > N && N >= -40) {
                                  return 'H';
                                } else {
                                  if (-40 > N && N >= -48) {
                                    return 'G';
                                  } else {
                                    if (-48 > N && N >= -56) {
                                      return 'F';
                                    } else {
                                      if (-56 > N && N >= -64) {
                                        return 'E';
                                      } else {
                                        if (-64 > N && N >= -72) {
                                          return 'D';
                                        } else {
                                          if (-72 > N && N >= -80) {
                                            return 'C';
                                          } else {
                                            return 'Z';
                                          }
                                        }
                                      }
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
  }
}
