/*
 * Builds four UnPoint values by crossing two x strings with two y strings, replaces each with its
 * toDegrees result, and prints the four.
 */
package outils;

import commun.UnPoint;

public class ConvertionLL
{

	public static void main(String[] args)
	{
		UnPoint pointA,pointB,pointC,pointD;
		pointA = new UnPoint( "-3.3701", "48.2801" );
		pointB = new UnPoint( "-3.3701", "48.2752" );
		pointC = new UnPoint( "-3.3639", "48.2801" );
		pointD = new UnPoint( "-3.3639", "48.2752" );
		// The result is reassigned, so the printed values are the converted points.
		pointA = pointA.toDegrees();
		pointB = pointB.toDegrees();
		pointC = pointC.toDegrees();
		pointD = pointD.toDegrees();
		// affichages
		System.out.println( pointA );
		System.out.println( pointB );
		System.out.println( pointC );
		System.out.println( pointD );
		
	}
}
