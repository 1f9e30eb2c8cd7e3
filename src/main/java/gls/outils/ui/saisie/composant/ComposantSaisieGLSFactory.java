package gls.outils.ui.saisie.composant;

import gls.outils.GLS;
import gls.outils.GLSHashMap;
import gls.outils.classe.ClassUtils;
import gls.outils.ui.GlsUI;
import gls.outils.ui.saisie.composant.definition.ComposantSaisieGLSDefinition;

import java.util.Vector;

/**
 * Classe de création des composants de saisies suivant leurs types.
 *
 */
public class ComposantSaisieGLSFactory {
	/**
	 * @see ComposantSaisieGLS
	 */
	private static Class[] PARAMETRES_CONSTRUCTEUR_COMPOSANT_SAISIE_GLS_DEFAUT  =  new Class[]{ int.class,String.class, String.class,Object.class,Object.class,int.class};
	/**
	 * Methode pour recuperer les objets SERPE
	 * @param keys
	 * @return un objet SERPE
	 * @throws Exception
	 */
	public static ComposantSaisieGLS getComposantSaisieGLS(GLSHashMap keys) throws Exception{
		String type=null;
		type=keys.getString("type");
		// A height of zero or less is replaced by the default UI component height before building.
		if(keys.getInt("hauteur")<=0)  keys.put("hauteur",GLS.getUI().HAUTEUR_COMPOSANT);
		// A null type throws a NullPointerException here rather than the undefined type exception.
		if(type.equals("GLSCheckBox")){
			return new GLSCheckBox(keys);
		}else if(type.equals("GLSComboBox")){
			return new GLSComboBox(keys);
		}else if(type.equals("GLSLabelBox")){
			return new GLSLabelBox(keys);
		}else if(type.equals("GLSMultiCheckBox")){
			return new GLSMultiCheckBox(keys);
		}else if(type.equals("GLSRadioBox")){
			return new GLSRadioBox(keys);
		}else if(type.equals(GLSTextBox.TYPE)){
			return new GLSTextBox(keys);
		}else if(type.equals("GLSCoucheBox")){
			return new GLSCoucheBox(keys);
		}else throw new Exception("LE TYPE D'OBJET EST INDEFINI DANS SERPE"); 
	}
	public static ComposantsSaisieGLS getComposantsSaisieGLS(ComposantSaisieGLSDefinition[] composants){
		return getComposantsSaisieGLS(composants, null, null);
	}
	public static Vector<ComposantsSaisieGLS> getComposantsSaisieGLS(ComposantSaisieGLSDefinition[][] composants,String[] noms,String[] libelles){
		Vector<ComposantsSaisieGLS> vecteur=new Vector<ComposantsSaisieGLS>();
		int indice=0;
		for(ComposantSaisieGLSDefinition[] e:composants){
			// The name and label arrays must be at least as long as the outer array, or this
			// throws an index error.
			vecteur.add(getComposantsSaisieGLS(e, noms[indice], libelles[indice]));
			indice++;
		}
		return vecteur;
	}
	public static ComposantsSaisieGLS getComposantsSaisieGLS(ComposantSaisieGLSDefinition[] composants,String nom,String libelle){
		ComposantsSaisieGLS composantsLocales=new ComposantsSaisieGLS(nom, libelle);
		for(ComposantSaisieGLSDefinition e:composants){
			try {
				// A definition that cannot be built is dropped, so the group may hold fewer
				// components than definitions.
				composantsLocales.add(getComposantSaisieGLS(e));
			} catch (Exception e2) {
			}
		}
		return composantsLocales;
	}
	public static ComposantSaisieGLS getComposantSaisieGLS(ComposantSaisieGLSDefinition composantSaisieGLSDefinition) throws Exception{
		return getComposantSaisieGLS(
				composantSaisieGLSDefinition.getStyle(),//style
				composantSaisieGLSDefinition.getNom(),//nom
				composantSaisieGLSDefinition.getLibelle(),//libelle
				composantSaisieGLSDefinition.getType(), //type
				composantSaisieGLSDefinition.getDefinition(),//definition
				composantSaisieGLSDefinition.getDefaut(),//defaut
				composantSaisieGLSDefinition.getHauteur());//hauteur
	}
	/**
	 * Methode pour recuperer l'objet et creer le composant de saisie (version simplifiee)
	 * @param nom
	 * @param libelle
	 * @param type
	 * @param definition
	 * @param defaut
	 * @param hauteur
	 * @return un composant SERPE
	 * @throws Exception
	 */
	public static ComposantSaisieGLS getComposantSaisieGLS(String nom,String libelle,String type, Object definition, Object defaut,int hauteur) throws Exception{
		// Style -1 means no style; the base class turns it into the display panel style.
		return getComposantSaisieGLS(-1,nom,libelle,type, definition, defaut,hauteur);
	}
	/**
	 * Methode pour recuperer l'objet et creer le composant de saisie (version Full option)
	 * @param style
	 * @param nom
	 * @param libelle
	 * @param type
	 * @param definition
	 * @param defaut
	 * @param hauteur
	 * @return un composant SERPE
	 * @throws Exception
	 */
	public static ComposantSaisieGLS getComposantSaisieGLS(int style,String nom,String libelle,String type, Object definition, Object defaut,int hauteur) throws Exception{
				if(hauteur<=0) hauteur=GLS.getUI().HAUTEUR_COMPOSANT;
				ComposantSaisieGLS composant=null;
				try {
					// The class is looked up by its simple name in this package and must have the
					// constructor (int, String, String, Object, Object, int); a type such as
					// "GLSCheckBox" resolves to GLSCheckBox.
					composant=(ComposantSaisieGLS)ClassUtils.getObject(ClassUtils.getClasse(ComposantSaisieGLS.class.getPackage().getName(),type), new Object[]{Integer.valueOf(style),nom,libelle,definition,defaut,hauteur},PARAMETRES_CONSTRUCTEUR_COMPOSANT_SAISIE_GLS_DEFAUT);
				} catch (Exception e1) {
					e1.printStackTrace();
					throw new Exception("LE TYPE D'OBJET EST INDEFINI "+e1); 
				}
				return composant;
	}
}
