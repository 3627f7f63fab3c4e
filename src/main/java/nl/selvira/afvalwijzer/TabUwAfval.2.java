package nl.selvira.afvalwijzer;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.appcompat.app.AppCompatActivity;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class TabUwAfval extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
	
	private SharedPreferences settings;
	private Context ctx;
	private GlobalClass gc;
	
	ArrayList<BitmapDrawable> icons;
	Gallery gallery;
	JsonObject jo;
	private List<ScheidingsinfoEntry> typesList = new ArrayList<>();

    ListView mDrawerList;
    private Spinner spWastetypes, spYears;
    List<DrawerItem> dataList;
    CustomDrawerAdapter adapter;
	
    private Button but_maandoverzicht, but_scheidingsinfo, but_afvalabc, but_balances;
	ListView listViewAfvalAbcResult;
	AutoCompleteTextView AutoCompleteTextViewAfvalAbcSearch;
	ImageView imageClearAutoCompleteTextView;
    private HashMap<String, ArrayList<String>> afvalTags;
    private String[] tags;
    private ArrayList<ScheidingsinfoEntry> tagSelected; 
    private boolean listViewAlreadyFiltered;
    private boolean keepAutoCompleteValue;
    
    EditText accessCodeEditTextBalances;
    private Boolean isBalances;
    private Boolean isBalancesInitialized;
    boolean balancesIsVisible;
   
    ArrayList<String> menuItems;
    
    String selectedWastetype;
	Activity thisActivity = this;
	
	int previousType, PosfromExtras;
	
	private final static String JSONOBJECT = "jsonobject";
	boolean firstTime;

    /**
     * Row 0 is the address header added in changeLeftMenuDot, so menu rows start at 1.
     */
    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // the first row is the address header, not a menu entry
            if (position != 0) {
                selectItem(position);
            }
        }
    }
	
    private void InitAfvalAbcElements()
    {

		AutoCompleteTextViewAfvalAbcSearch = (AutoCompleteTextView) findViewById(R.id.AutoCompleteTextViewAfvalAbcSearch);
		listViewAfvalAbcResult = (ListView)findViewById(R.id.listViewAfvalAbcResult);
		but_afvalabc = (Button)findViewById(R.id.buttonAfvalAbc);
		imageClearAutoCompleteTextView = (ImageView) findViewById(R.id.imageClearAutoCompleteTextView);
		
		TextView textViewEmptyData = (TextView) findViewById(R.id.textViewEmptyData);
		
		
		// customizationColor must be a parseable colour string; Color.parseColor throws
		// IllegalArgumentException otherwise.
		if (gc.customColors != null)
		{
			textViewEmptyData.setTextColor(Color.parseColor(gc.customizationColor));
		}
		else
		{
			textViewEmptyData.setTextColor(getResources().getColor(R.color.green));
		}
		
		afvalTags = jo.getData().getAfvalABC();
		
		if (afvalTags != null)
		{
	        Set<String> ketSet = afvalTags.keySet();
	        // Key order comes from a HashMap and is unspecified.
	        tags = ketSet.toArray(new String[ketSet.size()]);
			ArrayList<String> autoCompleteArrayList = new ArrayList<String>();
			for (int i=0; i < tags.length;i++)
			{
				autoCompleteArrayList.add(tags[i]);
			}
	
			CustomAutocompleteAdapter tagAdapter = new CustomAutocompleteAdapter(this, android.R.layout.simple_dropdown_item_1line, android.R.id.text1,  autoCompleteArrayList);
			AutoCompleteTextViewAfvalAbcSearch.setAdapter(tagAdapter);
			// Threshold 3 lines up with the length > 2 checks in afterTextChanged, so the dropdown
			// and the result list react at the same length.
			AutoCompleteTextViewAfvalAbcSearch.setThreshold(3);
			
			AutoCompleteTextViewAfvalAbcSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
			    public void onItemClick(AdapterView<?> a, View v, int position, long id) {
					String currentSelection = (String) a.getItemAtPosition(position);
					listViewAlreadyFiltered = true;
					OnClickAutoCompleteTextViewElement(a , v, position, id);
				}
			});
			
			AutoCompleteTextViewAfvalAbcSearch.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					String currentText = AutoCompleteTextViewAfvalAbcSearch.getText().toString();
					if (currentText != "")
					{
						// Check if exist a matching
						int sFormatLen = currentText.length();
						// Matching is a case-sensitive substring test on the tag keys, so "Pap"
						// does not match a key "papier".
						if (sFormatLen > 2 && checkIfExistWasteType(currentText))
						{
							showAfvalAbcListView();
						}
						else if (sFormatLen > 2 && !checkIfExistWasteType(currentText))
						{
							showEmptyResult();
						}
						else if (sFormatLen <= 2)
						{
							// Only resets the list while the field has focus. hideAfvalAbcLayout
							// clears focus before blanking the text, so that programmatic clear
							// does not reset the list here.
							if (AutoCompleteTextViewAfvalAbcSearch.isFocused()) 
							{
                                keepAutoCompleteValue = false;
                                InitAfvalAbcResult(true);
							}
						}
					}
					
				}
			});
			
			imageClearAutoCompleteTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					// The clear below runs even when the field is unfocused and the watcher would
					// not reset the list.
					AutoCompleteTextViewAfvalAbcSearch.setText("");
                    keepAutoCompleteValue = false;
					showAfvalAbcLayout();
                    InitAfvalAbcResult(true);
				}
			});
		}
		
		listViewAfvalAbcResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) 
            {
            	ScheidingsinfoEntry clickedElement = (ScheidingsinfoEntry) listViewAfvalAbcResult.getItemAtPosition(position);
            	
            	// Rows with an empty name are ignored. The icon name is lower-cased because the
            	// lookup in TriggerScheidingInfoClickElement compares exactly.
            	if (clickedElement != null && !clickedElement.getAfvalName().equalsIgnoreCase(""))
            	{
					TriggerScheidingInfoClickElement(clickedElement.getIconName().toLowerCase());
					hideAfvalAbcLayout();
            	}
            }
        });
    }

    /**
     * The chosen text must be a key of afvalTags. For each icon name under it, the first typesList
     * entry with that name (ignoring case) is added, in tag order, and names with no entry are
     * dropped.
     */
    private void OnClickAutoCompleteTextViewElement(AdapterView<?> a , View v, int position, long id)
    {
    	String AutoCompleteClickedElement = (String) a.getItemAtPosition(position);
        ArrayList<ScheidingsinfoEntry> filteredListIcons = new ArrayList<ScheidingsinfoEntry>();
        ArrayList<String> tagsFiltered =  afvalTags.get(AutoCompleteClickedElement);
        
        tagSelected.clear();
        
        for (String item: tagsFiltered)
        {
        	for(ScheidingsinfoEntry itemObject: typesList)
        	{
        		if (itemObject.getIconName() != null && itemObject.getIconName().equalsIgnoreCase(item))
        		{
        			tagSelected.add(itemObject);
        			break;
        		}
        	}
        }
        // false keeps the filtered tagSelected instead of resetting to the full list.
        InitAfvalAbcResult(false);
		hideAutocompleteKeyboard();
    }
    
    /**
     * With checkListview true and keepAutoCompleteValue false, the result list is reset to a copy
     * of typesList. It is a copy because OnClickAutoCompleteTextViewElement clears tagSelected,
     * which would otherwise empty typesList.
     */
    private void InitAfvalAbcResult(boolean checkListview)
    {
    	if (checkListview && !keepAutoCompleteValue)
    	{
    		tagSelected = new ArrayList<ScheidingsinfoEntry>(typesList);
    		listViewAlreadyFiltered = false;
    	}
    	afvalAbcRowAdapter adapter = new afvalAbcRowAdapter(ctx, R.layout.cell_phone_afval_abc, tagSelected);
		listViewAfvalAbcResult.setAdapter(adapter);
    	
		showAfvalAbcListView();
    }
    
    protected void showAfvalAbcListView()
    {
		final ListView listView2 = (ListView) findViewById(R.id.listViewAfvalAbcResult);
		final LinearLayout linearLayoutEmptyData = (LinearLayout) findViewById(R.id.linearLayoutEmptyData);
    	
    	linearLayoutEmptyData.setVisibility(View.GONE);
    	listView2.setVisibility(View.VISIBLE);
		AutoCompleteTextViewAfvalAbcSearch.requestFocus();
    	
    }
    
    protected void showEmptyResult()
    {
		final ListView listView2 = (ListView) findViewById(R.id.listViewAfvalAbcResult);
		final LinearLayout linearLayoutEmptyData = (LinearLayout) findViewById(R.id.linearLayoutEmptyData);
    	
    	listView2.setVisibility(View.GONE);
    	linearLayoutEmptyData.setVisibility(View.VISIBLE);
    }

    
    /**
     * Puts every panel hidden and every tab button unselected, then selects the current month, so
     * the caller can show a single panel afterwards.
     */
    private void restartUIElements()
    {
		final LinearLayout monthButtons = (LinearLayout) findViewById(R.id.monthButtons);
		monthButtons.setVisibility(View.GONE);
		final ListView listView = (ListView) findViewById(R.id.listView2);
		listView.setVisibility(View.GONE);
		// Requires gc.customColors to be non-null.
		but_maandoverzicht.setBackgroundDrawable(gc.drawableButtonGemeente);
		but_maandoverzicht.setTextColor(gc.customColors.getColorList());
		final MyWebView webview = (MyWebView) findViewById(R.id.wasteText);
		webview.setVisibility(View.GONE);
		final TextView wasteTitle = (TextView) findViewById(R.id.wasteTitle);
		wasteTitle.setVisibility(View.GONE);
		final Gallery gallery1 = (Gallery) findViewById(R.id.gallery1);
		gallery1.setVisibility(View.GONE);
		but_scheidingsinfo.setBackgroundDrawable(gc.drawableButtonScheidings);
		but_scheidingsinfo.setTextColor(gc.customColors.getColorList());
		
		final ToggleButton togglebuttonYear = (ToggleButton) findViewById(R.id.toggleButYear);
		togglebuttonYear.setVisibility(View.GONE);
		hideAfvalAbcLayout();
		hideDiftarLayout(true);
		hideBalancesLayout();
		selectCurrentMonth();
		
    }

    private void hideAfvalAbcLayout()
    {
		final LinearLayout afvalAbcLayout = (LinearLayout) findViewById(R.id.afvalAbcLayout);
		afvalAbcLayout.setVisibility(View.GONE);
		final ListView listView2 = (ListView) findViewById(R.id.listViewAfvalAbcResult);
		listView2.setVisibility(View.GONE);
		but_afvalabc.setBackgroundDrawable(gc.drawableButtonAfvalAbc);
    	but_afvalabc.setTextColor(gc.customColors.getColorList());
		final ToggleButton togglebuttonYear = (ToggleButton) findViewById(R.id.toggleButYear);
		togglebuttonYear.setVisibility(View.GONE);
    	// Must come before setText below so the text watcher sees no focus and skips its list
    	// reset.
    	AutoCompleteTextViewAfvalAbcSearch.clearFocus();
        if (!keepAutoCompleteValue) {
            AutoCompleteTextViewAfvalAbcSearch.setText("");
        }
    	
    	final LinearLayout linearLayoutEmptyData = (LinearLayout) findViewById(R.id.linearLayoutEmptyData);
		linearLayoutEmptyData.setVisibility(View.GONE);
		
		changeLeftMenuDot("uwafval");

    }
    
    private void showAfvalAbcLayout()
    {
		final LinearLayout afvalAbcLayout = (LinearLayout) findViewById(R.id.afvalAbcLayout);
		afvalAbcLayout.setVisibility(View.VISIBLE);
		but_afvalabc.setBackgroundDrawable(new ColorDrawable(Color.parseColor(gc.customizationColor)));
		but_afvalabc.setTextColor(Color.WHITE);
		showAfvalAbcListView();
		changeLeftMenuDot("afvalabc");

    }
    
    /**
     * Returns true if any tag key contains the text. tags is set only when afvalTags is non-null,
     * which is also the only case in which the watcher calling this is registered.
     */
    private boolean checkIfExistWasteType(String currentText)
    {
    	boolean doesExist = false;
    	for (int i=0; i < tags.length; i++)
    	{
    		if (tags[i].contains(currentText))
    		{
    			doesExist = true;
    			break;
    		}
    	}
    	
    	return doesExist;
    }

    
	/**
	 * Shows the separation-info page for the entry whose iconName equals WasteType exactly
	 * (case-sensitive). An empty WasteType, or one with no match, only dims the icons and leaves
	 * the panels as they were.
	 */
	private void TriggerScheidingInfoClickElement(String WasteType)
	{
		firstTime = false;
		final Button scheiding = (Button) findViewById(R.id.buttonScheid);
		final Button maandoverzicht = (Button) findViewById(R.id.buttonMaand);
		final MyWebView webview = (MyWebView) findViewById(R.id.wasteText);
		final TextView wasteTitle = (TextView) findViewById(R.id.wasteTitle);
		gallery = (Gallery) findViewById(R.id.gallery1);
		scheidingsAdapter cpla = new scheidingsAdapter(this, R.layout.cell_phone_locations_row, typesList);
		gallery.setAdapter(cpla);
		// Must run after gallery is assigned above, because it reads the gallery's child views.
		this.unselectAllScheidingInfoIcons();
		String wasteStyle = "";
		String wasteText = null;
		String wasteWasteEncap = null;
		if (!WasteType.equals("")) {
			scheiding.setBackgroundDrawable(new ColorDrawable(Color.parseColor(gc.customizationColor)));
			scheiding.setTextColor(Color.WHITE);
			maandoverzicht.setBackgroundDrawable(gc.drawableButtonScheidings);
			maandoverzicht.setTextColor(gc.customColors.getColorList());
			final LinearLayout monthButtons = (LinearLayout) findViewById(R.id.monthButtons);
			monthButtons.setVisibility(View.GONE);
			final ListView listView = (ListView) findViewById(R.id.listView2);
			listView.setVisibility(View.GONE);
			final ToggleButton togglebuttonYear = (ToggleButton) findViewById(R.id.toggleButYear);
			togglebuttonYear.setVisibility(View.GONE);
			webview.setVisibility(View.VISIBLE);
			wasteTitle.setVisibility(View.VISIBLE);
			final Gallery gallery1 = (Gallery) findViewById(R.id.gallery1);
			gallery1.setVisibility(View.VISIBLE);
			for (int i = 0; i < typesList.size(); i++) {
				if (WasteType.equals(typesList.get(i).iconName)) {
					// icons is indexed in step with typesList. Alpha runs 0–255, so 70 is about
					// 27% opaque (70/255 ≈ 0.27) and 255 marks the chosen icon.
					icons.get(0).setAlpha(70);
					icons.get(i).setAlpha(255);
					previousType = i;
					PosfromExtras = i;
					wasteText = typesList.get(i).getText();
					wasteWasteEncap = typesList.get(i).getAfvalTitle();
					if (wasteText == null || wasteText.equals(""))
						wasteText = "";
					else
						wasteStyle = "<head><style type=\"text/css\"> @font-face { font-family: Lato-Regular; src: url(\"file:///android_asset/fonts/Lato-Regular.ttf\")}" +
								"body {font-family: Lato-Regular;}</style></head>";
					wasteTitle.setText(wasteWasteEncap);
					// Key is the upper-cased type plus "_L", e.g. "papier" becomes "PAPIER_L".
					wasteTitle.setText(Translate.getTranslation(this, WasteType.toUpperCase() + "_L"));
					wasteTitle.setTextColor(Color.parseColor(gc.customizationColor));
					AfvalParser.setLayoutFont(gc.robotoLight, wasteTitle);
					wasteTitle.setTextSize(22);
					// The asset base URL lets the page load the bundled Lato font named in the
					// style header, which is only added when there is text.
					webview.loadDataWithBaseURL("file:///android_asset/", "<html>"+wasteStyle+"<body>"+wasteText+"</body></html>", "text/html", "utf-8", "");
					// Stops at the first matching entry.
					return;
				}
			}
		}
		}
	
	private void unselectAllScheidingInfoIcons() {
		int i;
		LinearLayout ll;
		ImageView iv;
		for (i = 0; i < icons.size(); i++)
		{
			icons.get(i).setAlpha(70);
			ll = (LinearLayout) gallery.getChildAt(i);
			if (ll != null) {
				iv = (ImageView) ll.findViewById(R.id.imageView1);
				iv.getBackground().setAlpha(70);
			}
		}
	} 
    /**
     * Item at position draws icons.get(position), so icons must hold at least as many entries as
     * the list passed in.
     */
    private class scheidingsAdapter extends ArrayAdapter<ScheidingsinfoEntry> {

        public scheidingsAdapter(Context context, int textViewResourceId,
                List<ScheidingsinfoEntry> types) {
            super(context, textViewResourceId, types);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater vi =
                        (LayoutInflater)getSystemService(Context.
                                LAYOUT_INFLATER_SERVICE
                                );
                convertView = vi.inflate(R.layout.cell_phone_locations_row, null);
            }

            ImageView image = (ImageView)convertView.findViewById(R.id.imageView1);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setBackgroundDrawable(icons.get(position));
            return convertView;
        }
    }
    
    /**
     * Rebuilds the drawer on every call. Row 0 is the address header from preferences, then one
     * row per menuItems entry. pos is the 1-based row of the matching item, or 0 if none; for
     * items [a, b, c] and "b", pos is 2.
     */
    public void changeLeftMenuDot(String currentSelectedItem)
    {    	
		dataList.clear();
    	dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select) );
    	
    	int pos = 0;
    	int i=1;
		for(final String item: menuItems)
		{
			if (item.equals(currentSelectedItem))
			{
				dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(item)), R.drawable.menu_select_dot));
				pos = i;
				
			}
			else
			{
				dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(item)), R.drawable.menu_select));
			}
			i=i+1;	
		}
		adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item,
				dataList, pos);
		mDrawerList.setAdapter(adapter);
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        
    }
    
 	/**
 	 * Any exception while reading the info counts as not visible and also hides the button.
 	 */
 	private boolean balancesIsVisible() {
 		balancesIsVisible = false;
 		try {
 			if (jo.getData().getInfo().isBalances_visible()) {
 				balancesIsVisible = true;
 			}
 			else {
 				but_balances.setVisibility(View.GONE);
 			}
 		} catch (Exception e) {
 			balancesIsVisible = false;
 			but_balances.setVisibility(View.GONE);
 		}
 		return balancesIsVisible;
 	}
    
    public void addListenerOnBalancesButton() {
		but_balances = (Button) findViewById(R.id.buttonBalances);
		but_balances
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clicks are ignored while the panel is shown. initBalances runs once
						// until resetBalances clears the flag. Both Boolean fields must be
						// non-null here, or unboxing throws NullPointerException.
						if (!isBalances) {
							restartUIElements();
							if (!isBalancesInitialized)
								initBalances();
							showBalancesLayout();
						}
					}

				});
	}
    
    private void initBalancesEvents() {
    	loginButtonActionBalances();
    	updateAccessCodeButtonActionBalances();
    	initEditTextBalances();
 	} 
    
    private void hideBalancesLayout()
    {
		final LinearLayout linearLayoutBalances = (LinearLayout) findViewById(R.id.linearLayoutBalances);
		linearLayoutBalances.setVisibility(View.GONE);
		but_balances.setBackgroundDrawable(gc.drawableButtonBalances);
    	but_balances.setTextColor(gc.customColors.getColorList());
		isBalances = false;
		changeLeftMenuDot("uwafval");
    }
    /**
     * getBalances_button must be non-null, since a switch on a null String throws
     * NullPointerException.
     */
    private void initBalances() {
		String requestType = null;

    	Balances balances = gc.jo.getData().getInfo().getBalances();
    	
    	Button resetButton = (Button)findViewById(R.id.buttonUpdateAccessCodeBalances);
    	requestType = gc.jo.getData().getInfo().getBalances_button();
		
    	switch (requestType) {
		case "reset":
			resetButton.setText(Translate.getTranslation(ctx, "BALANCES_RESET_CODE_APPS"));
			break;
		case "request":
			resetButton.setText(Translate.getTranslation(ctx, "BALANCES_REQUEST_ACCESSCODE_APPS"));
			break;
		case "sending_letter_message":
			resetButton.setVisibility(View.GONE);
			TextView textViewMessage = (TextView)findViewById(R.id.sending_letter_message_balances);
			textViewMessage.setText(Translate.getTranslation(ctx, "BALANCES_LETTER_MESSAGE"));
			textViewMessage.setVisibility(View.VISIBLE);
			break;
		default:
			resetButton.setVisibility(View.GONE);
			break;
		}
 
      String currentLanguage = settings.getString("langs", "nl");
  	  currentLanguage = currentLanguage.toLowerCase();
  			
  	  gc.setAfvaldata(thisActivity, currentLanguage);
  	  
      spYears = (Spinner) findViewById(R.id.spinnerYears);
      
      // Index 0 is residual waste and index 1 the recycling yard. selectedWastetype starts as the
      // translated label of index 0.
      String[] wastes = new String[2];
      wastes[0] = Translate.getTranslation(ctx, "RESTAFVAL_L");
      wastes[1] = Translate.getTranslation(ctx, "MILIEUSTRAAT_L");
      
      spWastetypes = (Spinner) findViewById(R.id.spinnerWasteTypes);

      MySpinnerAdapter adapterWasteTypes = new MySpinnerAdapter(TabUwAfval.this, R.layout.spinnercustomtextview, wastes);
      adapterWasteTypes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      spWastetypes.setAdapter(adapterWasteTypes);  
      selectedWastetype = spWastetypes.getSelectedItem().toString();
      
      // Only the text "true" (any case) counts as logged in; anything else shows the login view.
      if(balances == null || balances.getLogin() == null || !balances.getLogin().equalsIgnoreCase("true")) {        	  
      	toggleTransactionsViewBalances(true);
      	hideBalancesText();
      }
      else {
      	initYearsSpinner();
      	refreshTransactionsBalances(true);
  		showBalancesText();
      }
      		       
      final TextView balancesText = (TextView) findViewById(R.id.balances_text);
      // The translation holds the literal four characters \r\n, which are turned into real line
      // breaks.
      balancesText.setText(Translate.getTranslation(ctx, "BALANCES_DEFAULT_TEXT").replace("\\r\\n", "\n"));
 
      accessCodeEditTextBalances.setText("");
      
      addListenerOnSpinnerYears();
      addListenerOnSpinnerWastetypes();
      // Set last. resetBalances clears it so the next click rebuilds this panel.
      isBalancesInitialized = true;
           
    }
    
	private void showBalancesLayout()
    {
		final LinearLayout linearLayoutBalances = (LinearLayout) findViewById(R.id.linearLayoutBalances);
		linearLayoutBalances.setVisibility(View.VISIBLE);
		but_balances.setBackgroundDrawable(new ColorDrawable(Color.parseColor(gc.customizationColor)));
		but_balances.setTextColor(Color.WHITE);
		isBalances = true;
		changeLeftMenuDot("balances");
    }

	/**
	 * Drops the balances data but keeps the button mode, then writes the whole object as JSON
	 * under "jsonobject" in "httpcontent" so the reset persists. commit writes synchronously.
	 */
	public void resetBalances() {
		toggleTransactionsViewBalances(true);
		String requestType = gc.jo.getData().getInfo().getBalances_button();
		// The button mode is read before the replacement and written back after it, so it survives
		// the reset.
		gc.jo.getData().getInfo().setBalances(new Balances());
		gc.jo.getData().getInfo().setBalances_button(requestType);
		SharedPreferences httppref = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = httppref.edit();
    	String json = new Gson().toJson(gc.jo);
    	prefEditor.putString(JSONOBJECT,json);
    	prefEditor.commit();
    	accessCodeEditTextBalances.clearFocus();
    	// Focus is cleared before being requested again so the field receives it anew.
    	accessCodeEditTextBalances.requestFocus();
		isBalancesInitialized = false;
	}
}
