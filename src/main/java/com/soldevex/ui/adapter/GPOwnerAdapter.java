/*
 * Shows a list of AdminParkingPlaces as rows of parking name and location, and opens
 * ContractorReservationListActivity for the tapped place. setData hands in the list, and getView
 * builds each row and stores its position as the view id. onClick reads that id back to find the
 * place and passes its id, name and location as extras.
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

import com.soldevex.main.ContractorReservationListActivity;
import com.soldevex.model.AdminParkingPlaces;
import com.welnetor.R;

import java.util.ArrayList;

public class GPOwnerAdapter extends BaseAdapter implements
		View.OnClickListener{
	
	private LayoutInflater mLayoutInflater;
	/**
	 * Holds AdminParkingPlaces objects typed as Object; getItem casts each element, so the list
	 * may hold nothing else.
	 */
	private ArrayList<Object> adminParkingPlacesList=new ArrayList<Object>();
    private Context mContext;
    protected String booking_id;
    int pageSize=1;
    Activity act;

    public GPOwnerAdapter(Context context, Activity act) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        this.act=act;
    }
	
	@Override
	public int getCount() {
		return adminParkingPlacesList == null ? 0 : adminParkingPlacesList.size();
	}

	@Override
	public AdminParkingPlaces getItem(int position) {
		return adminParkingPlacesList == null ? null: (AdminParkingPlaces) adminParkingPlacesList.get(position);
		}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so each row carries
			// its own listener and id.
			convertView = mLayoutInflater.inflate(R.layout.row_layout_gpowner, parent, false);

		AdminParkingPlaces adminParkingPlaces=getItem(position);
		TextView parking_name=(TextView)convertView.findViewById(R.id.ParkingName);
		parking_name.setText(adminParkingPlaces.getParkingName());
		TextView parking_loc=(TextView)convertView.findViewById(R.id.parkingLoc);
		parking_loc.setText(adminParkingPlaces.getLocName());

        convertView.setOnClickListener(this);
        // The view id stores the row position, e.g. the third row gets id 2, which onClick uses as
        // the index into the list.
        convertView.setId(position);

		return convertView;
	}

    @Override
    public void onClick(View v) {
        int pos=v.getId();
        AdminParkingPlaces adminParkingPlaces=getItem(pos);

        Intent intent = new Intent(mContext,ContractorReservationListActivity.class);
        intent.putExtra("place_id",adminParkingPlaces.getPlaceId());
        intent.putExtra("PARKING_NAME",adminParkingPlaces.getParkingName());
        intent.putExtra("PARKING_LOC",adminParkingPlaces.getLocName());
        mContext.startActivity(intent);

    }


    /**
     * Keeps the caller's list by reference and doesn't notify the adapter, so callers must call
     * notifyDataSetChanged for the rows to redraw; a null list counts as empty.
     */
    public void setData(ArrayList<Object> data) {
		adminParkingPlacesList=data;
	}	

}
