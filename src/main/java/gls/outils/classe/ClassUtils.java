package gls.outils.classe;

import gls.outils.GLS;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/** ROLE :
 * CE CONTROLLEUR CONTIENT UN ENSEMBLE DE METHODES NECESSAIRES POUR RECUPPERER DES CLASSES OU RECUPPERER DES ATTRIBUTS
 */

public class ClassUtils implements ConstantesMethode {

	// 0.RECUPPERER LES OBJETS

	/** Role : Retourne une classe */
	public static Class getClasse(String nomClasse) throws Exception {
		return Class.forName(nomClasse);
	}

	/** Role : Retourne une classe */
	public static Class getClasse(String nomPackage, String nomClasse) throws Exception {
		if (nomPackage == null || GLS.estVide(nomClasse))
			throw new Exception("ERREUR LE PACKAGE EST NULL OU LA CLASSE EST VIDE # P=" + nomPackage + " # C=" + nomClasse);
		return Class.forName(nomPackage.concat(".").concat(nomClasse));
	}

	/** Role : Retourne un objet */
	public static Object getObject(String nomClasse) throws Exception {
		return getObject(getClasse(nomClasse));
	}

	/** Role : Retourne un objet */
	public static Object getObject(String nomPackage, String nomClasse) throws Exception {
		return getObject(nomPackage, nomClasse, null);
	}

	/** Role : Retourne un objet */
	public static Object getObject(String nomPackage, String nomClasse, Object[] parametres) throws Exception {
		return getObject(getClasse(nomPackage, nomClasse), parametres);
	}

	/** Role : Retourne un objet */
	public static Object getObject(Class classe) throws Exception {
		return getObject(classe, null);
	}

	/** Role : Retourne un objet */
	public static Object getObject(Class classe, Object[] parametres, Class[] types) throws Exception {
		// A null types array (no arguments) selects the public no-argument constructor.
		return getObject(classe.getConstructor(types), parametres);
	}

	/** Role : Retourne un objet */
	public static Object getObject(Class classe, Object[] parametres) throws Exception {
		// Parameter types are the runtime classes of the arguments, so a constructor declared with
		// a supertype, an interface or a primitive is not found. A null argument has a null type
		// and matches no constructor.
		return getObject(classe, parametres, getTypesParametres(parametres));
	}

	/** Role : Retourne un objet */
	public static Object getObject(Constructor constructeur, Object[] parametres) throws Exception {
		return constructeur.newInstance(parametres);
	}

	/** Role : Cree un tableau. */
	public static <T> T[] getArray(Class<T> classe, int taille) {
		return (T[]) Array.newInstance(classe, taille);
	}

	/** Role : Cree un tableau. */
	public static <T> T[] getArray(Class<T> classe, Object valeur) throws Exception {
		return getArray(classe, new Object[] { valeur });
	}

	/** Role : Cree un tableau. */
	public static <T> T[] getArray(Class<T> classe, Object[] valeurs) throws Exception {
		Object[] tableau;

		// The array's runtime type is the given class, so a value of another type throws
		// ArrayStoreException while copying.
		tableau = (Object[]) Array.newInstance(classe, valeurs.length);
		for (int i = 0; i < valeurs.length; i++)
			tableau[i] = valeurs[i];
		return (T[]) tableau;
	}

	// 1.OBTENIR UN GET / SET DE CHAMP

	/** Role : Retourne un getter de champ */
	public static String getGetter(String nomChamp) throws Exception {
		if (GLS.estVide(nomChamp))
			throw new Exception("IMPOSSIBLE D'OBTENIR LE GETTER : LE CHAMP EST VIDE");
		// Only the first letter is upper-cased: "nom" gives "getNom", and a name already
		// capitalised is kept as is.
		return GET.concat(GLS.getPremiereLettreMajuscule(nomChamp));
	}

	/** Role : Retourne un setter de champ */
	public static String getSetter(String nomChamp) throws Exception {
		if (GLS.estVide(nomChamp))
			throw new Exception("IMPOSSIBLE D'OBTENIR LE SETTER : LE CHAMP EST VIDE");
		return SET.concat(GLS.getPremiereLettreMajuscule(nomChamp));
	}

	// 2.LANCER UNE METHODE

	/** Role : Lance une methode d'un objet */
	public static Object lancerMethode(Object objet, Object parametre, String nomMethode) throws Exception {
		return lancerMethode(objet, new Object[] { parametre }, nomMethode);
	}

	/** Role : Lance une methode d'un objet */
	public static Object lancerMethodeGetter(Object objet, String nomChamp) throws Exception {
		return lancerMethodeGetter(objet, null, nomChamp);
	}

	/** Role : Lance une methode d'un objet */
	public static Object lancerMethodeGetter(Object objet, Object[] parametres, String nomChamp) throws Exception {
		return lancerMethode(objet, parametres, getGetter(nomChamp));
	}

