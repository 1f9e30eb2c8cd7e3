package gls.outils.ui.saisie.composant;

import gls.outils.GLS;
import gls.outils.GLSDate;
import gls.outils.GLSHashMap;
import gls.outils.ui.saisie.composant.definition.MonCalendrier;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Classe de creation de calendrier
 */
public class GLSCalendarBox extends ComposantSaisieGLS {
	/**
	 * Largeur par défaut de la date
	 */
	public static final int LARGEUR_DATE_DEFAUT=60;
	/** 
	 * Largeur par défaut de l'heure*/
	public static final int LARGEUR_HEURE_DEFAUT=LARGEUR_DATE_DEFAUT*2;
	/**
	 * The type comes from the definition; 0 (date and time) is also the default when the
	 * definition cannot be read as an integer.
	 */
	public static final int TYPE_DATE=1;
	public static final int TYPE_HEURE=2;
	public static final int TYPE_DATE_HEURE=0;
	public static final String TYPE="GLSCalendarBox";
	public static NumberFormat numberFormat;
	static{
		numberFormat=NumberFormat.getIntegerInstance();
		// Two digits without grouping, so 5 is shown as "05"; the hour and minute lists rely on
		// this.
		numberFormat.setMinimumIntegerDigits(2);
		numberFormat.setMaximumFractionDigits(0);
		numberFormat.setGroupingUsed(false);
	}
	/**
	 * Libelles des heures (00 a 23)
	 */
	public static String[] HEURE;
	static{
		HEURE=new String[24];
		for(int heure=0; heure<24; heure++){
			// The list index equals the hour, so the selected index can be used directly as the
			// hour value.
			HEURE[heure]=numberFormat.format(heure);
		}
	}
	public static String[] MINUTE;
	static{
		MINUTE=new String[60];
		for(int minute=0; minute<60;minute++){
			MINUTE[minute]=numberFormat.format(minute);
		}
	}
	/**
	 * Type de calendrier(1 date, 2 heure,0 date et heure)
	 */
	private int typeCalendrier;
	private JComboBox jcbHeures;
	private JComboBox jcbMinutes;
	private JPanel jpHeure;
	private JPanel panneauDate;
	private Calendar calendar;
	private MonCalendrier calendarComboBox;
	/**
	 * Constructeur de base 
	 * @see gls.outils.ui.saisie.composant.ComposantSaisieGLS#ComposantSaisieGLS(GLSHashMap)
	 * @param keys
	 */
	public GLSCalendarBox(GLSHashMap keys){
		super(keys);
	}
	/**
	 * Constructeur de base 
	 * @see gls.outils.ui.saisie.composant.ComposantSaisieGLS#ComposantSaisieGLS(String, String,	Object, Object, int)
	 * @param nom
	 * @param libelle
	 * @param definition
	 * @param defaut
	 * @param hauteur
	 */
	public GLSCalendarBox(String nom, String libelle,	Object definition, Object defaut, int hauteur){
		super(nom, libelle,	definition, defaut, hauteur);
	}
	/**
	 * Constructeur de base 
	 * @see gls.outils.ui.saisie.composant.ComposantSaisieGLS#ComposantSaisieGLS(int,String, String,	Object, Object, int)
	 * @param style
	 * @param nom
	 * @param libelle
	 * @param definition
	 * @param defaut
	 * @param hauteur
	 */
	public GLSCalendarBox(int style,String nom, String libelle,	Object definition, Object defaut, int hauteur){
		super(style,nom, libelle,	definition, defaut, hauteur);
	}
	/**
	 * Constructeur de base 
	 * @see gls.outils.ui.saisie.composant.ComposantSaisieGLS#ComposantSaisieGLS(int,String, String,	Object, Object,String, int)
	 * @param style
	 * @param nom
	 * @param libelle
	 * @param definition
	 * @param defaut
	 * @param restriction
	 * @param hauteur
	 */
	public GLSCalendarBox(int style,String nom, String libelle,	Object definition, Object defaut,String restriction, int hauteur){
		super(style,nom, libelle,	definition, defaut,restriction, hauteur);
	}
	/**
	 * Constructeur de base 
	 * @see gls.outils.ui.saisie.composant.ComposantSaisieGLS#ComposantSaisieGLS(int,String, String,	Object, Object,String, int,int)
	 * @param style
	 * @param nom
	 * @param libelle
	 * @param definition
	 * @param defaut
	 * @param restriction
	 * @param hauteur
	 * @param largeur
	 */
	public GLSCalendarBox(int style,String nom, String libelle,	Object definition, Object defaut,String restriction, int hauteur,int largeur){
		super(style,nom, libelle,	definition, defaut,restriction, hauteur,largeur);
	}
	/**
	 * Fonction pour activer le composant ou pas
	 */
	public void activer(boolean actif) {
		// Only valid once the UI handles have built the widgets.
		this.calendarComboBox.setEnabled(actif);
		this.jcbHeures.setEnabled(actif);
		this.jcbMinutes.setEnabled(actif);
	}
	private Date getDateHeure(){
		Calendar cal;
		GLS.getDate();
		// Starts from the current date, then overrides the hour and minute with the combo
		// selections; seconds keep the current value.
		cal=GLSDate.maintenant();//date system
		cal.set(Calendar.HOUR_OF_DAY,this.jcbHeures.getSelectedIndex());
		cal.set(Calendar.MINUTE,this.jcbMinutes.getSelectedIndex());
		return cal.getTime();
	}
	
