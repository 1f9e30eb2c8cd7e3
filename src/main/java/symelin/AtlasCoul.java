/*
 * Supplies map colour ranges as tables of nine RGB triples, each chosen by an integer palette id
 * from 1 to 11. getCouleur turns a palette id and a level from 0 to 8 into a java.awt.Color.
 * getPalette builds an array of up to nine colours from one table by calling getCouleur once per
 * slot, optionally reading the table from its far end. getIconePalette maps the same ids to
 * preview images, and getCouleurAllea draws a random colour unrelated to any palette. Both
 * switches send an unknown id to the id 11 range.
 */
package symelin;

import java.awt.Color;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

abstract class AtlasCoul {

    /**
     * The values 1 to 11 below are the case labels of getIconePalette and getCouleur, and each one
     * selects one of the tb tables further down.
     */
    final static int degrachaudes = 1;

    final static int degraviolets = 2;

    /**
     * gammecentree equals 3; the switches below use the literal 3 for the centred range and
     * case 4 picks gammeforte_fc.
     */
    final static int gammecentree = 3;

    final static int gammeforte_fc = 4;

    final static int gammerougevert = 5;

    final static int gammetyperelief = 6;


    final static int gammemoyennevert_brun = 7;

    final static int degradechaudascendt = 8;

    final static int gammecentreejaunev_violet = 9;

    final static int gammedebeigesascendt_verschaud = 10;

    final static int gammedebleusdescdt_versbeige = 11;

    /**
     * Equals the largest palette id, so ids run from 1 to nbpalettes.
     */
    final static int nbpalettes = 11;

    private static Logger logger = Logger.getLogger( AtlasCoul.class);

    final static int palette[][] = {{0, 50, 0}, {10, 100, 10}, {200, 50, 200},
            {50, 10, 10}, {58, 260, 8}, {150, 8, 8}, {30, 250, 250},
            {160, 100, 8}, {10, 10, 8}};

    /**
     * Each tb table holds exactly nine {red, green, blue} rows, so a level passed to getCouleur
     * must lie between 0 and 8. Every component lies within the 0 to 255 range that Color accepts.
     */
    final static int[][] tbdegrachaudes = {{193, 5, 101}, {221, 51, 117},

            {246, 104, 141}, {248, 137, 146}, {250, 179, 172},

            {252, 208, 184}, {253, 230, 193}, {255, 244, 199},

            {255, 255, 203}};

    final static int tbdegraviolets[][] = {{3, 0, 102}, {88, 0, 130},

            {124, 22, 140}, {151, 46, 146}, {171, 65, 166}, {187, 117, 182},

            {199, 158, 196}, {224, 193, 222}, {228, 221, 237}};

    final static int tbgammecentree[][] = {{215, 243, 250}, {178, 226, 237},

            {127, 186, 216}, {128, 125, 185}, {106, 42, 143}, {151, 46, 146},

            {222, 100, 175}, {250, 179, 195}, {250, 217, 217}};

    final static int tbgammeforte_fc[][] = {{7, 45, 81}, {0, 106, 121},

            {103, 174, 156}, {178, 224, 193}, {229, 224, 200},

            {253, 231, 195}, {251, 204, 160}, {251, 153, 82}, {250, 103, 71}};

    final static int tbgammerougevert[][] = {{229, 49, 0}, {255, 102, 0},


            {253, 152, 20}, {253, 203, 68}, {253, 229, 145},

            {217, 243, 103}, {178, 221, 83}, {102, 186, 71}, {0, 135, 55}};

    final static int tbmmetyperelief[][] = {{102, 37, 5}, {152, 84, 41},

            {177, 111, 43}, {201, 164, 128}, {247, 247, 198},

            {203, 235, 220}, {127, 205, 206}, {5, 154, 168}, {7, 97, 167}

    };

    final static int tbgammemoyennevert_brun[][] = {{5, 140, 84},

            {128, 201, 146}, {191, 229, 172}, {229, 224, 212},

            {255, 255, 216}, {253, 229, 169}, {227, 196, 158}, {177, 134, 101},

            {152, 64, 67}};

