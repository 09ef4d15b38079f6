/*
 * Shows the clips of a video composition as a horizontal list, optionally ending in an 'add video'
 * tile, and lets the user reorder clips by dragging. When a state handler attaches, refreshAdapter
 * wraps the composition settings' videos in a CompositionPartList, installs a fresh ItemAdapter
 * and attaches the item touch helper. During a drag only the adapter moves rows; when the drag
 * ends, TouchCallback writes the new position into VideoCompositionSettings inside a transaction.
 * Tapping a clip passes it to VideoState and opens the trim tool. Tapping the add tile tries the
 * video library panel first, else launches a picker intent whose result is added as clips on the
 * main thread.
 */
package ly.img.android.pesdk.ui.widgets

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.DragEvent
import android.view.View
import android.widget.Toast
import androidx.annotation.Keep
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.AppContext
import core.MediaType
import core.R
import ly.img.android.pesdk.backend.model.CompositionPart
import ly.img.android.pesdk.backend.model.CompositionPartList
import ly.img.android.pesdk.backend.model.VideoClip
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.activity.ImgLyContext
import ly.img.android.pesdk.ui.adapter.AdapterItem
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigComposition
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.PanelItem
import ly.img.android.pesdk.ui.viewholder.DefaultViewHolder
import ly.img.android.pesdk.utils.ResettableLazy
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.resolveUri
import java.lang.reflect.InvocationTargetException
import kotlin.math.sign

/** A composition of cut videos. This is a view that allows the user to sort and select videos for
 * the video composition.
 */
open class VideoComposerView @Keep @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : HorizontalListView(context, attrs, defStyle) {

    /**
     * Allows dragging in all horizontal directions and passes 0 as swipe directions, so items can
     * be reordered but never swiped away.
     */
    @Keep
    inner class TouchCallback : ItemTouchHelper.SimpleCallback(
        ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT or ItemTouchHelper.START or ItemTouchHelper.END,
        0
    ) {

        /**
         * Holder of the last target that onMove accepted; a non-null value tells clearView that
         * the gesture really moved an item.
         */
        private var latestTarget: ViewHolder? = null

        override fun clearView(recyclerView: RecyclerView, viewHolder: ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            // A drag released without any accepted move leaves the model untouched.
            val latest = latestTarget ?: return
            val currentPosition = viewHolder.adapterPosition

            // itemCount - 2 is the index of the second-to-last row, so with 4 rows only positions
            // 0 to 2 are written back to the model.
            if (currentPosition <= adapter.itemCount - 2) { // the last item can't be moved
                val current = findContainingViewHolder(viewHolder) as? VideoItemViewHolder
                val latestHolder = findContainingViewHolder(latest) as? VideoItemViewHolder

                if (current != null && latestHolder != null) {
                    // Edit model
                    videoCompositionSettings.apply {
                        // startTransaction and commit bracket the change, and the finally block
                        // commits even if setVideo throws.
                        startTransaction()
                        try {
                            getVideos()
                            // After the notifyItemMoved calls, adapterPosition is the clip's new
                            // index, so the dragged part is stored at the drop position; the full
                            // rebind then redraws every row from the updated model.
                            current.data?.video?.let { movedVideo ->
                                setVideo(movedVideo, currentPosition)
                                adapter.notifyDataSetChanged()
                            }
                        } finally {
                            commit()
                        }
                    }
                }
            }

            // Cleared so the next gesture starts without a stale target.
            latestTarget = null
        }

        override fun onMove(
            recyclerView: RecyclerView, viewHolder: ViewHolder, target: ViewHolder
        ): Boolean {
            // With 4 rows, any move from or onto position 3 is rejected, which keeps the final row
            // in place.
            val from = viewHolder.adapterPosition
            val to = target.adapterPosition
            if (from > adapter.itemCount - 2 || to > adapter.itemCount - 2) {
                // moving from or onto the last item is not allowed
                cancelLongPress()
                return false
            }

            val current = findContainingViewHolder(viewHolder) as? VideoItemViewHolder
            val targetHolder = findContainingViewHolder(target) as? VideoItemViewHolder

            // make sure both are video items
            if (current != null && targetHolder != null) {
                // Only the adapter animates the move here; the composition model is changed once,
                // in clearView, when the drag ends.
                latestTarget = target
                adapter.notifyItemMoved(from, to)
                return true
            } else {
                cancelLongPress()
                return false
            }
        }

        /**
         * Returning 0 disables dragging for the final position, so no drag can start there.
         */
        override fun getDragDirs(recyclerView: RecyclerView, viewHolder: ViewHolder): Int {
            return if (viewHolder.adapterPosition > adapter.itemCount - 2) {
                // the last item can't be dragged
                0
            } else {
                super.getDragDirs(recyclerView, viewHolder)
            }
        }

        override fun interpolateOutOfBoundsScroll(
            recyclerView: RecyclerView, viewSize: Int, viewSizeOutOfBounds: Int, totalSize: Int, msSinceStartScroll: Long
        ): Int {
            // Auto-scroll speed is a tenth of how far the dragged view sticks out past the edge,
            // whatever the elapsed time; 200 px out of bounds scrolls 20 px per step, and less than
            // 10 px still scrolls 1 px, as a step of 0 stops the scrolling.
            val speed = viewSizeOutOfBounds / 10
            // sign keeps the direction for small overshoots: -5 px gives 0 after division, and the
            // call returns -1.
            return if (speed == 0) viewSizeOutOfBounds.sign else speed
        }

        /**
         * Never invoked in practice, because the swipe directions passed to the constructor are 0.
         */
        override fun onSwiped(viewHolder: ViewHolder, direction: Int) = Unit

        /**
         * Resets the remembered target so a new gesture cannot reuse one from an earlier drag.
         */
        fun startDrag(viewHolder: ViewHolder) {
            latestTarget = null
        }

    }

