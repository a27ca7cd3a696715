/*
 * Callback that receives a previously cached value as a String once it has loaded.
 */
package org.belsarix.nilefm.Interfaces;

public interface CacheInterfcae {
    void OnCachedLoaded(String cachedValue);
}
