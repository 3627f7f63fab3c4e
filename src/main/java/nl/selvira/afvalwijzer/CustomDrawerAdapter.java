/*
 * Builds the navigation drawer's rows from a list of DrawerItem. getView reuses recycled row views
 * through a holder stored in each view's tag. Each item is drawn in one of two forms: an item with
 * a street becomes a header with the street, postcode and a city icon, and any other item becomes
 * a menu entry with an icon and a name. The entry whose position equals selectedItem is shown in
 * bold.
 */
package nl.selvira.afvalwijzer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class CustomDrawerAdapter extends ArrayAdapter<DrawerItem> {

    Context context;
    List<DrawerItem> drawerItemList;
    int layoutResID;
    /**
     * Position of the entry drawn in bold; getView compares it with each row's position.
     */
    int selectedItem;

    public CustomDrawerAdapter(Context context, int layoutResourceID,
                               List<DrawerItem> listItems, int selectedItem) {
        super(context, layoutResourceID, listItems);
        this.context = context;
        this.drawerItemList = listItems;
        this.layoutResID = layoutResourceID;
        this.selectedItem = selectedItem;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DrawerItemHolder drawerHolder;
        View view = convertView;

        if (view == null) {
            // The cast needs the context given to the constructor to be an Activity; any other
            // Context fails here with a ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            drawerHolder = new DrawerItemHolder();

            // Passing false inflates the row with the parent's layout parameters but leaves
            // attaching it to the list.
            view = inflater.inflate(layoutResID, parent, false);
            drawerHolder.ItemName = (TextView) view
                    .findViewById(R.id.drawer_itemName);
            drawerHolder.icon = (ImageView) view.findViewById(R.id.drawer_icon);
            drawerHolder.gemeenteIcon = (ImageView) view.findViewById(R.id.drawer_gemeente);

            drawerHolder.street = (TextView) view.findViewById(R.id.drawerStreet);
            drawerHolder.postcode = (TextView) view.findViewById(R.id.drawerPostcode);

            drawerHolder.headerLayout = (LinearLayout) view.findViewById(R.id.headerLayout);
            drawerHolder.addressLayout = (LinearLayout) view.findViewById(R.id.addressLayout);
            drawerHolder.itemLayout = (LinearLayout) view.findViewById(R.id.itemLayout);

            // The holder is stored in the tag so a recycled row skips the findViewById lookups on
            // later calls.
            view.setTag(drawerHolder);

        } else {
            drawerHolder = (DrawerItemHolder) view.getTag();

        }

        DrawerItem dItem = (DrawerItem) this.drawerItemList.get(position);

        // A non-null street is what makes a row a header. Both layouts get their visibility set in
        // each branch because a recycled view may last have shown the other form.
        if (dItem.getStreet() != null) {
            drawerHolder.headerLayout.setVisibility(View.VISIBLE);
            drawerHolder.itemLayout.setVisibility(View.GONE);

            drawerHolder.street.setText(dItem.getStreet());
            // Header text is always white whatever the theme, and the street is bold.
            drawerHolder.street.setTextColor(Color.parseColor("#FFFFFF"));
            drawerHolder.street.setTypeface(null, Typeface.BOLD);

            drawerHolder.postcode.setText(dItem.getPostcode());
            drawerHolder.postcode.setTextColor(Color.parseColor("#FFFFFF"));

            // getImgCityID must give a valid drawable resource id, or the lookup throws.
            drawerHolder.gemeenteIcon.setImageDrawable(view.getResources().getDrawable(dItem.getImgCityID()));

        } else {

            drawerHolder.headerLayout.setVisibility(View.GONE);
            drawerHolder.itemLayout.setVisibility(View.VISIBLE);

            drawerHolder.icon.setImageDrawable(view.getResources().getDrawable(
                    dItem.getImgResID()));
            drawerHolder.ItemName.setText(dItem.getItemName());

            // NORMAL has to be set explicitly in the else branch, because a recycled view may
            // still carry the bold face from an earlier selected row.
            if (position == selectedItem) {
                drawerHolder.ItemName.setTypeface(null, Typeface.BOLD);
            } else {
                drawerHolder.ItemName.setTypeface(null, Typeface.NORMAL);
            }

            Log.d("Getview", "Passed5");
        }

        return view;
    }

    /**
     * Caches the child views of one inflated row; each row view shares a single instance through
     * its tag.
     */
    private static class DrawerItemHolder {
        TextView ItemName, title, street, postcode;
        ImageView icon;
        ImageView gemeenteIcon;
        LinearLayout headerLayout, itemLayout, addressLayout;
    }
}
