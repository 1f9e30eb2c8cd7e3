/*
 * Builds SQL text for PostGIS geometry expressions from coordinate arrays. convert chooses the
 * form: one line without an input SRID gives bare LINESTRING WKT, one line with an SRID gives
 * st_geometryfromtext wrapped in st_transform, and any other count gives a MULTILINESTRING
 * transformed the same way. convertUtmToLL converts each GeoPoint with toNewLL and emits SRID
 * 4326. Coordinates are written as "x y" pairs using Java's default double-to-string text.
 */
package gls.geometry;

import java.util.List;

public class PGGeometryConverter
{
	
	public static String convertUtmToLL(List<GeoPoint> points)
		throws Exception
	{
		StringBuffer wkt = new StringBuffer("st_geometryfromtext('LINESTRING (");
		
		// Walks from last to first, so the output reverses the input: points A, B, C give "C, B,
		// A". The separator is dropped after index 0 because it is written last.
		for (int i = points.size()-1; i >= 0; i--)
		{
			GeoPoint newPoint = points.get(i).toNewLL();
			wkt.append(newPoint.getX() + " " +
					newPoint.getY() + (i == 0 ? "" : ", "));
		}
		return wkt.append(")', 4326)").toString();
	}
	
	/**
	 * 
	 * @param inputXCoordinates
	 *            tableau de tableaux de coordonées X pouvant rassembler une ou plusieurs géométries
	 * @param inputYCoordinates
	 * @param inputSRID
	 * @param outputSRID
	 *            SRID de destination
	 * 
	 *            format demandé LINESTRING (1 2 ,2 3, 3 4) MULTILINESTRING ((1 2 ,2 3, 3 4),(1 2 ,2 3, 3 4))
	 * @return l'expression de la géométrie
	 * @throws Exception
	 */
	public static String convert(List<double[]> inputXCoordinates, List<double[]> inputYCoordinates, String inputSRID, String outputSRID)
		throws Exception
	{
		// Only a count of exactly one takes the single-line path; an empty list goes to the multi
		// form and yields "MULTILINESTRING ()".
		if (inputXCoordinates.size() == 1)
		{
			// With no input SRID, outputSRID is ignored and no reprojection is wrapped around the
			// WKT.
			if (null==inputSRID)
			{
				return convertLinestring(inputXCoordinates.get(0), inputYCoordinates.get(0));
			}
			else
			{
				return convertLinestring(inputXCoordinates.get(0), inputYCoordinates.get(0), inputSRID, outputSRID);	
			}
		}
		else
		{
			return convertMultiLinestring(inputXCoordinates, inputYCoordinates, inputSRID, outputSRID);
		}

	}

	public static String convertLinestring(double[] _inputXCoordinates, double[] _inputYCoordinates, String inputSRID, String outputSRID)
		throws Exception
	{
		StringBuffer wkt = new StringBuffer("st_geometryfromtext('LINESTRING (");
		// The X array sets the point count, so each Y array must be at least as long.
		for (int i = 0; i < _inputXCoordinates.length; i++)
		{
			wkt.append(
					(i == 0 ? "" : ", ") + _inputXCoordinates[i] + " " +
							_inputYCoordinates[i]);

		}
		wkt.append(")', " + inputSRID + ")");

		
		return "st_transform(" + wkt + " , " + outputSRID + ")";
	}

	public static String convertLinestring(double[] _inputXCoordinates, double[] _inputYCoordinates)
			throws Exception
		{
			StringBuffer wkt = new StringBuffer("LINESTRING (");
			for (int i = 0; i < _inputXCoordinates.length; i++)
			{
				wkt.append(
						(i == 0 ? "" : ", ") +_inputXCoordinates[i] + " " +
								_inputYCoordinates[i]);

			}
			wkt.append(")");

			
			return wkt.toString();
		}


	/**
	 * Like the single-line form, the geometry is reprojected to outputSRID with st_transform.
	 */
	private static String convertMultiLinestring(List<double[]> inputXCoordinates, List<double[]> inputYCoordinates, String inputSRID, String outputSRID)
	{
		StringBuffer wkt = new StringBuffer("st_geometryfromtext('MULTILINESTRING (");
		for (int i = 0; i < inputXCoordinates.size(); i++)
		{
			double[] _inputXCoordinates = inputXCoordinates.get(i);
			double[] _inputYCoordinates = inputYCoordinates.get(i);
			// Each inner line is wrapped in its own parentheses, joined by a comma without a
			// space.
			wkt.append((i == 0 ? "" : ",").concat("("));

			for (int j = 0; j < _inputXCoordinates.length; j++)
			{
				wkt.append(
						(j == 0 ? "" : ", ") + _inputXCoordinates[j] + " " +
								_inputYCoordinates[j]);

			}
			wkt.append(")");
		}
		wkt.append(")', " + inputSRID + ")");

		return "st_transform(" + wkt + " , " + outputSRID + ")";
	}

}
