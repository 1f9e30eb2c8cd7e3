package gls.geometry;

public class SensGeographique implements ConstantesSensGeographique
{
	
	/**
	 * Renvoi le sens géographique en partant du principe que l'on se réffere à
	 * un repre dont le 0 de l'axe horizontal (abscisses) est d'origine est à
	 * l'Est.
	 * 
	 * @see ConstantesSensGeographique
	 * @param pointOrigine
	 *            le point d'ou s'oriente le repere dont le 0 est à l'Est
	 * @param pointCible
	 * @return le sens géographique, -1 s'il n'est pas déterminé
	 */
	public static int getSensGeographique(GeoPoint pointOrigine, GeoPoint pointCible)
	{
		double xA = pointOrigine.getX();
		double yA = pointOrigine.getY();
		double xB = pointCible.getX();
		double yB = pointCible.getY();
		double xDiff = xB - xA;
		double yDiff = yB - yA;
		// A vertical direction (same X) is -1, even for a clearly north or south target.
		if (xDiff == 0)
		{ // on évite la division par zéro
			return -1;
		}
		double coefDir = yDiff / xDiff; // coeff directeur

		// est
		if (-0.414214638 <= coefDir && coefDir <= 0.414214638 && xDiff > 0)
		{
			return 0;
		}
		// sud-est
		else if (-2.414213562 <= coefDir && coefDir <= -0.414214638 && xDiff > 0)
		{
			return 5;
		}
		// sud
		else if ((2.414213562 <= coefDir || coefDir <= -2.414213562) && yDiff < 0)
		{
			return 2;
		}
		// sud-ouest
		else if ((0.414214638 <= coefDir && coefDir <= 2.414213562) && xDiff < 0)
		{
			return 4;
		}
		// ouest
		else if (-0.414214638 <= coefDir && coefDir <= 0.414214638 && xDiff < 0)
		{
			return 3;
		}
		// nord-ouest
		else if (-2.414213562 <= coefDir && coefDir <= -0.414214638 && xDiff < 0)
		{
			return 7;
		}
		// nord
		else if ((2.414213562 <= coefDir || coefDir <= -2.414213562) && yDiff > 0)
		{
			return 1;
		}
		// nord-est
		else if ((0.414214638 <= coefDir && coefDir <= 2.414213562) && xDiff > 0)
		{
			return 6;
		}
		else
		{
			// Slopes inside a band but with the sign of xDiff not matching it end here as -1.
			return -1;
		}
	}
	
	public static String getSensGeographiqueEnClair(GeoPoint pointOrigine, GeoPoint pointCible)
	{
		return enClair(getSensGeographique(pointOrigine, pointCible));
	}
	
	/**
	 * Any code outside 0 to 7, including -1, gives an empty string.
	 */
	public static String enClair(int sens)
	{
		switch (sens)
		{
			case 0:
				return "Est";
			case 1:
				return "Nord";
			case 2:
				return "Sud";
			case 3:
				return "Ouest";
			case 4:
				return "Sud-Ouest";
			case 5:
				return "Sud-Est";
			case 6:
				return "Nord-Est";
			case 7:
				return "Nord-Ouest";
			default:
				return "";
		}
	}
	
}
