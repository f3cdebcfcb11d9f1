/*
 * Lists privacy policy kinds; each holds a string resource ID, not the version number, and both
 * currently share one resource.
 */
package no.priteria.routeplanner.common.service;

import no.priteria.routeplanner.common.R;

public enum PrivacyPolicyType {

    DATAGRAFIKK(R.string.privacy_policy_version_number), NOTIFICATIONS(R.string.privacy_policy_version_number);

    private final int version;

    PrivacyPolicyType(final int version) {
        this.version = version;
    }

    public final int getVersion() {
        return version;
    }

}
