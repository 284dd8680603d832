/*
 * Base screen for the app's activities: it sets up the shared layout, the action bar, an optional
 * navigation drawer, a place-search field and a countdown shown in the drawer. A subclass's
 * onCreate runs this onCreate first, which loads a base layout holding both a drawer container and
 * a plain content container. The subclass then calls setSoldeVexActivityView to pick one container
 * and inflate its own layout into it. It may then call buildSearchView or buildCustomSearchView,
 * whose expand and collapse callbacks hide and restore the items in mMenu. The countdown fields
 * are static, so a countdown started on one screen keeps ticking and is shown by any later screen
 * built with the drawer. Drawer taps arrive as text labels in onDraweMenuItemSelect, and returns
 * from started screens are handled by request code in onActivityResult.
 */
package com.soldevex.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.support.v7.app.ActionBar;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.soldevex.main.util.AnalyticsHelper;
import com.soldevex.obj.JPConstant;
import com.soldevex.obj.ParkingDetail;
import com.soldevex.obj.RecentParkingPlace;
import com.soldevex.ui.adapter.DrawerMenuAdapter;
import com.soldevex.ui.dialog.CommonDialog;
import com.soldevex.ui.widget.CustomSearchView;
import com.soldevex.util.SoldeVexLandingAction;
import com.soldevex.util.PlacesAutoCompleteAdapter;
import com.soldevex.util.PreferencesManager;
import com.welnetor.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Abstract, so each screen is a subclass. The class is its own listener for search expand,
 * collapse and focus. Its query and suggestion callbacks all return false, so the search view's
 * default handling applies unless a subclass overrides them or passes other listeners to the build
 * methods.
 */
public abstract class BaseActivity extends ActionBarActivity implements CustomSearchView.OnSearchViewCollapsedEventListener, CustomSearchView.OnSearchViewExpandedEventListener, View.OnFocusChangeListener, SearchView.OnQueryTextListener, SearchView.OnSuggestionListener {

    /**
     * The public drawer views are assigned only in the drawer branch of setSoldeVexActivityView
     * and stay null on screens without a drawer; onResume tests mDrawerListView for that reason.
     */
    public DrawerLayout mDrawerLayout;
    public ListView mDrawerListView;
    public RelativeLayout mDrawerLeftView;
    /**
     * Set only when a drawer is built, so every use below checks it for null first.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerMenuAdapter drawerMenuAdapter;
    public PreferencesManager preferencesManager;
    /**
     * Read with a default of "1", and any other stored value makes the drawer adapter receive
     * true.
     */
    private String userType;
    private MenuItem mSearchMenuItem;
    /**
     * Nothing in this class assigns mMenu, so the search expand and collapse handlers do nothing
     * until a subclass stores its menu here.
     */
    public Menu mMenu;
    private Button mShareBtn, mFeedBack, mRateUs;
    protected FrameLayout mMainLayout;
    protected CustomSearchView mSearchView;
    protected View mainView;
    /**
     * The timer state is static and shared by every instance. task and timer are replaced
     * together, and elapsed holds the remaining milliseconds.
     */
    private static TimerTask task;
    private static Timer timer;
    private static long elapsed;
    /**
     * Gates the Timer drawer item. It is false while a countdown is ticking and reset to true when
     * the countdown stops or runs out.
     */
    private static boolean showTimerDialog = true;

    /**
     * Item id used when buildSearchView has to add its own search item because the requested id is
     * not in the menu.
     */
    private static final int SEARCH = 1000120;

    public static final int REQUEST_CODE_FOR_SIGN_UP = 12534;
    public static final int REQUEST_CODE_FOR_LOGIN = 12511;
    public static final int REQUEST_CODE_TIMER_ACTIVITY = 12555;
    /**
     * Used both for the profile screen and for the booking list opened after request 113. Its
     * result only produces a log line.
     */
    public static final int REQUEST_CODE_PROFILE_ACTIVITY = 125;