	/** Role : Lance une methode d'un objet */
	public static Object lancerMethodeGetter(Object objet, Object parametre, String nomChamp) throws Exception {
		return lancerMethodeGetter(objet, new Object[] { parametre }, nomChamp);
	}

	/** Role : Lance une methode d'un objet */
	public static Object lancerMethodeSetter(Object objet, Object[] parametres, String nomChamp) throws Exception {
		return lancerMethode(objet, parametres, getSetter(nomChamp));
	}

	/** Role : Lance une methode d'un objet */
	public static Object lancerMethodeSetter(Object objet, Object parametre, String nomChamp) throws Exception {
		return lancerMethodeSetter(objet, new Object[] { parametre }, nomChamp);
	}

	/** Role : Retourne le type de chaque parametre (position de ce parametre dans le tableau) */
	public static Class[] getTypesParametres(Object[] parametres) {
		Class[] types;

		if (parametres != null) {
			types = new Class[parametres.length];
			for (int i = 0; i < parametres.length; i++)
				types[i] = (parametres[i] == null) ? null : getClasseObjet(parametres[i]);
			return types;
		}
		// Null input gives null rather than an empty array, which the reflection lookups treat as
		// "no parameters".
		return null;
	}

	// 3.RECUPPERER LES ATTRIBUTS

	/** Role : Scanne un package (parcours des dossiers locaux ET des jars du classpath) */
	public static Vector<Class> getClassesForPackage(String nomPackage) throws ClassNotFoundException {
		Vector<Class> classes = new Vector<Class>();
		ArrayList<File> directoryfichiers = new ArrayList<File>();

		try {
			ClassLoader cld = Thread.currentThread().getContextClassLoader();
			if (cld == null)
				throw new ClassNotFoundException("Can't get class loader.");
			// Resources are looked up by path, so "a.b" is searched as "a/b" in every classpath
			// entry.
			Enumeration<URL> resources = cld.getResources(nomPackage.replace('.', '/'));
			while (resources.hasMoreElements()) {
				URL ressource = resources.nextElement();
				// 1.TRAITEMENT DES JARS
				if (ressource.getProtocol().equalsIgnoreCase("jar")) {
					JarURLConnection conn = (JarURLConnection) ressource.openConnection();
					JarFile jar = conn.getJarFile();
					for (JarEntry e : Collections.list(jar.entries()))
						if (e.getName().startsWith(nomPackage.replace('.', '/')) && e.getName().endsWith(".class") && !e.getName().contains("$"))
							classes.add(Class.forName(e.getName().replace("/", ".").substring(0, e.getName().length() - 6)));
				}
				// 2.TRAITEMENT DES FICHIERS LOCAUX
				else
					directoryfichiers.add(new File(URLDecoder.decode(ressource.getPath(), "UTF-8")));
			}
		} catch (NullPointerException x) {
			throw new ClassNotFoundException(nomPackage + " does not appear to be a valid package (Null pointer exception)");
		} catch (UnsupportedEncodingException encex) {
			throw new ClassNotFoundException(nomPackage + " does not appear to be a valid package (Unsupported encoding)");
		} catch (IOException ioex) {
			throw new ClassNotFoundException("IOException was thrown when trying to get all resources for " + nomPackage);
		}

		// 2.PARCOURIR LA LISTE DES CHEMIN DES FICHIERS
		for (File directory : directoryfichiers) {
			// Any missing directory aborts the whole scan, even if jars already gave classes.
			if (!directory.exists())
				throw new ClassNotFoundException(nomPackage + " (" + directory.getPath() + ") does not appear to be a valid package");
			// Only direct children are read, so sub-packages of a directory are not walked, unlike
			// the jar branch. Inner class files ending in ".class" are kept here.
			for (String fichier : directory.list())
				if (fichier.endsWith(".class"))
					classes.add(Class.forName(nomPackage + '.' + fichier.substring(0, fichier.length() - 6)));
		}
		return classes;
	}

	/** Role : Indique si une classe est la classe mere donnee ou en herite */
	public static boolean isInstanceOf(Class classe, Class classionMere) {
		boolean trouve;
		Class parent;
		boolean fini;

		trouve = false;
		if (classe != null) {
			// The class itself only matches when it has a superclass, so Object, interfaces and
			// primitives never match themselves; a subclass of the target matches through the walk
			// up the chain.
			parent = classe.getSuperclass();
			fini = (parent == null);
			if (!fini && classe.equals(classionMere))
				trouve = true;
			// Interfaces are never checked, only the superclass chain.
			while (!trouve && !fini) {
				if (parent.equals(classionMere))
					trouve = true;
				else {
					parent = parent.getSuperclass();
					if (parent == null)
						fini = true;
				}
			}
		}
		return trouve;
	}

	/** Role : Retourne les classes d'un package implementant une interface */
	public static Vector<Class> getClassesOfInterface(String nomPackage, Class interfaceCible) {
		Vector<Class> classes;

		classes = new Vector<Class>();
		try {
			Vector<Class> listeClassesPackage = getClassesForPackage(nomPackage);
			for (Class classe : listeClassesPackage)
				if (!classe.equals(interfaceCible) && interfaceCible.isAssignableFrom(classe))
					classes.add(classe);
		} catch (ClassNotFoundException cnfEx) {
		}
		return classes;
	}

