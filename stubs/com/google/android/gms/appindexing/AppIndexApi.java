// Stand-in for com.google.android.gms.appindexing.AppIndexApi of play-services-appindexing, which
// no registry serves. It has only the members the app calls.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/** Reports the start and the end of a user's action to the app index. */
public interface AppIndexApi {

    PendingResult<Status> start(GoogleApiClient apiClient, Action action);

    PendingResult<Status> end(GoogleApiClient apiClient, Action action);
}
