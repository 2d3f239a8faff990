package jp.co.alravel.pisa.viewcomponents.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Date selection dialog: opens at the given date and passes the picked day (at midnight) to
 * {@link #listener}.
 */
public class DatePickerDialog extends BaseDialogFragment {

    /**
     * Called with the date the user set.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(Date selectedDate);
    }

    public OnDateSelectedListener listener;

    /**
     * Shows the picker at the date; a null date opens it at today.
     */
    public void showWithDate(Date date) {
        // A null date is stored too, replacing any earlier date, so the picker opens at today.
        this.getArguments().putSerializable("date", date);
        this.show();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The current date and time, kept when no date argument is set.
        Calendar calendar = Calendar.getInstance();
        Date date = (Date) this.getArguments().getSerializable("date");
        if (date != null) {
            calendar.setTime(date);
        }
        // Fully qualified, because this class has the same simple name.
        return new android.app.DatePickerDialog(this.getActivity(),
                new android.app.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        if (listener != null) {
                            Calendar selected = Calendar.getInstance();
                            // clear() zeroes the time fields, so the reported Date is midnight in
                            // the default time zone. month is zero-based, as Calendar expects.
                            selected.clear();
                            selected.set(year, month, dayOfMonth);
                            listener.onDateSelected(selected.getTime());
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }
}
