/*
 * Generic result callback: success gets the typed response, exception gets an Exception and
 * failure gets a Throwable.
 */
package org.belsarix.nilefm.Interfaces;

public interface NetworkResponse<H> {
    void success(H response);
    void exception(Exception except);
    void failure(Throwable error);
}
