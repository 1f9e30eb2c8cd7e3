/*
 * Declares getters that each return a string-keyed map of configuration data, filled by whatever
 * implements it.
 */
package com.normetec.prismandroid.model.ig4;

import java.util.List;
import java.util.Map;

public interface IIG4Data {

    Map<String, Map<?, ?>> getIG4Configuration();

    Map<String, List<String>> getModalitesCentre();

    Map<String, String> getRythmes();
    
    Map<String, List<Modalite>> getModalitesComplexesCentre();
}
