/*
 * Shows the model's value as text through a DateFormat, refreshing the field and notifying
 * listeners each time the value or the model is set.
 */
package gls.ui.myspinner;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * <p>Description : ce spinner représente un Date</p>
 */

public class MySpinnerDate extends MySpinner
{
  DateFormat format;
  public MySpinnerDate(MySpinnerModel model)
  {
    // Defaults to a SimpleDateFormat with its default pattern and to horizontal orientation 0.
    this(model,(DateFormat)new SimpleDateFormat(),0);
  }
  
  public MySpinnerDate(MySpinnerModel model,DateFormat format,int orientation)
  {
    super();
    this.format=format;
    this.spinnerModel=model; 
    this.orientation=orientation; 
    this.createComponents();
    this.setValue(model.getValue());
  }

  public void setValue()
  {
    this.input.setText(this.format.format(this.spinnerModel.getValue()));
    this.fireChangeValue();
  }
  
  public void setValue(Object value)
  {
    this.spinnerModel.setValue(value);
    setValue();
    // The no-arg setValue has already notified listeners, so each call here notifies them twice.
    this.fireChangeValue();
  }
  
  public Object getValue()
  {
    return this.spinnerModel.getValue();
  }
  
  public void setModel(DateSpinnerModel model)
  {
    this.spinnerModel=model;
    setValue();
  }
}
