package gls.outils.ui.saisie.composant.definition;

import com.toedter.calendar.JDayChooser;
import com.toedter.calendar.JYearChooser;

import gls.outils.ui.ChoixValeur;
import gls.outils.ui.GlsUI;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Yearchooser n'est en fait ici qu'une boite de saisie d'entier positif avec des boutons haut/bas
 *
 *
 */
public class MyYearChooser extends JYearChooser {



	/**
	 * Year selector made of a ChoixValeur with up and down buttons instead of the inherited
	 * spinner.
	 */
	private static final long serialVersionUID = 2648810220491090064L;


	/** The previous year. */
    protected int oldYear;

    /** The start year. */
    protected int startYear;

    /** The end year. */
    protected int endYear;
    
    
    /** Composant de sélection de valeur */
    protected ChoixValeur choix = new ChoixValeur();
    
    /** according dayChooser. */
    protected JDayChooser dayChooser;
    
	public MyYearChooser()
    {
	super();

	// The inherited spinner is dropped and every child removed before the ChoixValeur is added, so
	// nothing from the parent class is left on screen.
	spinner = null;
	removeAll();

	setName("JYearChooser");

        Calendar calendar = Calendar.getInstance();
        dayChooser = null;
	
	// Starts on the current year with a step of 1, limited by the calendar's own minimum and
	// maximum years.
	choix = new ChoixValeur(calendar.get(Calendar.YEAR),calendar.getMinimum(Calendar.YEAR),calendar.getMaximum(Calendar.YEAR),1);
	choix.setFont(GlsUI.FONT_CALENDRIER);
	// Enter in the box and the up/down buttons set the year; it is read once the buttons have
	// stepped the value, as they call this listener before their own.
	ActionListener changementAnnee = e -> SwingUtilities.invokeLater(() -> setYear(getYear()));
	choix.ajouterActionListener(changementAnnee);
	choix.getTexteField().addActionListener(changementAnnee);
	setLayout(new BorderLayout());
	add(choix,BorderLayout.CENTER);
	
	repaint();
    }

    
    /**
     * set the year.
     * 
     * @param year
     *            the year
     */
    public void setYear(int year)
    {
	// The superclass constructor can call setYear before choix is assigned, hence the null check.
	if (choix != null)
	    choix.setValue(year);

	if (dayChooser != null)
	    dayChooser.setYear(year);

	firePropertyChange("year", oldYear, year);
	oldYear = year;
    }

    public void setValue(int val)
    {
	this.setYear(val);
    }

    
    
    /**
     * get the year.
     * 
     * @return year
     */
    public int getYear()
    {
	// The year is always read from choix, so any inherited value field is not used here.
	return choix.toInt();
    }

    
    /**
     * set the according day chooser.
     * 
     * @param dayChooser
     *            the day chooser
     */
    public void setDayChooser(JDayChooser dayChooser)
    {
	this.dayChooser = dayChooser;
    }

    
    /**
     * get the end year.
     * 
     * @return end year
     */
    public int getEndYear()
    {
	// Without choix, the bounds fall back to the calendar's limits.
	if (choix != null)
	   return choix.getMax(); 
	else
        return Calendar.getInstance().getMaximum(Calendar.YEAR);
    }

    
    /**
     * set the end year.
     * 
     * @param endYear
     *            end year
     */
    public void setEndYear(int endYear)
    {
	if (choix != null)
	    choix.setMax(endYear);

    }

    
    /**
     * get the start year.
     * 
     * @return start year
     */
    public int getStartYear()
    {
	
	if (choix != null)
	   return choix.getMin(); 
	else	
	   return Calendar.getInstance().getMinimum(Calendar.YEAR);
    }

    
    /**
     * set the start year.
     * 
     * @param startYear
     *            start year
     */
    public void setStartYear(int startYear)
    {
	if (choix != null)
	    choix.setMin(startYear);
    }

    
    /**
     * main method for test.
     * 
     * @param s
     *            s
     */
    public static void main(String[] s)
    {
	// Shows a plain JYearChooser, not this class.
	JFrame frame = new JFrame("JYearChooser");
	frame.getContentPane().add(new JYearChooser());
	frame.pack();
	frame.setVisible(true);
    }
}
