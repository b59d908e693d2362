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
import android.os.Binder
import android.os.IBinder
import android.os.Looper
import android.os.Parcel
import android.provider.Settings
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import org.junit.runners.model.FrameworkMethod
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.internal.AndroidSandbox
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import org.robolectric.internal.bytecode.Sandbox
import stubs.StubServer
import java.io.File
import java.lang.reflect.Method
import java.nio.file.Paths
import java.time.Duration

/**
 * What the device and Android do around the app, for the start command and the tests that start the
 * app: the stubs server, the device (an Android id, Google Play services present), the Application
 * with the merged manifest's content providers, then activities started as Android starts them, the
 * main looper running with the clock following real time.
 * Test classes using it run with [Runner], the Play services shadow and @LazyApplication(LazyLoad.ON),
 * so that the device is set before the Application is created.
 */
object AppHost {
    /** The device's Google Play services: present and up to date. */
    @Implements(GoogleApiAvailability::class)
    class ShadowGoogleApiAvailability {
        @Implementation
        fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS

        @Implementation
        fun isGooglePlayServicesAvailable(context: Context, minApkVersion: Int): Int = ConnectionResult.SUCCESS
    }

    /** The stubs server on 443 serving stubs/data, trusted by this JVM. */
    fun startServer(): StubServer {
        StubServer.trustIt()
        return StubServer.start(Paths.get("stubs/data"), 443)
    }

    /**
     * Robolectric with the merged manifest's content providers installed as Android installs them: after the
     * Application is attached, before its onCreate (Robolectric's own installer, off unless asked for).
     * Branch's classes run as they are: instrumenting them needs the optional app store SDKs they name
     * (a device only loads those classes when such a store is there).
     */
    class Runner(test: Class<*>) : RobolectricTestRunner(test) {
        override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
            InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotInstrumentPackage("io.branch").build()

        override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
            val environment = (sandbox as AndroidSandbox).testEnvironment
            environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(environment, true)
            super.beforeTest(sandbox, method, bootstrappedMethod)
        }
    }

    /** Creates the Application named in the manifest, on a device that has its Android id and is online (Wi-Fi). */
    fun startApplication(): ContainerApplication {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "5e1f6a0b9c2d4e73")
        val connectivity = Shadow.newInstanceOf(ConnectivityManager::class.java)
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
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

    /** Lets the main looper and the background threads run for about [millis] of real time. */
    fun run(millis: Long, until: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end && !until()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The activities started so far, as Android runs them; the last one is in front. */
    class Screens(private val app: Application) {
        val started = ArrayList<ActivityController<out Activity>>()
        val front: Activity? get() = started.lastOrNull { !it.get().isFinishing }?.get()

        /** Starts [intent]'s activity the way Android does: the previous one pauses, the new one resumes, the previous stops. */
        fun start(intent: Intent): Activity {
            val previous = started.lastOrNull()?.takeIf { !it.get().isDestroyed }
            previous?.pause()
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val next = Robolectric.buildActivity(type, intent).setup()
            if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
                started.filter { !it.get().isDestroyed }.forEach { it.get().finish() }
            }
            previous?.stop()
            started.filter { it.get().isFinishing && !it.get().isDestroyed }.forEach { it.destroy() }
            started.add(next)
            return next.get()
        }

        /** Runs the app for up to [millis], following each activity it starts, until [until] holds for the front one. */
        fun follow(millis: Long, until: (Activity?) -> Boolean): Activity? {
            val end = System.currentTimeMillis() + millis
            while (System.currentTimeMillis() < end) {
                run(100)
                val next = shadowOf(app).nextStartedActivity
                if (next != null) {
                    start(next)
                    continue
                }
                started.filter { it.get().isFinishing && !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
                if (until(front)) break
            }
            return front
        }
    }

    /** Writes what [activity] shows to <build dir>/screenshots/[name].png. */
    fun screenshot(activity: Activity, name: String): File {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val dir = File(System.getProperty("build.dir", "target"), "screenshots").apply { mkdirs() }
        return File(dir, "$name.png").also { f -> f.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }
}
