/*
 * Checks how StateHandler dispatches setting changes to registered targets, and how a SettingsList
 * keeps its values through a Parcel and reads features by ConfigType. The dispatch goes through
 * the CallProvider that ImglyEventDispatcher holds for the target's class. The provider maps event
 * names to actions in three tables: actions run on the changing thread, on the main looper, or on
 * a worker thread. An init action also runs when a target is registered, and each action records
 * what it saw into the Target. Tests put the provider into the dispatcher's providers map,
 * register Targets and change ColorAdjustmentSettings. Main-looper actions run only when the test
 * idles Robolectric's main looper.
 */
package ly.img.android.pesdk.backend.model.state.manager

import android.net.Uri
import app.ContextProvider
import ly.img.android.R
import android.os.Looper
import android.os.Parcel
import config.ConfigType
import config.Feature
import constant.OutputType
import events.CallContext
import events.CallProvider
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.SaveSettings
import ly.img.android.pesdk.ui.model.state.UIConfigScreenOrientation
import ly.img.android.pesdk.ui.model.state.UiConfigSticker
import ly.img.android.pesdk.ui.panels.item.IdentifiedItem
import ly.img.android.pesdk.ui.panels.item.ListOptionItem
import ly.img.android.pesdk.utils.DataSourceArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.TreeMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class StateHandlerTest {
    /** A registered target; what its provider's actions saw is kept here. */
    class Target {
        /**
         * Records the thread that ran each kind of action, under the keys "sync", "main" and
         * "worker".
         */
        val threads = HashMap<String, Thread>()
        /**
         * Records the text that the init action and the scheduled call add, in call order.
         */
        val calls = ArrayList<String>()
        /**
         * The worker action counts this down so the test can wait for a thread it does not
         * control.
         */
        val worker = CountDownLatch(1)
    }

    private val provider = object : CallProvider {
        // These tables are keyed by event name; the delayed-call test adds a CONTRAST action to
        // synchrony after construction.
        val synchrony = TreeMap<String, CallProvider.CallAction>()
        val mainThread = TreeMap<String, CallProvider.CallAction>()
        val workerThread = TreeMap<String, CallProvider.CallAction>()

        init {
            // Each action receives the call context, the target and a flag; these three only note
            // the thread they ran on.
            synchrony["ColorAdjustmentSettings.GAMMA"] = CallProvider.CallAction { _, t, _ -> (t as Target).threads["sync"] = Thread.currentThread() }
            mainThread["ColorAdjustmentSettings.PREVIEW_DIRTY"] = CallProvider.CallAction { _, t, _ -> (t as Target).threads["main"] = Thread.currentThread() }
            workerThread["ColorAdjustmentSettings.GAMMA"] = CallProvider.CallAction { _, t, _ ->
                (t as Target).threads["worker"] = Thread.currentThread()
                t.worker.countDown()
            }
        }

        // Records only when the flag is set and the context holds the GAMMA event. The first test
        // expects this for a target registered after a gamma change, and not for one registered
        // before it.
        override fun getInitCall() = CallProvider.CallAction { ctx, t, flag ->
            if (flag && ctx.hasEvent("ColorAdjustmentSettings.GAMMA")) (t as Target).calls.add("init saw GAMMA")
        }

        override fun getSynchronyCalls() = synchrony
        override fun getMainThreadCalls() = mainThread
        override fun getWorkerThreadCalls() = workerThread
    }

    private val lists = ArrayList<SettingsList>()

    /**
     * Each handler gets its own SettingsList of the given type and a null context; the list is
     * kept for release.
     */
    private fun handler(configType: ConfigType) = StateHandler(null, SettingsList(configType).also { lists.add(it) })

    @After
    fun release() {
        // The providers map outlives a single test, so the provider is removed after each one.
        ImglyEventDispatcher.providers().remove(Target::class.java)
        lists.forEach { it.release() }
    }

    @Test
    fun settingChangeRunsEachActionOnItsThreadAndLaterRegistrationReplaysIt() {
        ImglyEventDispatcher.providers()[Target::class.java] = provider
        val handler = handler(ConfigType.PESDK)
        val target = Target()
        handler.register(target)
        assertTrue(target.calls.isEmpty())

        // The change runs on its own thread so the sync action's thread can be told apart from the
        // main and worker threads.
        val changer = thread { handler.getSettingsModel(ColorAdjustmentSettings::class.java).gamma = 2f }
        changer.join()

        // The sync action ran on the changing thread before join returned.
        assertSame(changer, target.threads["sync"])
        // The main-thread action is still queued until the looper is idled.
        assertNull(target.threads["main"])
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(Looper.getMainLooper().thread, target.threads["main"])
        assertTrue(target.worker.await(5, TimeUnit.SECONDS))
        // The worker action ran on a third thread, neither the changer nor the main thread.
        assertNotEquals(changer, target.threads["worker"])
        assertNotEquals(Looper.getMainLooper().thread, target.threads["worker"])

        val late = Target()
        handler.register(late)
        // Registering after the change makes the init action see the earlier GAMMA once.
        assertEquals(listOf("init saw GAMMA"), late.calls)
    }

    @Test
    fun unregisteredTargetAndUnchangedValueGetNoCall() {
        ImglyEventDispatcher.providers()[Target::class.java] = provider
        val handler = handler(ConfigType.PESDK)
        val settings = handler.getSettingsModel(ColorAdjustmentSettings::class.java)
        val target = Target()
        handler.register(target)

        settings.gamma = 1f
        // Setting gamma to 1f is treated as no change, so no sync action runs.
        assertNull(target.threads["sync"])

        handler.unregister(target)
        settings.gamma = 3f
        shadowOf(Looper.getMainLooper()).idle()
        // Once unregistered, the target receives no action of any kind, even after a real change
        // and an idle looper.
        assertTrue(target.threads.isEmpty())
    }

    @Test
    fun delayedCallRunsOnceAfterItsDelayPerTargetAndCall() {
        ImglyEventDispatcher.providers()[Target::class.java] = provider
        val refresh = CallContext.ScheduledCall { _, t -> (t as Target).calls.add("refresh") }
        // The CONTRAST sync action schedules refresh for its own target, 30 ms ahead.
        provider.synchrony["ColorAdjustmentSettings.CONTRAST"] = CallProvider.CallAction { ctx, t, _ -> ctx.schedule(30, t, refresh) }
        val handler = handler(ConfigType.PESDK)
        val settings = handler.getSettingsModel(ColorAdjustmentSettings::class.java)
        val first = Target()
        val second = Target()
        handler.register(first)
        handler.register(second)

        settings.contrast = .1f
        // Two changes within the delay still lead to one refresh per target.
        settings.contrast = .2f
        // At 29 ms nothing has run; one more millisecond brings the 30 ms at which each target
        // gets exactly one refresh.
        shadowOf(Looper.getMainLooper()).idleFor(29, TimeUnit.MILLISECONDS)
        assertTrue(first.calls.isEmpty())
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MILLISECONDS)
        assertEquals(listOf("refresh"), first.calls)
        assertEquals(listOf("refresh"), second.calls)

        settings.contrast = .3f
        // A change after the first refresh schedules a new one, which runs after another 30 ms.
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.MILLISECONDS)
        assertEquals(listOf("refresh", "refresh"), first.calls)
    }

    @Test
    fun settingsListThroughParcelKeepsItsValues() {
        val list = VideoEditorSettingsList().also { lists.add(it) }
        list.getSettings(ColorAdjustmentSettings::class.java).apply { gamma = 1.5f; contrast = .3f }
        list.getSettings(UIConfigScreenOrientation::class.java).mode = UIConfigScreenOrientation.Mode.LANDSCAPE
        list.getSettings(LoadSettings::class.java).source = Uri.parse("content://media/1")
        list.getSettings(SaveSettings::class.java).setOutputToUri(Uri.parse("file:///out.mp4"))

        val parcel = Parcel.obtain()
        list.writeToParcel(parcel, 0)
        // Reading starts at the parcel's current position, so it is reset to 0 after writing.
        parcel.setDataPosition(0)
        val copy = SettingsList.CREATOR.createFromParcel(parcel).also { lists.add(it) }
        parcel.recycle()

        // The copy of a VideoEditorSettingsList keeps the VESDK config type.
        assertEquals(ConfigType.VESDK, copy.configType)
        assertEquals(1.5f, copy.getSettings(ColorAdjustmentSettings::class.java).gamma)
        assertEquals(.3f, copy.getSettings(ColorAdjustmentSettings::class.java).contrast)
        assertEquals(UIConfigScreenOrientation.Mode.LANDSCAPE, copy.getSettings(UIConfigScreenOrientation::class.java).mode)
        // The source and the output come back too, though neither is persisted with the edit.
        assertEquals(Uri.parse("content://media/1"), copy.getSettings(LoadSettings::class.java).source)
        assertEquals(OutputType.USER_URI, copy.getSettings(SaveSettings::class.java).outputType)
        assertEquals(Uri.parse("file:///out.mp4"), copy.getSettings(SaveSettings::class.java).outputUri)
    }

    @Test
    fun aDataSourceListInTheSettingsComesBackFromAParcelAsOne() {
        Robolectric.setupContentProvider(ContextProvider::class.java)
        val list = SettingsList().also { lists.add(it) }
        // Adds a category entry to the sticker lists, which are a DataSourceArrayList.
        list.getSettings(UiConfigSticker::class.java).stickerLists.add(ListOptionItem("category", R.string.imgly_sticker_category_imported, null, listOf()))

        val parcel = Parcel.obtain()
        list.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val copy = SettingsList.CREATOR.createFromParcel(parcel).also { lists.add(it) }
        parcel.recycle()

        val stickerLists: DataSourceArrayList<IdentifiedItem> = copy.getSettings(UiConfigSticker::class.java).stickerLists
        // After the round trip, the list holds IMAGE_PICKER_ID followed by the added category,
        // still as a DataSourceArrayList.
        assertEquals(listOf(UiConfigSticker.IMAGE_PICKER_ID, "category"), stickerLists.map { it.id })
    }

    @Test
    fun featureTheConfigTypeLacksReadsAsAbsent() {
        val photo = handler(ConfigType.PESDK)
        val settings = photo.getSettingsModel(ColorAdjustmentSettings::class.java)
        // A PESDK handler lacks TRIM but has ADJUSTMENTS; a VESDK handler has TRIM.
        assertFalse(photo.matchesRequirement(Feature.TRIM))
        assertFalse(settings.hasFeature(Feature.TRIM))
        assertTrue(settings.hasFeature(Feature.ADJUSTMENTS))
        assertTrue(handler(ConfigType.VESDK).matchesRequirement(Feature.TRIM))

        // Without the ADJUSTMENTS feature a revert leaves the adjustments alone.
        settings.gamma = 2f
        settings.revertIfChanged()
        // The PESDK handler has ADJUSTMENTS, so revertIfChanged restores gamma to 1f.
        assertEquals(1f, settings.gamma)
        // Keeps the handler strongly reachable up to here, so it cannot be collected while its
        // settings model is in use.
        java.lang.ref.Reference.reachabilityFence(photo)
        // This handler has no SettingsList, and the revert below shows that its features lack
        // ADJUSTMENTS.
        val unknownHandler = StateHandler(null)
        val unknown = unknownHandler.getSettingsModel(ColorAdjustmentSettings::class.java)
        unknown.gamma = 2f
        unknown.revertIfChanged()
        assertEquals(2f, unknown.gamma)
        java.lang.ref.Reference.reachabilityFence(unknownHandler)
    }
}
