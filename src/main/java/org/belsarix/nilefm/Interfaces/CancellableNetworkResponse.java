/*
 * Extends NetworkResponse with a hook that hands over the Retrofit Call, so the receiver can keep
 * it and cancel it.
 */
package org.belsarix.nilefm.Interfaces;

import retrofit2.Call;

public interface CancellableNetworkResponse<H> extends NetworkResponse<H> {
    void call(Call<H> call);
}
