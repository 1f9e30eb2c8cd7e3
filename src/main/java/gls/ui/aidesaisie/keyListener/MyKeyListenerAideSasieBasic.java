package gls.ui.aidesaisie.keyListener;

import gls.comparator.CollatorFactory;
import gls.ui.aidesaisie.combobox.MyComboBoxAideSaisieBasic;
import gls.ui.aidesaisie.comboboxrenderer.ComboboxRenderer;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Comparator;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Gère l'événement clavier de manière à réagir en foncion de la touche appuyée
 * La recherche est lancée dans keyReleased, à ce moment le caractère saisie est inséré dans le JTextField
 * On caoture aucun caractère de controle comme la touche shift par exemple, etc...
 * 
 */
public class MyKeyListenerAideSasieBasic implements KeyListener
{

   //attributs
   private static String TOKENS = " -'";
   
   /**
    * Optional; every use checks for null, so without it the search still works but no highlighting
    * is applied.
    */
   private ComboboxRenderer renderer = null;
   private String realTextEntered = "";
   private Comparator COMPARATOR = initComparateurDefaut();
   private Comparator compartor = COMPARATOR;
   /**
    * Cache from lowercased input to the Vector of matching items, used by rechercherText_complet,
    * seeded by initialisation and emptied by raz.
    */
   private HashMap hashRecherche = new HashMap();
   private MyComboBoxAideSaisieBasic myCombobox;
   private JTextField jtfTextField;
   
   //constructeur
   
	public MyKeyListenerAideSasieBasic(MyComboBoxAideSaisieBasic saisie, JTextField jtfTextField)
	{
      this.myCombobox = saisie;
      this.jtfTextField = jtfTextField;
      jtfTextField.addFocusListener(new MyFocusListener());
	}    
	
	private Comparator initComparateurDefaut()
	{
	   return CollatorFactory.create();
	}  
	
	//methodes d'instance

	public void keyTyped(KeyEvent ke){}

	public void keyPressed(KeyEvent ke) 
	{
	   //la recherche est faite dans keyReleased
	   //puisque dans keyPressed le caractère à effacer n'est pas encore 
	   //effacé donc les caractères saisis ne sont pas corrects
		int ca = ke.getKeyCode(); 
		// Only updates the tracked text; the search runs in keyReleased, once the field has
		// already dropped the character.
		if ((ca==KeyEvent.VK_BACK_SPACE) && (realTextEntered.length()>0))
		{
		  //supprimer le dernier caractère
		  realTextEntered=realTextEntered.substring(0,realTextEntered.length()-1);
		}		
	}

