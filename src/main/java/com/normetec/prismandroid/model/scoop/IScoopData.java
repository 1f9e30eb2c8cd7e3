/*
 * Declares getters that supply lookup maps and configuration data. Several of these maps take
 * integer keys and map them to other values.
 */
package com.normetec.prismandroid.model.scoop;

import com.normetec.prismandroid.model.evenements.NatureEtDescription;
import com.normetec.prismandroid.model.evenements.NatureEtDescriptionScoop;

import java.util.Map;

public interface IScoopData {

    Map<String, String> getConfig();

    Map<String, NatureEtDescription> getCorresEvent();

    Map<String, String> getCorresEventType();

    Map<String, NatureEtDescriptionScoop> getCorresEventScoop();

    Map<Integer, Integer> getCorresCircuit();

    Map<Integer, String> getCorresUtilisateur();

    Map<Integer, String> getCorresProfil();

    Map<Integer, Integer> getCorresModuleMetier();

    Map<Integer, String> getCorresVehicule();

    /**
     * Nested maps with wildcard types, so callers must cast entries to the types they expect.
     */
    Map<String, Map<?, ?>> getScoopConfiguration();
}
