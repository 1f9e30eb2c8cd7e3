package gls.ui.aidesaisie.keyListener;

import gls.comparator.CollatorFactory;
import gls.ui.aidesaisie.combobox.MyComboBoxAideSaisie;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Comparator;

import javax.swing.JTextField;

/**
 * Keyboard type-ahead for a MyComboBoxAideSaisie: typed characters are kept in realTextEntered and
 * the combo item they prefix is selected, with the completed tail highlighted in the text field.
 */
public class MyKeyListener implements KeyListener
{

   //attributs
   
   private String realTextEntered = "";
   /**
    * Default comparator from CollatorFactory; compartor starts as this one and can be replaced
    * with setCompartor.
    */
   private Comparator COMPARATOR = initComparateurDefaut();
   private Comparator compartor = COMPARATOR;
   
   private MyComboBoxAideSaisie myCombobox;
   private JTextField jtfTextField;
   
   //constructeur
   
	public MyKeyListener(MyComboBoxAideSaisie saisie, JTextField jtfTextField)
	{
      this.myCombobox = saisie;
      this.jtfTextField = jtfTextField;
      // The focus listener keeps realTextEntered in step with the field when focus arrives, and
      // treats leaving the field with a selection as a validation.
      jtfTextField.addFocusListener(new MyFocusListener());
	}    
	
	private Comparator initComparateurDefaut()
	{
	   return CollatorFactory.create();
	}  
	
	//methodes d'instance

	public void keyPressed(KeyEvent ke) 
	{
		// Runs on key press, before the field has removed the character, so the tracked text is
		// trimmed here; an empty text is left as it is.
		if ((ke.getKeyCode()==KeyEvent.VK_BACK_SPACE) && (realTextEntered.length()>0))
		{
		  //supprimer le dernier caractère
		  realTextEntered=realTextEntered.substring(0,realTextEntered.length()-1);
		  String t = jtfTextField.getText();
		  //recherche
		  int indice = rechercherText(myCombobox,realTextEntered);
		  // A result of -1 is passed on too, which clears the combo selection when nothing
		  // matches.
		  myCombobox.setSelectedIndex(indice);
		  if ( indice != -1)
		  {
		     //récupérer l'item sélectionné
		     jtfTextField.setText((String) myCombobox.getItemAt(indice));
		     jtfTextField.setSelectedTextColor(Color.RED);
		     // Selects only the completed part, e.g. typed "fra" with item "Franzel" selects
		     // characters 3 to 7, so the next keystroke overwrites the completion.
		     jtfTextField.setSelectionStart(realTextEntered.length());
		     jtfTextField.setSelectionEnd(((String) myCombobox.getSelectedItem()).length());
		  }	     
		}		
		else
		if (ke.getKeyCode()==KeyEvent.VK_DELETE)
		{
		   // Removes from realTextEntered the part of it under the selection, or the character
		   // after the caret, before the field deletes it.
		   int debut = Math.min(jtfTextField.getSelectionStart(), realTextEntered.length());
		   int fin = jtfTextField.getSelectionEnd();
		   if (fin == jtfTextField.getSelectionStart())
		      fin++;
		   fin = Math.min(fin, realTextEntered.length());
		   realTextEntered = realTextEntered.substring(0,debut) + realTextEntered.substring(fin);
		}
	}

	public void keyReleased(KeyEvent ke) 
	{
		// Enter and Tab both fire every combo action listener by hand, so a validation does not
		// depend on the combo raising its own event.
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
		   
		   //on ne supprime pas le text faisant office d'exemple !
		   if (myCombobox.getSelectedItem() != null)
		      realTextEntered = (String) myCombobox.getSelectedItem();
		}

		//dans ce cas ne rien faire !
		if ((ke.getKeyCode()==KeyEvent.VK_ENTER) ||(ke.getKeyCode()==KeyEvent.VK_SHIFT))
		   return;
		// Any other key, Tab included, reopens the popup so the match stays visible.
		if (!myCombobox.isPopupVisible())
		   myCombobox.setPopupVisible(true);		
		