	/** Role : Retourne la classe d'un objet */
	public static Class getClasseObjet(Object objet) {
		return objet.getClass();
	}

	/** Role : Retourne la liste des champs sous la forme d'un vector */
	public static Vector<String> getNomChamps(Class classe) throws Exception {
		Vector<String> nomChamps;
		Field[] champs;

		nomChamps = new Vector<String>();
		// Declared fields include private ones but not inherited ones.
		champs = classe.getDeclaredFields();
		for (Field champ : champs)
			nomChamps.add(champ.getName());
		return nomChamps;
	}

	/** Role : Retourne la liste des champs d'un type souhaite sous la forme d'un vector */
	public static Vector<String> getNomChamps(Class classe, Class typeChamp) throws Exception {
		Vector<String> nomChamps;
		Field[] champs;

		nomChamps = new Vector<String>();
		champs = classe.getDeclaredFields();
		for (Field champ : champs)
			if (champ.getType().equals(typeChamp))
				nomChamps.add(champ.getName());
		return nomChamps;
	}

	/** Role : Retourne la liste des champs sous la forme d'un tableau */
	public static Field[] getChamps(Class classe) throws Exception {
		return classe.getDeclaredFields();
	}

	// 4.RECUPPERER LES METHODES

	/** Role : Retourne une liste de methodes partageant le meme nom. (On se sert du nombre de parametre pour corriger en de multiples occurences) */
	public static Vector<Method> getMethodesParNom(Class classe, String nomMethode) throws Exception {
		return getMethodesParNom(classe, nomMethode, -1);
	}

	/** Role : Retourne une liste de methodes partageant le meme nom. (On se sert du nombre de parametre pour corriger en de multiples occurences) */
	public static Vector<Method> getMethodesParNom(Class classe, String nomMethode, int nombreParametres) throws Exception {
		Vector<Method> methodesParNom;

		methodesParNom = new Vector<Method>();
		for (Method methode : classe.getMethods())
			if (methode.getName().equals(nomMethode) && (nombreParametres < 0 || nombreParametres == GLS.getTaille(methode.getParameterTypes())))
				methodesParNom.add(methode);
		// An empty list throws here, so callers never receive an empty vector.
		if (GLS.estVide(methodesParNom))
			throw new Exception("AUCUNE METHODE " + nomMethode + " N'EXISTE");
		return methodesParNom;
	}

	/** Role : Retourne une methode d'un objet. (On se sert du nombre de parametre pour corriger en de multiples occurences) */
	public static Method getMethode(Class classe, String nomMethode, Class[] types) throws Exception {
		return getMethode(classe, getMethodesParNom(classe, nomMethode, GLS.getTaille(types)), nomMethode, types);
	}

	/** Role : Retourne une methode d'un objet */
	public static Method getMethode(Class classe, Vector<Method> methodes, String nomMethode, Class[] types) throws Exception {
		try {
			// A single candidate of the right name and arity is returned without checking types,
			// which lets a call with argument subclasses succeed. Several candidates need an exact
			// type match through getMethod.
			if (GLS.estVide(methodes) || methodes.size() > 1)
				return classe.getMethod(nomMethode, types);
			else
				return methodes.get(0);
		} catch (Exception e) {
			throw new Exception("LA METHODE " + nomMethode + " DE LA CLASSE " + classe.getSimpleName() + " AVEC LES PARAMETRES [" + GLS.getString(types)
					+ "] N'EXISTE PAS");
		}
	}

	/** Role : Lance une methode d'un objet avec des parametres */
	public static Object lancerMethode(Object objet, Object[] parametres, String nomMethode) throws Exception {
		// The lookup uses the runtime class of the object, so methods present only on a subclass
		// are found too.
		return lancerMethode(objet, objet.getClass(), parametres, nomMethode);
	}

	/** Role : Lance une methode d'un objet avec des parametres */
	public static Object lancerMethode(Object objet, Class classe, Object[] parametres, String nomMethode) throws Exception {
		return lancerMethode(objet, parametres, getMethode(classe, nomMethode, getTypesParametres(parametres)));
	}

	/** Role : Lance une methode d'un objet avec des parametres */
	public static Object lancerMethode(Object objet, Object[] parametres, Method methode) throws Exception {
		if (methode == null) 
			throw new Exception("LA METHODE APPELLEE EST NULLE");
		try {
			return methode.invoke(objet, parametres);
		} catch (Exception e) {
			throw new Exception("LA METHODE " + methode.getName() + " DE LA CLASSE " + methode.getDeclaringClass().getSimpleName() + " AVEC LES PARAMETRES [" + GLS.getString(methode.getParameterTypes())
					+ "] N'EXISTE PAS");
		}
	}

}
