/*
 * Base for suppliers that build their result from one shared RealmConfiguration.
 */
package tv.syvonex.coaching

import io.realm.RealmConfiguration
import tv.syvonex.coaching.core.provider.Supplier

abstract class RealmConfigProvider<T> protected constructor(protected val configuration: RealmConfiguration) : Supplier<T>
