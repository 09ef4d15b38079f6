package app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * The application's context, and the activity in front, for code that has no context of its own.
 * [ContextProvider] attaches the application when the process starts.
 */
object AppContext {
  private lateinit var appContext: Context
  private var currentActivity = WeakReference<Activity>(null)

  @JvmStatic
  fun getContext(): Context = appContext

  @JvmStatic
  fun getAppResources(): Resources = appContext.resources

  /**
   * The activity created or resumed last, while it lives.
   */
  @JvmStatic
  fun activity(): Activity = currentActivity.get()!!

  @JvmStatic
  fun attach(application: Application) {
    appContext = application
    application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
      override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        currentActivity = WeakReference(activity)
      }

      override fun onActivityResumed(activity: Activity) {
        currentActivity = WeakReference(activity)
      }

      override fun onActivityStarted(activity: Activity) = Unit
      override fun onActivityPaused(activity: Activity) = Unit
      override fun onActivityStopped(activity: Activity) = Unit
      override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
      override fun onActivityDestroyed(activity: Activity) = Unit
    })
  }

  /**
   * Draws the application's icon into [rect], moved by [x], [y], on [bitmap] and returns it.
   */
  @JvmStatic
  fun drawOnBitmap(bitmap: Bitmap, rect: RectF, x: Float, y: Float): Bitmap {
    val icon = appContext.packageManager.getApplicationIcon(appContext.applicationInfo)
    icon.setBounds((rect.left + x).toInt(), (rect.top + y).toInt(), (rect.right + x).toInt(), (rect.bottom + y).toInt())
    icon.draw(Canvas(bitmap))
    return bitmap
  }
}
