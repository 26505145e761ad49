package id.cyvelio.app

import org.junit.runner.Runner
import org.junit.runners.Suite
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method
import org.robolectric.pluginapi.config.GlobalConfigProvider

/**
 * Runs a test class on a phone-sized screen with the app started in one mode: "demo" gives the
 * resource qualifier mcc999, whose google-services values name the cyvelio-demo project; any
 * other mode the Firebase one. As on a device, the manifest's content providers (FirebaseInitProvider)
 * are installed before CyvelioApp.onCreate.
 */
class ModeRunner @JvmOverloads constructor(testClass: Class<*>, private val mode: String = System.getProperty("cyvelio.mode", "firebase")) :
    RobolectricTestRunner(
        testClass,
        defaultInjector().bind(GlobalConfigProvider::class.java, GlobalConfigProvider {
            Config.Builder().setQualifiers((if (mode == "demo") "mcc999-" else "") + "w411dp-h891dp").build()
        }).build(),
    ) {

    override fun getName(): String = "$mode mode"

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(environment, true)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    override fun testName(method: FrameworkMethod): String = "${method.name}[$mode]"
}

/** Runs a test class once in Firebase mode, on the stand-ins, and once in demo mode. */
class BothModes(testClass: Class<*>) : Suite(testClass, listOf<Runner>(ModeRunner(testClass, "firebase"), ModeRunner(testClass, "demo")))

/** Runs a test class in Firebase mode alone, for the jobs that only that mode has. */
class FirebaseMode(testClass: Class<*>) : Suite(testClass, listOf<Runner>(ModeRunner(testClass, "firebase")))
