package app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Resources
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
}
