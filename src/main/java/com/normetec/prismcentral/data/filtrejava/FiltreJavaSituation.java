/*
 * Contract for predicates that decide whether a whole situation passes a filter.
 */
package com.normetec.prismcentral.data.filtrejava;

import com.normetec.prismandroid.model.evenements.Situation;

public interface FiltreJavaSituation {

	public boolean accept(Situation situation);
}
