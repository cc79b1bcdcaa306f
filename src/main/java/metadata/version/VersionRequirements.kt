/*
 * Wraps a list of version requirements read from a ProtoBuf table; the private constructor means
 * instances come only from fromTable or empty.
 */
package metadata.version

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf

public class VersionRequirements private constructor(private val requirements: List<ProtoBuf.VersionRequirement>) {










    public companion object {
        private val EMPTY: VersionRequirements = VersionRequirements(listOf<ProtoBuf.VersionRequirement>())

        public fun fromTable(table: ProtoBuf.VersionRequirementTable): VersionRequirements {
            // A table with no requirements returns the one shared EMPTY instance instead of a new
            // object.
            if (table.requirementCount == 0) return EMPTY
            return VersionRequirements(table.requirementList)
        }

        public fun empty(): VersionRequirements {
            return EMPTY
        }
    }
}
