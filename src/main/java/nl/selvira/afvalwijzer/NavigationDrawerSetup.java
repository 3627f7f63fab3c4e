/*
 * Wires a DrawerLayout, its ListView and one activity's ActionBar into a navigation drawer. The
 * constructor only stores references, and configureDrawer must run next. It fills the list from
 * dataList through CustomDrawerAdapter, hooks up item clicks, sets the action bar's home button
 * and white background, and registers an ActionBarDrawerToggle. A click on any row but the first
 * goes to selectItem, which may start another activity and then marks the row and closes the
 * drawer.
 */
package nl.selvira.afvalwijzer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.List;

public class NavigationDrawerSetup {
    public NavigationDrawerSetup(DrawerLayout drawerLayout, ListView drawerList, ActionBar actionBar, Activity currentActivity, List<DrawerItem> dataList){
        this.mDrawerLayout = drawerLayout;
        this.mDrawerList = drawerList;
        this.actionBar = actionBar;
        this.currentActivity = currentActivity;
        this.dataList = dataList;
        Log.d(TAG, "created");
    }

    Activity currentActivity;
    ListView mDrawerList;
    ActionBar actionBar;
    DrawerLayout mDrawerLayout;
    ActionBarDrawerToggle mDrawerToggle;
    CharSequence mDrawerTitle;
    CharSequence mTitle;
    String[] mTitles;
    String title;
    String ItemName;
    int imgResID;
    CustomDrawerAdapter adapter;
    List<DrawerItem> dataList;
    private static final String TAG = "navdrawesetup";

    public void configureDrawer(){
        adapter = new CustomDrawerAdapter(currentActivity, R.layout.custom_drawer_item, dataList, 0);

        mDrawerList.setAdapter(adapter);

        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        // enable ActionBar app icon to behave as action to toggle nav drawer
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        actionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // With the title hidden the action bar shows only the home button on a white background.
        actionBar.setDisplayShowTitleEnabled(false);

        Log.d(TAG, "arrived to set it up");
        // ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon
        mDrawerToggle = new ActionBarDrawerToggle(
                currentActivity,
                mDrawerLayout,
                R.string.drawer_open,
                R.string.drawer_close) {

            /**
             * Called when a drawer has settled in a completely closed state.
             */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            /**
             * Called when a drawer has settled in a completely open state.
             */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        // setDrawerListener replaces the listener previously set this way with the toggle.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    public void selectItem(int position) {
        switch (position) {
            // Only row 1 starts an activity: PhoneTabUwAfval with FLAG_ACTIVITY_CLEAR_TOP, so if
            // it is already in the task the activities above it are finished.
            case 1:
                Intent newTry = new Intent(currentActivity, PhoneTabUwAfval.class);
                newTry.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                currentActivity.startActivity(newTry);
                break;
        }

        // Highlight the selected item and close the drawer
        mDrawerList.setItemChecked(position, true);
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    public class DrawerItemClickListener implements
            ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Row 0 is ignored: it is never checked and clicking it does not close the drawer.
            if (position != 0)
                selectItem(position);
        }
    }
}