    @Keep
    /** Item to display one video clip.
     */
    class VideoItem(val video: CompositionPart) : PanelItem(
        null, video.videoSource.getThumbnailImageSource()
    ) {

        override fun getViewHolderClass() = VideoItemViewHolder::class.java

        override fun isSelectable() = true

        override fun getLayout() = layouts.R.layout.imgly_list_item_video_clip

        override fun hashCode() = super.hashCode()
        override fun toString() = name ?: "unknown"
        override fun equals(other: Any?) = this === other

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<VideoItem> = object : Parcelable.Creator<VideoItem> {
                override fun createFromParcel(source: Parcel): VideoItem = TODO()

                override fun newArray(size: Int): Array<VideoItem?> = arrayOfNulls(size)
            }
        }
    }

    @Keep
    /** Holds the views of a video clip or of the 'add video' button.
     */
    class VideoItemViewHolder(v: View) : DefaultViewHolder(v) {
        /**
         * Null when the bound item is the add tile or any other non-clip item.
         */
        var data: VideoItem? = null

        override fun bindData(item: PanelItem?) {
            super.bindData(item)
            data = item as? VideoItem
        }
    }

    @Keep
    /** Item to display the 'add video' button.
     * This button has no other function than to trigger the video picker to open.
     */
    class VideoAddItem : PanelItem("Video1") {
        override fun getViewHolderClass() = VideoItemViewHolder::class.java

        override fun isSelectable() = false

        override fun equals(other: Any?) = VideoAddItem::class == other?.let { it::class }

        override fun hashCode() = 0

        override fun getLayout() = layouts.R.layout.imgly_list_item_video_add

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<VideoAddItem> = object : Parcelable.Creator<VideoAddItem> {
                // The item carries no state, so a new instance is enough to restore it.
                override fun createFromParcel(source: Parcel): VideoAddItem = VideoAddItem()

                override fun newArray(size: Int): Array<VideoAddItem?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Lazily resolved on first use, which must come after a state handler is available.
     */
    private val uiConfig by lazy { stateHandler.getStateModel(UiConfigComposition::class.java) }
    private val menuState by lazy { stateHandler.getStateModel(UiStateMenu::class.java) }
    private val videoState by lazy { stateHandler.getStateModel(VideoState::class.java) }
    private val videoCompositionSettings by lazy { stateHandler.getStateModel(VideoCompositionSettings::class.java) }

    /**
     * Replaced by setListAdapter on each refresh, so code holding an older adapter sees stale
     * data.
     */
    private var adapter = ItemAdapter()

    /**
     * Creating the helper also attaches it. After reset, the next access builds a new helper.
     */
    private val touchHelper = ResettableLazy {
        ItemTouchHelper(TouchCallback()).apply {
            attachToRecyclerView(this@VideoComposerView)
        }
    }

    /**
     * A null result or a non-OK code adds nothing.
     */
    private fun handleImportResult(resultCode: Int, result: Intent?) {
        result ?: return

        if (resultCode == Activity.RESULT_OK) {
            val foundVideos = mutableListOf<VideoClip>()

            val clip = result.clipData
            // Multiple selection arrives as clipData; non-video or unresolvable entries are
            // skipped without a message.
            if (clip != null) {
                for (i in 0 until clip.itemCount) {
                    val uri = clip.getItemAt(i).uri?.let { stateHandler.resolveUri(it) }
                    if (uri != null && MediaType.fromUri(uri) == MediaType.VIDEO) {
                        foundVideos.add(VideoClip(uri))
                    }
                }
            } else {
                // For a single selection, a missing or non-video URI shows the unsupported-file
                // toast instead.
                val resultUri = result.data?.let { stateHandler.resolveUri(it) }

                if (resultUri != null && MediaType.fromUri(resultUri) == MediaType.VIDEO) {
                    foundVideos += VideoClip(resultUri)
                } else {
                    Toast.makeText(
                        AppContext.getContext(),
                        R.string.imgly_error_unsupported_file,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

            // Model and adapter updates run on the main thread; invalidateData precedes the notify
            // so that rows are rebuilt from the new clip list.
            ThreadUtils.runOnMainThread {
                foundVideos.forEach { videoCompositionSettings.addClip(it) }
                adapter.invalidateData()
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun refreshAdapter(
        allowAddVideoClips: Boolean
    ) {
        val videoComposition = videoCompositionSettings.getVideos()

        // When adding is allowed, the list gets a factory for the add tile and an extra count of
        // 1; otherwise it gets null and 0.
        setListAdapter(
            CompositionPartList(videoComposition,
                if (allowAddVideoClips) {
                    { VideoAddItem() }
                } else {
                    null
                },
                if (allowAddVideoClips) {
                    1
                } else {
                    0
                },
                ::VideoItem
            )
        )
        // Reading value creates the helper on first use; attaching it again to the same view
        // re-registers it after a refresh.
        touchHelper.value.attachToRecyclerView(this@VideoComposerView)

        itemAnimator = DefaultItemAnimator()
    }

    /**
     * The non-null assertion throws if the handler is null. The refresh is posted, so it runs
     * later from the view's message queue.
     */
    override fun onStateHandlerAttached(stateHandler: StateHandler?) {
        super.onStateHandlerAttached(stateHandler)
        val allowAddVideoClips =
            stateHandler!!.get(UiConfigComposition::class).allowAddVideoClips
        post { refreshAdapter(allowAddVideoClips) }
    }

    override fun onStateHandlerDetached(stateHandler: StateHandler?) {
        super.onStateHandlerDetached(stateHandler)
        // Detaches the current helper and drops it, so a later attach creates a fresh one.
        touchHelper.reset { it.attachToRecyclerView(null) }
        adapter.setOnItemClickListener(null)
    }

    override fun onDragEvent(event: DragEvent): Boolean {
        return super.onDragEvent(event)
    }

    /**
     * Items of any other type are ignored.
     */
    private fun onItemClicked(item: AdapterItem?) {
        if (item is VideoAddItem) {
            openVideoPicker()
        } else if (item is VideoItem) {
            videoState.addVideo(item.video)
            menuState.openMenu("imgly_tool_composition_trim")
        }
    }

    /**
     *  Calls the video picker or the video library.
     */
    @SuppressLint("NotifyDataSetChanged")
    protected fun openVideoPicker() {
        // The picker intent is launched only when the library panel did not open. The context cast
        // throws if the context is not an ImgLyContext.
        if (!tryOpenVideoLibrary()) {
            val activity = context as ImgLyContext
            val intent = Intent(uiConfig.addVideoIntent)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            try {
                activity.launchForResult(intent) { result, resultData ->
                    handleImportResult(result, resultData)
                }
            } catch (e: ActivityNotFoundException) {
                // Shown when no activity can handle the configured intent; no clips are added.
                Toast.makeText(
                    AppContext.getContext(),
                    R.string.imgly_alert_intent_launch_failed,
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * If video library is in the classpath, calls openIfEnabled method of that panel
     * @return true if the library was opened false if the class was not found or any of the
     * conditions where not met.
     */
    fun tryOpenVideoLibrary(): Boolean {
        // Calls the static openIfEnabled through reflection, so the panel class is needed only at
        // run time. The listed failures map to false; any other exception, such as a failed cast,
        // propagates.
        return try {
            val stateHandler = (context as ImgLyContext).stateHandler

            Class.forName("ly.img.android.pesdk.ui.panels.VideoLibraryToolPanel")
                .getDeclaredMethod("openIfEnabled", StateHandler::class.java)
                .invoke(null, stateHandler) as Boolean
        } catch (e: NoClassDefFoundError) {
            false
        } catch (e: ClassNotFoundException) {
            false
        } catch (e: NoSuchMethodException) {
            false
        } catch (e: IllegalAccessException) {
            false
        } catch (e: InvocationTargetException) {
            false
        }
    }

    /**
     * Each call builds a new adapter and sets the click listener on it; onStateHandlerDetached
     * clears only the listener of the current adapter.
     */
    private fun setListAdapter(adapterList: List<AdapterItem>) {
        adapter = ItemAdapter()
        adapter.setData(adapterList)
        setAdapter(adapter)
        adapter.setOnItemClickListener { this.onItemClicked(it) }
    }
}
