/*
 * Filters events by a date or date-time field against an optional interval. An event passes when
 * all the field's restrictions accept and the field's date lies within the inclusive bounds. The
 * interval is held in the nested immutable ValeurFiltreJavaChampDate, where a null bound leaves
 * that side open. accept reads the interval through a typed getValeur and converts the event's
 * field to a LocalDate through the private getValeurChamp overload.
 */
package com.normetec.prismcentral.data.filtrejava;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.champs.ChampDate;
import com.normetec.prismandroid.model.evenements.champs.ChampDateHeure;
import com.normetec.prismandroid.model.evenements.champs.restrictions.Restriction;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampDate;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampDateHeure;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.GregorianCalendar;

public class FiltreJavaChampDate extends FiltreJavaChampDynamique {

    /**
     * Only ChampDate or ChampDateHeure fields can be given. valeurFiltre is stored directly,
     * without the type check that setValeur makes.
     */
    public FiltreJavaChampDate(Nature nature, ChampDate champDate, ValeurFiltreJavaChampDate valeurFiltre) {
        super(nature, champDate, valeurFiltre);
    }

    public FiltreJavaChampDate(Nature nature, ChampDateHeure champDate, ValeurFiltreJavaChampDate valeurFiltre) {
        super(nature, champDate, valeurFiltre);
    }

    @Override
    public boolean accept(Evenement ev) {

        ValeurFiltreJavaChampDate valeurFiltre = getValeur();
        // With both bounds null the event passes before its field is looked up, so events lacking
        // the field pass too.
        if (valeurFiltre.getDateMin() == null && valeurFiltre.getDateMax() == null) {
            return true;/*intervalle date null donc pas de restriction*/
        }
        LocalDate dateEv = getValeurChamp(ev);
        if (dateEv != null) {
            /*restrictions sur les valeurs de champs*/
            if (champ.getRestrictions() != null) {
                for (Restriction restriction : MetierCommun.getRestrictionsValeurChamp(champ)) {
                    if (!restriction.accept(getValeurChamp(restriction.getNomChamp(), ev))) {
                        return false;
                    }
                }
            }
            // Both bounds are inclusive: an event dated exactly on dateMin passes because
            // dateMin.isAfter(dateEv) is false for equal dates. With only dateMax set, every date
            // up to and including it passes.
            return (valeurFiltre.getDateMin() == null || !valeurFiltre.getDateMin().isAfter(dateEv)) && (valeurFiltre.getDateMax() == null || !valeurFiltre.getDateMax().isBefore(dateEv));
        } else {
            return false;
        }
    }

    @Override
    public ValeurFiltreJavaChampDate getValeur() {
        return (ValeurFiltreJavaChampDate) valeur;
    }


    @Override
    public void setValeur(Object valeur) {
        // Rejecting other types keeps the cast in getValeur from failing later in accept.
        if (!(valeur instanceof ValeurFiltreJavaChampDate)) {
            throw new IllegalArgumentException("valeur doit être un ValeurFiltreJavaChampDate");
        }
        super.setValeur(valeur);
    }



    private LocalDate getValeurChamp(Evenement ev) {
        ValeurChamp valeurChamp = getValeurChamp(champ.getNom(), ev);
        if (valeurChamp instanceof ValeurChampDate) {
            ValeurChampDate ch = (ValeurChampDate) valeurChamp;
            // An unchecked field, or one whose year is 3, gives no date, so accept rejects the
            // event when a bound is set.
            if (!ch.isChecked() || ch.getAnnee()==3) {
                return null;
            } else {
                // GregorianCalendar counts months from 0, and getMois() is passed to it as is.
                // toZonedDateTime uses the calendar's default time zone before the date part is
                // kept.
                return new GregorianCalendar(ch.getAnnee(), ch.getMois(), ch.getJour()).toZonedDateTime().toLocalDate();
            }
        } else if (valeurChamp instanceof ValeurChampDateHeure) {
            ValeurChampDateHeure ch = (ValeurChampDateHeure) valeurChamp;
            if (!ch.isChecked() || ch.getAnnee()==3) {
                return null;
            } else {
                // Hour and minute only feed the calendar; toLocalDate drops them, so a date-time
                // field is compared by its day alone.
                return new GregorianCalendar(ch.getAnnee(), ch.getMois(), ch.getJour(), ch.getHeure(), ch.getMinute()).toZonedDateTime().toLocalDate();
            }
        }
        return null;
    }


    /**
     * Value object for the interval. equals compares both bounds and treats two nulls as equal,
     * and hashCode combines the bounds so equal intervals give equal hashes.
     */
    public static final class ValeurFiltreJavaChampDate implements Serializable {
        private final LocalDate dateMin;
        private final LocalDate dateMax;

        public ValeurFiltreJavaChampDate(LocalDate dateMin, LocalDate dateMax) {
            this.dateMin = dateMin;
            this.dateMax = dateMax;
        }

        @Override
        public boolean equals(final Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof ValeurFiltreJavaChampDate)) {
                return false;
            }
            final ValeurFiltreJavaChampDate other = (ValeurFiltreJavaChampDate) o;
            final Object thisDateMin = this.getDateMin();
            final Object otherDateMin = other.getDateMin();
            if (thisDateMin == null ? otherDateMin != null : !thisDateMin.equals(otherDateMin)) {
                return false;
            }
            final Object thisDateMax = this.getDateMax();
            final Object otherDateMax = other.getDateMax();
            if (thisDateMax == null ? otherDateMax != null : !thisDateMax.equals(otherDateMax)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            final Object dateMin = this.getDateMin();
            result = result * PRIME + (dateMin == null ? 43 : dateMin.hashCode());
            final Object dateMax = this.getDateMax();
            result = result * PRIME + (dateMax == null ? 43 : dateMax.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "FiltreJavaChampDate.ValeurFiltreJavaChampDate(dateMin=" + this.getDateMin() + ", dateMax=" + this.getDateMax() + ")";
        }

        public LocalDate getDateMin() {
            return dateMin;
        }

        public LocalDate getDateMax() {
            return dateMax;
        }
    }
}
