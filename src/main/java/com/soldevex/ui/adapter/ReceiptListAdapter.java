/*
 * Lists Receipts newest booking first and opens ReceiptActivity for the tapped receipt. setData
 * sorts the given list by booking start time. getView renders each receipt's number, date, start
 * and end times, transaction id and mobile number, and stores the row position as the view id so
 * onClick can find the receipt again. Booking times are strings of epoch milliseconds, parsed both
 * in the sort and while rendering.
 */
package com.soldevex.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldevex.main.ReceiptActivity;
import com.soldevex.model.Receipts;
import com.welnetor.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class ReceiptListAdapter extends BaseAdapter implements View.OnClickListener{

    private LayoutInflater mLayoutInflater;
    private ArrayList<Object> myReceiptList=new ArrayList<Object>();
    private Context mContext;
    protected String booking_id;

    private Activity act;

    public ReceiptListAdapter(Context context,Activity act) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        this.act = act;

    }

    @Override
    public int getCount() {
        return myReceiptList == null ? 0 : myReceiptList.size();
    }

    @Override
    public Receipts getItem(int position) {
        return myReceiptList == null ? null: (Receipts) myReceiptList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view=null;
        // Inflated fresh for every row and ignoring convertView, so the id and listener set below
        // belong to this row only.
        view = mLayoutInflater.inflate(R.layout.row_layout_receipt, parent,false);

        Receipts  receipt_object =getItem(position);
        TextView txt_receipt=(TextView) view.findViewById(R.id.txt_receipt);
        txt_receipt.setText(receipt_object.getReceiptNumber());

        TextView txt_booking_start_date=(TextView) view.findViewById(R.id.txt_booking_start_date);
        TextView txt_booking_end_date=(TextView) view.findViewById(R.id.txt_booking_end_date);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        // Parses the start time as milliseconds and reads it in the device's default time zone; a
        // non-numeric string throws NumberFormatException. The date shown comes from the start
        // time alone.
        calendar.setTimeInMillis(Long.parseLong(receipt_object.getBookingStartTime()));
        TextView txt_date=(TextView) view.findViewById(R.id.txt_Date);
        txt_date.setText(formatter.format(calendar.getTime()));
        // Zero-padded 24-hour clock, e.g. hour 9 and minute 5 give 09:05.
        txt_booking_start_date.setText(String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))) ;

        // The same Calendar is reused for the end time, which is why the start date and time are
        // read before this line.
        calendar.setTimeInMillis(Long.parseLong(receipt_object.getBookingEndTime()));
        txt_booking_end_date.setText(String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))) ;

        TextView txt_confirmation=(TextView) view.findViewById(R.id.txt_confirmation);
        txt_confirmation.setText(receipt_object.getTransactionId());


        TextView txt_Mobile=(TextView) view.findViewById(R.id.txt_Mobile);
        txt_Mobile.setText(receipt_object.getUserMobileNumber());

        view.setOnClickListener(this);
        // The position doubles as the view id so onClick can index the list with it.
        view.setId(position);

        return view;
    }



    @Override
    public void onClick(View v) {
        Receipts  receiptObject =getItem(v.getId());
        Intent i = new Intent(mContext, ReceiptActivity.class);
        if (receiptObject!=null) {
            i.putExtra("receipt_obj", receiptObject);
        }else{
            System.out.println("No Data for " + booking_id);
        }

        // Started for a result with request code 211, so the hosting activity gets the outcome in
        // onActivityResult; the screen opens even when getItem returned null, just without the
        // receipt extra.
        act.startActivityForResult(i,211);

    }


    public void setData(ArrayList<Object> myResArrayList) {
        // Keeps and sorts the caller's own list, so the caller sees the new order too; the list
        // must not be null here.
        myReceiptList=myResArrayList;
        // Newest booking first
        Collections.sort(myReceiptList, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                Long lhsDate = 0l;
                Long rhsDate = 0l;

                Receipts lhsS = (Receipts) lhs;
                Receipts rhsS = (Receipts) rhs;

                lhsDate = Long.parseLong(lhsS.getBookingStartTime());
                rhsDate = Long.parseLong(rhsS.getBookingStartTime());

                // Swapping the arguments gives descending order: start times 1000 and 2000 sort as
                // 2000 then 1000.
                return rhsDate.compareTo(lhsDate);
            }
        });
    }
}