    final static int tbdegradechaudascendt[][] = {{255, 248, 163},

            {253, 229, 97}, {252, 178, 87}, {251, 128, 76}, {249, 52, 61},

            {213, 36, 51}, {177, 23, 42}, {140, 39, 5}, {94, 34, 4}};

    final static int tbgammecentreejaunev_violet[][] = {{255, 255, 178},

            {229, 243, 127}, {178, 223, 148}, {52, 172, 159}, {0, 124, 154},

            {106, 42, 143}, {151, 46, 146}, {222, 100, 175}, {250, 179, 195}};

    final static int tbgammedebeigesascendt_verschaud[][] = {

            {255, 255, 203},

            {228, 220, 178}, {202, 175, 111}, {177, 111, 43}, {152, 42, 5},

            {189, 5, 30}, {229, 49, 0}, {255, 102, 0}, {253, 152, 20}

    };

    final static int tbgammedebleusdescdt_versbeige[][] = {

            {7, 88, 153}, {6, 125, 168}, {5, 171, 186}, {127, 205, 206},

            {203, 235, 220}, {247, 247, 198}, {229, 201, 147}, {204, 165, 129},

            {177, 111, 43}};

    /**
     * The bare file name goes unchanged to the ImageIcon(String) constructor, which loads it as a
     * file path.
     */
    public static ImageIcon getIconePalette( int palette ) {
        final ImageIcon icon;

        switch( palette ){

        case degrachaudes :
            icon = new ImageIcon( "degrachaudes.jpg" );
            break;
        case degraviolets :
            icon = new ImageIcon( "degraviolets.jpg" );
            break;
        case 3 : // gamme centree
            icon = new ImageIcon( "gammecentree.jpg" );
            break;
        case gammeforte_fc :
            icon = new ImageIcon( "gammeforte_fc.jpg" );
            break;
        case gammerougevert :
            icon = new ImageIcon( "gammerougevert.jpg" );
            break;
        case gammetyperelief :
            icon = new ImageIcon( "gammetyperelief.jpg" );
            break;
        case gammemoyennevert_brun :
            icon = new ImageIcon( "gammemoyennevert_brun.jpg" );
            break;
        case degradechaudascendt  :
            icon = new ImageIcon( "degradechaudascendt.jpg" );
            break;
        case gammecentreejaunev_violet :
            icon = new ImageIcon( "gammecentreejaunev_violet.jpg" );
            break;
        case gammedebeigesascendt_verschaud :
            icon = new ImageIcon( "gammedebeigesascendt_verschaud.jpg" );
            break;
        case gammedebleusdescdt_versbeige :
        // Any id outside 1 to 10, including 0 and negatives, gets the icon of id 11.
        default :
            icon = new ImageIcon( "gammedebleusdescdt_versbeige.jpg" );
            break;
        }
        return icon;
    }