	public void keyReleased(KeyEvent ke) 
	{
		if ((ke.getKeyCode()==KeyEvent.VK_ENTER) ||(ke.getKeyCode()==KeyEvent.VK_TAB))
		{
		   //lancer le ou les listener
		   ActionListener[] actionListeners = myCombobox.getActionListeners();
		   for(int i=0 ; i < actionListeners.length ; i++)
		   {
		      /*description de la méthode : 
		       * getActionListeners();
		       *  Returns an array of all the action listeners registered on this combo box...
		       */
		      //appel du listener
			  ActionListener actionListener = actionListeners[i];
			  actionListener.actionPerformed(new ActionEvent(myCombobox,0,"comboBoxSelection"));
		   }
		   
		   // Unlike the arrow keys, Enter/Tab take the text of the field, not the selected item.
		   realTextEntered = jtfTextField.getText(); 		 
		}

		//dans ce cas ne rien faire !
		if ((ke.getKeyCode()==KeyEvent.VK_ENTER) ||(ke.getKeyCode()==KeyEvent.VK_TAB) ||(ke.getKeyCode()==KeyEvent.VK_SHIFT))
		   return;
		
		// Reached by every editing key; Enter, Tab and Shift left above.
		if (!myCombobox.isPopupVisible())
		   myCombobox.setPopupVisible(true);		
		
		if (ke.getKeyCode()==KeyEvent.VK_BACK_SPACE)
		{
		   String t = jtfTextField.getText();
		   //recherche
		   int indice = rechercherText(myCombobox,realTextEntered);
		   if (renderer!=null)
		      renderer.setTexteRecherche(realTextEntered);
		   // The field is rewritten with the tracked text alone, so no completion is inserted; the
		   // match is shown through the list selection and the renderer.
		   ajusterSelection(myCombobox,indice);
		   jtfTextField.setText(realTextEntered);
		   return;
		}		
		else
		if (ke.getKeyCode()==KeyEvent.VK_DELETE)
		{
		   //récupérer les bornes de la sélection ds le JTextfield
		   int beginIndex = jtfTextField.getSelectionStart();
		   int endIndex = jtfTextField.getSelectionEnd();
		   // The field has already removed the character, so its text is taken as the tracked text.
		   realTextEntered = jtfTextField.getText();
		   String t = jtfTextField.getText();
		   //recherche
		   int indice = rechercherText(myCombobox,realTextEntered);
		   if (renderer!=null)
		      renderer.setTexteRecherche(realTextEntered);
		   ajusterSelection(myCombobox,indice);
		   jtfTextField.setText(realTextEntered);
		   return;
		} 		
		else
		if (ke.getKeyCode()==KeyEvent.VK_DOWN)
		{
			//on ne supprime pas le text faisant office d'exemple !
			if (myCombobox.getSelectedItem() != null)
			   realTextEntered = (String) myCombobox.getSelectedItem();
		    return;
		}
	    else
		if (ke.getKeyCode()==KeyEvent.VK_UP)
	    {
		   if (myCombobox.getSelectedItem() != null)
		      realTextEntered = (String) myCombobox.getSelectedItem();
		   return;
		} 
	    else
		if ((ke.getKeyCode()==KeyEvent.VK_LEFT) ||(ke.getKeyCode()==KeyEvent.VK_RIGHT))
	    {
	       //les flèches gauche/droite ne modifient pas la saisie
		   return;
		} 
		else
		{
			//les caracteres saisis doivent aller dans l'ordre avec 
			//la gestion du JTEXTField
		   if ((ke.getKeyChar()==KeyEvent.CHAR_UNDEFINED) || Character.isISOControl(ke.getKeyChar()))
		      return;
		   realTextEntered += ke.getKeyChar();//concatenation des caracteres de saisie
           // Any key not handled above, control keys excluded, appends getKeyChar.
           String t = jtfTextField.getText();
		   //recherche linéaire
           int indice = rechercherText(myCombobox,realTextEntered);
		   if (renderer!=null)
		      renderer.setTexteRecherche(realTextEntered);
		   ajusterSelection(myCombobox, indice);

		   jtfTextField.setText(realTextEntered);
		}
	}
   
	//il faut demander à la comboBox de faire défiler la sélection 
	//de sorte à être proche, il faut également bien penser à utiliser le renderer
	//afin que la peinture soit faite valablement
	private void ajusterSelection(JComboBox cb,int indice)
	{
	   int iSize = cb.getItemCount();
	   if (renderer!=null)
	      renderer.noRender();
	   // With no match the previous selection stays and rendering stays off until a later match.
	   if ( indice != -1)
	   {
		   //techniquement la couleur de sélection est modifié
		   //ds le cas où il n'est pas possible de ne pas scréoller
		   if (cb.getMaximumRowCount() + indice<iSize)
	          //dérouler juste à suffisance 
	          cb.setSelectedIndex(cb.getMaximumRowCount() + indice);
	       if (renderer!=null)
	          renderer.render();
		   cb.setSelectedIndex(indice);
	   }
	}
	
	/**
	 * Lowercased, and spaces become '_' so a space is compared the same way as in items, where
	 * rechercheSimple makes the same replacement.
	 */
	private int rechercherText(JComboBox jb,String chaine)
	{	
	   //le critere de recherche prend en compte le WORD BREAKER _
	   return rechercheSimple(chaine.toLowerCase().replace(' ','_'));
	}
	
