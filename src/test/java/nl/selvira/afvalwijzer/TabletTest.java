package nl.selvira.afvalwijzer;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.ListView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabletTest {
    /** Taps the drawer row of the given menu code and follows to the screen it opens. */
    static Activity drawer(Activity a, String code) {
        List<?> codes = new Gson().fromJson(a.getSharedPreferences("httpcontent", 0).getString("menuNames", "[]"), List.class);
        ListView list = a.findViewById(R.id.left_drawer);
        int pos = codes.indexOf(code) + 1;
        assertTrue(code, pos > 0);
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        return AppDriver.follow(a);
    }

    @Test
    public void t2() throws Exception {
        Activity home = StartPathTest.enterAddress(AppDriver.launch(true), "1234AB", "1");
        Activity uw = drawer(home, "uwafval");
        android.widget.ToggleButton tb = uw.findViewById(R.id.toggleButYear);
        System.out.println("tb " + tb + " vis " + tb.isShown() + " text " + tb.getText() + " checked " + tb.isChecked());
        ListView l2 = uw.findViewById(R.id.listView2);
        System.out.println("l2 " + l2.getAdapter().getCount() + " " + l2 + " shown " + l2.isShown());
        for (int i = 0; i < l2.getAdapter().getCount(); i++) System.out.println(((OphaaldagenEntry) l2.getAdapter().getItem(i)).getDate());
        tb.performClick();
        AppDriver.idle();
        System.out.println("after toggle " + tb.getText() + " " + l2.getAdapter().getCount());
        for (int i = 0; i < l2.getAdapter().getCount(); i++) System.out.println(((OphaaldagenEntry) l2.getAdapter().getItem(i)).getDate());
        for (String c : new String[]{"scheidingsinfo", "diftar", "balances"}) {
            Activity v = drawer(uw, c);
            for (int id : new int[]{R.id.wasteText, R.id.diftarTextWebview, R.id.balancesTextWebview}) {
                android.webkit.WebView w = v.findViewById(id);
                org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL d = org.robolectric.Shadows.shadowOf(w).getLastLoadDataWithBaseURL();
                System.out.println(c + " " + w.isShown() + " " + (d == null ? org.robolectric.Shadows.shadowOf(w).getLastLoadData() : d.data));
            }
        }
        Activity abc = drawer(uw, "afvalabc");
        android.widget.AutoCompleteTextView t = abc.findViewById(R.id.AutoCompleteTextViewAfvalAbcSearch);
        t.requestFocus();
        t.setText("koffie");
        AppDriver.idle(); Thread.sleep(300); AppDriver.idle();
        System.out.println("popup " + t.isPopupShowing() + " " + t.getAdapter().getCount());
        t.showDropDown();
        System.out.println("popup2 " + t.isPopupShowing() + " " + t.getAdapter().getItem(0));
        ListView pl = ((android.widget.ListPopupWindow) org.robolectric.util.ReflectionHelpers.getField(t, "mPopup")).getListView();
        pl.performItemClick(pl.getAdapter().getView(0, null, pl), 0, 0);
        AppDriver.idle();
        ListView res = abc.findViewById(R.id.listViewAfvalAbcResult);
        System.out.println("res " + res.isShown() + " " + res.getAdapter().getCount() + " text " + t.getText());
        res.performItemClick(res.getAdapter().getView(0, null, res), 0, 0);
        AppDriver.idle();
        android.webkit.WebView w = abc.findViewById(R.id.wasteText);
        System.out.println("abc->info " + w.isShown() + " " + org.robolectric.Shadows.shadowOf(w).getLastLoadDataWithBaseURL());
        System.out.println(AppDriver.texts(abc));
    }

    public void t12() throws Exception {
        android.content.pm.ConfigurationInfo ci = new android.content.pm.ConfigurationInfo();
        ci.reqGlEsVersion = 0x20000;
        org.robolectric.Shadows.shadowOf((android.app.ActivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(ci);
        Activity home = StartPathTest.enterAddress(AppDriver.launch(true), "1234AB", "1");
        Activity uw = drawer(home, "uwafval");
        androidx.fragment.app.Fragment f = ((androidx.appcompat.app.AppCompatActivity) uw).getSupportFragmentManager().findFragmentById(R.id.mapview);
        GlobalClass gc = (GlobalClass) uw.getApplication();
        System.out.println("loc " + uw.getSharedPreferences("httpcontent", 0).getBoolean("locationAllowed", false) + " ps " + gc.playServices + " gl " + gc.openGLOk + " mv " + org.robolectric.util.ReflectionHelpers.getField(uw, "mv") + " view " + f.getView());
        f.getView().performClick();
        System.out.println("requested " + java.util.Arrays.toString(org.robolectric.Shadows.shadowOf(uw).getLastRequestedPermission().requestedPermissions));
        org.robolectric.Shadows.shadowOf(uw.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        uw.onRequestPermissionsResult(1, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        Activity map = AppDriver.follow(uw);
        System.out.println(map + "\n" + AppDriver.texts(map));
        com.google.android.gms.maps.GoogleMap mv = org.robolectric.util.ReflectionHelpers.getField(map, "mv");
        System.out.println(mv.getMarkers().size());
        ListView legend = map.findViewById(R.id.listView2);
        System.out.println("legend " + legend.getAdapter().getCount() + " children " + legend.getChildCount());
        for (int i = 0; i < legend.getAdapter().getCount(); i++) {
            legend.performItemClick(legend.getChildAt(i), i, i);
            AppDriver.idle();
            Thread.sleep(200);
            AppDriver.idle();
            System.out.println("after " + i + ": " + mv.getMarkers().size());
        }
        com.google.android.gms.maps.model.Marker m = mv.getMarkers().get(1);
        mv.performMarkerClick(m);
        System.out.println(AppDriver.texts(map));
        androidx.fragment.app.Fragment bf = ((androidx.appcompat.app.AppCompatActivity) map).getSupportFragmentManager().findFragmentById(R.id.mapviewBig);
        android.view.ViewGroup fr = (android.view.ViewGroup) bf.getView();
        fr.getChildAt(fr.getChildCount() - 1).performClick();
        System.out.println("route " + org.robolectric.Shadows.shadowOf(map).getNextStartedActivity());
    }

    public void t1() throws Exception {
        Activity a = AppDriver.launch(true);
        Activity home = StartPathTest.enterAddress(a, "1234AB", "1");
        System.out.println(home.getSharedPreferences("httpcontent", 0).getString("menuNames", "[]"));
        for (String c : new String[]{"uwafval", "scheidingsinfo", "afvalabc", "diftar", "balances"}) {
            Activity s = drawer(home, c);
            System.out.println("==== " + c + " " + s + "\n" + AppDriver.texts(s));
        }
    }
}
