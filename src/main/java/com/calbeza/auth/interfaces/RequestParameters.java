/*
 * Contract that takes parameters as one string and reports parameter names through a set.
 */
package com.calbeza.auth.interfaces;

import java.util.Set;

public interface RequestParameters {
    Set<String> getParameterNames(Set<String> names);
    RequestParameters setParameters(String parameters);
}
