/*
 * Holds the given resolvers and a cache that the storage manager creates when each instance is
 * constructed.
 */
package app.sam.cache

import kotlin.reflect.jvm.internal.impl.descriptors.d_2
import kotlin.reflect.jvm.internal.impl.storage.b_2
import kotlin.reflect.jvm.internal.impl.storage.m_2
import kotlin.reflect.jvm.internal.impl.types.J_2

class SamResolverCache(storageManager: m_2, samWithReceiverResolvers: Iterable<Any>): SamResolver {

	private val resolvers = samWithReceiverResolvers

	/**
	 * Each instance gets its own cache from the storage manager.
	 */
	private val cache: b_2<d_2, J_2> = storageManager.h()

}
