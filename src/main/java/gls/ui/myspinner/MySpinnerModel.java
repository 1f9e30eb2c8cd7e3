/*
 * Contract the spinner drives: read and write the current value, compute the next or previous
 * value, and read or set the step.
 */
package gls.ui.myspinner;

import javax.swing.event.ChangeListener;

public interface MySpinnerModel
{
  public Object getValue();
  
  public void setValue(Object newValue);
  
  public Object getNextValue();
  
  public Object getPreviousValue();
  
  public void setStep(Object stepValue);
  
  public Object getStep();
  
  public void addChangeListener(ChangeListener l);
  
  public void removeChangeListener(ChangeListener l);
  
}