    /**
     * The palette id picks the table through the switch, and niveau indexes its row, whose three
     * ints become the red, green and blue of a new Color. niveau must be 0 to 8; any other value
     * throws ArrayIndexOutOfBoundsException from the array access.
     */
    public static Color getCouleur( int palette, int niveau ) {
        // The white start value is always replaced, because the default branch assigns too.
        Color color = Color.white;

        logger.debug("palette *******   " + niveau );
        switch( palette ){

        case degrachaudes :
            color = new Color( tbdegrachaudes[niveau][0],

            tbdegrachaudes[niveau][1], tbdegrachaudes[niveau][2] );
            break;
        case degraviolets :
            color = new Color( tbdegraviolets[niveau][0],

            tbdegraviolets[niveau][1], tbdegraviolets[niveau][2] );
            break;
        case 3 : // gamme centree
            color = new Color( tbgammecentree[niveau][0],

            tbgammecentree[niveau][1], tbgammecentree[niveau][2] );
            break;
        case gammeforte_fc :
            color = new Color( tbgammeforte_fc[niveau][0],

            tbgammeforte_fc[niveau][1], tbgammeforte_fc[niveau][2] );
            break;
        case gammerougevert :
            color = new Color( tbgammerougevert[niveau][0],

            tbgammerougevert[niveau][1], tbgammerougevert[niveau][2] );
            break;
        case gammetyperelief :
            // Id 6 reads the table named tbmmetyperelief.
            color = new Color( tbmmetyperelief[niveau][0],

            tbmmetyperelief[niveau][1], tbmmetyperelief[niveau][2] );
            break;
        case gammemoyennevert_brun :
            color = new Color( tbgammemoyennevert_brun[niveau][0],

            tbgammemoyennevert_brun[niveau][1],

            tbgammemoyennevert_brun[niveau][2] );
            break;
        case degradechaudascendt  :
            color = new Color( tbdegradechaudascendt[niveau][0],

            tbdegradechaudascendt[niveau][1],

            tbdegradechaudascendt[niveau][2] );
            break;
        case gammecentreejaunev_violet :
            color = new Color( tbgammecentreejaunev_violet[niveau][0],

            tbgammecentreejaunev_violet[niveau][1],

            tbgammecentreejaunev_violet[niveau][2] );
            break;
        case gammedebeigesascendt_verschaud :
            color = new Color( tbgammedebeigesascendt_verschaud[niveau][0],

            tbgammedebeigesascendt_verschaud[niveau][1],

            tbgammedebeigesascendt_verschaud[niveau][2] );
            break;
        case gammedebleusdescdt_versbeige :
        // Unknown ids read the id 11 table, as in getIconePalette.
        default :
            color = new Color( tbgammedebleusdescdt_versbeige[niveau][0],

            tbgammedebleusdescdt_versbeige[niveau][1],

            tbgammedebleusdescdt_versbeige[niveau][2] );
            break;
        }
        return color;
    }

    /**
     * Picks nbCouleurs colours from one nine-row table. The first and last slots take the table's
     * ends, the middle slot takes row 4, and interior rows are skipped when fewer than nine
     * colours are asked for. For example, nbCouleurs 5 gives centre 2, so slots 0 to 4 read levels
     * 0, 1, 4, 7 and 8; with inverse set they read 8, 7, 4, 1 and 0.
     */
    public static Color[] getPalette( boolean inverse, int palette,
            int nbCouleurs) {

            int i; int debut=0; int centre;

            Color[] couleurs;


            // With inverse, debut 8 turns each level k into |8 - k|, which reverses the table
            // order.
            if( inverse )
                    debut = 8;
            // The count is clamped to the nine table rows: 12 gives nine colours, and 0 or a
            // negative count gives one colour, at level 4.
            if( nbCouleurs < 1 )
                    nbCouleurs = 1;
            if( nbCouleurs > 9 )
                    nbCouleurs = 9;
            couleurs = new Color[ nbCouleurs];
            // Half the count, rounded down: 4 gives 2, 5 gives 2 and 1 gives 0.
            centre =  (int)( (float)nbCouleurs/ 2.f );
            logger.debug("centre *******   " + centre );

            for( i = 0; i < nbCouleurs; i++ ){
                 if( i < centre )
                     couleurs[i] = getCouleur( palette, Math.abs( debut - i ) );
                 if( i == centre )
                     couleurs[i] = getCouleur( palette, 4 );
                 // Slots after the centre are shifted by 9 - nbCouleurs so the last slot lands on
                 // level 8 (or 0 when inverse). With nine colours the shift is zero, and levels 0
                 // to 8 are read in order.
                 if( i > centre )
                     couleurs[i] = getCouleur( palette,
                             Math.abs( debut - (9 - nbCouleurs + i) ) );
            }
            return couleurs;
    }

    /**
     * Each channel is (int)(Math.random() * 255), so it lies between 0 and 254 inclusive.
     */
    public static Color getCouleurAllea() {

        int derouge, devert, debleu;

        derouge = (int)( Math.random() * 255 );
        devert = (int)( Math.random() * 255 );
        debleu = (int)( Math.random() * 255 );

        return new Color( derouge, devert, debleu );
    }
}
