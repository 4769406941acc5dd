/*
 * Steps the main looper in 50ms slices, sleeping 5ms between so background threads can run, until
 * cond holds; after 30 seconds it fails with what in the message.
 */
package app.testing

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper, letting background threads work in between, until cond holds. */
fun idleUntil(what: String, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + 30_000
    while (!cond()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(5)
    }
}
