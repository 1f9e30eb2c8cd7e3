/*
 * Shares one lazily created instance that converts screen pixels to map units through a provider
 * set by initialisation. getUnPixel keeps the smaller of the two ratios of drawing-area size to
 * provider size, so the map fits both ways, and getEchelle returns that same value.
 */
package symelin;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class InformationCartographiqueSingleton
{
	private static InformationCartographiqueSingleton info;

	private InformationCartographiqueProvider cartes;

	private InformationCartographiqueSingleton()
	{
	}

	public static InformationCartographiqueSingleton getInformations()
	{
		if (info == null)
		{
			info = new InformationCartographiqueSingleton();
		}

		return info;
	}

	public void initialisation(InformationCartographiqueProvider cartes)
	{
		info.cartes = cartes;
	}

	public double getEchelle()
	{
		return getUnPixel();
	}

	/**
	 * nombre de pixels a l'écran pour une unité cartographique
	 * 
	 * @return
	 */
	public double getUnPixel()
	{
		// Example: an 800 by 600 area over width 400 and height 200 gives min(2, 3) = 2.
		return Math.min(info.cartes.getAireDessin().getWidth() / info.cartes.getWidth(),
		        info.cartes.getAireDessin().getHeight() / info.cartes.getHeight());
	}

	public Point2D.Float getPointInReel(int x, int y)
	{
		return cartes.getPointInReelXY(x, y);
	}

	public Point2D.Float getPointInReel(double x, double y)
	{
		return getPointInReel((int) x, (int) y);
	}

	public interface InformationCartographiqueProvider
	{
		public Rectangle2D.Float getAireDessin();

		public Point2D.Float getPointInReelXY(int x, int y);

		int getWidth();

		int getHeight();
	}

}
