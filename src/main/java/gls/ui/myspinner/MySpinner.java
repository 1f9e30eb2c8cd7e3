/*
 * Builds a panel with a text field and a "+" and "-" button pair. A button press asks the model
 * for the next or previous value, writes it back through the model's setValue, then calls the
 * no-arg setValue. Subclasses override that method to redraw the text and notify the listeners
 * kept here. In this class both setValue methods do nothing, so a plain MySpinner never shows a
 * value.
 */
package gls.ui.myspinner;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MySpinner extends JPanel
{
  protected JButton incrementButton;
  protected JButton decrementButton;
  protected JTextField input;
  protected MySpinnerModel spinnerModel;
  protected Font fonte;
  /**
   * Filled only by addChangeListener and read by fireChangeValue; nothing here removes entries.
   */
  protected List changeListeners=new ArrayList();
  // 1 = vertical, 0 = horizontal
  protected int orientation=1;
  
  /**
   * For subclasses, which set the model, orientation and their own fields and then call
   * createComponents and setValue themselves.
   */
  protected MySpinner()
  {
  }
  
  public MySpinner(int orientation)
  {
    super();
    this.orientation=orientation;
    this.createComponents();
    this.setValue(new Integer(0));
  }
  
  public MySpinner(MySpinnerModel model)
  {
    super();
    this.spinnerModel=model; 
    this.createComponents();
    this.setValue(model.getValue());
  }
  
  /**
   * Orientation must be assigned before createComponents reads it. setValue comes last so a
   * subclass override finds the input field already built.
   */
  public MySpinner(MySpinnerModel model,int orientation)
  {
    super();
    this.spinnerModel=model;
    this.orientation=orientation; 
    this.createComponents();
    this.setValue(model.getValue());
  }
  
  /**
   * Called by the button listener after the model has changed, so overrides should redraw from the
   * model and not change it.
   */
  public void setValue()
  {
  }
  
  public void setValue(Object value)
  {
  }

  /**
   * Only the buttons change and the text field keeps its own state. isEnabled is true only when
   * both buttons are enabled.
   */
  public void setEnabled(boolean enable)
  {
    this.incrementButton.setEnabled(enable);
    this.decrementButton.setEnabled(enable);
  }
  
  public boolean isEnabled()
  {
    return this.incrementButton.isEnabled() && this.decrementButton.isEnabled();
  }
  
  protected void createComponents()
  {
    this.createComponents(3);
  }
  
  protected void createComponents(int columns )
  {
    JPanel buttonContainer=new JPanel();
    ActionListener listener=new ActionListenerSpinner();
    this.input=new JTextField(columns);
    
    // Orientation 1 stacks "+" over "-" in a 2x1 grid, and 0 puts "-" left of "+" in a 1x2 grid.
    // Any other value creates no buttons and leaves both fields null.
    if(this.orientation==1)
    {
      GridLayout layoutBouton=new GridLayout(2,1);
      buttonContainer.setLayout(layoutBouton);
      this.incrementButton=new JButton("+");
      this.incrementButton.addActionListener(listener);
      this.decrementButton=new JButton("-");
      this.decrementButton.addActionListener(listener);
      buttonContainer.add(this.incrementButton);
      buttonContainer.add(this.decrementButton);
    }
    else if(this.orientation==0)
    {
      GridLayout layoutBouton=new GridLayout(1,2);
      buttonContainer.setLayout(layoutBouton);
      this.incrementButton=new JButton("+");
      this.incrementButton.addActionListener(listener);
      this.decrementButton=new JButton("-");
      this.decrementButton.addActionListener(listener);
      buttonContainer.add(this.decrementButton);
      buttonContainer.add(this.incrementButton);  
    }
    this.add(this.input,BorderLayout.CENTER);
    this.add(buttonContainer,BorderLayout.EAST); 
  }
  
  public JButton getIncrementButton()
  {
    return this.incrementButton;
  }
  
  public JButton getDecrementButton()
  {
    return this.decrementButton;
  }
  
  private class ActionListenerSpinner implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      System.out.println("OK");
      JButton source=(JButton)e.getSource();
      // Buttons are told apart by identity, since both press events reach this one shared
      // listener.
      if(source==incrementButton)
      {
        spinnerModel.setValue(spinnerModel.getNextValue());
        setValue();
      }
      else if(source==decrementButton)
      {
        MySpinner.this.spinnerModel.setValue(MySpinner.this.spinnerModel.getPreviousValue());
        MySpinner.this.setValue();
      }
    
    
    }
  }
  
  /**
   * Listeners are called in registration order, each with a new ChangeEvent whose source is this
   * spinner.
   */
  public void fireChangeValue()
  {
    Iterator iterat=this.changeListeners.listIterator();
    while(iterat.hasNext())
      ((ChangeListener)iterat.next()).stateChanged(new ChangeEvent(this));
  }
  
  public void addChangeListener(ChangeListener l)
  {
    this.changeListeners.add(l);
  }
  
  public static void main(String[] args)
  {
    JFrame frame=new JFrame();
    ((JPanel)frame.getContentPane()).setLayout(new BorderLayout());
    JTextField input=new JTextField(20);
    // Demo of a horizontal date spinner that starts at the current time, steps by minutes and is
    // shown as hours and minutes.
    DateSpinnerModel model=new DateSpinnerModel(Calendar.getInstance().getTime(),null,null,Calendar.MINUTE);
    model.setCalendarField(Calendar.MINUTE);
    MySpinnerDate composant=new MySpinnerDate(model,new SimpleDateFormat("HH:mm"),0);
    frame.add(composant);
    Dimension size=frame.getToolkit().getScreenSize();
    frame.setLocation(size.width/2-frame.getWidth()/2,size.height/2-frame.getHeight()/2);
    frame.pack();
    frame.show();  
  }
  
  public Font getFonte()
  {
    return this.fonte;
  }
  
  /**
   * Needs createComponents to have run first, because it sets the font on the field and both
   * buttons.
   */
  public void setFonte(Font fonte)
  {
    this.fonte=fonte;
    this.input.setFont(this.fonte);
    this.incrementButton.setFont(this.fonte);
    this.decrementButton.setFont(this.fonte);
  }
  
}
