package app.model;

import java.io.Serializable;

import app.format.JsonBuilder;
import app.format.JsonBuilder.JsonBuilderBody;
import app.json.JsonFieldName;

/**
 * serviceVersion and travelCardLogicLibraryVersion are deserialized but have no getter and are
 * left out of toString.
 */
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
        final JsonBuilderBody bld = JsonBuilder.toStringHelper(this);
        bld.add(buildJavaVendor, "buildJavaVendor");
        bld.add(buildJavaVersion, "buildJavaVersion");
        bld.add(buildOS, "buildOS");
        bld.add(buildTime, "buildTime");
        bld.add(salesServiceVersion, "salesServiceVersion");
        bld.add(svnBranch, "svnBranch");
        bld.add(svnRevision, "svnRevision");
        return bld.toString();
    }

    @JsonFieldName("buildJavaVendor") private String buildJavaVendor;
    @JsonFieldName("buildJavaVersion") private String buildJavaVersion;
    @JsonFieldName("buildOS") private String buildOS;
    @JsonFieldName("buildTime") private String buildTime;
    @JsonFieldName("salesServiceVersion") private String salesServiceVersion;
    @JsonFieldName("serviceVersion") private String serviceVersion;
    @JsonFieldName("svnBranch") private String svnBranch;
    @JsonFieldName("svnRevision") private String svnRevision;
    @JsonFieldName("travelCardLogicLibraryVersion") private String travelCardLogicLibraryVersion;
}
