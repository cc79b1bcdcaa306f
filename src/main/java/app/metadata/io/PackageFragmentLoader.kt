package app.metadata.io

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.protobuf.ExtensionRegistryLite
import kotlin.reflect.jvm.internal.impl.metadata.builtins.BuiltInsProtoBuf.registerAllExtensions
import java.io.InputStream

/**
 * Reads the binary version from this stream and, when it is compatible, the package fragment
 * that follows it. The stream is closed afterwards.
 *
 * @return the package fragment, or null if the version is incompatible, paired with the version
 */
fun InputStream.readPackageFragment(): Pair<ProtoBuf.PackageFragment?, BinaryVersion> {
    val stream = this
    return stream.use {
        val version = BinaryVersion.read(it)
        val fragment = if (version.isCompatible()) {
            val extensionRegistry = ExtensionRegistryLite.newInstance()
            // Extensions are registered before parsing; without them, extension fields stay
            // unparsed.
            registerAllExtensions(extensionRegistry)
            // Parses from the same stream. DataInputStream does not buffer, so parsing starts
            // right after the version ints.
            ProtoBuf.PackageFragment.parseFrom(stream, extensionRegistry)
        } else {
            null
        }
        Pair(fragment, version)
    }
}
