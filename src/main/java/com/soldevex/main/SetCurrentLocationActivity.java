/*
 * Lets the user pick a city on a cyclic wheel and, on the button click, saves it and starts a
 * download when needed. The wheel is filled in onCreate, the scroll listener keeps the button
 * disabled while the wheel moves, and onClick reads the wheel's resting item as an index into
 * cities. currentCity, passed in by the caller, decides whether a download is needed.
 * UpdateTimeTask and handlar together can spin the wheel from a timer.
 */
package com.soldevex.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevex.obj.wheel.ArrayWheelAdapter;
import com.soldevex.obj.wheel.OnWheelChangedListener;
import com.soldevex.obj.wheel.OnWheelScrollListener;
import com.soldevex.obj.wheel.WheelView;
import com.soldevex.util.DownloadDB;
import com.soldevex.util.PreferencesManager;
import com.welnetor.R;

import java.io.File;
import java.util.TimerTask;

public class SetCurrentLocationActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The wheel's item indexes are read as indexes into this array, and the chosen entry is
	 * compared with currentCity.
	 */
	final String cities[] = { "Bangalore", "Delhi" };
	/**
	 * Any message spins the slot_1 wheel; because the handler is created with the activity,
	 * UpdateTimeTask can post to it from a timer thread and the spin still runs on the activity's
	 * thread.
	 */
	Handler handlar = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mixWheel(R.id.slot_1);
		}
	};
	private String currentCity;
	private int selectedCityIndex;
	private Toast toast;
	private boolean wheelScrolled = false;
	private Button setCityBtn;

	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_current_location);
		// A single toast is created once; later code only changes its text and shows it again, so
		// each message reuses the same toast.
		toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG);
		setCityBtn = (Button) findViewById(R.id.setCurrentCity);
		setCityBtn.setOnClickListener(this);
		// The city already in use; an empty string hides the label, and onClick compares this
		// value with the picked city to decide whether to download.
		currentCity = getIntent().getExtras().getString("CURRENT_CITY");
		TextView currentCityTextView = (TextView) findViewById(R.id.currentCity);
		if ("".equals(currentCity)) {
			currentCityTextView.setVisibility(View.GONE);
		} else {
			currentCityTextView.setText("Your Current City Is : " + currentCity);
			currentCityTextView.setVisibility(View.VISIBLE);
		}
		initWheel(R.id.slot_1, cities);
	}

	private void initWheel(int id, String[] cities) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, cities);
		WheelView wheel = getWheel(id);
		wheel.setViewAdapter(adapter);
		wheel.setCurrentItem((int) (Math.random() * 10));
		wheel.setVisibleItems(3);
		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrolledListener);
		wheel.setCyclic(true);
		wheel.setEnabled(true);
	}

	private WheelView getWheel(int id) {
		return (WheelView) findViewById(id);
	}

	/**
	 * The scroll amount is -350 plus a random 0 to 49, so from -350 to -301, over 2000 ms, so each
	 * spin stops at a different place.
	 */
	private void mixWheel(int id) {
		WheelView wheel = getWheel(id);
		wheel.scroll(-350 + (int) (Math.random() * 50), 2000);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.set_current_location, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
			// While the wheel moves the button cannot be clicked, so onClick never reads an item
			// that is still changing; onScrollingFinished makes it clickable again.
			wheelScrolled = true;
			if (setCityBtn != null) {
				setCityBtn.setClickable(false);
			}
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			// The click reads the wheel again, so an unscrolled random start counts too.
			selectedCityIndex = wheel.getCurrentItem();
			// The toast names the city the wheel stopped on, before the user confirms with the
			// button.
			toast.setText(cities[wheel.getCurrentItem()]);
			toast.show();
			if (setCityBtn != null) {
				setCityBtn.setClickable(true);
			}
		}
	};

	// Wheel changed listener
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
		}
	};

	/**
	 * When a Timer runs it, it drops any pending post of this task from handlar, then sends
	 * message 0, so handleMessage spins the wheel.
	 */
	class UpdateTimeTask extends TimerTask {

		@Override
		public void run() {
			handlar.removeCallbacks(this);
			handlar.sendEmptyMessage(0);

		}

	}

	@Override
	public void onClick(View arg0) {
		// The city the wheel shows, also its random start when it was never scrolled.
		selectedCityIndex = getWheel(R.id.slot_1).getCurrentItem();
		toast.setText("Current City Selected : " + cities[selectedCityIndex]);
		toast.show();
		// The data sheet in the app's files directory; if it is missing, a download starts even
		// when the city has not changed.
		final File dataFile = new File(MainActivity.appContext.getFilesDir(),
				"SoldeVex_DataSheet1.csv.enc");
		// Example: currentCity "Delhi", the wheel on Delhi and the file present, so only the toast
		// shows; with the wheel on Bangalore the preference is saved first and DownloadDB gets
		// "Bangalore" as its single argument.
		if (!cities[selectedCityIndex].equals(currentCity) || !dataFile.exists()) {
			preferencesManager = PreferencesManager.getInstance(this);
			preferencesManager.setValue("CURRENT_CITY",
					cities[selectedCityIndex]);
			DownloadDB downloadDB = new DownloadDB(
					SetCurrentLocationActivity.this);
			downloadDB.execute(new String[] { cities[selectedCityIndex] });
		}
	}
}
