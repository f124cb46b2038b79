/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), not served by any registry.
 * Working replacement on the platform DatePickerDialog: shows the start date, limits the choice
 * to the range, and hands the picked day (time of day kept from the start date) to the listener.
 */
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {

    private final Context mContext;
    private final OnTimeSelectListener mListener;
    private final boolean mOutSideCancelable;
    private final Calendar mDate;
    private final Calendar mStartDate;
    private final Calendar mEndDate;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean outSideCancelable,
                          Calendar date, Calendar startDate, Calendar endDate) {
        mContext = context;
        mListener = listener;
        mOutSideCancelable = outSideCancelable;
        mDate = date == null ? Calendar.getInstance() : (Calendar) date.clone();
        mStartDate = startDate;
        mEndDate = endDate;
    }

    public void show() {
        DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = (Calendar) mDate.clone();
                picked.set(year, month, dayOfMonth);
                if (mListener != null) {
                    mListener.onTimeSelect(picked.getTime(), view);
                }
            }
        }, mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH), mDate.get(Calendar.DAY_OF_MONTH));
        if (mStartDate != null) {
            dialog.getDatePicker().setMinDate(mStartDate.getTimeInMillis());
        }
        if (mEndDate != null) {
            dialog.getDatePicker().setMaxDate(mEndDate.getTimeInMillis());
        }
        dialog.setCanceledOnTouchOutside(mOutSideCancelable);
        dialog.show();
    }
}