		// Backspace was already trimmed in keyPressed; this search repeats the one done there, now
		// that the field has changed.
		if (ke.getKeyCode()==KeyEvent.VK_BACK_SPACE)
		{
		   String t = jtfTextField.getText();
		   //recherche
		   int indice = rechercherText(myCombobox,realTextEntered);
		   myCombobox.setSelectedIndex(indice);
		   if ( indice != -1)
		   {
		      //récupérer l'item sélectionné
		      jtfTextField.setText((String) myCombobox.getItemAt(indice));
		      jtfTextField.setSelectedTextColor(Color.RED);
		      jtfTextField.setSelectionStart(realTextEntered.length());
		      jtfTextField.setSelectionEnd(((String) myCombobox.getSelectedItem()).length());
		   }
		}		
		else
		if (ke.getKeyCode()==KeyEvent.VK_DELETE)
		{
		   //récupérer les bornes de la sélection ds le JTextfield
		   int beginIndex = jtfTextField.getSelectionStart();
		   int endIndex = jtfTextField.getSelectionEnd();
		   // realTextEntered was already trimmed in keyPressed, before the field removed the text.
		   String t = jtfTextField.getText();
		   //recherche
		   int indice = rechercherText(myCombobox,realTextEntered);
		   myCombobox.setSelectedIndex(indice);
		   if ( indice != -1)
		   {
		      //récupérer l'item sélectionné
		      jtfTextField.setText((String) myCombobox.getItemAt(indice));
		      jtfTextField.setSelectedTextColor(Color.RED);
		      jtfTextField.setSelectionStart(realTextEntered.length());
		      jtfTextField.setSelectionEnd(((String) myCombobox.getSelectedItem()).length());
		   }
		} 		
		else
		if (ke.getKeyCode()==KeyEvent.VK_DOWN)
		{
			//on ne supprime pas le text faisant office d'exemple !
			if (myCombobox.getSelectedItem() != null)
			   realTextEntered = (String) myCombobox.getSelectedItem();
		    // Arrow keys move through the list without searching; the tracked text takes the newly
		    // selected item.
		    return;
		}
	    else
		if (ke.getKeyCode()==KeyEvent.VK_UP)
	    {
		   //on ne supprime pas le text faisant office d'exemple !
		   if (myCombobox.getSelectedItem() != null)
		      realTextEntered = (String) myCombobox.getSelectedItem();
		   return;
		} 
		else
		{
			//les caracteres saisis doivent aller dans l'ordre avec 
			//la gestion du JTEXTField
		   if ((ke.getKeyChar()==KeyEvent.CHAR_UNDEFINED) || Character.isISOControl(ke.getKeyChar()))
		      return;
		   realTextEntered += ke.getKeyChar();//concatenation des caracteres de saisie
           // Every remaining key that carries a printable character appends it, which becomes the
           // next prefix to search.
           String t = jtfTextField.getText();
		   //recherche linéaire
		   int indice = rechercherText(myCombobox,realTextEntered);
		   myCombobox.setSelectedIndex(indice); 
		   if ( indice != -1)
		   {
		      //récupérer l'item sélectionné
		      jtfTextField.setText((String) myCombobox.getItemAt(indice));
		      jtfTextField.setSelectedTextColor(Color.RED);
		      jtfTextField.setSelectionStart(realTextEntered.length());
		      jtfTextField.setSelectionEnd(((String) myCombobox.getSelectedItem()).length());
		   }
		}
	}

	public void keyTyped(KeyEvent ke){}
   
	/**
	 * Linear scan, which only works if the combo items are sorted by the same comparator. Returns
	 * the index of the first item whose lowercased prefix equals chaine; otherwise, as soon as an
	 * item sorts after the input, the index just before it (0 for the first item); -1 if the end
	 * is reached.
	 */
	private int rechercherText(MyComboBoxAideSaisie saisie,String chaine)
	{
		
       //retrouver le besoin et referer l'index
       int iSize = saisie.getItemCount();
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
          String s = ((String) saisie.getItemAt(k)).toLowerCase();
          int iSizeElement = s.length();          
    	  // An item shorter than the input can never match, so it is compared with the input cut
    	  // to its own length, only to detect that the search has gone past the place where the
    	  // input would sort.
    	  if (iSizeElement < iSizeChaine)
    	  //utilisation d'un traitement différent selon la longueur
    	  {
             //raccourcir la chaine
             String troncatureChaine = chaine.substring(0,iSizeElement);
             // Input above every item would never reach here; an item that sorts after the input
             // at k==0 returns 0 rather than -1.
             if ((compartor.compare(s,troncatureChaine)>0) && (k==0))
            	 return 0;
        	 else
        		 if (compartor.compare(s,troncatureChaine)>0)
                    return k-1;        		 
    	  }
    	  else
    	  {
             //raccourcir l'élément
             String troncatureElement = s.substring(0,iSizeChaine);
             int valeur = compartor.compare(troncatureElement,chaine);        		     
             // Only an exact return value of 1 counts as "greater"; a comparator that returns
             // other positive values falls through and the scan goes on.
             if (valeur == 0)
         	    return k;
        	 else
        		 if ((valeur == 1) && (k==0))
        			 return 0;
        		 else
        		    if (valeur == 1)
        			 //on doit retourner la position inférieure
        		     return k-1;
    	  }        		  		  
       }   
	   
	   //non trouve
	   return -1;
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
  
   //remet à zéro le texte saisi
   public void raz()
   {
   	  realTextEntered = "";
   }
   
   // inner classes 
   
   //listener gérant la prise et la perte du focus
   private class MyFocusListener implements FocusListener
   {
      public void focusGained(FocusEvent ev)
      {
    	  // Any failure while reading the state falls back to an empty tracked text.
    	  try
    	  {
             // With an item selected, the field shows the example text, which is kept as the
             // starting point of the search.
             if (myCombobox.getSelectedIndex()!=-1)
             {
                //on ne supprime pas le text faisant office d'exemple !
                realTextEntered = jtfTextField.getText(); 		        
             }
    	  }
          catch(Exception ex){
     	      realTextEntered = "";
          }
      }

      /**
       * Losing focus while something is selected fires the listeners with "comboBoxSelectionTab",
       * so they can tell this case from Enter or Tab ("comboBoxSelection").
       */
      public void focusLost(FocusEvent ev)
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
