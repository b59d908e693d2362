/*
 * Overrides two GCMServerUtilities hooks with ids read from the application: the favorite church
 * ids minus the home church, and the home church id or "0".
 */
package com.vallenor;

import com.vallenor.library.LibApplication;
import com.vallenor.library.gcm.GCMServerUtilities;
import com.vallenor.library.util.StringUtils;

import java.util.HashSet;
import java.util.Set;

public class ChurchLinkGCMServerUtilities extends GCMServerUtilities {

    public ChurchLinkGCMServerUtilities(LibApplication application ) {
        super(application);
    }

    @Override
    protected String getFavoriteIdsExceptHome() {
        // A HashSet drops duplicate ids, and the joined order is the set's unspecified iteration
        // order rather than the favorites list order.
        Set<String> ids = new HashSet<>( application.getFavoritesIds());
        ids.remove( application.getHomeChurchId());
        return StringUtils.join( ids, ",");
    }

    @Override
    protected String getHomeChurchIdOrZero() {
        String homeChurchId = application.getHomeChurchId();
        return (homeChurchId == null || homeChurchId.isEmpty()) ? "0" : homeChurchId;
    }

}
