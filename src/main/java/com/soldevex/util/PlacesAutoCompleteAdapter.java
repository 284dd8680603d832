/*
 * Builds search suggestions by case-insensitive substring match over two sources: the bookable
 * places in MainActivity.avaliableBookingLocation and names read once through ReadCSV. The Filter
 * from getFilter computes matches in performFiltering, which Android runs on a worker thread, and
 * publishResults swaps them into resultList. getCount and getItem read only resultList, so the
 * ArrayAdapter's own item list is never used.
 */
package com.soldevex.util;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.soldevex.main.MainActivity;
import com.soldevex.obj.ParkingDetail;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/**
 * Search box suggestions: the names of the parking places the app knows (the bookable ones and
 * the master sheet's) that contain what is typed.
 */
public class PlacesAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {
	private final Context context;
	/**
	 * This list is replaced whole and never changed in place, so the list being shown is never
	 * modified while the view reads it.
	 */
	private List<String> resultList = new ArrayList<String>();
	private List<String> masterNames;

	public PlacesAutoCompleteAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.context = context;
	}

	@Override
	public int getCount() {
		return resultList.size();
	}

	@Override
	public String getItem(int index) {
		return resultList.get(index);
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				// A null constraint leaves count at 0, which publishResults turns into a fresh
				// empty list.
				if (constraint != null) {
					List<String> suggestions = suggest(constraint.toString());
					filterResults.values = suggestions;
					filterResults.count = suggestions.size();
				}
				return filterResults;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// When there are no matches, an empty list is installed and invalidation is
				// signalled instead of a data change.
				if (results != null && results.count > 0) {
					resultList = (List<String>) results.values;
					notifyDataSetChanged();
				} else {
					resultList = new ArrayList<String>();
					notifyDataSetInvalidated();
				}
			}
		};
	}

	private List<String> suggest(String typed) {
		// The query is trimmed and lower-cased with a fixed locale, and each name is lower-cased
		// the same way in addIfMatches. For example, "  MAL " becomes "mal", which matches
		// "Central Mall". A query of only spaces becomes empty and matches every name.
		String query = typed.trim().toLowerCase(Locale.US);
		// The case-insensitive set both sorts the names and merges a name found in both sources or
		// in two casings. The first spelling added is kept, so the bookable places' spelling wins
		// over the CSV's.
		TreeSet<String> names = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		// The map's values are copied first, so the loop walks a snapshot rather than the shared
		// static map.
		for (ParkingDetail parkingDetail : new ArrayList<ParkingDetail>(MainActivity.avaliableBookingLocation.values())) {
			addIfMatches(names, parkingDetail.getParkingName(), query);
		}
		for (String name : getMasterNames()) {
			addIfMatches(names, name, query);
		}
		return new ArrayList<String>(names);
	}

	private static void addIfMatches(Collection<String> names, String name, String query) {
		// Null names are skipped; any non-null name contains an empty query, so every name is
		// added for it.
		if (name != null && name.toLowerCase(Locale.US).contains(query)) {
			names.add(name);
		}
	}

	/**
	 * The master sheet's parking names, read once on the filter's thread.
	 */
	private synchronized List<String> getMasterNames() {
		// Because the method is synchronized, the CSV is read at most once even if two filter
		// passes overlap. If the read throws, the names gathered so far are still cached, and the
		// read is never retried.
		if (masterNames == null) {
			masterNames = new ArrayList<String>();
			try {
				Map<String, ArrayList<ParkingDetail>> masterDB = ReadCSV.initilalizeData(context);
				for (ArrayList<ParkingDetail> group : masterDB.values()) {
					for (ParkingDetail parkingDetail : group) {
						masterNames.add(parkingDetail.getParkingName());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The cached list is wrapped unmodifiable so no caller can change what later filter
			// passes see.
			masterNames = Collections.unmodifiableList(masterNames);
		}
		return masterNames;
	}
}
