/*
 * Supplies a ViewPager with one MyFragment per news entry and keeps a row of dot indicators in
 * step with the selected page. The constructor appends one light grey dot per entry to the given
 * layout. getItem hands the entry at that position, with the clicked flag and position, to
 * MyFragment.newInstance, and onPageSelected whitens the new page's dot.
 */
package nl.selvira.afvalwijzer;

import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class MyPagerAdapter extends FragmentPagerAdapter implements
        ViewPager.OnPageChangeListener {
    private TabNews context = null;
    private FragmentManager fm = null;
    private float scale;
    private List<MededelingenEntry> mededelingen = new ArrayList<>();
    private LinearLayout mDotsLayout;
    private Boolean isClicked = false;
    private int posClicked = -1;
    private int mDotsCount;
    /**
     * Static, so all adapters share one array; each new adapter replaces it with dots for its own
     * list.
     */
    static TextView[] mDotsText;
    static TextView[] mDotsText2;
 
    public MyPagerAdapter(TabNews context, FragmentManager fm, List<MededelingenEntry> mededelingenList, LinearLayout dotsLayout, Boolean clickedOnANews, int positionClicked) {
        super(fm);
        this.fm = fm;
        this.context = context;
        mededelingen = mededelingenList;
        mDotsLayout = dotsLayout;
        isClicked = clickedOnANews;
        posClicked = positionClicked;

        mDotsCount = mededelingenList.size();
        mDotsText = new TextView[mDotsCount];

        for (int i = 0; i < mDotsCount; i++) {
            mDotsText[i] = new TextView(context);
            mDotsText[i].setText("\u25cf");
            mDotsText[i].setTextSize(30);
            mDotsText[i].setTextColor(Color.LTGRAY);

            // Dots are appended, so views already in dotsLayout stay, and every dot is grey until
            // onPageSelected first runs.
            mDotsLayout.addView(mDotsText[i]);
        }
    }
 
    @Override
    public Fragment getItem(int position) {
        return MyFragment.newInstance(context, position, scale, mededelingen.get(position), isClicked, posClicked);
    }
 
    @Override
    public int getCount() {
        // TabNews.PAGES must not exceed the list size, since getItem calls
        // mededelingen.get(position) and onPageSelected indexes mDotsText by position.
        return (TabNews.PAGES * 1);
    }
 
    public void onPageScrollStateChanged(int state) {
    }
 
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
 
    }
 
    public void onPageSelected(int position) {
        for (int i = 0; i < mDotsCount; i++) {
            mDotsText[i].setTextColor(Color.LTGRAY);
        }

        // Example: with 4 dots, selecting page 2 leaves dots 0, 1 and 3 light grey and turns dot 2
        // white.
        mDotsText[position].setTextColor(Color.WHITE);
    }
 
    private MyLinearLayout getRootView(int position) {
        return (MyLinearLayout) fm.findFragmentByTag(getFragmentTag(position))
                .getView().findViewById(R.id.root);
    }
 
    private String getFragmentTag(int position) {
        // Rebuilds the tag FragmentPagerAdapter gives each page, "android:switcher:" plus pager id
        // and position, so getRootView works only once that page's fragment is added and its view
        // exists.
        return "android:switcher:" + context.pager.getId() + ":" + position;
    }
}
