/*
 * Shared test support for the Robolectric test classes. publish copies the stub content files into
 * the app's files folder, then replays a SQL script through sql. home drives the event chooser
 * into the main screen, and next, shown and downloaded read the intents a screen started and the
 * text it displays. waitFor pumps the main looper while background work finishes. startCms
 * launches a Python stub server once per JVM, and recorded reads the JSON lines that server
 * appends. Each test class's setup calls publish, then startCms, then home.
 */
package com.welrotor.conference2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The host's part in the tests: the CMS publishing its content, the CMS stand-in, and opening the screens the app starts. */
final class Host {
    /**
     * The path is relative to the working directory. startCms deletes the file before starting the
     * server, so it holds only lines from this run.
     */
    static final File RECORD = new File("target/cms-record.jsonl");
    /**
     * This is null until the first startCms call. Because it is static, every test in the JVM
     * shares the one server process.
     */
    private static Process cms;

    /** Puts the stubs/ content (database rows and images) into the app's files folder, as the CMS publishes it. */
    static void publish() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // If the stubs/content folder is missing, listFiles returns null and the loop throws a
        // NullPointerException.
        for (File file : new File("stubs/content").listFiles()) {
            // REPLACE_EXISTING overwrites a copy already in the files folder, so each publish
            // starts from the stub files again.
            Files.copy(file.toPath(), new File(context.getFilesDir(), file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        String script = new String(Files.readAllBytes(Paths.get("stubs/content.sql")), StandardCharsets.UTF_8);
        // The multiline regex removes whole-line "--" comments. The split then cuts at a semicolon
        // followed by whitespace that ends in a newline. For example, "-- seed\nINSERT a;\nUPDATE
        // b;\n" becomes "\nINSERT a" and "UPDATE b", and split drops the trailing empty piece. A
        // semicolon that is not at the end of a line stays inside its statement.
        sql(script.replaceAll("(?m)^--.*$", "").split(";\\s*\n"));
    }

    /** Runs statements on the published content database. */
    static void sql(String... statements) {
        Context context = RuntimeEnvironment.getApplication();
        // The helper is opened on the files folder path plus a trailing slash, which is the folder
        // publish copied into.
        DataBaseHelperNEW db = new DataBaseHelperNEW(context, context.getFilesDir().getPath() + "/");
        db.openDataBase();
        for (String statement : statements) {
            // Blank fragments left by comment stripping are skipped rather than executed.
            if (statement.trim().length() > 0) {
                db.myDataBase.execSQL(statement);
            }
        }
        // Every call opens and closes its own connection.
        db.close();
    }

    /** Starts the app, chooses the event and returns its home. */
    static MainActivity home() throws Exception {
        // setup() takes the activity through create, start, resume and visible, so its list is
        // populated before the click.
        EventSelectionStatic start = Robolectric.buildActivity(EventSelectionStatic.class).setup().get();
        // This clicks the first row (position 0, id 0) with no row view.
        start.getListView().performItemClick(null, 0, 0);
        return next(start, MainActivity.class);
    }

    /** Opens the screen that an activity started last, checking that it is of the given type. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a later call sees
        // the next one. If nothing was started, the intent is null and getComponent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Class names are compared so that a failure shows both the expected and the actual
        // target.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** What a screen shows (its visible texts, list rows and web page) and the Intent data it hands on, if any. */
    static String shown(Activity screen) {
        StringBuilder text = new StringBuilder();
        collect(screen.getWindow().getDecorView(), text);
        // This also consumes the next started intent, so calling next on the same screen
        // afterwards will not find it.
        Intent handed = shadowOf(screen).getNextStartedActivity();
        // There is no newline before "handed on". A PDF hand-off therefore adds "handed on: <data>
        // application/pdf", which the tests match by substring.
        return text + (handed == null ? "" : "handed on: " + handed.getDataString() + " " + handed.getType());
    }

    private static void collect(View view, StringBuilder text) {
        // Hidden or gone views are skipped, together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView covers Button and EditText, so button labels and field contents are collected
        // too, one per line.
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof WebView) {
            // A web view contributes only the last URL it loaded, not the page content.
            text.append(shadowOf((WebView) view).getLastLoadedUrl()).append('\n');
        } else if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                Object item = adapter.getItem(i);
                // NavigationFullSearch rows are shown by getName, and any other item by its string
                // form. A null adapter adds nothing.
                text.append(item instanceof NavigationFullSearch ? ((NavigationFullSearch) item).getName() : item).append('\n');
            }
            // Returning here keeps the list's row views from being collected a second time.
            return;
        }
        // Children are visited depth-first, in child order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), text);
        }
    }

    /** The PDF view that a tap opens once its document has downloaded: nothing is started while the screen waits. */
    static PDFView downloaded(Activity screen, Intent startedAtOnce) throws InterruptedException {
        // The tap must not start anything immediately; the viewer only follows once the download
        // completes.
        assertEquals(null, startedAtOnce);
        // peekNextStartedActivity leaves the intent queued, so next can still take it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return next(screen, PDFView.class);
    }

    /** Runs the main looper until done holds (background tasks post their results there). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // This polls for up to 20 seconds, idling the main looper every 20 ms.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
        }
        // fail throws an AssertionError, which ends the test.
        fail("timed out");
    }

    /** Starts the CMS stand-in on this machine (CMS_URL), once for all tests. */
    static synchronized void startCms() throws Exception {
        // synchronized plus the null check mean only the first call starts a server. Later calls
        // return at once, even if that process has since exited.
        if (cms == null) {
            Files.deleteIfExists(RECORD.toPath());
            // The server's stdout and stderr both go to target/cms.log.
            cms = new ProcessBuilder("python3", "stubs/cms.py", "--port", "8085", "--record", RECORD.getPath()).redirectErrorStream(true)
                    .redirectOutput(new File("target/cms.log")).start();
            // A shutdown hook kills the server when the JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(cms::destroy));
            // A successful connect means the port is listening, and the socket is closed
            // immediately. The loop rethrows on the 102nd failed attempt (i = 101), after roughly
            // ten seconds of 100 ms sleeps.
            for (int i = 0; ; i++) {
                try (Socket socket = new Socket("localhost", 8085)) {
                    return;
                } catch (Exception e) {
                    if (i > 100) {
                        throw e;
                    }
                    Thread.sleep(100);
                }
            }
        }
    }

    /** What the CMS stand-in has kept: registrations and questions, one JSON line each. */
    static List<String> recorded() throws Exception {
        // If the server has not written anything yet, this returns an empty list.
        return RECORD.exists() ? Files.readAllLines(RECORD.toPath()) : Collections.<String>emptyList();
    }
}
