/*
 * Keeps the delegated values of a settings instance in a list indexed by declaration order. As
 * each SettingsProperty is initialised, provideDelegate calls declare, which appends the property
 * and its starting value and returns the index that getValue and setValue use from then on. A
 * write that changes a value by equals marks each of the property's event names. Parcels carry a
 * count, then index and value pairs; snapshots copy values by each property's RevertStrategy and
 * restore them through writeValue, so a revert marks the same events as an edit.
 */
package ly.img.android.pesdk.backend.model.state.manager

import android.os.Parcel
import android.os.Parcelable
import android.util.SparseArray
import config.Feature
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.utils.DataSourceArrayList
import kotlin.reflect.KProperty

/**
 * Settings whose values are declared as [SettingsProperty] delegates: each value is stored per
 * instance, fires its event names when it changes, is written to and read from a parcel, and takes
 * part in snapshots by its [RevertStrategy].
 */
abstract class ImglySettings(parcel: Parcel?) : Settings<Enum<*>>(parcel), Cloneable {

    private val properties = ArrayList<SettingsProperty<*>>()
    private var values = ArrayList<Any?>()

    /**
     * Values read from the parcel, by property index, until the property is declared.
     */
    private var parceledValues: SparseArray<Any?>? = null

    init {
        if (parcel != null) {
            // This runs in the superclass initialiser, before any subclass delegate is declared,
            // so values wait in a SparseArray keyed by index until declare takes them.
            val size = parcel.readInt()
            val read = SparseArray<Any?>(size)
            for (i in 0 until size) {
                read.put(parcel.readInt(), parcel.readValue(javaClass.classLoader))
            }
            parceledValues = read
        }
    }