	/**
	 * The table above lists collation weights showing '_' and '-' sort below digits and letters,
	 * so a word break ends a prefix before any letter.
	 */
	private int rechercheSimple(String chaine)
	{
       //le break point est caractre inférieur à tout autre caractère, vérifié ! 
       /*'-'() $%&@^+ . (29 29)
       '_' () $%&@^+ . (30 33)
       0 () $%&@^+ . (31 33)
       1 () $%&@^+ . (32 33)
       a () $%&@^+ . (33 33)
       z () $%&@^+ . (95 33)
       A () $%&@^+ . (185 33)
       Z () $%&@^+ . (200 33)
       '_' Z () $%&@^+ . (200 200 11 16)
       '-' 2 () $%&@^+ . (29 23)
	    */
       //rechercher le premier élément dont le début correspond au texte saisi
       int iSize = myCombobox.getItemCount();
	   int iSizeChaine = chaine.length();
       //on utilise un Comparateur correspondant à la locale courante
       /* public abstract int	compare(Object source, Object target)
        * source - the source of the collation element iterator.
        * target - the target of the collation element iterator.
        * Retourne :la valeur 0 si les arguments sont des chaÃ®nes de caractÃ¨res égales ; une valeur inférieure à 0 si la première chaîne de caractères est inférieure à la seconde chaîne de caractères ; et une valeur plus grande que 0 si la première chaîne de caractères est supérieure à la deuxième chaîne de caractères.
        */
       for(int k=0;k < iSize ; k++) 
       {
    	  //récuperation de la longueur de l'élément courant
          String s = ((String) myCombobox.getItemAt(k)).toLowerCase();
          int iSizeElement = s.length();          
    	  if (iSizeElement < iSizeChaine)
    	  //utilisation d'un traitement différent selon la longueur
    	  {
             //raccourcir la chaine
             String troncatureChaine = chaine.substring(0,iSizeElement).replace(' ','_');

             if (compartor.compare(s,troncatureChaine)>0)
             {  // défilement  
            	// An item that sorts after the input at k==0 gives 0, so the list stays at the
            	// top.
            	if (k==0) 
            	     return 0;
        	    else
                    return k-1;        		 
             }
    	  }
    	  else
    	  {
             //raccourcir l'élément
             String troncatureElement = s.substring(0,iSizeChaine).replace(' ','_');
             int valeur = compartor.compare(troncatureElement,chaine);
             if (valeur == 0)
         	    return k;
        	 else
        		 if (valeur == 1)
        	     {  // défilement 
                    if (k==0)
        			     return 0;
        			else 
        				return k;            		
        	     }
    	  }        		  		  
       }   
	   
	   //non trouve
	   return -1;
		
	}
	
	/**
	 * Filters the full element list to items starting with the lowercased input, caches the result
	 * by input, and refills the combo with it. The startsWith test uses chaine as given, so
	 * mixed-case input matches nothing. Returns 0 when something is left, otherwise -1.
	 */
	private int rechercherText_complet(MyComboBoxAideSaisieBasic saisie,String chaine)
	{
		
       //recréer le combo box ?
		Vector v = new Vector();
		String c = chaine.toLowerCase();
		//c'est le vecteur qui peut etre n'importe quoi !
		if (hashRecherche.containsKey(chaine.toLowerCase()))
		{
		   //prendre les éléments 
		   v = (Vector) hashRecherche.get(chaine.toLowerCase());
		}
		else
		{
           //au cas où la recherche ne serait pas passé 
	       //populer le vecteur en valeurs adéquats
           Vector vtouslesElements = saisie.getElements();
           //on ne garde que les éléments qui commencent par la chaine saisie
           int iSize = vtouslesElements.size();
           for(int k=0;k < iSize ; k++) 
           {
        	  //récuperation de l'élément
        	  String s = (String) vtouslesElements.get(k);
        	  if (s.toLowerCase().startsWith(chaine))
        	  {
        	      v.add(s);
        	  }
           }
           // Caching by input means later changes to the element list do not show for inputs
           // already searched, until raz.
           hashRecherche.put(chaine.toLowerCase(),v);
		}
		
		//vecteur sélectionné - d'avance populé alors les items suivant
		saisie.removeAllItems(false);
		//peindre le comboBox
		for(int i=0;i < v.size() ; i++)
		    saisie.addItem(v.get(i));
	    if (v.size()>0)
	       return 0;
	    else
	    	return -1;
	}
	
