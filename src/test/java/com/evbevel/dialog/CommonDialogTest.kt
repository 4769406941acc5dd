/*
 * Shows CommonDialog, built from a DialogConfig lambda, over a real SettingActivity's fragment
 * manager. It checks which of the message, negative button, positive button and divider appear,
 * and that the cancelable setting and the listeners carry through to the dialog. show idles the
 * main looper because the fragment transaction that attaches the dialog runs there.
 */
package com.evbevel.dialog

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.evbevel.cooleroptimizer.ui.SettingActivity
import com.free.phone.cleaner.cooler.optimizer.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CommonDialogTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * Each call builds a new host activity, so the two tests share no fragment manager.
     */
    private fun show(block: CommonDialog.DialogConfig.() -> Unit): CommonDialog {
        val host = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val dialog = CommonDialog.create(block)
        dialog.show(host.supportFragmentManager, "test")
        // Without this idle, the transaction that adds the dialog has not run and requireView
        // would throw.
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    @Test
    fun showsTheMessageAndOnlyTheButtonsGiven() {
        var positive = 0
        var dismissed = false
        val dialog = show {
            messageText = "Upgrade"
            cancelable = false
            setPositiveButton(R.string.confirm) { d, _ -> positive++; d.dismiss() }
            dismissListener = { dismissed = true }
        }
        val view = dialog.requireView()
        assertEquals("Upgrade", view.findViewById<TextView>(R.id.message).text.toString())
        // With only a positive button given, both the negative button and the divider are hidden.
        assertEquals(View.GONE, view.findViewById<Button>(R.id.negative).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.buttonLine).visibility)
        val button = view.findViewById<Button>(R.id.positive)
        assertEquals(dialog.getString(R.string.confirm), button.text.toString())
        // cancelable = false in the config reaches the fragment's isCancelable.
        assertFalse(dialog.isCancelable)

        button.performClick()
        // Dismissal finishes on the main looper, so the looper is idled before the dismiss
        // listener's flag is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, positive)
        assertTrue(dismissed)
    }

    @Test
    fun bothButtonsAndTheCancelableSettingReachTheDialog() {
        var negative = 0
        val dialog = show {
            // messageRes is resolved to its string for the message view.
            messageRes = R.string.confirm
            // With no text given, the negative button's label is the cancel string.
            setNegativeButton { _, which -> negative = which }
            setPositiveButton { _, _ -> }
        }
        val view = dialog.requireView()
        assertEquals(dialog.getString(R.string.confirm), view.findViewById<TextView>(R.id.message).text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.buttonLine).visibility)
        assertEquals(dialog.getString(R.string.cancel), view.findViewById<Button>(R.id.negative).text.toString())
        // Cancelable is the config's default (true), not forced off by the base dialog.
        assertTrue(dialog.isCancelable)
        view.findViewById<Button>(R.id.negative).performClick()
        // The click reaches the listener with BUTTON_NEGATIVE as which.
        assertEquals(android.content.DialogInterface.BUTTON_NEGATIVE, negative)
    }
}
