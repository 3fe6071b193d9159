/*
 * Shows a Material date picker built from the optional date, minDate and maxDate values and
 * reports user actions to this dialog's remote object. open() reads the three values only once,
 * when it builds the picker and its constraints, so changes made later do not reach a picker that
 * is already showing. Confirming a day sends "select" with the chosen value. Any dismissal sends
 * "close".
 */
package com.eclipsesource.tabris.android.internal.nativeobject.datedialog

import android.content.DialogInterface
import android.view.KeyEvent
import androidx.annotation.VisibleForTesting
import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.internal.nativeobject.app.App
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.CompositeDateValidator
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker

class DateDialog(private val scope: ActivityScope) {

    /**
     * The preselected day and the month the calendar opens on; when null, the picker has no
     * selection and opens at its default month.
     */
    var date: Long? = null
    var minDate: Long? = null
    var maxDate: Long? = null

    /**
     * Holds only the picker from the latest open(). Calling open() again without close() replaces
     * this reference, so close() then dismisses only the newer picker.
     */
    internal var datePicker: MaterialDatePicker<Long>? = null


    fun open() {
        datePicker = with(MaterialDatePicker.Builder.datePicker()) {
            setCalendarConstraints(createCalendarConstraints())
            setSelection(date)
            build().apply {
                // Fires on every dismissal, including the one close() triggers, so the remote side
                // gets "close" however the dialog ends.
                addOnDismissListener(DialogInterface.OnDismissListener {
                    scope.remoteObject(this@DateDialog)?.notify("close")
                })
                addOnPositiveButtonClickListener(::onPositiveButtonClicked)
            }
        }

        scope.activity.supportFragmentManager.run {
            // Prefer the child fragment manager of the last fragment, falling back to the activity's
            datePicker?.showNow(
                    fragments.lastOrNull()?.childFragmentManager ?: this,
                    MaterialDatePicker::class.java.name
            )
        }

        // requireDialog() works here because showNow() has already committed the fragment
        // synchronously and created its dialog.
        datePicker?.requireDialog()?.setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Returning true consumes the back key, and the App decides. With no App
                // registered the key goes to the default handling.
                scope.objectRegistry.findFirst<App>()
                        ?.preventBackNavigation(event)
                        ?: false
            } else {
                false
            }
        })
    }

    @VisibleForTesting
    fun onPositiveButtonClicked(date: Long) {
        scope.remoteObject(this@DateDialog)?.notify("select", "date", date)
    }

    private fun createCalendarConstraints(): CalendarConstraints {
        // Both bounds are inclusive. With only minDate the list holds one validator, and with
        // neither set, allOf over an empty list accepts every day.
        val validator = CompositeDateValidator.allOf(
                listOfNotNull(
                        maxDate?.let(DateValidatorPointBackward::before),
                        minDate?.let(DateValidatorPointForward::from)
                )
        )

        // Start and end limit which months the calendar can page to, while the validator disables
        // single days outside the range.
        return CalendarConstraints.Builder()
                .setValidator(validator)
                .apply {
                    date?.let(::setOpenAt)
                    minDate?.let(::setStart)
                    maxDate?.let(::setEnd)
                }
                .build()
    }

    fun close() {
        datePicker?.dismiss()
        datePicker = null
    }

}
