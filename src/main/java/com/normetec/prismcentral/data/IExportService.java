/*
 * Declares exports that turn lists of domain records into an InputStream in a requested format.
 * The nested FORMATS class names those formats. Each label is built as "<label> - <code>", so the
 * estPDF-style checks look only at a label's ending. getListe maps a numeric export kind to the
 * labels offered for it.
 */
package com.normetec.prismcentral.data;

import com.normetec.prismandroid.IFiltreFauchage;
import com.normetec.prismandroid.IFiltreReleve;
import com.normetec.prismbirtbean.SyntheseTableauBordStatistiqueSchemaRoutierBean;
import com.normetec.prismcentral.beans.BarreauVHHisto;
import com.normetec.prismcentral.beans.MCIG;
import com.normetec.prismcentral.beans.PrismCentralUser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IExportService {
	/**
	 * Separator written between rows of export files; a bare newline whatever the platform.
	 */
	public static final String SAUTDELIGNE_FICHIER_EXPORT = "\n";
	
	/**
	 * Nested in an interface, this class is implicitly public and static, so its members are
	 * reached as IExportService.FORMATS.X.
	 */
	public class FORMATS {
		/**
		 * Kinds accepted by getListe; FORMATS_DEFAUT and any unlisted value both fall back to the
		 * default list.
		 */
		public static final int FORMATS_EVENEMENTS = 0,
			FORMATS_FAUCHAGE = 1,FORMATS_MAINCOURANTE=2,FORMATS_DEBROUSSAILLAGE=3,
			FORMATS_BARREAU_VH=4,FORMATS_DEFAUT = -1;

		public static final Object TYPE_RAPPORT_CONSTAT = "rapport-constat";

		public final static String FICHE_EVT = "Fiche détaillée", FICHE_TRAVAIL = "Fiche travail",
			FICHIER_PLAT = "Fichier à plat", LIBELLE_FICHE = "libelle", TOUTE_NATURE = "*",
			FICHIER_SHP = "Fichier Shape",PHOTOS="PHOTOS - ZIP",FICHIER_PDF = "Fichier PDF";
		public final static String CSV = "CSV",
		SHP = "SHP", XLS = "XLS", ZIP = "ZIP", PDF = "PDF", ODT = "ODT", DOC = "DOC", XLSX = "XLSX";
		
		public final static String TYPE_CSV = "csv", TYPE_ODT = "odt",
			TYPE_APACHE_POI = "apache-poi", TYPE_CARTOGRAPHIE = "cartographie",
			TYPE_APACHE_POI_TEST = "apache-poi-test", TYPE_PHOTOS = "photos",
			TYPE_BIRT="birt",TYPE_BIRT_HISTORIQUE="birt-historique",TYPE_BIRT_TABLEAU_IMAGE="birt-tableau-image",TYPE_BIRT_TABLEAU="birt-tableau";
		
		/**
		 * These labels come from a method call, so they are not compile-time constants and are set
		 * in textual order; for example, getLibelle(FICHE_EVT, PDF) gives "Fiche détaillée - PDF",
		 * which estPDF recognises by its ending.
		 */
		public final static String
			FICHIER_CSV = getLibelle(FICHIER_PLAT, CSV),
			FICHE_PDF = getLibelle(FICHIER_PDF,PDF),
			FICHE_EVT_ODT = getLibelle(FICHE_EVT, ODT),
			FICHE_EVT_PDF = getLibelle(FICHE_EVT, PDF),
			FICHE_TRAVAIL_ODT = getLibelle(FICHE_TRAVAIL, ODT),
			FICHE_TRAVAIL_PDF = getLibelle(FICHE_TRAVAIL, PDF),
			FICHE_TRAVAIL_DOC = getLibelle(FICHE_TRAVAIL, DOC),
			FICHIER_SHAPE = getLibelle(FICHIER_SHP, ZIP);
		
		public static final String DOCUMENT_FICHE_TRAVAIL_DEFAUT = "fiche_travail.rptdesign",
			CODE_FICHE_TRAVAIL = "ficheTravail", CODE_FICHE_DETAILLEE = "ficheDetaillee";

		public static final String DOCUMENT_FICHE_EVT_DEFAUT = "fiche_evt.odt";

		private static String getLibelle(final String libelle, final String format) {
			return libelle.concat(" - ").concat(format);
		}

		/**
		 * Returns the last four characters lowercased when they spell xlsx, otherwise the last
		 * three. "Rapport.XLSX" gives "xlsx" and "a.csv" gives "csv". A name of exactly three
		 * characters is returned whole, and shorter names make substring throw
		 * StringIndexOutOfBoundsException.
		 */
		public static String getExtension(String nomFichier) {
			if(nomFichier.length() > 3 && nomFichier.substring(nomFichier.length() - 4).toLowerCase().equals("xlsx"))
				return nomFichier.substring(nomFichier.length() - 4).toLowerCase();
			return nomFichier.substring(nomFichier.length() - 3).toLowerCase();
		}
		
		/**
		 * These are case-sensitive suffix tests, and a null format throws NullPointerException.
		 * estXLS does not match a label ending in XLSX, because "XLSX" does not end with "XLS".
		 */
		public static boolean estPDF(String format) {
			return format.endsWith(PDF);
		}
		public static boolean estODT(String format) {
			return format.endsWith(ODT);
		}
		public static boolean estSHP(String format) {
			return format.endsWith(SHP);
		}
		public static boolean estCSV(String format) {
			return format.endsWith(CSV);
		}
		public static boolean estZIP(String format) {
			return format.endsWith(ZIP);
		}
		public static boolean estXLS(String format) {
			return format.endsWith(XLS);
		}
		public static boolean estXLSX(String format) {
			return format.endsWith(XLSX);
		}
		public static List<String> getListeFormatsEvenements() {
			return getListe(FORMATS_EVENEMENTS);
		}
		
		/**
		 * Each list is an anonymous ArrayList subclass filled by double-brace initialisation. They
		 * must stay below the label constants they add; static initialisers run in textual order,
		 * so earlier lists would hold nulls.
		 */
		private static List<String> evenement = new ArrayList<String>(){ {
			add(FICHE_EVT_PDF);
			add(FICHE_EVT_ODT);
			add(FICHE_TRAVAIL_ODT);
			add(FICHE_TRAVAIL_DOC);
			add(FICHE_TRAVAIL_PDF);
			add(FICHIER_CSV);
			add(PHOTOS);
		}};

		private static List<String> defaut = new ArrayList<String>(){{
			add(FICHE_PDF);
			add(FICHIER_CSV);
		}};

		private static List<String> fauchage = new ArrayList<String>(){{
			add(FICHIER_CSV);
			add(FICHE_PDF);
		}};

		private static List<String> debroussaillage = new ArrayList<String>(){{ 
			add(FICHIER_SHAPE);
			add(FICHIER_CSV);
		}};
		
		private static List<String> maincourante = new ArrayList<String>(){{ 
			add(FICHIER_CSV);
			add(FICHE_PDF);
		}};
		
		
		/**
		 * Returns the shared static list itself, so a caller who modifies it changes what every
		 * later caller gets. Case order does not matter: 1 and 2 give different lists with the
		 * same labels, and -1 and unknown values give defaut.
		 */
		public static List<String> getListe(int type) {
			List<String> labels;
			switch (type) {
			case 0:
				labels = evenement;
				break;
			case 1:
				labels = fauchage;
				break;
			case 3:
				labels = debroussaillage;
				break;
			case 2:
				labels = maincourante;
				break;
			case -1:
				labels = defaut;
				break;
			default:
				labels = defaut;
			}
			return labels;
		}
	}

	public abstract InputStream exportMCIG(List<MCIG> mcigs, String format);

	public abstract List<String> getFauchageExportFormat();

	public abstract List<String> getMCIGExportFormat();

	public abstract InputStream exportFauchage(List<IFiltreFauchage> fauchages, String format);

	public abstract InputStream exportSituation(Object ihmSituation, String format, PrismCentralUser prismUser, List<String[]> lignesDetail, String pathRapportSituation, Map<String, Object> parameters,String cheminDocumentModele);

	public abstract InputStream exportReleve(List<IFiltreReleve> releves, String format);

	public abstract InputStream exportFauchageHisto(List<SyntheseTableauBordStatistiqueSchemaRoutierBean> syntheses,
			String format, Map<String, Object> parameters,
			String cheminDocumentModele, final String pathLogo, String period);

	public InputStream exportSchemaRoutierHisto(List<SyntheseTableauBordStatistiqueSchemaRoutierBean> syntheses,
			String format, Map<String, Object> parameters,
			String cheminDocumentModele, final String pathLogo);

	public InputStream exportBarreauVHHisto(List<BarreauVHHisto> barreaux,
			String format, Map<String, Object> parameters,
			String cheminDocumentModele, final String pathLogo, Date dateDebut,
			Date dateFin,HashMap<String, String> correspondances);

}