	/**
	 * Methode calendrier pour changer les donnees 
	 */
	private void initialisationCalendrier(){
		// Copies the widget state into the calendar; an unknown type leaves the calendar
		// unchanged.
		switch(typeCalendrier){
		case TYPE_DATE_HEURE:
			GLSDate.copie(calendarComboBox.getDate(),calendar);
			GLSDate.setHeure(calendar, getDateHeure());
			break;
		case TYPE_DATE:
			GLSDate.copie(calendarComboBox.getDate(),calendar);
			break;
		case TYPE_HEURE:
			GLSDate.setHeure(calendar, getDateHeure());
			break;
		}
	}
	/**
	 * Methode calendrier pour changer les donnees (entrée et sortie) a la fois pour le jour et l'heure
	 * Cela permet de metre a jour les données
	 * @return les valeurs du calendrier qui peuvent etre différents du récupéré(30 février sera 1 mars par exemple)
	 */
	public Object getValeur() {
		// Each read refreshes the calendar from the widgets first, so the returned object is the
		// shared field, not a copy.
		initialisationCalendrier();
		return this.calendar;
	}
	/**
	 * Methode calendrier pour changer les donnees 
	 * @return this.valeur dans un format convenable
	 */
	public String getString() {
		switch(typeCalendrier){
		case TYPE_DATE_HEURE:
			return getString(GLSDate.formatDate);
		case TYPE_DATE:
			return getString(GLSDate.formatDateJour);
		case TYPE_HEURE:
			return getString(GLSDate.formatHeure);
		}
		return "";
	}
	/**renvoie le formatage de la date definie dans le type de calendrier 
	 * @see #typeCalendrier
	 * @return un format de date
	 */
	private DateFormat getDateFormat(){
		switch(typeCalendrier){
		case TYPE_DATE_HEURE:
			return GLSDate.formatDate;
		case TYPE_DATE:
			return GLSDate.formatDateJour;
		case TYPE_HEURE:
			return GLSDate.formatHeure;
		}
		// An unknown type falls back to the full date and time format, whereas getString returns
		// an empty string for it.
		return GLSDate.formatDate;
	}
/**
 * Methode formatage de date suivant le string envoyé
 * @param df occurrence de DateFormat
 * @return une chaine de string
 */
	public String getString(DateFormat df) {
		initialisationCalendrier();
		GLS.getLogs().debug(GLSDate.toDate(calendar, df));
		return GLSDate.toDate(calendar, df);
	}
	/**
	 * @return the calendar
	 */
	public Calendar getCalendar() {
		initialisationCalendrier();
		return calendar;
	}

	public void initialisationHandle() {
		this.typeCalendrier=GLS.getInt(this.definition, 0);
		// Runs before the UI handles, so the type is known when the panel layout is chosen.
		this.calendar=GregorianCalendar.getInstance();
	}

	public void initialisationUIHandle() {
		this.panneauDate=new JPanel(new BorderLayout());
		
		this.jcbHeures=new JComboBox(HEURE);
		this.jcbMinutes=new JComboBox(MINUTE);
		this.jcbHeures.setFont(UI.FONT_CALENDRIER);
		this.jcbMinutes.setFont(UI.FONT_CALENDRIER);
		this.jpHeure=new JPanel(new GridLayout(1, 2, 4, 4));
		this.jpHeure.add(jcbHeures);
		this.jpHeure.add(jcbMinutes);
		
		this.jpHeure.setBackground(Color.white);
		this.jcbHeures.setBackground(Color.white);
		this.jcbMinutes.setBackground(Color.white);
		GLS.getDate();
		// Preselects the current hour and minute before any value is set.
		setDateHeure(GLSDate.maintenant());
		GLS.fixerTailleObjet(this.jpHeure, LARGEUR_HEURE_DEFAUT, hauteur);
		this.calendarComboBox=new MonCalendrier(hauteur);
		this.calendarComboBox.setFont(UI.FONT_CALENDRIER);
		// The date box is made 5 pixels shorter than the component height.
		GLS.fixerTailleObjet(calendarComboBox, LARGEUR_DATE_DEFAUT, hauteur-5);
		
		this.panneauDate.setBackground(Color.WHITE);
		switch(typeCalendrier){
			case TYPE_DATE:
				this.panneauDate.add(this.calendarComboBox, BorderLayout.CENTER);
				break;
			case TYPE_HEURE:
				this.panneauDate.add(this.jpHeure, BorderLayout.CENTER);
				break;
			case TYPE_DATE_HEURE:
				this.panneauDate.add(this.calendarComboBox, BorderLayout.CENTER);
				this.panneauDate.add(this.jpHeure, BorderLayout.EAST);
				break;
				
		}
		initialiser(UI.creerPanneauAffichage(style,libelle, UI.getImageStyleDefaut(this.style), this.panneauDate, hauteur),false);
	}
	
	/**
	 * Methode pour convertir un type de caledrier en date ou string et le dispatcher
	 */
	@Override
	public void setValeur(Object obj) {
		if(obj instanceof Calendar){
			this.calendar=(Calendar)obj;
		}else if(obj instanceof String){
			try {
				GLS.getDate();
				// A string is parsed with the format matching the calendar type; a parse failure
				// falls back to the current time.
				this.calendar=GLSDate.toDate((String)obj,getDateFormat());
			} catch (Exception e) {
				this.calendar=GregorianCalendar.getInstance();
				e.printStackTrace();
			}
		}
		// Other object types leave the previous calendar in place; it is replaced by the current
		// time only if it is still null.
		if(this.calendar==null){
			this.calendar=GregorianCalendar.getInstance();
		}
		calendarComboBox.setDate(calendar.getTime());
		setDateHeure(calendar);
	}
	private void setDateHeure(Calendar calendar){
		this.jcbHeures.setSelectedIndex(calendar.get(Calendar.HOUR_OF_DAY));
		this.jcbMinutes.setSelectedIndex(calendar.get(Calendar.MINUTE));
	}
}
