/*
 * Lists the strings passed under JPConstant.MESSAGE_LIST, one per row, and on Continue opens
 * MainActivity and finishes itself, so Back does not return here.
 */
package com.soldevex.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.soldevex.obj.JPConstant;
import com.welnetor.R;

import java.util.ArrayList;

/**
 * Shows the messages the splash received (getInitialMessages), then goes on to the map.
 */
public class ShowMessageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSoldeVexActivityView(R.layout.activity_show_message, "\tMessages", false);

		ArrayList<String> messages = getIntent().getStringArrayListExtra(JPConstant.MESSAGE_LIST);
		ListView messageList = (ListView) findViewById(R.id.message_list);
		// simple_list_item_1 shows each string in a single TextView.
		messageList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, messages));

		findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShowMessageActivity.this, MainActivity.class);
				// CLEAR_TOP finishes the activities above an existing MainActivity in the task;
				// without SINGLE_TOP that instance is itself recreated.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
	}
}
