package com.vallenor

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Binder
import android.os.IBinder
import android.os.Looper
import android.os.Parcel
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.vallenor.library.ChurchActivity
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.junit.runners.model.FrameworkMethod
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import org.robolectric.internal.bytecode.Sandbox
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import stubs.StubServer
import java.io.File
import java.lang.reflect.Method
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.time.Duration

/**
 * What the device and Android do around the app, for the start command and the tests that start the app
 * (subclasses of [AppTest]): the stubs server, the device (an Android id, online, Google Play services
 * present), the Application named in the manifest with the manifest's content providers, the app's services
 * bound on demand, activities started as Android starts them, the main looper running with the clock
 * following real time.
 */
object AppHost {
    /** What the device's Google Play services answer: present and up to date unless a test says otherwise. */
    @JvmField var playServices = ConnectionResult.SUCCESS

    @Implements(GoogleApiAvailability::class)
    class ShadowGoogleApiAvailability {
        @Implementation
        fun isGooglePlayServicesAvailable(context: Context): Int = playServices

        @Implementation
        fun isGooglePlayServicesAvailable(context: Context, minApkVersion: Int): Int = playServices
    }

    /**
     * Robolectric as Android starts a process: each test in a fresh one (its own class loader, so the app's
     * singletons start empty), the manifest's content providers installed after the Application is attached
     * and before its onCreate (Robolectric's own installer, off unless asked for).
     */
    class Runner(test: Class<*>) : RobolectricTestRunner(test) {
        override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
            InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .addInstrumentedPackage("process:" + method.declaringClass.name + "." + method.name).build()

