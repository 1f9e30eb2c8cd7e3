/*
 * Scales the interface to the screen. Two ratios compare a width and a height with a 640 by 480
 * reference, and getProportionPoliceX picks a font size from a font category code and the screen
 * width. The named integers serve as layout sizes and as the category codes that method switches
 * on.
 */
package symelin;

public abstract class AtlasEnv {

	/**
	 * Returns the width over 640; for example, 1024 gives 1.6.
	 */
	public static final float getProportionEcranX( int largeur ){
		return (float)largeur/640.f;
	}

	/**
	 * Returns the height over 480; for example, 768 gives 1.6.
	 */
	public static final float getProportionEcranY( int hauteur ){
		return (float)hauteur/480.f;
	}

	public static final int LGLEGENDE = 105;

	public static final int HTLEGENDE = 25;

	public static final int HTCARTE = 300;

	public static final int LGCARTE = 400;

	public static final int LGMENUPRIN = 25;

	public static final int HTMENUPRIN = 45;

	public static final int LCOMVAR = 50;

	public static final int LNOMTHEM = 50;

	public static final int LNOMVAR = 8;

	public static final int LNOMDON = 15;

	public static final int LNOMCONT = 15;

	/**
	 * These are the font category codes that getProportionPoliceX takes as typePolice.
	 */
	public static final int POLLGNOMCOU = 1;

	public static final int POLLGCLASSE = 2;

	public static final int POLFNTITRE = 3;

	public static final int POLFNTITREBORDER = 4;

	public static final int POLFNTITREBOUTON = 5;

	public static final int POLFNCHAMPS = 6;

        public static final int POLFNCOMBOBX = 7;

	public static final int POLFNTABLE = 8;

	public static final int POLMENU = 15;

	/**
	 * Splits screen widths into five bands: up to 640, up to 832, up to 1024, up to 1280, and
	 * above 1280. Each band variable is set by its switch only when the width falls in that band;
	 * otherwise it copies the previous band's value, so ecranTresGrand ends up holding the size
	 * for the matching band. For example, width 800 with POLFNTITRE returns 11.
	 */
	public static final int getProportionPoliceX(
			int largeurEcran, int typePolice ){

		int ecranPetit = 6;

		int ecranMoyen = 7;

		int ecranGrand = 9;

		int ecranTresGrand = 10;


		// In this band, POLLGCLASSE and unknown codes keep the start value 6.
		if( largeurEcran <= 640 ) {


	    	switch( typePolice ) {

				case POLMENU :
					ecranPetit = 9;
					break;
		    	case POLLGNOMCOU :
					ecranPetit = 7;
					break;
				case POLFNTITRE :
				case POLFNCOMBOBX :
					ecranPetit = 10;
					break;
				case POLFNTITREBORDER :
				case POLFNTITREBOUTON :
				case POLFNCHAMPS :
				case POLFNTABLE :
					ecranPetit = 9;
					break;

			}
		}

		if( largeurEcran > 640 && largeurEcran <= 832 ) {


	    	switch( typePolice ) {

				case POLMENU :
					ecranMoyen = 10;
					break;
		    	case POLLGNOMCOU :
					ecranMoyen = 8;
					break;
		    	// POLLGCLASSE keeps the band's start value: 7 here, 9 in the next band and 10 in
		    	// the one after.
		    	case POLLGCLASSE :
					break;
		    	case POLFNTITRE :
		    	case POLFNCOMBOBX :
		    	case POLFNTITREBORDER :
					ecranMoyen = 11;
					break;
		    	case POLFNTITREBOUTON :
				case POLFNCHAMPS :
				case POLFNTABLE :
					ecranMoyen = 10;
					break;
				// Unknown codes take ecranPetit, which is still 6 because the first band did not
				// apply.
				default :
					ecranMoyen = ecranPetit;
					break;
			}

		} else {

			// Outside this band the value carries down from the previous band.
			ecranMoyen = ecranPetit;
		}

		if( largeurEcran > 832 && largeurEcran <= 1024 ) {

	    	switch( typePolice ) {

				case POLMENU :
					ecranGrand = 11;
					break;
		    	case POLLGNOMCOU :
					ecranGrand = 10;
					break;
		    	case POLLGCLASSE :
					break;
		    	case POLFNTITRE :
		    	case POLFNCOMBOBX :
					ecranGrand = 13;
					break;
		    	case POLFNTITREBORDER :
		    	case POLFNTITREBOUTON :
					ecranGrand = 12;
					break;
		    	case POLFNCHAMPS :
				case POLFNTABLE :
					ecranGrand = 11;
					break;
				default :
					ecranGrand = ecranMoyen;
					break;
			}

		} else {

			ecranGrand = ecranMoyen;
		}

		if( largeurEcran > 1024 && largeurEcran <= 1280 ) {

	    	switch( typePolice ) {

				case POLMENU :
					ecranTresGrand = 12;
					break;
		    	case POLLGNOMCOU :
					ecranTresGrand = 11;
					break;
		    	case POLLGCLASSE :
					break;
		    	case POLFNTITRE :
		    	case POLFNCOMBOBX :
					ecranTresGrand = 16;
					break;
		    	case POLFNTITREBORDER :
		    	case POLFNTITREBOUTON :
					ecranTresGrand = 14;
					break;
		    	case POLFNCHAMPS :
				case POLFNTABLE :
					ecranTresGrand = 12;
					break;
				default :
					ecranTresGrand = ecranGrand;
					break;
			}

		} else {

			ecranTresGrand = ecranGrand;
		}

		// Above 1280, known codes return directly. Any other code reaches the final return, which
		// holds the 6 carried down from ecranPetit.
		if( largeurEcran > 1280 ) {

	    	switch( typePolice ) {

				case POLMENU :
					return 13;

		    	case POLLGNOMCOU :
					return 12;

		    	case POLLGCLASSE :
					return 11;

		    	case POLFNTITRE :
		    	case POLFNCOMBOBX :
					return 17;
		    	case POLFNTITREBORDER :
		    	case POLFNTITREBOUTON :
					return 15;
		    	case POLFNCHAMPS :

					return 13;

		    	case POLFNTABLE :

					return 13;


			}
		}	

	return ecranTresGrand;

	}
}
