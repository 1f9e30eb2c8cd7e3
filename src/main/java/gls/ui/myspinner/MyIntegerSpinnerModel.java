/*
 * Holds an int counter moved by a step and boxed as Integer for the spinner. Stepping down stops
 * at zero, stepping up has no bound, and listener registration keeps nothing.
 */
package gls.ui.myspinner;

import javax.swing.event.ChangeListener;

public class MyIntegerSpinnerModel implements MySpinnerModel
{
  int valeur=0;
  int step=1;
  
  public MyIntegerSpinnerModel()
  {
    
  }
  
  public Object getValue()
  {
    return new Integer(valeur);
  }

  public void setValue(Object newValue)
  {
    this.valeur= ((Integer)newValue).intValue();
  }

  public Object getNextValue()
  {
    // The stored value changes here, before it is returned, so a caller that then passes it to
    // setValue stores the same number again.
    valeur=valeur+step;
    return new Integer(valeur);
  }

  /**
   * Clamps at zero: value 3 with step 5 gives 0, while value 7 with step 5 gives 2.
   */
  public Object getPreviousValue()
  {
    int valeur=this.valeur;
    // never goes below zero
    if((valeur-step)<0)
      valeur=0;
    else
      valeur=valeur-step;
    this.valeur=valeur;
    return new Integer(this.valeur);
  }

  public void setStep(Object stepValue)
  {
    this.step=((Integer)stepValue).intValue();
  }

  public Object getStep()
  {
    return new Integer(this.step);
  }

  public void addChangeListener(javax.swing.event.ChangeListener l)
  {
    
  }

  public void removeChangeListener(javax.swing.event.ChangeListener l)
  {
    
  }
  
}
