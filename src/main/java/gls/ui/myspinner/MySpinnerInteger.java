/*
 * Shows the model's value as text using String.valueOf, refreshing the field and notifying
 * listeners each time the value or the model is set.
 */
package gls.ui.myspinner;

import java.text.DateFormat;

/**
 * <p>Description : ce type de MySpinner représente un Integer</p>
 */

public class MySpinnerInteger extends MySpinner
{
  DateFormat format;
  
  public MySpinnerInteger(MyIntegerSpinnerModel model)
  {
    // Defaults to horizontal orientation 0.
    this(model,0);
  }
  
  public MySpinnerInteger(MySpinnerModel model,int orientation)
  {
    super();
    this.spinnerModel=model; 
    this.orientation=orientation; 
    this.createComponents();
    this.setValue(model.getValue());
  }
  
  public void setValue()
  {
    this.input.setText(String.valueOf(this.spinnerModel.getValue()));
    this.fireChangeValue();
  }
  
  public void setValue(Object value)
  {
    this.spinnerModel.setValue(value);
    setValue();
    // The no-arg setValue has already notified listeners, so they are notified twice per call.
    this.fireChangeValue();
  }
  
  public Object getValue()
  {
    return this.spinnerModel.getValue();
  }
  
  public void setModel(MyIntegerSpinnerModel model)
  {
    this.spinnerModel=model;
    setValue();
  }
}