   /*
    * la version basique de la recherche
    * @param v le vecteur à populer selon le critere de recherche
    * @param chaine : le texte saisi dans la combo box
    * @param itemcombox l'item du combo à traiter 
    */
	private void rechercheMultiple(Vector v,String chaine,String itemcombox)
	{
       //version avancé où les STOKENS dans la chaine saisie sont 
	   //recherchés aux STOKENS correspondants dans l'item de la combo à traiter
	   StringTokenizer st = new StringTokenizer(chaine,TOKENS);
	   //le token à vrai dire syntaxiquement est la partie chaine d'un 
	   //ensemble de TOKENs
	   while(st.hasMoreTokens())
	   {
		  String t = st.nextToken();
		  int iSizeToken = t.length();
		  //comparer tous les TOKENS de l'item du combo
		  StringTokenizer putainDeST = new StringTokenizer(itemcombox.toLowerCase(),TOKENS);
		  while(putainDeST.hasMoreTokens())
		  {
		      String tTxtCombo = putainDeST.nextToken();
		      // More input tokens remain, so this is not the last one and it needs an exact token
		      // match.
		      if (st.hasMoreTokens())
		      {
		    	   //ce n'a pas encore ete traité alors l'item 
	               //doit être identique à la partie saisie
                   int iComp = compartor.compare(tTxtCombo.toLowerCase(),t);
				   if (iComp == 0)
		    	   //l'un des tokens est similaire
		    	   // donc ne pas revérifier le modèle jusqu'à épuisement à l'exterieur 
		    	   break;
		      }
		      else
		      {
		    	 //cas classique comparer si les premiers caractères sont similaires
		    	 if (tTxtCombo.length()>=iSizeToken)
		    	 {
		    		String tTxtComboAtEnd = tTxtCombo.substring(0,iSizeToken);
		    		int iComp = compartor.compare(tTxtComboAtEnd,t);
		    		if (iComp == 0)
		    	    //l'un des tokens est similaire
		    	    //donc ne pas revérifier le modèle jusqu'à épuisement à l'exterieur 
		    		{
			    	   v.add(itemcombox);
		    	       break;
		    		}
		    	 }
		      }
		  }
		  // The item ran out of tokens while input tokens remain, so the scan stops for this item.
		  if (st.hasMoreTokens()&&(!putainDeST.hasMoreTokens()))
		     //cas où l'on doit arréter
		     break;
		  
		  
	   }
	   
	}	
	
	/**
	 * Adds the item once if any input token is a prefix of one of its tokens; since the inner
	 * break only leaves the inner loop, the same item can be added once for each matching input
	 * token.
	 */
	private void rechercheSimple(Vector v,String chaine,String itemcombox)
	{
       //version avancé où les STOKENS dans la chaine saisie sont 
	   //recherchés aux STOKENS correspondants dans l'item de la combo à traiter
	   StringTokenizer st = new StringTokenizer(chaine,TOKENS);
	   //le token à vrai dire syntaxiquement est la partie chaine d'un 
	   //ensemble de TOKENs
	   while(st.hasMoreTokens())
	   {
	       String t = st.nextToken();
		   int iSizeToken = t.length();
		   //comparer tous les TOKENS de l'item du combo
		   StringTokenizer putainDeST = new StringTokenizer(itemcombox.toLowerCase(),TOKENS);
		   while(putainDeST.hasMoreTokens())
		   {
		      String tTxtCombo = putainDeST.nextToken();
		      //cas classique comparer si les premiers caractères sont similaires
		      if (tTxtCombo.length()>=iSizeToken)
		      {
		    	 String tTxtComboAtEnd = tTxtCombo.substring(0,iSizeToken);

		    	 int iComp = compartor.compare(tTxtComboAtEnd,t);
		    	 if (iComp == 0)
		    	 //l'un des tokens est similaire
		    	 //donc ne pas revérifier le modèle jusqu'à épuisement à l'exterieur 
		    	 {
			    	//bingo !
			    	v.add(itemcombox);
		    	    break;
		    	 }  
		      }
		   }
	   }
	   
	}	
	
	
	/**
	 * @return renvoie l'attribut <code>compartor</code>
	 */
	public Comparator getCompartor() 
	{
	   return this.compartor;
	}
	
