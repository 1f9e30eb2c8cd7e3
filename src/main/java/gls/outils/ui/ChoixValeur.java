package gls.outils.ui;

import gls.outils.ConstantesGLS;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ChoixValeur
    extends JComponent
    implements ActionListener, KeyListener
{
  protected JButton
      jbNext = new JButton(new ImageIcon("images/btplus.jpg")),
      jbPrev = new JButton(new ImageIcon("images/btmoins.jpg"));

  private JPanel
      jpBoutons = new JPanel();

  protected JTextField
      jtfValue = new JTextField("0");

  protected int
      min,
      max,
      step,
      defaultvalue;

  /**
   * The fields are set before initialiser runs because initialiser writes defaultvalue into the
   * text field.
   */
  public ChoixValeur(int defaultvalue, int min, int max, int step)
  {
    this.min = min;
    this.max = max;
    this.step = step;
    this.defaultvalue = defaultvalue;
    initialiser();

  }

  public ChoixValeur()
  {
    this(1000, 0, 50000, 500);
  }

  public ChoixValeur(int defaultvalue)
  {
    this(defaultvalue, 0, 50000, 500);
  }

  public int getMax()
  {
    return max;
  }

  public int getMin()
  {
    return min;
  }

  public void setMax(int max)
  {
    this.max = max;
  }

  public void setMin(int min)
  {
    this.min = min;
  }

  public int getStep()
  {
    return step;
  }

  public void setStep(int step)
  {
    this.step = step;
  }

  public void setEnabled(boolean actif)
  {
      jbNext.setEnabled(actif);
      jbPrev.setEnabled(actif);
      jtfValue.setEditable(actif);
  }

  private String lng2str(int valeur)
  {
    return String.valueOf(valeur);
  }

  protected void initialiser()
  {

    this.setLayout(new GridLayout(1, 2));
    jpBoutons.setLayout(new GridLayout(1, 2));

    jbNext.setBackground(Color.white);
    jbPrev.setBackground(Color.white);
    jpBoutons.setBackground(Color.white);

    jtfValue.setHorizontalAlignment(JTextField.RIGHT);
    jtfValue.setText(String.valueOf(defaultvalue));
    jtfValue.setOpaque(false);
    jtfValue.addKeyListener(this);

    jpBoutons.add(jbPrev);
    jpBoutons.add(jbNext);

    this.add(jtfValue);
    this.add(jpBoutons);
    ajouterActionListener(this);

  }

  /**
   * Registers ae on both buttons and tags them with the commands prev and next, while the text
   * field always gets this component as its listener. Pressing Enter in the field fires
   * actionPerformed with a source that is neither button, so nothing changes. Each call adds the
   * listeners again.
   */
  public void ajouterActionListener(ActionListener ae)
  {
    jbPrev.addActionListener(ae);
    jbNext.addActionListener(ae);
    jtfValue.addActionListener(this);
    jbPrev.setActionCommand("prev");
    jbNext.setActionCommand("next");
  }

  /**
   * Every key listener on the field is removed, including this component's own key filter, so
   * typed keys are no longer filtered unless ke does it.
   */
  public void ajouterKeyListener(KeyListener ke)
  {
    KeyListener[] ecouteurs = jtfValue.getKeyListeners();
    for(KeyListener ecouteur:ecouteurs)jtfValue.removeKeyListener(ecouteur) ;
    jtfValue.addKeyListener(ke);
  }

    public JTextField getTexteField()
    {
        return jtfValue;
    }

  public void setFont(Font f)
  {
    jtfValue.setFont(f);

  }

  public int toInt()
  {
    return Integer.parseInt(jtfValue.getText());
  }

  public String toString()
  {
    return jtfValue.getText();
  }

  public double toDouble()
  {
    return Double.parseDouble(jtfValue.getText());
  }

  /**
   * Decimal input is truncated toward zero by the int cast, so "12.7" shows 12 and "-3.9" shows
   * -3. An unparseable string throws NumberFormatException.
   */
  public void setValue(String value)
  {
    setValue(Double.parseDouble(value));
  }

  public void setValue(double value)
  {
    setValue( (int)value);
  }

  public void setValue(int value)
  {
    jtfValue.setText(String.valueOf(value));
  }

  public void keyPressed(KeyEvent e)
  {
  }

  public void keyReleased(KeyEvent e)
  {
  }

  public void keyTyped(KeyEvent e)
  {
    char key = e.getKeyChar();
    // A consumed key never reaches the text field.
    if (!ConstantesGLS.estNumerique( (key))
        && (min >= 0 || key != '-') && key != '.'
        )
    {
      e.consume();
    }
  }

  public void actionPerformed(ActionEvent e)
  {
    int value;
    // Text that is not an integer is retried as a double and truncated, and if that fails too the
    // step starts from defaultvalue.
    try
    {
      value = toInt();
    }
    catch (NumberFormatException nfe)
    {
      try
      {
        value = (int) toDouble();
      }
      catch (NumberFormatException nfe2)
      {
        value = defaultvalue;
      }
    }
    if (e.getSource() == this.jbNext)
    {
      // The result is clamped rather than overshooting: with value 49800, step 500 and max 50000,
      // the sum 50300 is at least max, so 50000 is shown.
      if ( (value) + step >= max)
      {
        setValue(max);
      }
      else
      {
        setValue(value + step);
      }
    }
    else if (e.getSource() == this.jbPrev)
    {
      // With value 300, step 500 and min 0, the difference -200 is at most min, so 0 is shown.
      if (value - step <= min)
      {
        setValue(min);
      }
      else
      {
        setValue(value - step);
      }

    }

  }

}