        override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
            val environment = (sandbox as AndroidSandbox).testEnvironment
            environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(environment, true)
            super.beforeTest(sandbox, method, bootstrappedMethod)
        }
    }

    /** The stubs server on 443 serving stubs/data, with [files] ("host/path" to content) added, trusted by this JVM. */
    fun startServer(files: Map<String, String> = emptyMap()): StubServer {
        StubServer.trustIt()
        var data: Path = Paths.get("stubs/data")
        if (files.isNotEmpty()) {
            val copy = Files.createTempDirectory("stubs-data")
            data.toFile().copyRecursively(copy.toFile())
            files.forEach { (name, text) -> copy.resolve(name).toFile().apply { parentFile.mkdirs() }.writeText(text) }
            data = copy
        }
        return StubServer.start(data, 443)
    }

    /**
     * Creates the Application named in the manifest, on a device that has its Android id and is online (Wi-Fi).
     * A [homeChurch] and the [saved] preferences are saved first, as the app keeps them (its preferences file),
     * as on a device where they were saved before the process started.
     */
    fun startApplication(homeChurch: String? = null, saved: Map<String, Any> = emptyMap()): ContainerApplication {
        val preferences = homeChurch?.let { mapOf("HOME_CHURCH_ID" to it) }.orEmpty() + saved
        if (preferences.isNotEmpty()) {
            val prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.vallenor-dataDir").resolve("shared_prefs")
            Files.createDirectories(prefs)
            prefs.resolve("ValleNorPrefs.xml").toFile().writeText(
                "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n" +
                    preferences.entries.joinToString("") { (key, value) ->
                        if (value is Set<*>) "    <set name=\"$key\">${value.joinToString("") { "<string>$it</string>" }}</set>\n"
                        else "    <string name=\"$key\">$value</string>\n"
                    } + "</map>\n")
        }
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "5e1f6a0b9c2d4e73")
        val connectivity = Shadow.newInstanceOf(ConnectivityManager::class.java)
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // the older NetworkInfo calls see Wi-Fi too (unmetered: downloads kept to Wi-Fi run)
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        val app = RuntimeEnvironment.getApplication() as ContainerApplication
        bindServicesOnDemand(app)
        return app
    }

    /**
     * Android creates an app's service when a client binds to it and hands over its binder; Robolectric hands
     * out none. Each service of the manifest answers the actions of its intent filters, created at the first call.
     */
    private fun bindServicesOnDemand(app: Application) {
        for (info in app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_SERVICES).services.orEmpty()) {
            val component = ComponentName(app.packageName, info.name)
            for (filter in shadowOf(app.packageManager).getIntentFiltersForService(component)) {
                for (action in filter.actionsIterator()) {
                    val intent = Intent(action).setComponent(component)
                    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, object : Binder() {
                        @Suppress("UNCHECKED_CAST")
                        val service: IBinder by lazy {
                            Robolectric.buildService(Class.forName(info.name) as Class<Service>, intent).create().get().onBind(intent)!!
                        }
                        override fun queryLocalInterface(descriptor: String) = service.queryLocalInterface(descriptor)
                        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int) = service.transact(code, data, reply, flags)
                    })
                }
            }
        }
    }

    /** Lets the main looper and the background threads run for about [millis] of real time, or until [until] holds. */
    fun run(millis: Long, until: () -> Boolean = { false }): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (until()) return true
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return until()
    }

    /** The activities the app starts, run as Android runs them; the last one not finishing is in front. */
    class Screens(private val app: Application) {
        private val started = ArrayList<ActivityController<out Activity>>()
        private val stopped = HashSet<ActivityController<out Activity>>()
        val front: Activity? get() = started.lastOrNull { !it.get().isFinishing }?.get()

        /** Starts the app from the launcher: its launcher intent's activity. */
        fun launch(): Activity = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

        /** Starts [intent]'s activity: the one in front pauses, the new one resumes, the old one stops (or goes). */
        fun start(intent: Intent): Activity {
            val previous = started.lastOrNull { it !in stopped && !it.get().isDestroyed }
            previous?.pause()
            @Suppress("UNCHECKED_CAST")
            val next = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
            if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) started.forEach { it.get().finish() }
            previous?.stop()?.also { stopped.add(previous) }
            started.add(next)
            finishGone()
            return next.get()
        }

        private fun finishGone() = started.filter { it.get().isFinishing && !it.get().isDestroyed }.forEach {
            if (it !in stopped) it.pause().stop()
            it.destroy()
        }

        /** Runs the app for up to [millis], starting each activity it starts, until [until] holds for the front one. */
        fun follow(millis: Long, until: (Activity?) -> Boolean): Activity? {
            val end = System.currentTimeMillis() + millis
            while (System.currentTimeMillis() < end) {
                run(100)
                val next = shadowOf(app).nextStartedActivity
                if (next != null) {
                    start(next)
                    continue
                }
                finishGone()
                if (until(front)) break
            }
            return front
        }

        /** Runs until an activity of type [T] is in front, and returns it. */
        inline fun <reified T : Activity> reach(millis: Long = 20_000): T =
            follow(millis) { it is T } as? T ?: throw AssertionError("${T::class.java.simpleName} not reached; in front: $front")

        /**
         * Hands [intent] to the running activity of its class, as Android does for a singleTask activity
         * (or CLEAR_TOP with SINGLE_TOP): those above it finish, it comes back to the front and gets
         * onNewIntent before it resumes.
         */
        fun deliver(intent: Intent): Activity {
            val target = started.last { it.get().javaClass.name == intent.component!!.className && !it.get().isFinishing }
            started.drop(started.indexOf(target) + 1).forEach { it.get().finish() }
            finishGone()
            if (stopped.remove(target)) target.restart() else target.pause()
            target.newIntent(intent).resume()
            return target.get()
        }

        /** The user turns the device: Android makes [activity] again from its saved state; returns the new one. */
        fun turn(activity: Activity): Activity = started.first { it.get() === activity }.recreate().get()

        /** The user presses Home: the launcher comes to the front, the activity in front pauses and stops. */
        fun home() {
            val top = started.last { it !in stopped && !it.get().isFinishing }
            top.pause().stop()
            stopped.add(top)
        }

        /**
         * The user presses back: the activity in front handles it; when that finishes it, the one behind comes
         * to the front again (restarted and resumed) and the finished one goes.
         */
        @Suppress("DEPRECATION")
        fun back() {
            val top = started.last { !it.get().isFinishing }
            top.get().onBackPressed()
            run(100)
            if (!top.get().isFinishing) return
            top.pause()
            started.lastOrNull { !it.get().isFinishing }?.let { behind ->
                if (stopped.remove(behind)) behind.restart()
                behind.resume()
            }
            top.stop()
            stopped.add(top)
            finishGone()
        }
    }

    /** The texts the screen shows (visible text views), in layout order. */
    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    /** The texts [view] shows (its visible text views), in layout order. */
    fun texts(view: View): List<String> =
        shown(view) { it is TextView && it.text.isNotBlank() }.map { (it as TextView).text.toString() }

    /** The views shown in [view] that [match], in layout order. */
    fun shown(view: View, match: (View) -> Boolean): List<View> {
        val out = ArrayList<View>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (match(v)) out.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(view)
        return out
    }

    /** Taps the view on screen that shows [text]: the innermost clickable view holding it. */
    fun tap(activity: Activity, text: String) = tap(activity.window.decorView, text)

    /** Taps the view in [root] (a dialog's window, say) that shows [text]: the innermost clickable view holding it. */
    fun tap(root: View, text: String) {
        fun find(v: View): View? {
            if (!v.isShown) return null
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            if (v is TextView && v.text.toString() == text) {
                var target: View? = v
                while (target != null && !target.isClickable) target = target.parent as? View
                return target
            }
            return null
        }
        val view = find(root) ?: throw AssertionError("nothing to tap showing \"$text\" in ${texts(root)}")
        view.performClick()
    }

    /** Pulls the list on screen down far enough to refresh it. */
    fun pullToRefresh(activity: Activity) {
        val layout = shown(activity.window.decorView) { it is SwipeRefreshLayout }.single()
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** Draws [activity]'s screen [frames] times, 50 ms apart, as a screen does (animations driven by drawing go on). */
    fun drawFrames(activity: Activity, frames: Int): Bitmap {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        repeat(frames) {
            view.draw(Canvas(bitmap))
            run(50)
        }
        return bitmap
    }

    /**
     * Writes what [activity] shows to <build dir>/screenshots/[name].png, after drawing its frames for half a
     * second as a screen does (animations that start at their first frame, such as cross-fades, then finish).
     */
    fun screenshot(activity: Activity, name: String): File {
        val view = activity.window.decorView
        val bitmap = drawFrames(activity, 10)
        bitmap.eraseColor(0)
        view.draw(Canvas(bitmap))
        val dir = File(System.getProperty("build.dir", "target"), "screenshots").apply { mkdirs() }
        return File(dir, "$name.png").also { f -> f.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }

    /**
     * [launchChurch] on a device where the user signed in to the hub before: the app's preferences hold the
     * hub session token where THubManager keeps it, and the app restores that session as it starts.
     */
    fun startSignedIn(homeChurch: String, sessionToken: String, saved: Map<String, Any> = emptyMap()): Pair<Screens, ChurchActivity> =
        launchChurch(homeChurch, saved + ("com.vallenor.library.thub.THubUtils.THUB_SESSION_TOKEN" to sessionToken))

    /** [startApplication] at [homeChurch] with the [saved] preferences, launched until its church screen is in front. */
    fun launchChurch(homeChurch: String, saved: Map<String, Any> = emptyMap()): Pair<Screens, ChurchActivity> {
        val screens = Screens(startApplication(homeChurch, saved))
        screens.launch()
        return screens to screens.reach()
    }

    /** Taps the row of a list (an AdapterView) that shows [text], as a finger on the row does. */
    fun tapRow(activity: Activity, text: String) {
        fun shows(v: View): Boolean = v.isShown && (v is TextView && v.text.toString() == text ||
            v is ViewGroup && (0 until v.childCount).any { shows(v.getChildAt(it)) })
        fun find(v: View): Pair<AdapterView<*>, View>? {
            if (!v.isShown) return null
            if (v is AdapterView<*>) (0 until v.childCount).map { v.getChildAt(it) }.firstOrNull { shows(it) }?.let { return v to it }
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        val (list, row) = find(activity.window.decorView) ?: throw AssertionError("no list row showing \"$text\" in ${texts(activity)}")
        val position = list.getPositionForView(row)
        list.performItemClick(row, position, list.getItemIdAtPosition(position))
    }
}

/**
 * A test that starts the app: each test a fresh process on the device of [AppHost], with the stubs server
 * (stubs/data, plus the files of [serve]) answering for the app's hosts while it runs.
 */
@RunWith(AppHost.Runner::class)
@Config(shadows = [AppHost.ShadowGoogleApiAvailability::class], instrumentedPackages = ["com.google.android.gms.common"],
    qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
abstract class AppTest {
    protected lateinit var server: StubServer

    @Before
    fun startServer() {
        server = AppHost.startServer()
    }

    /** Serves stubs/data with [files] ("host/path" to content) added. */
    protected fun serve(files: Map<String, String>) {
        server.stop()
        server = AppHost.startServer(files)
    }

    @After
    fun stopServer() = server.stop()

    /** The requests of the server to [path]. */
    protected fun requests(path: String) = server.requests().filter { it.path == path }
}