	/**
	 * initialise l'attribut <code>compartor</code> du comparateur
	 */
	public void setCompartor(Comparator compartor) 
	{
	   this.compartor = compartor;
	}
	
	/**
	 * permet de raffraichir l'historique
	 * semble comme raz utile à n'importe quel client de la classe
	 */
	public void raz()
	{
   	   realTextEntered = "";
   	   // Also empties the cache, including the entry stored under "" by initialisation.
   	   hashRecherche.clear();
	}  
	
	/**
	 * initialise l'historique des recherches
	 */
	public void initialisation(Vector v)
	{
	   // Stored under the empty-string key so that an empty input returns the full list.
	   hashRecherche.put("",v);
	}
   
	public void setRenderer(ComboboxRenderer renderer)
	{
	   this.renderer = renderer;
	}
	
   
	//main pour tester les classes
	public static void main(String[] args)
	{
       // Manual check: prints every comparison made while searching "fran" over four sorted names.
       JComboBox jcb = new JComboBox();
       jcb.addItem("Foxel");
       jcb.addItem("Fravinot");
       jcb.addItem("Franzel Pardou");
       jcb.addItem("Franzel-Pardou");
       System.out.println(rechercherText_main(jcb,"fran"));		
	}
	
	//recherche utiliser par le main
	private static int rechercherText_main(JComboBox jb,String chaine)
	{
		//recherche simple
       Comparator compartor = CollatorFactory.create();
       
       //rechercher le premier élément dont le début correspond au texte saisi
       int iSize = jb.getItemCount();
	   int iSizeChaine = chaine.length();
       //on utilise un Comparateur correspondant à la locale courante
       /* public abstract int	compare(Object source, Object target)
        * source - the source of the collation element iterator.
        * target - the target of the collation element iterator.
        * Retourne :la valeur 0 si les arguments sont des chaÃ®nes de caractÃ¨res égales ; une valeur inférieure à 0 si la première chaîne de caractères est inférieure à la seconde chaîne de caractères ; et une valeur plus grande que 0 si la première chaîne de caractères est supérieure à la deuxième chaîne de caractères.
        */
	   for(int k=0;k < iSize ; k++) 
       {
    	  //récuperation de la longueur de l'élément courant
          String s = ((String) jb.getItemAt(k)).toLowerCase();
          int iSizeElement = s.length();          
    	  if (iSizeElement < iSizeChaine)
    	  //utilisation d'un traitement différent selon la longueur
    	  {
             //raccourcir la chaine
             String troncatureChaine = chaine.substring(0,iSizeElement);
 	         int iComp = compartor.compare(s,troncatureChaine);
             System.out.println(s+", "+troncatureChaine+" = "+iComp);
	         if (iComp>0)
             {
            	if  (k==0) 
            	   return 0;
            	else
            	   return k-1;
            }
    	  }
    	  else
    	  {
             //raccourcir l'élément
             String troncatureElement = s.substring(0,iSizeChaine);        		  
 	         int iComp = compartor.compare(troncatureElement,chaine);
             System.out.println(troncatureElement+", "+chaine+" = "+iComp);   	              
             if (iComp == 0)
         	    return k;
        	 else
        		 if (iComp == 1)
        		 {
        		    if  (k==0) 
                       return 0;
        		    else
                       return k-1;        			 
        		 }   
    	  }        		  		  
       }   
	   
	   //non trouve
	   return -1;
		
	}
	
	
	private static void rechercheMultipleMain(Vector v,String chaine,String itemcombox)
	{
       //version avancé où les STOKENS dans la chaine saisie sont 
	   //recherchés aux STOKENS correspondants dans l'item de la combo à traiter
	   StringTokenizer st = new StringTokenizer(chaine,TOKENS);
	   //le token à vrai dire syntaxiquement est la partie chaine d'un 
	   //ensemble de TOKENs
	   while(st.hasMoreTokens())
	   {
		  String t = st.nextToken();
		  //comparer tous les TOKENS de l'item du combo
		  StringTokenizer putainDeST = new StringTokenizer(itemcombox.toLowerCase(),TOKENS);
		  while(putainDeST.hasMoreTokens())
		  {
		      String tTxtCombo = putainDeST.nextToken();
		      if (st.hasMoreTokens())
		      {
		    	   //ce n'a pas encore ete traité alors l'item 
	               //doit être identique à la partie saisie
		    	   if (tTxtCombo.toLowerCase().compareTo(t)==0)
		    	   //l'un des tokens est similaire
		    	   // donc ne pas revérifier le modèle jusqu'à épuisement à l'exterieur 
		    	   {
			    	  System.out.println("OK 1");
		    	      break;
		    	   }
		      }
		      else
		      {
		    	 //cas classique comparer si les premiers caractères sont similaires
		    	 if (tTxtCombo.startsWith(t))
		    	 //l'un des tokens est similaire
		    	 //donc ne pas revérifier le modèle jusqu'à épuisement à l'exterieur 
		    	 {
			    	//bingo !
			    	v.add(itemcombox);
		    	    break;
		    	 }
		      }
		  }
		  if (st.hasMoreTokens()&&(!putainDeST.hasMoreTokens()))
		     //cas où l'on doit arréter
		     break;
		  
		  
	   }
	   
	}	
   
