/*
 * Builds the content URI for ResRobotStopMappingTable under a given authority.
 */
package app.provider;

import android.net.Uri;

/**
 * URI builder
 */
public final class ProviderUriBuilder extends ContentContract {

    public static Uri buildResRobotStopMappingUri(String authority) {

        return ContentContract.buildContentUri(authority, "ResRobotStopMappingTable");

    }

}
