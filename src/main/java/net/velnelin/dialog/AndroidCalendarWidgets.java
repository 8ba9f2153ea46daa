/*
 * Opens the system date picker at a date given as yyyy-MM-dd. It returns the picked date in the
 * same format through OnDateCallback.
 */
package net.velnelin.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择，日期以 yyyy-MM-dd 传入和返回
 */
public class AndroidCalendarWidgets {

    public static void showDatePicker(Context context, String date, final OnDateCallback callback) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        final Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(date));
        } catch (Exception e) {
            // 未设置或格式不符时从今天开始
        }
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The picker's month is zero-based, as Calendar's is, so it passes through
                // unchanged; the time of day is kept but the output format drops it.
                calendar.set(year, month, day);
                callback.onDateSet(view, format.format(calendar.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    public interface OnDateCallback {
        void onDateSet(DatePicker view, String date);
    }
}