	//listener attaché au champ de saisie de la JComboBox
	private class MyFocusListener implements FocusListener 
	{
		public void focusGained(FocusEvent arg0) 
		{
	      try
	      {
              // With a selection, the field text is highlighted for replacement and the search
              // starts over from an empty text.
              if (myCombobox.getSelectedIndex()!=-1)
              {
                 //on ne supprime pas le text faisant office d'exemple !
            	 jtfTextField.setSelectedTextColor(Color.RED);
		         jtfTextField.setSelectionStart(0);
		         // This uses the length of the old tracked text, which can differ from the field
		         // text; a mismatch throws and is caught below.
		         jtfTextField.setSelectionEnd(realTextEntered.length());
                 realTextEntered = ""; 		        
           	     if (renderer!=null)
	                renderer.setTexteRecherche(realTextEntered);
              }
	      }
          catch(Exception ex){
     	      realTextEntered = "";
          }
		}

		public void focusLost(FocusEvent arg0) 
		{
	         //la perte du focus avec une sélection vaut validation
			 if (myCombobox.getSelectedIndex()!=-1)
			 {
	             //lancer le ou les listener
	             ActionListener[] actionListeners = myCombobox.getActionListeners();
	             for(int i=0 ; i < actionListeners.length ; i++)
	             {
	                /*description de la méthode : 
	                 * getActionListeners();
	                 *  Returns an array of all the action listeners registered on this combo box...
	                 */
	                //appel du listener
	                ActionListener actionListener = actionListeners[i];
	                actionListener.actionPerformed(new ActionEvent(myCombobox,0,"comboBoxSelectionTab"));
	             }
	       
	             //on ne supprime pas le text faisant office d'exemple !
	             realTextEntered = (String) myCombobox.getSelectedItem(); 		        
			 }
			
		}
	}

}
