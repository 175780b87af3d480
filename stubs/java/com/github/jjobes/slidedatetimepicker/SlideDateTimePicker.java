// Stand-in for the SlideDateTimePicker library (com.github.jjobes.slidedatetimepicker): the
// platform's date picker dialog, shown from a support DialogFragment tagged TAG.
package com.github.jjobes.slidedatetimepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class SlideDateTimePicker {

    public static final String TAG = "SlideDateTimePicker";

    private final Builder builder;

    private SlideDateTimePicker(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        PickerFragment fragment = new PickerFragment();
        Bundle args = new Bundle();
        args.putLong("initial", builder.initialDate.getTime());
        if (builder.maxDate != null) {
            args.putLong("max", builder.maxDate.getTime());
        }
        fragment.setArguments(args);
        fragment.listener = builder.listener;
        fragment.show(builder.fragmentManager, TAG);
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private SlideDateTimeListener listener;
        private Date initialDate = new Date();
        private Date maxDate;

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setListener(SlideDateTimeListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            this.initialDate = initialDate;
            return this;
        }

        public Builder setMaxDate(Date maxDate) {
            this.maxDate = maxDate;
            return this;
        }

        /** Accepted for compatibility; the platform picker keeps its own colours. */
        public Builder setIndicatorColor(int color) {
            return this;
        }

        public SlideDateTimePicker build() {
            return new SlideDateTimePicker(this);
        }
    }

    public static class PickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        SlideDateTimeListener listener;

        public PickerFragment() {
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar initial = Calendar.getInstance();
            initial.setTimeInMillis(getArguments().getLong("initial"));
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, initial.get(Calendar.YEAR),
                    initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
            if (getArguments().containsKey("max")) {
                dialog.getDatePicker().setMaxDate(getArguments().getLong("max"));
            }
            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // Only a date is picked, so the time is always local midnight; the library's picker
            // also sets hours and minutes.
            listener.onDateTimeSet(new GregorianCalendar(year, month, dayOfMonth).getTime());
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            listener.onDateTimeCancel();
        }
    }
}