    /**
     * Analytics start is reported before super.onCreate, and the matching stop is reported in
     * onStop. A new tracker with automatic activity tracking is created on every onCreate of every
     * subclass.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Google Analytics
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        GoogleAnalytics.getInstance(this).enableAutoActivityReports(this.getApplication());
        GoogleAnalytics.getInstance(this).newTracker("UA-XXXXXXXX-X").enableAutoActivityTracking(true);

        preferencesManager = PreferencesManager.getInstance(this);
        String mob = preferencesManager.getValue(JPConstant.MOBILE_NO, "");
        // Logs a screen event named after the concrete subclass, with the device identifier and
        // the stored mobile number; the number falls back to an empty string when none is saved.
        AnalyticsHelper.logEvent(getClass().getSimpleName(), "User", getDeviceIdentifier(), mob,null,this);

        super.onCreate(savedInstanceState);
        // The base layout holds both drawer_layout and content_main_view. Nothing is visible as
        // intended until setSoldeVexActivityView hides one of them.
        setContentView(R.layout.activity_base_layout);

    }

    @Override
    protected void onStop() {
        // Pairs with reportActivityStart in onCreate, so each visible screen is counted once per
        // start/stop cycle.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }


    /**
     * Has no effect until the drawer adapter exists, which happens only once
     * setSoldeVexActivityView has run with the drawer enabled.
     */
    public void setUserName(String userName) {

        if (drawerMenuAdapter != null) {
            drawerMenuAdapter.setUserName(userName);
        }

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // When a drawer exists, the toggle consumes the home tap to open or close it, so finish is
        // never reached. Without a drawer, home simply closes this screen.
        if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        } else {
            if (item.getItemId() == android.R.id.home) {
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (mDrawerToggle != null) {
            // Syncing after restore lets the drawer indicator match a drawer that was reopened by
            // state restoration.
            mDrawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        if (mDrawerToggle != null) {
            // Lets the toggle re-read its indicator resources after a change such as rotation.
            mDrawerToggle.onConfigurationChanged(newConfig);
        }

    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setSoldeVexActivityView(final int id, String title, Boolean isDraweMenuRequired) {
        final LayoutInflater inflater = LayoutInflater.from(this);

        if (isDraweMenuRequired) {

            // A countdown left over from another screen resumes here from the remaining static
            // elapsed value, restarting the shared task so it ticks in this activity's drawer.
            if (elapsed > 0) {
                startTimer(elapsed);
            }
            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            mDrawerListView = (ListView) findViewById(R.id.left_drawer_list);
            mDrawerLeftView = (RelativeLayout) findViewById(R.id.left_drawer);
            // In drawer mode, subclass content goes into main_view inside the drawer layout rather
            // than into content_main_view.
            mMainLayout = (FrameLayout) findViewById(R.id.main_view);

            mShareBtn = (Button) findViewById(R.id.share_it);
            mFeedBack = (Button) findViewById(R.id.send_feedback);
            mRateUs = (Button) findViewById(R.id.rate_us);

            // Each drawer footer button closes the drawers before launching its intent, so the
            // drawer is shut when the user comes back. This one opens a chooser for sharing a
            // plain-text store link.
            mShareBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDrawerLayout.closeDrawers();

                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = "https://play.google.com/store/apps/details?id=com.welnetor";
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Parking Wale");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sharingIntent, "Share via"));

                }
            });

            // ACTION_SENDTO with a mailto URI limits the chooser to email apps, with a fixed
            // subject and an empty body.
            mFeedBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    mDrawerLayout.closeDrawers();

                    String feedBackEmail = "support@company.example";
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto", feedBackEmail, null));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Customer Feedback");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                    startActivity(Intent.createChooser(emailIntent, "Send Feedback..."));

                }
            });

            // A market: URI, which opens the app's store page in an app that handles that scheme.
            mRateUs.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDrawerLayout.closeDrawers();

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.welnetor"));
                    startActivity(browserIntent);


                }
            });

            findViewById(R.id.content_main_view).setVisibility(View.GONE);
            mDrawerLayout.setVisibility(View.VISIBLE);

            // Re-fetched here although onCreate already stored it, so the drawer reads the current
            // stored user name and type.
            preferencesManager = PreferencesManager.getInstance(BaseActivity.this);

            String userName = preferencesManager.getValue("LOGIN_USER_NAME", "");
            userType = preferencesManager.getValue("USER_TYPE", "1");

            // The adapter is created once per activity instance. A repeated call only refreshes
            // the user name, so the user-type flag chosen the first time is kept.
            if (drawerMenuAdapter == null) {
                drawerMenuAdapter = new DrawerMenuAdapter(BaseActivity.this, userName, !userType.equals("1"));
                mDrawerListView.setAdapter(drawerMenuAdapter);

            } else {
                drawerMenuAdapter.setUserName(userName);
                drawerMenuAdapter.notifyDataSetChanged();
            }
            // Each time the drawer fully opens or closes, the options menu is invalidated, so
            // onPrepareOptionsMenu runs again and can change items for the new state.
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {

                /** Called when a drawer has settled in a completely closed state. */
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);

                    invalidateOptionsMenu();
                }

                /** Called when a drawer has settled in a completely open state. */
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    invalidateOptionsMenu();
                }
            };


            mDrawerLayout.setDrawerListener(mDrawerToggle);


        } else {

            // Without a drawer, the drawer layout is hidden and content_main_view becomes both
            // visible and the container.
            findViewById(R.id.drawer_layout).setVisibility(View.GONE);
            findViewById(R.id.content_main_view).setVisibility(View.VISIBLE);
            mMainLayout = (FrameLayout) findViewById(R.id.content_main_view);

        }

        // Inflating with a null parent drops the layout parameters of the layout's root, so the
        // FrameLayout applies its defaults.
        mMainLayout.addView(inflater.inflate(id, null));

        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(true);
        // A transparent logo keeps the home area's space without drawing an image, leaving room
        // for the custom title view.
        mActionBar.setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        mActionBar.setBackgroundDrawable(getResources().getDrawable(R.color.soldevex_blue));

        View mCustomView = inflater.inflate(R.layout.custom_actionbarr, null);
        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.title_text);
        // The title is shown in the custom view rather than the standard action bar title.
        mTitleTextView.setText(title);

        ImageButton imageButton = (ImageButton) mCustomView.findViewById(R.id.imageButton);
        if (!isDraweMenuRequired) {
            // INVISIBLE rather than GONE keeps the button's space, so the title sits in the same
            // place with or without a drawer.
            imageButton.setVisibility(View.INVISIBLE);
        } else {
            imageButton.setVisibility(View.VISIBLE);
        }

        imageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Starts MainActivity with no intent flags, so it opens on top of the current
                // screen each time.
                Intent intent = new Intent(BaseActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });


        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);



    }

    /**
     * Looks up searchId in the menu, or adds an icon item with id SEARCH. It then makes a new
     * CustomSearchView the item's collapsible action view and configures its text field. Listeners
     * passed in replace this class's own query and suggestion handling.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void buildSearchView(final int searchId, final Menu menu, final SearchView.OnQueryTextListener lstnr,
                                SearchView.OnSuggestionListener suggestionListener, boolean showSuggestions) {

        mSearchMenuItem = menu.findItem(searchId);

        if (mSearchMenuItem == null) {
            mSearchMenuItem = menu.add(0, SEARCH, 0, "").setIcon(R.drawable.ic_action_search);
        }

        // COLLAPSE_ACTION_VIEW makes the item show only its icon until tapped, then expand into
        // the search view.
        MenuItemCompat.setShowAsAction(mSearchMenuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        // The action bar's themed context makes the view use action-bar styling instead of the
        // activity theme.
        mSearchView = new CustomSearchView(getSupportActionBar().getThemedContext());
        mSearchView.setOnSearchViewCollapsedEventListener(this);
        mSearchView.setOnSearchViewExpandedEventListener(this);
        mSearchView.setQueryHint(getString(R.string.search_hint_text));
        mSearchView.setIconified(true);
        mSearchView.setOnQueryTextListener(lstnr);

        // The cast assumes the search view's inner text field is an AutoCompleteTextView, which is
        // what allows the places adapter to be attached below.
        final AutoCompleteTextView searchText = (AutoCompleteTextView) mSearchView.findViewById(R.id.search_src_text);
        searchText.setGravity(Gravity.BOTTOM);

        searchText.setTextColor(getResources().getColor(R.color.black));
        searchText.setHintTextColor(getResources().getColor(R.color.black_overlay));
        searchText.setCursorVisible(true);
        // AutoCompleteTextView applies a threshold of 1 for any value of 0 or less, so suggestions
        // start after the first typed character.
        searchText.setThreshold(0);

        searchText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);


        MenuItemCompat.setActionView(mSearchMenuItem, mSearchView);


        // The focus handler here is empty, so focus changes do nothing unless a subclass overrides
        // onFocusChange.
        searchText.setOnFocusChangeListener(this);
        this.getSupportActionBar().setIcon(R.drawable.appicon);

        // Getting the 'search_plate' view.
        View searchPlate = mSearchView.findViewById(R.id.search_plate);

        // Getting search close button .
        ImageView searchCloseButton = (ImageView) mSearchView.findViewById(R.id.search_close_btn);


        // Getting search icon.
        ImageView magImage = (ImageView) mSearchView.findViewById(R.id.search_mag_icon);

        magImage.setImageResource(R.drawable.abc_ic_search);

        searchText.setImeActionLabel("Search", EditorInfo.IME_ACTION_SEARCH);

        // The places adapter fills the drop-down with rows from suggestion_drop_down as the user
        // types.
        PlacesAutoCompleteAdapter searchBoxApadter = new PlacesAutoCompleteAdapter(BaseActivity.this, R.layout.suggestion_drop_down);

        searchText.setAdapter(searchBoxApadter);

        mSearchView.setOnSuggestionListener(suggestionListener);


        // Add searchable configuration to SearchView.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The searchable info comes from this activity's own manifest entry. Without searchable
        // metadata there, the lookup returns null and no searchable configuration is applied.
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

    }

    /**
     * Same text-field setup as buildSearchView, but for a search view already in the layout
     * (edt_park_search) rather than one created for the menu. It also sets no searchable info.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void buildCustomSearchView(final SearchView.OnQueryTextListener lstnr,
                                      SearchView.OnSuggestionListener suggestionListener) {

        mSearchView = (CustomSearchView) findViewById(R.id.edt_park_search);
        mSearchView.setOnSearchViewCollapsedEventListener(this);
        mSearchView.setOnSearchViewExpandedEventListener(this);
        mSearchView.setQueryHint(getString(R.string.search_hint_text));
        mSearchView.setIconified(true);
        mSearchView.setOnQueryTextListener(lstnr);

        final AutoCompleteTextView searchText = (AutoCompleteTextView) mSearchView.findViewById(R.id.search_src_text);
        searchText.setGravity(Gravity.BOTTOM);

        searchText.setTextColor(getResources().getColor(R.color.black));
        searchText.setHintTextColor(getResources().getColor(R.color.black_overlay));
        searchText.setCursorVisible(true);
        searchText.setThreshold(0);

        searchText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);


        // Attaches the layout's view as the action view of mSearchMenuItem, the item stored by an
        // earlier buildSearchView call.
        MenuItemCompat.setActionView(mSearchMenuItem, mSearchView);

        searchText.setOnFocusChangeListener(this);
        this.getSupportActionBar().setIcon(R.drawable.appicon);

        // Getting the 'search_plate' view.
        View searchPlate = mSearchView.findViewById(R.id.search_plate);

        // Getting search close button .
        ImageView searchCloseButton = (ImageView) mSearchView.findViewById(R.id.search_close_btn);


        // Getting search icon.
        ImageView magImage = (ImageView) mSearchView.findViewById(R.id.search_mag_icon);

        magImage.setImageResource(R.drawable.abc_ic_search);

        searchText.setImeActionLabel("Search", EditorInfo.IME_ACTION_SEARCH);

        PlacesAutoCompleteAdapter searchBoxApadter = new PlacesAutoCompleteAdapter(BaseActivity.this, R.layout.suggestion_drop_down);

        searchText.setAdapter(searchBoxApadter);

        mSearchView.setOnSuggestionListener(suggestionListener);


    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        return false;
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        return false;
    }

    @Override
    public void onSearchViewExpanded() {
        // Hides every menu item while search is expanded, so the search field can use the full
        // action bar width.
        if (mMenu != null) {
            int size = mMenu.size();
            for (int i = 0; i < size; i++) {
                mMenu.getItem(i).setVisible(false);
            }
        }

    }

    @Override
    public void onSearchViewCollapsed() {
        // Makes every item visible again on collapse, including any item a subclass had hidden for
        // other reasons.
        if (mMenu != null) {
            int size = mMenu.size();
            for (int i = 0; i < size; i++) {
                mMenu.getItem(i).setVisible(true);
            }
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The user name is re-read on every resume so the drawer shows changes made on other
        // screens, such as a login or a profile edit.
        preferencesManager = PreferencesManager.getInstance(BaseActivity.this);

        String userName = preferencesManager.getValue("LOGIN_USER_NAME", "");

        if (mDrawerListView != null) {
            drawerMenuAdapter.setUserName(userName);
            // Setting the same adapter again forces the list to rebuild its rows with the new
            // name.
            mDrawerListView.setAdapter(drawerMenuAdapter);
        }
    }

    /**
     * May be called from the timer thread when the countdown runs out, as well as from elsewhere.
     * Cancelling the timer inside its own task makes the current run the last one. The field and
     * adapter reset is posted to the UI thread because it touches the list adapter.
     */
    public void stopTimer() {

        if (task != null) {
            task.cancel();
            timer.cancel();
            task = null;
        }

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                showTimerDialog = true;

                elapsed = 0;
                // A null timer text makes the drawer show no countdown.
                drawerMenuAdapter.setTimer(null);
                drawerMenuAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Tick period and decrement step, both 1000 ms, so elapsed drops by one second per tick.
     */
    private final long INTERVAL = 1000;

    /**
     * timeout is in milliseconds. The task is scheduled with no initial delay, so the first
     * decrement happens at once. For example, a timeout of 5000 gives 4000, 3000, 2000 and 1000 on
     * successive ticks, shown as 00:00:04 down to 00:00:01. The fifth tick, about 4 seconds after
     * the call, reaches 0 and stops the countdown.
     */
    public void startTimer(final long timeout) {

        // Any running task is cancelled before the new one is scheduled, so only one task
        // decrements elapsed at a time, whichever screen started it.
        elapsed = timeout;

        if (task != null) {
            task.cancel();
            timer.cancel();
            task = null;
        }

        task = new TimerTask() {

            @Override
            public void run() {
                elapsed = elapsed - INTERVAL;
                if (elapsed <= 0) {

                    // Cancels the task and timer and clears the shared state before the expiry
                    // broadcast is posted.
                    stopTimer();

                    BaseActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            showTimerDialog = true;

                            drawerMenuAdapter.setTimer(null);
                            drawerMenuAdapter.notifyDataSetChanged();

                            // Announces expiry with showDialog set to true. Any registered
                            // receiver, not only this screen, can react to it, for example by
                            // showing a dialog.
                            Intent intent = new Intent("com.sendTimer");
                            intent.putExtra("showDialog", true);
                            sendBroadcast(intent);

                        }
                    });

                } else {
                    BaseActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // While the countdown is ticking, the Timer drawer item does not open
                            // another dialog.
                            showTimerDialog = false;


                            // Splits the remaining milliseconds into hours, minutes modulo 60 and
                            // seconds modulo 60. For example, 3,725,000 ms gives 1 h, 62 % 60 = 2
                            // min and 3725 % 60 = 5 s, shown as "01:02:05".
                            String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(elapsed), TimeUnit.MILLISECONDS.toMinutes(elapsed)
                                    % TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS.toSeconds(elapsed)
                                    % TimeUnit.MINUTES.toSeconds(1));

                            drawerMenuAdapter.setTimer(hms);
                            drawerMenuAdapter.notifyDataSetChanged();
                        }
                    });

                }

            }
        };

        timer = new Timer();
        // A fresh Timer is created on each start because the previous one was cancelled above, and
        // a cancelled Timer cannot schedule new tasks.
        timer.scheduleAtFixedRate(task, 0, INTERVAL);
    }

    /**
     * value is the drawer row's label and is matched exactly, including case. "Change City" and
     * any unknown label only close the drawer.
     */
    public void onDraweMenuItemSelect(int selectedIndex, String value) {
        mDrawerLayout.closeDrawers();

        if (value.equals("Change City")) {


        } else if (value.equals("My Reservations")) {
            Intent i = new Intent(this, BookingListActivity.class);
            startActivity(i);
        } else if (value.equals("Profile")) {

            Intent i = new Intent(this, ProfileActivity.class);
            // Started for a result with REQUEST_CODE_PROFILE_ACTIVITY, whose result only produces
            // a log line in onActivityResult.
            startActivityForResult(i, REQUEST_CODE_PROFILE_ACTIVITY);

        } else if (value.equals("Add Parking")) {
            Intent intent = new Intent(BaseActivity.this, ReportSpaceActivity.class);
            startActivity(intent);
        }  else if (value.equals("Contact Us")) {

            // ACTION_CALL dials straight away instead of opening the dialer, which on Android
            // needs the CALL_PHONE permission.
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + "+910000000000"));
            startActivity(callIntent);

        } else if (value.equals("Rate Us")) {

            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.welnetor"));
            startActivity(browserIntent);

        } else if (value.equals("Share It")) {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = "https://play.google.com/store/apps/details?id=com.welnetor";
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Just Park");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));

        } else if (value.equals("Send Feedback")) {

            String feedBackEmail = "support@company.example";
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", feedBackEmail, null));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Customer Feedback");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(Intent.createChooser(emailIntent, "Send Feedback..."));

        } else if (value.equals("About Us")) {

            Intent intent = new Intent(BaseActivity.this, AboutActivity.class);
            startActivity(intent);
        } else if (value.equals("My Favourites")) {

            Intent intent = new Intent(BaseActivity.this, FavouritesLocationActivity.class);
            startActivity(intent);

        } else if (value.equals("Recent Places")) {

            Intent intent = new Intent(BaseActivity.this, RecentPlacesActivity.class);
            // Request code 123 makes onActivityResult look up the returned parking id and open its
            // detail screen.
            startActivityForResult(intent, 123);
        }else if (value.equals("Reserve")) {

            Intent intent = new Intent(BaseActivity.this, QuickBookActivity.class);
            startActivity(intent);

        } else if (value.equals("Filter")) {

            Intent intent = new Intent(BaseActivity.this, FilterActivity.class);
            startActivity(intent);
        }else if (value.equals("Admin")) {
            Intent intent = new Intent(BaseActivity.this, GPOwnerContractorListActivity.class);
            startActivity(intent);
        } else if (value.equals("My Receipts")) {
            Intent intent = new Intent(BaseActivity.this, ReceiptListActivity.class);
            startActivity(intent);
        }  else if (value.equals("Timer")) {
            // The dialog is offered only while no countdown is ticking. Exceptions thrown while
            // showing it are printed and otherwise ignored.
            if (showTimerDialog) {
                try {
                    new CommonDialog().showTimerDialog(BaseActivity.this, new CommonDialog.onTimerActionListener() {

                        @Override
                        public void onActionPerformed(int position, int time, boolean start) {

                            switch (position) {
                                case 0:
                                    // Choice 0 opens the drawer so the countdown is visible, then
                                    // starts it. startTimer treats time as milliseconds; any other
                                    // choice does nothing.
                                    mDrawerLayout.openDrawer(mDrawerLeftView);
                                    startTimer(time);

                                    break;
                                case 1:
                                    break;

                                default:
                                    break;
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }  else if (value.equals("IPL 2015")) {
            Intent intent = new Intent(BaseActivity.this, IPLActivity.class);
            startActivity(intent);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {

        // Request 123 with RESULT_OK expects the extra key "loaction", spelled as it is here,
        // holding a parking id. The matching ParkingDetail is loaded and sent to the detail
        // screen.
        if (resultCode == RESULT_OK && requestCode == 123) {
            if (returnIntent != null) {

                if (returnIntent.hasExtra("loaction")) {
                    String loc = returnIntent.getExtras().getString("loaction");
                    if (loc != null) {
                        String location = "", sublocation = "";
                        try {
                            ParkingDetail item = SoldeVexLandingAction.getSoldeVexLandingAction(this)
                                    .getParkingLocationById(loc);

                            location = item.getParkingName();
                            sublocation = item.getLocId();

                            System.out.println("**************" + loc + ":" + location + ":" + sublocation);


                            Intent intent = new Intent(this, ParkingDetailActivity.class);
                            // The detail screen gets a list of strings in a fixed order: name,
                            // position, image id, description, two-wheel weekday rate, four-wheel
                            // weekend rate, type, availability. Parking id and booking difference
                            // time follow, plus the two-wheel capacity for type B only. Entries
                            // are placed by position, so the order must not change.
                            ArrayList<String> data = new ArrayList<String>();
                            data.add(item.getParkingName());
                            data.add(item.getPosition().toString());
                            data.add(item.getImageId());
                            data.add(item.getDescription());
                            // getType yields one character, so itemType is a one-letter string.
                            // equalsIgnoreCase below therefore matches both 'B' and 'b'.
                            String itemType = String.valueOf(item.getType());
                            data.add(item.getTwoWRateWeekdays());
                            data.add(item.getFourWRateWeekend());
                            data.add(String.valueOf(item.getType()));
                            data.add(item.getParkingAvaialable() + "");

							/*
                             * Save as Recent Parkings
							 */

                            if (!(item.getType() == 'R' || item.getType() == 'r')) {

                                RecentParkingPlace recentParkingPlace = new RecentParkingPlace(BaseActivity.this);
                                recentParkingPlace.saveRecentParkingPlace(item.getParkingId());
                            }

                            data.add(item.getParkingId());
                            data.add(item.getBookingDifferenceTime() + "");

							/*
							 * Capacity Data
							 */
                            if (itemType.equalsIgnoreCase("B")) {
                                data.add(item.getTwoWCapacity());
                                // The Capacity extra carries the two-wheel capacity for type B and
                                // the four-wheel capacity for every other type.
                                intent.putExtra("Capacity", item.getTwoWCapacity());
                            } else {
                                intent.putExtra("Capacity", item.getFourWCapacity());
                            }

                            intent.putStringArrayListExtra("ParkingData", data);

                            // The pair is stored longitude first and latitude second, so the
                            // receiver must read it in that order.
                            String[] LatLong = {item.getLangitude(), item.getLatitude()};
                            intent.putExtra("LatLong", LatLong);

                            startActivity(intent);

                        } catch (UnsupportedEncodingException e) {
                            // Only encoding errors from the lookup are caught; the detail screen
                            // is then not opened.
                            e.printStackTrace();
                        }
                    }

                }
            }

        } else if (requestCode == 124) {
            // Request 124 reloads the recent-places list whatever the result code.
            System.out.println("*************** SYNCUP_ACTIVITY Successfull ***************");
            RecentParkingPlace recentParkingPlace = new RecentParkingPlace(this);
            recentParkingPlace.setRecentList();

        } else if (requestCode == 113 && resultCode == RESULT_OK) {

            // Requests 113 and 114 each open a follow-up screen only after a successful result,
            // with the booking list or the profile screen respectively.
            Intent i = new Intent(BaseActivity.this, BookingListActivity.class);
            startActivityForResult(i, REQUEST_CODE_PROFILE_ACTIVITY);

        } else if (requestCode == 114 && resultCode == RESULT_OK) {

            Intent i = new Intent(BaseActivity.this, ProfileActivity.class);
            startActivityForResult(i, REQUEST_CODE_PROFILE_ACTIVITY);

        } else if (requestCode == REQUEST_CODE_PROFILE_ACTIVITY) {
            System.out.println("setSoldeVexActivityView Called in  onActivityResult");

        }

    }

    /**
     * Prefers the telephony device id, which requires the phone-state permission. A null or empty
     * id falls back to the Settings.Secure ANDROID_ID value. Used in onCreate for the analytics
     * event.
     */
    public String getDeviceIdentifier() {
        TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = mTelephonyManager.getDeviceId();
        if (deviceId == null || deviceId.equals("")) {
            deviceId = getAndroidId();
        }
        return deviceId;
    }

    public String getAndroidId() {
        // Returns the per-device ANDROID_ID string from system secure settings.
        return Settings.Secure.getString(
                getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

}
