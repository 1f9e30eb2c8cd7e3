/*
 * Spinner model over a Date. getNextValue and getPreviousValue compute a candidate by adding plus
 * or minus step units of calendarField, and only setValue changes the held date.
 */
package gls.ui.myspinner;

import java.util.Calendar;
import java.util.Date;

import javax.swing.event.ChangeListener;

/**
 * Modele de date pour MySpinnerDate : chaque pas avance ou recule la date d'une unite du champ
 * Calendar choisi (Calendar.MINUTE...), dans les bornes start et end quand elles sont donnees.
 */
public class DateSpinnerModel implements MySpinnerModel
{
  Date valeur;
  /**
   * Either bound may be null, meaning no limit on that side. Both are compared against a Date, so
   * their compareTo must accept one.
   */
  Comparable start;
  Comparable end;
  int calendarField;
  /**
   * Defaults to one unit per step; setStep expects an Integer.
   */
  int step=1;

  public DateSpinnerModel(Date value,Comparable start,Comparable end,int calendarField)
  {
    this.valeur=value;
    this.start=start;
    this.end=end;
    this.calendarField=calendarField;
  }

  public void setCalendarField(int calendarField)
  {
    this.calendarField=calendarField;
  }

  public Object getValue()
  {
    return valeur;
  }

  public void setValue(Object newValue)
  {
    this.valeur=(Date)newValue;
  }

  public Object getNextValue()
  {
    return incrementer(step);
  }

  public Object getPreviousValue()
  {
    return incrementer(-step);
  }

  /**
   * La date deplacee de pas unites, ou la date courante si elle sortirait des bornes.
   */
  private Date incrementer(int pas)
  {
    Calendar cal=Calendar.getInstance();
    cal.setTime(valeur);
    cal.add(calendarField,pas);
    Date date=cal.getTime();
    // The bounds are inclusive. With end at 10:00 and MINUTE as the field, 09:59 steps to 10:00,
    // but from 10:00 the next value stays 10:00 instead of 10:01.
    if((start!=null && start.compareTo(date)>0) || (end!=null && end.compareTo(date)<0))
      return valeur;
    return date;
  }

  public void setStep(Object stepValue)
  {
    this.step=((Integer)stepValue).intValue();
  }

  public Object getStep()
  {
    return new Integer(this.step);
  }

  public void addChangeListener(ChangeListener l)
  {

  }

  public void removeChangeListener(ChangeListener l)
  {

  }

}
