package nl.selvira.afvalwijzer;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ToggleButton;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;

/*
 * Click listeners for the month buttons. Each listener loads and shows the pickup days for its month.
 */
public class TabUwAfval extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

	private Context ctx;
	CustomDrawerAdapter adapter;

	ListView listView2;

	JsonObject jo;

	/**
	 * Zero-based index of the highlighted month, one less than the month number the handlers pass
	 * on. February is stored as 1 and December as 11, while the parser and
	 * performIndividualTransactions get 2 and 12.
	 */
	private int pressedMonth;

	AfvalParser parser;

	/**
	 * The same rule applies here: it is unboxed in every click handler, so it must be non-null
	 * before the first click.
	 */
	private Boolean isDiftar;


	private ToggleButton tbYear;

	/**
	 * This must be set before any month button is clicked. It is a Boolean that is unboxed in the
	 * if, so a null value throws a NullPointerException.
	 */
	Boolean nextYearData;

	private GlobalClass gc;


	private Button but_february;
	private Button but_march;
	private Button but_april;
	private Button but_may;
	private Button but_june;
	private Button but_july;
	private Button but_august;
	private Button but_september;
	private Button but_october;
	private Button but_november;
	private Button but_december;




	/**
	 * This wires the February button. It must run after the layout holding R.id.buttonFebruary is
	 * set, or findViewById returns null and setOnClickListener throws. The other month methods
	 * repeat this handler with their own month number and a pressedMonth one lower.
	 */
	public void addListenerOnFebruaryButton() {
		but_february = (Button) findViewById(R.id.buttonFebruary);
		but_february
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						// The shared data is read at click time, not when the listener is
						// attached, so a click after gc.jo is replaced uses the new data.
						jo = gc.jo;

						// In Diftar mode the handler passes the month number and the button on and
						// leaves. It does not itself change the list, the button colours or
						// pressedMonth in that mode.
						if (isDiftar) {
							performIndividualTransactions(2, but_february);
							return; // dit return ervoor laten staan zodat de rest eronder niet word gedaan

						} else {


							// A new parser is built on every click and initialised with the
							// current nextYearData value, so a change of that flag between clicks
							// takes effect on the next click.
							parser = new AfvalParser();
							ArrayList<OphaaldagenEntry> maandPickups = new ArrayList<OphaaldagenEntry>();

							if(nextYearData){
								parser.initializeParser(ctx, jo,true);
							}else{
								parser.initializeParser(ctx, jo,false);
							}

							// The next-year list is loaded only when next-year data exists and the
							// year toggle is unchecked. Without next-year data the toggle state is
							// ignored and the current list is loaded.
							if (nextYearData && !tbYear.isChecked()) {
								maandPickups = parser.getMaandOphaaldagenNext(2);
							} else {
								maandPickups = parser.getMaandOphaaldagen(2);
							}

							// Each click gets a new adapter over the freshly loaded list, using
							// the tablet row layout. The list view is looked up by id each time.
							ophaaldagAdapter2 faa = new ophaaldagAdapter2(ctx,
									R.layout.cell_maandoverzicht_row_tablet, maandPickups);

							((ListView) findViewById(R.id.listView2)).setAdapter(faa);

							// This runs before this button is styled, so the new highlight is
							// applied last.
							restorePreviousDrawables();
							but_february.setBackgroundDrawable(gc.buttonMonthSelected);
							but_february.setTextColor(Color.WHITE);
							// This follows the zero-based rule: February, month 2, stores 1.
							pressedMonth = 1;


						}

					}

				});

	}

	public void addListenerOnMarchButton() {
		but_march = (Button) findViewById(R.id.buttonMarch);
		but_march
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						jo = gc.jo;

						if (isDiftar) {
							performIndividualTransactions(3, but_march);
							return; // dit return ervoor laten staan zodat de rest eronder niet word gedaan

						} else {


							parser = new AfvalParser();
							ArrayList<OphaaldagenEntry> maandPickups = new ArrayList<OphaaldagenEntry>();

							if(nextYearData){
								parser.initializeParser(ctx, jo,true);
							}else{
								parser.initializeParser(ctx, jo,false);
							}

							if (nextYearData && !tbYear.isChecked()) {
								maandPickups = parser.getMaandOphaaldagenNext(3);
							} else {
								maandPickups = parser.getMaandOphaaldagen(3);
							}

							ophaaldagAdapter2 adapter = new ophaaldagAdapter2(ctx,
									R.layout.cell_maandoverzicht_row_tablet, maandPickups);

							((ListView) findViewById(R.id.listView2)).setAdapter(adapter);

							//Restore Previous Selection
							restorePreviousDrawables();
							but_march.setBackgroundDrawable(gc.buttonMonthSelected);
							but_march.setTextColor(Color.WHITE);
							// March, month 3, stores 2.
							pressedMonth = 2;


						}

					}

				});

	}

	public void addListenerOnAprilButton() {
		but_april = (Button) findViewById(R.id.buttonApril);
		but_april
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						jo = gc.jo;

						if (isDiftar) {
							performIndividualTransactions(4, but_april);
							return; // dit return ervoor laten staan zodat de rest eronder niet word gedaan

						} else {


							parser = new AfvalParser();
							ArrayList<OphaaldagenEntry> maandPickups = new ArrayList<OphaaldagenEntry>();

							if(nextYearData){
								parser.initializeParser(ctx, jo,true);
							}else{
								parser.initializeParser(ctx, jo,false);
							}

							if (nextYearData && !tbYear.isChecked()) {
								maandPickups = parser.getMaandOphaaldagenNext(4);
							} else {
								maandPickups = parser.getMaandOphaaldagen(4);
							}

							ophaaldagAdapter2 adapter = new ophaaldagAdapter2(ctx,
									R.layout.cell_maandoverzicht_row_tablet, maandPickups);

							((ListView) findViewById(R.id.listView2)).setAdapter(adapter);

							//Restore Previous Selection
							restorePreviousDrawables();
							but_april.setBackgroundDrawable(gc.buttonMonthSelected);
							but_april.setTextColor(Color.WHITE);

							pressedMonth = 3;


						}

					}

				});

	}

	public void addListenerOnMayButton() {
		but_may = (Button) findViewById(R.id.buttonMay);
		but_may
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						jo = gc.jo;

						if (isDiftar) {
							performIndividualTransactions(5, but_may);
							return; // dit return ervoor laten staan zodat de rest eronder niet word gedaan

						} else {


							parser = new AfvalParser();
							ArrayList<OphaaldagenEntry> maandPickups = new ArrayList<OphaaldagenEntry>();

							if(nextYearData){
								parser.initializeParser(ctx, jo,true);
							}else{
								parser.initializeParser(ctx, jo,false);
							}

							if (nextYearData && !tbYear.isChecked()) {
								maandPickups = parser.getMaandOphaaldagenNext(5);
							} else {
								maandPickups = parser.getMaandOphaaldagen(5);
							}

							ophaaldagAdapter2 adapter = new ophaaldagAdapter2(ctx,
									R.layout.cell_maandoverzicht_row_tablet, maandPickups);

							((ListView) findViewById(R.id.listView2)).setAdapter(adapter);

							//Restore Previous Selection
							restorePreviousDrawables();
							but_may.setBackgroundDrawable(gc.buttonMonthSelected);
							but_may.setTextColor(Color.WHITE);
							pressedMonth = 4;


						}

					}

				});

	}

	public void addListenerOnJuneButton() {
		but_june = (Button) findViewById(R.id.buttonJune);
		but_june
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						jo = gc.jo;

						if (isDiftar) {
							performIndividualTransactions(6, but_june);
							return; // dit return ervoor laten staan zodat de rest eronder niet word gedaan

						} else {


							parser = new AfvalParser();
							ArrayList<OphaaldagenEntry> maandPickups = new ArrayList<OphaaldagenEntry>();

							if(nextYearData){
								parser.initializeParser(ctx, jo,true);
							}else{
								parser.initializeParser(ctx, jo,false);
							}

							if (nextYearData && !tbYear.isChecked()) {
								maandPickups = parser.getMaandOphaaldagenNext(6);
							} else {
								maandPickups = parser.getMaandOphaaldagen(6);
							}

							ophaaldagAdapter2 adapter = new ophaaldagAdapter2(ctx,
									R.layout.cell_maandoverzicht_row_tablet, maandPickups);

							((ListView) findViewById(R.id.listView2)).setAdapter(adapter);

							//Restore Previous Selection
							restorePreviousDrawables();
							but_june.setBackgroundDrawable(gc.buttonMonthSelected);
							but_june.setTextColor(Color.WHITE);
							pressedMonth = 5;


						}

					}

				});

	}

	public void addListenerOnJulyButton() {
		but_july = (Button) findViewById(R.id.buttonJuly);
		but_july
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						jo = gc.jo;

						if (isDiftar) {
							performIndividualTransactions(7, but_july);
							return; // dit return ervoor laten staan zodat de rest eronder niet word gedaan

						} else {


							parser = new AfvalParser();
							ArrayList<OphaaldagenEntry> maandPickups = new ArrayList<OphaaldagenEntry>();

							if(nextYearData){
								parser.initializeParser(ctx, jo,true);
							}else{
								parser.initializeParser(ctx, jo,false);
							}

							if (nextYearData && !tbYear.isChecked()) {
								maandPickups = parser.getMaandOphaaldagenNext(7);
							} else {
								maandPickups = parser.getMaandOphaaldagen(7);
							}

							ophaaldagAdapter2 adapter = new ophaaldagAdapter2(ctx,
									R.layout.cell_maandoverzicht_row_tablet, maandPickups);

							((ListView) findViewById(R.id.listView2)).setAdapter(adapter);

							//Restore Previous Selection
							restorePreviousDrawables();
							but_july.setBackgroundDrawable(gc.buttonMonthSelected);
							but_july.setTextColor(Color.WHITE);
							pressedMonth = 6;


						}

					}

				});

	}

	public void addListenerOnAugustButton() {
		but_august = (Button) findViewById(R.id.buttonAugust);
		but_august
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						jo = gc.jo;

						if (isDiftar) {
							performIndividualTransactions(8, but_august);
							return; // dit return ervoor laten staan zodat de rest eronder niet word gedaan

						} else {


							parser = new AfvalParser();
							ArrayList<OphaaldagenEntry> maandPickups = new ArrayList<OphaaldagenEntry>();

							if(nextYearData){
								parser.initializeParser(ctx, jo,true);
							}else{
								parser.initializeParser(ctx, jo,false);
							}

							if (nextYearData && !tbYear.isChecked()) {
								maandPickups = parser.getMaandOphaaldagenNext(8);
							} else {
								maandPickups = parser.getMaandOphaaldagen(8);
							}

							ophaaldagAdapter2 adapter = new ophaaldagAdapter2(ctx,
									R.layout.cell_maandoverzicht_row_tablet, maandPickups);

							((ListView) findViewById(R.id.listView2)).setAdapter(adapter);

							//Restore Previous Selection
							restorePreviousDrawables();
							but_august.setBackgroundDrawable(gc.buttonMonthSelected);
							but_august.setTextColor(Color.WHITE);
							pressedMonth = 7;


						}

					}

				});

	}

	public void addListenerOnSeptemberButton() {
		but_september = (Button) findViewById(R.id.buttonSeptember);
		but_september
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						jo = gc.jo;

						if (isDiftar) {
							performIndividualTransactions(9, but_september);
							return; // dit return ervoor laten staan zodat de rest eronder niet word gedaan

						} else {


							parser = new AfvalParser();
							ArrayList<OphaaldagenEntry> maandPickups = new ArrayList<OphaaldagenEntry>();

							if(nextYearData){
								parser.initializeParser(ctx, jo,true);
							}else{
								parser.initializeParser(ctx, jo,false);
							}

							if (nextYearData && !tbYear.isChecked()) {
								maandPickups = parser.getMaandOphaaldagenNext(9);
							} else {
								maandPickups = parser.getMaandOphaaldagen(9);
							}

							ophaaldagAdapter2 adapter = new ophaaldagAdapter2(ctx,
									R.layout.cell_maandoverzicht_row_tablet, maandPickups);

							((ListView) findViewById(R.id.listView2)).setAdapter(adapter);

							//Restore Previous Selection
							restorePreviousDrawables();
							but_september.setBackgroundDrawable(gc.buttonMonthSelected);
							but_september.setTextColor(Color.WHITE);
							pressedMonth = 8;


						}
					}

				});

	}

	public void addListenerOnOctoberButton() {
		but_october = (Button) findViewById(R.id.buttonOctober);
		but_october
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						jo = gc.jo;

						if (isDiftar) {
							performIndividualTransactions(10, but_october);
							return; // dit return ervoor laten staan zodat de rest eronder niet word gedaan

						} else {


							parser = new AfvalParser();
							ArrayList<OphaaldagenEntry> maandPickups = new ArrayList<OphaaldagenEntry>();

							if(nextYearData){
								parser.initializeParser(ctx, jo,true);
							}else{
								parser.initializeParser(ctx, jo,false);
							}

							if (nextYearData && !tbYear.isChecked()) {
								maandPickups = parser.getMaandOphaaldagenNext(10);
							} else {
								maandPickups = parser.getMaandOphaaldagen(10);
							}

							ophaaldagAdapter2 adapter = new ophaaldagAdapter2(ctx,
									R.layout.cell_maandoverzicht_row_tablet, maandPickups);

							((ListView) findViewById(R.id.listView2)).setAdapter(adapter);

							//Restore Previous Selection
							restorePreviousDrawables();
							but_october.setBackgroundDrawable(gc.buttonMonthSelected);
							but_october.setTextColor(Color.WHITE);
							pressedMonth = 9;


						}


					}

				});

	}

	public void addListenerOnNovemberButton() {
		but_november = (Button) findViewById(R.id.buttonNovember);
		but_november
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						jo = gc.jo;

						if (isDiftar) {
							performIndividualTransactions(11, but_november);
							return; // dit return ervoor laten staan zodat de rest eronder niet word gedaan

						} else {


							parser = new AfvalParser();
							ArrayList<OphaaldagenEntry> maandPickups = new ArrayList<OphaaldagenEntry>();

							if(nextYearData){
								parser.initializeParser(ctx, jo,true);
							}else{
								parser.initializeParser(ctx, jo,false);
							}

							if (nextYearData && !tbYear.isChecked()) {
								maandPickups = parser.getMaandOphaaldagenNext(11);
							} else {
								maandPickups = parser.getMaandOphaaldagen(11);
							}

							ophaaldagAdapter2 adapter = new ophaaldagAdapter2(ctx,
									R.layout.cell_maandoverzicht_row_tablet, maandPickups);

							((ListView) findViewById(R.id.listView2)).setAdapter(adapter);

							//Restore Previous Selection
							restorePreviousDrawables();
							but_november.setBackgroundDrawable(gc.buttonMonthSelected);
							but_november.setTextColor(Color.WHITE);
							pressedMonth = 10;


						}

					}

				});

	}

	public void addListenerOnDecemberButton() {
		but_december = (Button) findViewById(R.id.buttonDecember);
		but_december
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						jo = gc.jo;

						if (isDiftar) {
							performIndividualTransactions(12, but_december);
							return; // dit return ervoor laten staan zodat de rest eronder niet word gedaan

						} else {


							parser = new AfvalParser();
							ArrayList<OphaaldagenEntry> maandPickups = new ArrayList<OphaaldagenEntry>();

							if(nextYearData){
								parser.initializeParser(ctx, jo,true);
							}else{
								parser.initializeParser(ctx, jo,false);
							}

							if (nextYearData && !tbYear.isChecked()) {
								maandPickups = parser.getMaandOphaaldagenNext(12);
							} else {
								maandPickups = parser.getMaandOphaaldagen(12);
							}

							ophaaldagAdapter2 adapter = new ophaaldagAdapter2(ctx,
									R.layout.cell_maandoverzicht_row_tablet, maandPickups);

							((ListView) findViewById(R.id.listView2)).setAdapter(adapter);

							//Restore Previous Selection
							restorePreviousDrawables();
							but_december.setBackgroundDrawable(gc.buttonMonthSelected);
							but_december.setTextColor(Color.WHITE);
							// December, month 12, stores 11, the highest value these handlers give
							// pressedMonth.
							pressedMonth = 11;


						}

					}

				});

	}



}
