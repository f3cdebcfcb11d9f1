/*
 * Represents the fixed version 1.7.20, packed into one Int for ordering, equality and hashing.
 */
package app.util

class Version : Comparable<Version> {

    val major: Int = 1
    val minor: Int = 7
    val patch: Int = 20

    val packedVersion: Int

    companion object {
        @JvmField
        val CURRENT = Version()
    }

    init {
        // Each component must fit in 8 bits so the shifted fields do not overlap; 1.7.20 packs to
        // 65536 + 1792 + 20 = 67348.
        require(major in 0..255 && minor in 0..255 && patch in 0..255) {
            "Version components are out of range: $major.$minor.$patch"
        }
        packedVersion = (major shl 16) + (minor shl 8) + patch
    }

    /**
     * Subtraction cannot overflow because packed values stay below 2^24.
     */
    public override fun compareTo(other: Version): Int = this.packedVersion - other.packedVersion

    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Version) return false
        return this.packedVersion == other.packedVersion
    }

    public override fun hashCode(): Int = packedVersion

    public override fun toString(): String = "$major.$minor.$patch"
}
