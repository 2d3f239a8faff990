/*
 * Shows an alert dialog whose body is a picker view chosen at run time. showChart stores the
 * parameter map, the view class and a title resource in the fragment arguments. onCreateDialog
 * reads them back, builds the view through a static build(Context) method found by reflection, and
 * seeds the view with the map. Both buttons hand the view's result map to the listener, and a
 * boolean tells OK from cancel.
 */
package jp.co.alravel.pisa.viewcomponents.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import org.androidannotations.annotations.EFragment;

import java.util.HashMap;
import java.util.Map;

import jp.co.alravel.pisa.viewcomponents.dialogs.chart.PickerDialogView;

@EFragment
public class ChartPickerDialog extends BaseDialogFragment {

    public ChartPickerListener listener;

    /**
     * Arguments are only written while the fragment is not added, because a fragment's arguments
     * cannot be replaced once it is attached; when it is already added, show still runs with the
     * values stored earlier.
     */
    public final void showChart(final Class<? extends PickerDialogView> viewClass, int titleResourceId, Map<String, Integer> param) {
        if (!this.isAdded()) {
            Bundle arguments = this.getArguments();
            // The cast requires the caller's map to be a HashMap; any other Map implementation
            // throws ClassCastException here.
            arguments.putSerializable("chart.param", (HashMap<String, Integer>)param);
            arguments.putSerializable("chart.viewClass", viewClass);
            arguments.putInt("chart.titleResourceId", titleResourceId);
            this.setArguments(arguments);
        }
        super.show();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = this.getArguments();
        Map<String, Integer> chartParam = (Map<String, Integer>)arguments.getSerializable("chart.param");
        Class<? extends PickerDialogView> viewClass = (Class<? extends PickerDialogView>)arguments.getSerializable("chart.viewClass");
        int titleResourceId = arguments.getInt("chart.titleResourceId");

        PickerDialogView pickerView = null;
        try {
            // viewClass must declare a public static build(Context) returning a PickerDialogView,
            // which is invoked with a null receiver; a missing method or an exception inside build
            // is rethrown unchecked, so the dialog is not created.
            pickerView = (PickerDialogView)viewClass.getMethod("build", Context.class).invoke(null, this.getActivity());
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
        pickerView.setParam(chartParam);

        // An effectively final copy is needed so the anonymous button listeners can read the view.
        final PickerDialogView pickerViewRef = pickerView;

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        // ピッカーをダイアログのカスタムビューとして設定
        builder.setView(pickerView);
        builder.setTitle(titleResourceId);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onResult(pickerViewRef.getResultParam(), true);
                }
            }

        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // Cancel also reports the current result map, so a listener must check isOK
                    // before using it.
                    listener.onResult(pickerViewRef.getResultParam(), false);
                }
                dialog.cancel();
            }

        });
        return builder.create();
    }

    public interface ChartPickerListener {

        void onResult(Map<String, Integer> result, boolean isOK);

    }

}
