package com.norrorio.android.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.provider.MediaStore.Files.FileColumns
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.navigation.NavController
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.norrorio.android.GlobalsEntryPoint
import com.norrorio.android.applications.Application
import com.norrorio.android.providers.SqlTableProvider
import com.norrorio.android.start.StartActivity
import com.norrorio.android.start.login.LoginStateHandler
import com.norrorio.android.ui.MainDrawerActivity
import com.norrorio.android.upload.Uploader
import com.norrorio.stubs.BackendStandIn
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.time.Duration
import kotlin.random.Random

/**
 * The app as it starts: the manifest's Application (Hilt's committed component builds the graph), StartActivity
 * launched with Robolectric, every request sent to the backend stand-in through the "norrorio.server" setting.
 * Helpers play the browser (login redirect), the launcher (activities the app starts) and read Compose text.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    lateinit var standIn: BackendStandIn
    val app: Application get() = ApplicationProvider.getApplicationContext()
    val globals: GlobalsEntryPoint get() = EntryPointAccessors.fromApplication(app, GlobalsEntryPoint::class.java)
    val scenarios = mutableListOf<ActivityScenario<out Activity>>()

    @Before
    fun startStandIn() {
        standIn = BackendStandIn().start()
        System.setProperty("norrorio.server", standIn.url)
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
    }

    @After
    fun stopStandIn() {
        scenarios.forEach { runCatching { it.close() } }
        // The test's end is the process's end: its live sync and its login watch stop. Else a request it still sends
        // (the sync's reconnect, work left after login) reaches the next test's stand-in with a token that one never
        // gave, the refresh is refused, and LoginStateHandler would end the JVM in the middle of the next test.
        app.syncLifecycleObserver.cancel()
        (LoginStateHandler::class.java.getDeclaredField("scope").apply { isAccessible = true }.get(app.loginStateHandler) as CoroutineScope).cancel()
        System.clearProperty("norrorio.server")
        standIn.stop()
    }

    fun string(id: Int, vararg args: Any): String = app.getString(id, *args)

    /** Starts StartActivity as the launcher (or a link) does. */
    fun launchStart(intent: Intent = Intent(app, StartActivity::class.java)): ActivityScenario<StartActivity> =
        ActivityScenario.launch<StartActivity>(intent.setClass(app, StartActivity::class.java)).also { scenarios += it }

    /** Runs the main looper (and the frames it posts) until [done] holds. */
    fun waitFor(what: String, timeoutMs: Long = 30_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (runCatching(done).getOrDefault(false)) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what; screen: " +
                runCatching { screenText() }.getOrNull())
            Thread.sleep(10)
        }
    }

    /** Runs the main looper for [ms] of wall time, so that network answers and animations land. */
    fun settle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        waitFor("settling", ms + 1_000) { System.currentTimeMillis() > end }
    }

    /** Every Compose node on the windows now shown (activities and dialogs), as accessibility sees them. */
    @OptIn(ExperimentalComposeUiApi::class)
    fun nodes(): List<SemanticsNode> = WindowManagerGlobal.getInstance().windowViews
        .filter { it.isAttachedToWindow }
        .flatMap { composeRoots(it) }
        .onEach { it.measureAndLayoutForTest() } // Robolectric's windows don't lay themselves out while hidden
        .flatMap { root -> root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false).onEach { rootOf[it] = root } }

    private val rootOf = java.util.WeakHashMap<SemanticsNode, RootForTest>()

    private fun composeRoots(view: View): List<RootForTest> = when (view) {
        is RootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun SemanticsNode.text() = (config.getOrNull(SemanticsProperties.Text).orEmpty() +
        listOfNotNull(config.getOrNull(SemanticsProperties.EditableText))).joinToString(" ") +
        config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().joinToString(" ")

    fun screenText(): List<String> = nodes().map { it.text() }.filter { it.isNotBlank() }

    fun hasTextNow(text: String) = nodes().any { text in it.text() }

    fun waitForText(text: String, timeoutMs: Long = 30_000) = waitFor("text \"$text\"", timeoutMs) { hasTextNow(text) }

    /** Clicks the node showing [text] (the last one, when several do), or the clickable node holding it. */
    fun click(text: String) {
        waitForText(text)
        val showing = nodes().filter { text in it.text() }
        val clickable = showing.mapNotNull { node -> generateSequence(node) { it.parent }.firstOrNull { it.config.contains(SemanticsActions.OnClick) } }
        if (clickable.isNotEmpty()) clickable.last().config[SemanticsActions.OnClick].action!!.invoke() else tap(showing.last())
        waitFor("idle") { true }
    }

    /** A finger's tap on the middle of [node] (for text that handles touches itself). */
    private fun tap(node: SemanticsNode) {
        val view = rootOf[node] as View
        val x = node.positionInRoot.x + node.size.width / 2f
        val y = node.positionInRoot.y + node.size.height / 2f
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, action, x, y, 0))
        }
    }

    /** Types into the [index]th text field on the screen. */
    fun typeInto(index: Int, text: String) {
        waitFor("text field $index") { nodes().count { it.config.contains(SemanticsActions.SetText) } > index }
        nodes().filter { it.config.contains(SemanticsActions.SetText) }[index].config[SemanticsActions.SetText].action!!
            .invoke(AnnotatedString(text))
        waitFor("idle") { true }
    }

    /** The next activity the app started (browser, mail app, another screen of the app), waited for. */
    fun nextStarted(what: String, match: (Intent) -> Boolean = { true }): Intent {
        var found: Intent? = null
        waitFor(what) {
            var next = shadowOf(app).nextStartedActivity
            while (next != null && !match(next)) next = shadowOf(app).nextStartedActivity
            found = next
            next != null
        }
        return found!!
    }

    /** Plays the browser: loads the stand-in's login page for the app's URL and returns where it redirects. */
    fun browse(url: Uri): Uri {
        val server = standIn.url.toHttpUrl()
        val page = url.toString().toHttpUrl().newBuilder().scheme(server.scheme).host(server.host).port(server.port).build()
        val client = OkHttpClient.Builder().followRedirects(false).build()
        client.newCall(Request.Builder().url(page).build()).execute().use { response ->
            return Uri.parse(response.header("Location") ?: error("login page answered ${response.code}"))
        }
    }

    /** Welcome screen -> "Log in" -> browser -> redirect delivered to StartActivity, as a user logs in. */
    fun logInFromStart(): Uri {
        val welcome = launchStart()
        click(string(com.norrorio.android.R.string.onboarding_login))
        val browser = nextStarted("the browser") { it.action == Intent.ACTION_VIEW }
        val redirect = browse(browser.data!!)
        welcome.close()
        launchStart(Intent(Intent.ACTION_VIEW, redirect))
        return redirect
    }

    /** An image row in the phone's MediaStore (Robolectric's content provider) over a file on disk; media access granted. */
    fun photoOnThePhone(name: String): File {
        val file = File(app.filesDir, "DCIM/Camera/$name").apply { parentFile!!.mkdirs(); writeBytes(Random(7).nextBytes(4096)) }
        SqlTableProvider.register(MediaStore.AUTHORITY, "CREATE TABLE t (_id INTEGER PRIMARY KEY, media_type INTEGER, _data TEXT, " +
            "date_added INTEGER, datetaken INTEGER, mime_type TEXT, bucket_display_name TEXT)").db.execSQL(
            "INSERT INTO t VALUES (1, ?, ?, 1700000000, 1700000000000, 'image/jpeg', 'Camera')", arrayOf<Any>(FileColumns.MEDIA_TYPE_IMAGE, file.path))
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        return file
    }

    /** Taps the first thumbnail of the photos tab, then "Share" in the viewer it opens. */
    fun shareFromTheViewer() {
        waitFor("the thumbnail") { nodes().any { it.config.contains(SemanticsActions.OnLongClick) } }
        nodes().first { it.config.contains(SemanticsActions.OnLongClick) }.config[SemanticsActions.OnClick].action!!.invoke()
        click(string(com.norrorio.android.R.string.onboarding_share_title))
    }

    /** The device has the network that the queued upload work waits for. */
    fun meetUploadConstraints() = WorkManager.getInstance(app).getWorkInfosForUniqueWork(Uploader.UploaderConstants.UNIQUE_WORK_NAME).get()
        .filter { it.state == WorkInfo.State.ENQUEUED }.forEach { WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(it.id) }

    /** Logs in and follows the start flow until it hands over to MainDrawerActivity, then starts that. */
    fun logInToMain(deepLink: String? = null): ActivityScenario<MainDrawerActivity> {
        logInFromStart()
        val main = nextStarted("MainDrawerActivity") { it.component?.className == MainDrawerActivity::class.java.name }
        deepLink?.let { main.putExtra("Deeplink", it) }
        return ActivityScenario.launch<MainDrawerActivity>(main).also { scenarios += it }
    }

    /** The app comes to the foreground: live sync starts as the process lifecycle would start it (its startup provider doesn't run under Robolectric). */
    fun comeToForeground() = app.syncLifecycleObserver.onStart(ProcessLifecycleOwner.get())

    /** MainDrawerActivity's NavController (a private field, null until its content is set). */
    fun MainDrawerActivity.nav() =
        MainDrawerActivity::class.java.getDeclaredField("navController").apply { isAccessible = true }.get(this) as NavController?

    /** Goes where the app's own screens go, once the nav host is up. */
    fun ActivityScenario<MainDrawerActivity>.navigate(go: NavController.() -> Unit) {
        var controller: NavController? = null
        waitFor("the nav host") { onActivity { controller = it.nav() }; controller?.currentDestination != null }
        onActivity { controller!!.go() }
    }

    fun loggedInUserId(): String? = runBlocking { globals.shared().loginManager.unsafeGetLoginInfo()?.userId }

    /** Saves what the activity shows as a PNG (NATIVE graphics give the real pixels). */
    fun screenshot(activity: Activity, name: String): File {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png").also { it.parentFile!!.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