    constructor() : this(null)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The parent's data comes first, matching the constructor, where Settings(parcel) reads
        // before the init block above.
        super.writeToParcel(dest, flags)
        // Every value goes, so a list read back from a parcel (an Intent's extra) keeps its source and output.
        dest.writeInt(properties.size)
        for (index in properties.indices) {
            dest.writeInt(index)
            dest.writeValue(values[index])
        }
    }

    private fun declare(property: SettingsProperty<*>): Int {
        val index = properties.size
        properties.add(property)
        val parceled = parceledValues
        // A parceled entry wins over the default even when it is null, since indexOfKey tests
        // presence, not value.
        values.add(if (parceled != null && parceled.indexOfKey(index) >= 0) parceled[index] else property.defaultValue)
        return index
    }

    @Suppress("UNCHECKED_CAST")
    internal fun readValue(index: Int): Any? {
        val value = values[index]
        val default = properties[index].defaultValue
        // A parcel gives a DataSourceArrayList back as a plain list; the default list, with its callbacks, takes its items.
        if (value is List<*> && value !is DataSourceArrayList<*> && default is DataSourceArrayList<*>) {
            (default as DataSourceArrayList<Any?>).setAll(value)
            values[index] = default
        }
        return values[index]
    }

    internal fun writeValue(index: Int, value: Any?) {
        val old = values[index]
        values[index] = value
        // Kotlin != uses equals, so writing an equal value, or null over null, marks nothing: 0.0
        // written over 0.0 fires no event.
        if (old != value) {
            for (event in properties[index].events) {
                markChanged(event)
            }
        }
    }

    fun hasFeature(feature: Feature): Boolean = matchesRequirement(feature)

    /**
     * A false value keeps the properties of that category out of a revert.
     */
    open fun isRevertStrategyEnabled(feature: Feature?): Boolean = true

    /**
     * A false value keeps a reset from clearing the values of an unavailable tool.
     */
    protected open val isAvailable: Boolean
        get() = true

    open fun resetTrimState() {
    }

    protected open fun isAdjustmentsChanged(): Boolean = false

    open fun revertIfChanged() {
    }

    /**
     * True when any value differs by equals from its default, whatever its revert strategy.
     */
    override fun isModified(): Boolean = properties.indices.any { values[it] != properties[it].defaultValue }

    override fun createSnapshot(): SettingsSnapshot {
        val snapshot = SettingsSnapshot()
        for (index in properties.indices) {
            val value = values[index]
            when (properties[index].revertStrategy) {
                // NONE values get no snapshot entry, and applySnapshot skips missing indices, so a
                // revert leaves them as they are.
                RevertStrategy.NONE -> continue
                RevertStrategy.PRIMITIVE -> snapshot.put(index, value)
                RevertStrategy.CLONE_REVERT -> snapshot.put(index, cloneValue(value))
                RevertStrategy.REVERTIBLE_INTERFACE -> snapshot.put(index, (value as Revertible?)?.createRevertState())
            }
        }
        return snapshot
    }

    override fun applySnapshot(snapshot: SettingsSnapshot) {
        for (index in properties.indices) {
            val property = properties[index]
            // A null category is also passed to isRevertStrategyEnabled, which returns true unless
            // a subclass overrides it.
            if (!snapshot.has(index) || !isRevertStrategyEnabled(property.category)) continue
            val saved = snapshot.get(index)
            when (property.revertStrategy) {
                RevertStrategy.NONE -> continue
                RevertStrategy.PRIMITIVE -> writeValue(index, saved)
                // Cloned again on restore so the snapshot's copy stays unchanged for a later
                // revert.
                RevertStrategy.CLONE_REVERT -> writeValue(index, cloneValue(saved))
                // Restores in place without writeValue, so no event is marked here for these
                // values; a null value skips the restore.
                RevertStrategy.REVERTIBLE_INTERFACE -> (values[index] as Revertible?)?.revertTo(saved)
            }
        }
    }

    public override fun clone(): Any {
        val clone = super.clone() as ImglySettings
        // A new list keeps writes on the clone off the original; the properties list and delegate
        // objects stay shared, which works because a delegate holds only its index and reads
        // through thisRef.
        clone.values = ArrayList(values)
        return clone
    }

    /**
     * Invoked by reflection since Object.clone is protected; getMethod finds only public methods,
     * so a Cloneable without a public clone throws. Null and non-Cloneable values come back as
     * they are.
     */
    private fun cloneValue(value: Any?): Any? =
        if (value is Cloneable) value.javaClass.getMethod("clone").invoke(value) else value

    /**
     * A value of a [RevertStrategy.REVERTIBLE_INTERFACE] property saves and restores itself.
     */
    interface Revertible {
        /**
         * The state returned is stored in the snapshot and later handed unchanged to revertTo.
         */
        fun createRevertState(): Any?
        fun revertTo(state: Any?)
    }

    /**
     * The delegate of a settings value. The event names may be given as [dependencyFlags],
     * [stateHistoryId] or both; [category] names the feature a revert of this value depends on.
     */
    open class SettingsProperty<T>(
        internal val defaultValue: T = null as T,
        @Suppress("unused") type: Class<*>? = null,
        internal val revertStrategy: RevertStrategy = RevertStrategy.PRIMITIVE,
        internal val persistent: Boolean = true,
        dependencyFlags: Array<String> = arrayOf(),
        internal val category: Feature? = null,
        @Suppress("unused") vararg extras: Any?,
        stateHistoryId: Array<String> = arrayOf()
    ) {
        /**
         * Both name arrays joined; a name present in both stays twice and is marked twice per
         * change.
         */
        internal val events = dependencyFlags + stateHistoryId
        private var index = -1

        /**
         * Runs as the owning property is initialised, so indices follow declaration order with
         * superclass properties first; reading a parcel back needs the same class layout.
         */
        operator fun provideDelegate(thisRef: ImglySettings, property: KProperty<*>): SettingsProperty<T> {
            index = thisRef.declare(this)
            return this
        }

        @Suppress("UNCHECKED_CAST")
        operator fun getValue(thisRef: ImglySettings, property: KProperty<*>): T = thisRef.readValue(index) as T

        operator fun setValue(thisRef: ImglySettings, property: KProperty<*>, value: T) = thisRef.writeValue(index, value)
    }

    companion object {
        @Suppress("FunctionName")
        fun <T> SettingsPropertyImpl(
            value: T, type: Class<*>?, revertStrategy: RevertStrategy, persistent: Boolean,
            events: Array<String>, category: Feature?, vararg extras: Any?
        ) = SettingsProperty(value, type, revertStrategy, persistent, events, category, *extras)

        @Suppress("FunctionName")
        fun <T> SettingValue(
            value: T, type: Class<*>?, revertStrategy: RevertStrategy, persistent: Boolean,
            events: Array<String>, category: Feature?, vararg extras: Any?
        ) = SettingsProperty(value, type, revertStrategy, persistent, events, category, *extras)

        /**
         * Parameters after the vararg extras can only be passed by name, so stateHistoryId must be
         * named.
         */
        @Suppress("FunctionName", "UNCHECKED_CAST")
        fun <T> SettingsPropertyBuilder(
            value: T = null as T,
            type: Class<*>? = null,
            revertStrategy: RevertStrategy = RevertStrategy.PRIMITIVE,
            persistent: Boolean = true,
            dependencyFlags: Array<String> = arrayOf(),
            category: Feature? = null,
            vararg extras: Any?,
            stateHistoryId: Array<String> = arrayOf()
        ) = SettingsProperty(value, type, revertStrategy, persistent, dependencyFlags, category, *extras, stateHistoryId = stateHistoryId)

        /**
         * Events come from stateHistoryId only; there are no dependency flags or category.
         */
        @Suppress("FunctionName")
        fun <T> SettingsPropertyBuilder(
            value: T, revertStrategy: RevertStrategy, persistent: Boolean,
            stateHistoryId: Array<String> = arrayOf()
        ) = SettingsProperty(value, null, revertStrategy, persistent, stateHistoryId = stateHistoryId)

        fun <T> property(
            value: T,
            revertStrategy: RevertStrategy = RevertStrategy.PRIMITIVE,
            persistentState: Boolean = true,
            identifiers: Array<String> = arrayOf(),
            category: Feature? = null
        ) = SettingsProperty(value, null, revertStrategy, persistentState, identifiers, category)

        /**
         * Inline and reified because arrayOfNulls needs the element class at runtime;
         * createFromParcel hands the parcel to the factory.
         */
        inline fun <reified T> CREATOR(crossinline factory: (Parcel?) -> T): Parcelable.Creator<T> =
            object : Parcelable.Creator<T> {
                override fun createFromParcel(source: Parcel): T = factory(source)
                override fun newArray(size: Int): Array<T?> = arrayOfNulls(size)
            }
    }
}
