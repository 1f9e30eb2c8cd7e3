package gls.outils.ui.saisie.composant.definition;

/**
 * Plain data holder describing one input component: name, label, type, definition, default value,
 * style and display height. Every shorter constructor delegates to the full one, so -1 is used for
 * style and height whenever they are not given.
 */
public class ComposantSaisieGLSDefinition
{



  /**
   * -1 when a constructor without a style argument was used; no other value is treated specially
   * here.
   */
  private int style;

  /**
   * Le nom permettant de repérer l'objet dans la GLSListe des composants de saisie
   */
  private String nom;

  /**
   * Son libellé (tel qu'il apparait à l'écran)
   */
  private String libelle;

  /**
   * Son type qui représente en fait la classe de l'objet param (par exemple "Exercice")
   */
  private String type;

  /**
   * L'objet servant à définir le composant de saisie (par exemple une plage de date)
   */
  private Object definition;

  /**
   * La valeur qui doit être proposée par défaut dans le composant
   */
  private Object defaut;

  /**
   * -1 > PAS D'HAUTEUR D'AFFICHAGE DEFINI
   * >-1 > LA HAUTEUR D'AFFICHAGE
   */
  private int hauteur;

  /**
   * Constructeur par défaut
   */
  public ComposantSaisieGLSDefinition()
  {
    super();
  }

  /**
   * Constructeur avec style mais sans libellé
   */
  public ComposantSaisieGLSDefinition(int style, String nom, String type)
  {
    // The name is reused as the label, so the screen shows the lookup name unless setLibelle is
    // called later.
    this(style, nom, nom, type, null, null, -1);
  }

  /**
   * Constructeur sans style, ni libellé
   */
  public ComposantSaisieGLSDefinition(String nom, String type)
  {
    // Both style and height fall back to -1, and the label falls back to the name.
    this(-1, nom, nom, type, null, null, -1);
  }

  /**
   * Constructeur avec style mais sans libellé ni defaut
   */
  public ComposantSaisieGLSDefinition(int style, String nom, String type, Object definition)
  {
    this(style, nom, nom, type, definition, null, -1);
  }

  /**
   * Constructeur sans style ni libelle mais alimente avec définition detaillée et valeur par defaut
   */
  public ComposantSaisieGLSDefinition(String nom, String type, Object definition, Object defaut)
  {
    // The default value is kept but the label still equals the name and the height stays at -1.
    this(-1, nom, nom, type, definition, defaut, -1);
  }

  /**
   * Constructeur sans style ni libelle mais alimente avec définition detaillée
   */
  public ComposantSaisieGLSDefinition(String nom, String type, Object definition)
  {
    this(-1, nom, nom, type, definition, null, -1);
  }

  /**
   * Constructeur sans style
   */
  public ComposantSaisieGLSDefinition(String nom, String libelle, String type, Object definition)
  {
    this(-1, nom, libelle, type, definition, null, -1);
  }

  /**
   * Constructeur sans defaut ni hauteur
   */
  public ComposantSaisieGLSDefinition(int style, String nom, String libelle, String type, Object definition)
  {
    this(style, nom, libelle, type, definition, null, -1);
  }

  /**
   * Constructeur sans style
   */
  public ComposantSaisieGLSDefinition(String nom, String libelle, String type, Object definition, Object defaut, int hauteur)
  {
    // Only this shorter constructor lets a caller set the height; all others force it to -1.
    this(-1, nom, libelle, type, definition, defaut, hauteur);
  }

  /**
   * Constructeur complet
   *
   * @param style le style
   * @param nom       le nom
   * @param libelle ce qui sera affiché à l'écran
   * @param type  le vrai type de l'object
   * @param definition la définition de l'object
   * @param defaut la valeur par défaut
   * @param hauteur la hauteur d'affichage
   */
  public ComposantSaisieGLSDefinition(int style, String nom, String libelle, String type, Object definition, Object defaut, int hauteur)
  {
    super();
    this.nom = nom;
    this.libelle = libelle;
    this.type = type;
    this.definition = definition;
    this.defaut = defaut;
    this.hauteur  = hauteur;
    this.style = style;
  }

  public int getStyle() {
    return style;
  }

  public void setStyle(int style) {
    this.style = style;
  }

  /**
   * @return Returns the definition.
   */
  public Object getDefinition()
  {
    return definition;
  }

  /**
   * @param definition The definition to set.
   */
  public void setDefinition(Object definition)
  {
    this.definition = definition;
  }

  /**
   * @return Returns the defaut
   */
  public Object getDefaut()
  {
    return defaut;
  }

  /**
   * @param defaut the defaut to set.
   */
  public void setDefaut(Object defaut)
  {
    this.defaut = defaut;
  }


  /**
   * @return Returns the libelle.
   */
  public String getLibelle()
  {
    return libelle;
  }

  /**
   * @param libelle The libelle to set.
   */
  public void setLibelle(String libelle)
  {
    this.libelle = libelle;
  }

  /**
   * @return Returns the nom.
   */
  public String getNom()
  {
    return nom;
  }

  /**
   * @param nom The nom to set.
   */
  public void setNom(String nom)
  {
    this.nom = nom;
  }

  /**
   * @return Returns the type.
   */
  public String getType()
  {
    return type;
  }

  /**
   * @param type The type to set.
   */
  public void setType(String type)
  {
    this.type = type;
  }

  /**
   * @return Returns the hauteur
   */
  public int getHauteur()
  {
    return hauteur;
  }

  /**
   * @param hauteur  la hauteur d'affichage  du composant
   */
  public void setHauteur(int hauteur)
  {
    this.hauteur = hauteur;
  }





}
