/*
 * Carries build and version metadata as strings read from JSON by key, and returns them through
 * getters and a keyed description in toString.
 */
package app.model;

import java.io.Serializable;

import util.JsonBuilder;
import util.JsonBuilder.JsonBuilderBody;
import com.google.gson.annotations.SerializedName;

public final class BuildInfo implements Serializable {
    public final String getBuildJavaVendor() {
        return buildJavaVendor;
    }

    public final String getBuildJavaVersion() {
        return buildJavaVersion;
    }

    public final String getBuildOS() {
        return buildOS;
    }

    public final String getBuildTime() {
        return buildTime;
    }

    public final String getSalesServiceVersion() {
        return salesServiceVersion;
    }

    public final String getSvnBranch() {
        return svnBranch;
    }

    public final String getSvnRevision() {
        return svnRevision;
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public final String toString() {
        // The description is assembled through JsonBuilder, with each value added under its key in
        // the order listed; JsonBuilderBody.toString decides the final text.
        final JsonBuilderBody bld = JsonBuilder.create(this);
        bld.add(buildJavaVendor, "buildJavaVendor");
        bld.add(buildJavaVersion, "buildJavaVersion");
        bld.add(buildOS, "buildOS");
        bld.add(buildTime, "buildTime");
        bld.add(salesServiceVersion, "salesServiceVersion");
        bld.add(svnBranch, "svnBranch");
        bld.add(svnRevision, "svnRevision");
        return bld.toString();
    }

    @SerializedName("buildJavaVendor") private String buildJavaVendor;
    @SerializedName("buildJavaVersion") private String buildJavaVersion;
    @SerializedName("buildOS") private String buildOS;
    @SerializedName("buildTime") private String buildTime;
    @SerializedName("salesServiceVersion") private String salesServiceVersion;
    @SerializedName("serviceVersion") private String serviceVersion;
    @SerializedName("svnBranch") private String svnBranch;
    @SerializedName("svnRevision") private String svnRevision;
    @SerializedName("travelCardLogicLibraryVersion") private String travelCardLogicLibraryVersion;
}
