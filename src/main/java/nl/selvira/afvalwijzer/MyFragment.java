/*
 * Builds one page of a news carousel from arguments packed by newInstance: a top image decoded
 * from a base64 string, a bold date, a title in the customization color and HTML content in a
 * WebView. Tapping the content or the page root opens a dialog in the mfdialog layout. That dialog
 * copies date and title from this page's views, found by ids offset by the position, and decodes
 * image and HTML from the arguments again. The GlobalClass taken from the application supplies
 * color and font. When the arguments carry isClicked and a posClicked equal to this page's
 * position, onCreateView opens the dialog itself, once.
 */
package nl.selvira.afvalwijzer;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class MyFragment extends Fragment {
    /**
     * Application object cast to GlobalClass, fetched lazily in onCreateView and read for
     * customizationColor and robotoLight there and in both click handlers.
     */
    private GlobalClass gc;
    /**
     * Copies of the isClicked and posClicked arguments, refreshed in each onCreateView; -1 and
     * false before that.
     */
    private int posClicked = -1;
    private Boolean isClicked = false;

    /**
     * Flattens the entry into a Bundle under fixed keys that onCreateView and the click handlers
     * read back, and creates the fragment through Fragment.instantiate so the arguments travel
     * with it; medEntry must not be null because its getters are called here.
     */
    public static Fragment newInstance(TabNews context, int pos, float scale, MededelingenEntry medEntry, Boolean isClicked, int posClicked) {
        Bundle b = new Bundle();
        b.putInt("pos", pos);
        b.putFloat("scale", scale);
        b.putString("topImage", medEntry.getTopImage());
        b.putString("date", medEntry.getDate());
        b.putString("title", medEntry.getTitle());
        b.putString("content", medEntry.getText());
        b.putBoolean("isClicked", isClicked);
        b.putInt("posClicked", posClicked);
        return Fragment.instantiate(context, MyFragment.class.getName(), b);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container no view is built and the fragment shows nothing.
        if (container == null){
            return null;
        }

        // gc survives view re-creation, so the cast runs once per fragment instance; getActivity()
        // must be non-null at this point.
        if (gc == null)
            gc = (GlobalClass) getActivity().getApplication();

        LinearLayout l = (LinearLayout)inflater.inflate(R.layout.mf, container, false);

        int pos = this.getArguments().getInt("pos");

        l.setTag(pos);

        // Top Image
        ImageView image = (ImageView) l.findViewById(R.id.top_image);
        String b64string = getArguments().getString("topImage");
        Bitmap map = null;
        if (b64string != null && !b64string.isEmpty()){
            try {
                // Only the text after the first comma is decoded, so the string must have a
                // prefix, a comma, then the payload. With no comma, index 1 is out of bounds, the
                // catch logs it and map stays null. Bytes that BitmapFactory cannot decode give a
                // null bitmap. Either way the image keeps its layout visibility.
                byte[] decodedString = Base64.decode(b64string.split(",")[1], 0);
                map = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            }
            catch (Exception e){
                Log.d("ERROR_DECODING_IMAGE", "Error decoding image while bulding carousel:" + e.getMessage());
            }
        }

        // Views get ids offset by the position so the click handlers can find them again
        if (map != null){
            image.setImageBitmap(map);
            image.setVisibility(View.VISIBLE);
            // Example: position 3 gives image id 13003. Only a decoded image gets an id, so on
            // pages without one a lookup of 13003 finds nothing.
            image.setId(13000 + pos);
        }

        String dateString = getArguments().getString("date");
        TextView date = (TextView)l.findViewById(R.id.date);
        // Id ranges per position: date 10000+pos, title 11000+pos, content 12000+pos, image
        // 13000+pos; for pos 3 these are 10003, 11003, 12003 and 13003. The ranges stay apart only
        // while pos is below 1000.
        date.setId(pos + 10000);
        date.setText(dateString);
        date.setTextSize((float) 15);
        date.setTypeface(date.getTypeface(), Typeface.BOLD);

        String titleString = getArguments().getString("title");
        TextView title = (TextView)l.findViewById(R.id.text);
        title.setId(pos + 11000);
        title.setText(titleString);
        // Color.parseColor throws IllegalArgumentException when customizationColor is not a color
        // string it accepts, and then the page view is not built.
        title.setTextColor(Color.parseColor(gc.customizationColor));
        title.setTextSize((float) 25);
        AfvalParser.setLayoutFont(gc.robotoLight, title);

        String contentString = getArguments().getString("content");
        WebView content = (WebView)l.findViewById(R.id.wcontent);
        content.setId(pos + 12000);
        // Prepended to the HTML: loads Roboto-Regular from the app's assets, hides overflow so the
        // page body does not scroll, and colors links with the customization color.
        String customization = "<style type=\"text/css\">" +
                " @font-face { font-family: Roboto-Regular; src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\")}" +
                "html,body {overflow:hidden; font-family: Roboto-Regular;}" +
                "a {color:" + gc.customizationColor + ";}\n" +
                "</style>";
        content.loadDataWithBaseURL(null, customization + contentString, "text/html", "UTF-8", null);
        content.getSettings().setJavaScriptEnabled(true);
        content.setScrollContainer(false);
        content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        content.setTag(pos);

        // v is the WebView. Date and title texts are copied from this page's views, while image
        // and HTML are rebuilt from the arguments.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(v.getContext(), R.style.NewDialog);

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.mfdialog);
                dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, AfvalParser.intToDip(v.getContext(),700));

                int pos = (int)v.getTag();
                // Lookups start at the WebView's parent, so date and title must be under that
                // parent for their ids to be found; otherwise date or title is null and the
                // getText calls below throw.
                View view = (View)v.getParent();
                TextView date = (TextView)view.findViewById(pos + 10000);
                TextView title = (TextView)view.findViewById(pos + 11000);
                WebView content = (WebView)view.findViewById(pos + 12000);
                ImageView image = (ImageView)view.findViewById(pos + 13000);

                ImageView image_popup = (ImageView) dialog.findViewById(R.id.top_image);

                // The image is decoded again from the argument string, with the same comma split
                // and error handling as in onCreateView, not taken from the page's ImageView.
                String b64string = getArguments().getString("topImage");
                Bitmap map = null;
                if (b64string != null && !b64string.isEmpty()){
                    try {
                        byte[] decodedString = Base64.decode(b64string.split(",")[1], 0);
                        map = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    }
                    catch (Exception e){
                        Log.d("ERROR_DECODING_IMAGE", "Error decoding image while clicking on a news:" + e.getMessage());
                    }
                }

                if (map != null){
                    image_popup.setImageBitmap(map);
                    image_popup.setVisibility(View.VISIBLE);
                }

                TextView date_popup = (TextView) dialog.findViewById(R.id.date);
                date_popup.setText(date.getText());
                date_popup.setTextSize((float) 15);
                date_popup.setTypeface(date_popup.getTypeface(), Typeface.BOLD);

                TextView title_popup = (TextView) dialog.findViewById(R.id.title);
                title_popup.setText(title.getText());
                title_popup.setTextColor(Color.parseColor(gc.customizationColor));
                title_popup.setTextSize((float) 25);
                AfvalParser.setLayoutFont(gc.robotoLight, title_popup);

                WebView content_popup = (WebView)dialog.findViewById(R.id.content);
                String contentString = getArguments().getString("content");
                // Unlike the page's style there is no overflow rule here, so the dialog's HTML can
                // scroll.
                String customization = "<style type=\"text/css\"> @font-face { font-family: Roboto-Regular; src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\")}body {font-family: Roboto-Regular;}a {color:" + gc.customizationColor + ";}\n</style>";
                content_popup.loadDataWithBaseURL(null, customization + contentString, "text/html", "UTF-8", null);
                content_popup.getSettings().setJavaScriptEnabled(true);

                // In this dialog the linearcross area only dismisses, while the cross button first
                // hides the dialog's top image; the dialog opened from root swaps these two roles.
                LinearLayout closeBtn = dialog.findViewById(R.id.linearcross);
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                ImageButton cross = dialog.findViewById(R.id.cross);
                cross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImageView image = (ImageView) dialog.findViewById(R.id.top_image);
                        image.setVisibility(View.GONE);
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        // Returning true consumes every touch, so the WebView's own touch handling never runs and
        // its content cannot be scrolled or its links tapped; each ACTION_UP becomes a click that
        // opens the dialog above.
        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    v.performClick();
                }

                return true;
            }
        });

        MyLinearLayout root = (MyLinearLayout)l.findViewById(R.id.root);

        root.setTag(pos);

        // Same dialog as for the content, but v is root itself, so the ids are searched among
        // root's descendants; for pos 2 that is 10002, 11002, 12002 and 13002.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(v.getContext(), R.style.NewDialog);

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.mfdialog);
                dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, AfvalParser.intToDip(v.getContext(),700));

                int pos = (int)v.getTag();
                TextView date = (TextView)v.findViewById(pos + 10000);
                TextView title = (TextView)v.findViewById(pos + 11000);
                WebView content = (WebView)v.findViewById(pos + 12000);
                ImageView image = (ImageView)v.findViewById(pos + 13000);

                ImageView image_popup = (ImageView) dialog.findViewById(R.id.top_image);

                String b64string = getArguments().getString("topImage");
                Bitmap map = null;
                if (b64string != null && !b64string.isEmpty()){
                    try {
                        byte[] decodedString = Base64.decode(b64string.split(",")[1], 0);
                        map = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    }
                    catch (Exception e){
                        Log.d("ERROR_DECODING_IMAGE", "Error decoding image while clicking on a news:" + e.getMessage());
                    }
                }

                if (map != null){
                    image_popup.setImageBitmap(map);
                    image_popup.setVisibility(View.VISIBLE);
                }

                TextView date_popup = (TextView) dialog.findViewById(R.id.date);
                date_popup.setText(date.getText());
                date_popup.setTextSize((float) 15);
                date_popup.setTypeface(date_popup.getTypeface(), Typeface.BOLD);

                TextView title_popup = (TextView) dialog.findViewById(R.id.title);
                title_popup.setText(title.getText());
                title_popup.setTextColor(Color.parseColor(gc.customizationColor));
                title_popup.setTextSize((float) 25);
                AfvalParser.setLayoutFont(gc.robotoLight, title_popup);

                WebView content_popup = (WebView)dialog.findViewById(R.id.content);
                String contentString = getArguments().getString("content");
                String customization = "<style type=\"text/css\"> @font-face { font-family: Roboto-Regular; src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\")}body {font-family: Roboto-Regular;}a {color:" + gc.customizationColor + ";}\n</style>";
                content_popup.loadDataWithBaseURL(null, customization + contentString, "text/html", "UTF-8", null);
                content_popup.getSettings().setJavaScriptEnabled(true);

                // Close really means remove the image
                LinearLayout closeBtn = dialog.findViewById(R.id.linearcross);
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImageView image = (ImageView) dialog.findViewById(R.id.top_image);
                        image.setVisibility(View.GONE);
                        dialog.dismiss();
                    }
                });

                ImageButton cross = dialog.findViewById(R.id.cross);
                cross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        // bringToFront moves root to the end of its parent's child order, so it draws above its
        // siblings and gets touches before them; invalidating and re-laying out the parent makes
        // the new order take effect.
        root.bringToFront();
        ((View) root.getParent()).invalidate();
        ((View) root.getParent()).requestLayout();

        // getArguments returns the fragment's own Bundle, so the cleared flag persists when the
        // view is rebuilt. Example: isClicked true and posClicked 2 open the dialog only on the
        // page whose tag is 2. Any exception, including one thrown while performClick builds the
        // dialog, is swallowed and the page is still returned.
        try {
            isClicked = this.getArguments().getBoolean("isClicked");
            posClicked = this.getArguments().getInt("posClicked");

            // The flag is cleared once used, so the dialog opens only the first time this page's
            // view is built.
            if (isClicked && posClicked == ((int) root.getTag())) {
                this.getArguments().putBoolean("isClicked", false);
                root.performClick();
            }
        }
        catch (Exception ex){
        }

        return l;
    }
}
