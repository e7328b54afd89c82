/*
 * Shows one level of a product menu and drives purchases and bill payments from it. The level is
 * Global.HirarkiQuery: at 0 two fixed entries are listed and a product query is sent at once,
 * while deeper levels list the rows of Global.JsonHasilQuery, whose fiListCode picks how rows are
 * built and how a tap is read. A tap fills shared Global state, and ProccessSelectedItem either
 * sends another product query (a successful reply raises the level and asks MainActivity for view
 * 22) or opens a transaction dialog. Each dialog puts a request into Global.vStrTxdData and starts
 * an AsyncTask that collects a TcpClient reply, while fields such as IdPel, KodeArea,
 * fiBillerBillReff and RxfiAmount carry an inquiry's results into the later payment.
 */
package siar.powerhouse.mas;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import siar.powerhouse.mas.library.AbahFunction;
import siar.powerhouse.mas.library.Global;
import siar.powerhouse.mas.library.TcpClient;
import siar.powerhouse.mas.library.TransparentProgressDialog;
import siar.powerhouse.mas.model.ProductDetil;

/**
 * Instance fields are shared by the dialogs and the inner AsyncTasks, so an inquiry reply handled
 * in one task leaves values that a later confirmation dialog reads when it builds the payment
 * request.
 */
public class QueryProductFragment extends Fragment {
		
	/**
	 * Row position of the last tap on the list; it is written in the item listener and read
	 * nowhere else in this class.
	 */
	int IndexSelected;
	View rootView;
	AbahFunction abah;
	TcpClient mTcpClient;
	private TransparentProgressDialog pd;
	byte Task;
	Button btn_back_list_query_product;
	/**
	 * HargaPulsa is the price read from the selected item's fiItemDetails and sent as fiAmount by
	 * TransaksiPulsa; RxfiAmount is the fiAmount of an inquiry reply and is sent back unchanged in
	 * the matching payment request.
	 */
	int HargaPulsa,RxfiAmount;
	String PopUpConfirm,NoTeleponStr,StrIDpelangganPln,HargaDenom;
	String ParsePrivateData,valProvider,textJudulTagPasca,StrInfoTokenPln;
	/**
	 * fiBillerBillReff comes from an inquiry reply's fiPrivateData and is echoed as
	 * fiAdditional.fiBillReff in the payment; IdPel is the customer or meter number; KodeArea is
	 * the area code typed for items whose name contains "PSTN".
	 */
	String fiBillerBillReff,IdPel,PopUpMessage,PrintMessage,KodeArea;
	String StrAdminFee,StrHargaTokenPln,StrRpTotalBayar,StrBlTh,StrRpTag;
	int HargaTokenPLN,RxfiAdminFee;
	/**
	 * Static, so every instance shares these; onCreateView replaces both with fresh objects each
	 * time the view is built.
	 */
	static ArrayList<ProductDetil> ListProductDetil;
	static ProductDetil product_detil;
	/**
	 * Code sent as fiProductQueryCode in the next product query: at level 0 it is chosen from
	 * Global.BeliBayar, otherwise it is the tapped row's fiItemCode.
	 */
	String fiProductQueryCode;
	String fiCustomerNumber;
	String formattedPrice;
	/**
	 * JSON rows kept in the same order as Global.ListHashMapProduct, so a list position indexes
	 * both the visible row and its JSON entry.
	 */
	JSONArray JsonArrayTemp;
			
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {		
		View rootView = inflater.inflate(R.layout.list_query_product_page, container, false);
		abah = new AbahFunction(getActivity());
		// Records in Global which fragment is on screen before anything else on it runs.
		Global.POSISI_FRAGMENT = Global.FRAGMENT_QUERY_PRODUCT;
		
		ListView lvListQuery = (ListView) rootView.findViewById(R.id.lvListQueryProduct);
		// Single choice mode lets the list mark one row as chosen at a time.
		lvListQuery.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Must run before the adapter is made, because the SimpleAdapter reads
		// Global.ListHashMapProduct, which this call clears and refills for the current level.
		ListProductToHashMap();
		// Each row map gives three strings under ProductGroupName, ProductName and ProductDetail,
		// which the adapter copies into the three TextViews of child_query_product in that order.
		ListAdapter adapter = new SimpleAdapter( 
				getActivity(), Global.ListHashMapProduct,
				R.layout.child_query_product, new String[] { "ProductGroupName", "ProductName","ProductDetail" }, 
				new int[] {R.id.ProductGroupName, R.id.ProductName,R.id.ProductDetail});

		lvListQuery.setAdapter(adapter);
		Global.fPeriodic = false;
		product_detil = new ProductDetil();
		ListProductDetil = new ArrayList<ProductDetil>();
		
		btn_back_list_query_product = (Button)rootView.findViewById(R.id.btn_back_list_query_product);
		// The back button only asks MainActivity for view 3; no request or Global state is
		// touched.
		btn_back_list_query_product.setOnClickListener(new Button.OnClickListener() {  	
        	@Override
            public void onClick(View v) {        		
        		((MainActivity)getActivity()).displayView(3);
        	}
		});
 		
		
		// A tap reads the JSON row at the same position, copies its code and name into Global, and
		// classifies it by the fiListCode of the reply that produced this level.
		lvListQuery.setOnItemClickListener(new OnItemClickListener(){
			@Override
	        public void onItemClick(AdapterView<?> parent, View v, int position, long id){
				IndexSelected = position;
				JSONObject jsonTemp = new JSONObject();
				try {
					// A position outside JsonArrayTemp throws JSONException, which the catch below
					// swallows, so the tap has no effect.
					jsonTemp = JsonArrayTemp.getJSONObject(position);
					fiProductQueryCode = jsonTemp.getString("fiItemCode");

					// The code and name also go to Global so the dialogs and request builders,
					// which read Global rather than this row, see the current choice.
					Global.fiProductQueryCode = jsonTemp.getString("fiItemCode");
					Global.fiItemName = jsonTemp.getString("fiItemName");
					// fiListCode 1 means the row itself is the product to buy; 0 means a group
					// list whose names are matched to a product group at level 1; 3 keeps the row
					// as the product and also tells bill subgroups apart.
					if(Global.JsonHasilQuery.getInt("fiListCode")==1)
					{
						Global.JsonProductHasilQuery = jsonTemp;
					}
					else if(Global.JsonHasilQuery.getInt("fiListCode")==0)
					{
						if(Global.HirarkiQuery == 1){
							// The contains tests run in order and the first match wins, so a name
							// such as "TIKET AIRLINE" becomes AIRLINE because that test comes
							// before the plain "AIR" test; a name matching none leaves
							// Global.ProductGroup at its earlier value.
							if(jsonTemp.getString("fiItemName").contains("LISTRIK"))
							{
								Global.ProductGroup = Global.TOKENLISTRIK;
							}
							else if(jsonTemp.getString("fiItemName").contains("PULSA"))
							{
								Global.ProductGroup = Global.PULSA;
							}
							else if(jsonTemp.getString("fiItemName").contains("NITROGEN"))
							{
								Global.ProductGroup = Global.NITROGEN;
							}
							else if(jsonTemp.getString("fiItemName").contains("TOKO"))
							{
								Global.ProductGroup = Global.TOKO;
							}
							else if(jsonTemp.getString("fiItemName").contains("AIRLINE"))
							{
								// AIRLINE and TIKET KA are the only groups that also set a fixed
								// Global.ProductCode here.
								Global.ProductCode = "PRD00202";
								Global.ProductGroup = Global.AIRLINE;
							}
							else if(jsonTemp.getString("fiItemName").contains("TIKET KA"))
							{
								Global.ProductCode = "PRD00132";
								Global.ProductGroup = Global.KERETA;
							}
							else if(jsonTemp.getString("fiItemName").contains("BUS"))
							{
								Global.ProductGroup = Global.BUS;
							}							
							else if(jsonTemp.getString("fiItemName").contains("TV BERBAYAR"))
							{
								Global.ProductGroup = Global.TV;
							}
							
							else if(jsonTemp.getString("fiItemName").contains("AIR"))
							{
								Global.ProductGroup = Global.AIR;
							}
							else if(jsonTemp.getString("fiItemName").contains("TELKOM"))
							{
								Global.ProductGroup = Global.TELKOM;
							}
							else if(jsonTemp.getString("fiItemName").contains("PERMINTAAN TAGIHAN"))
							{
								Global.ProductGroup = Global.INVOICE;
							}
							else if(jsonTemp.getString("fiItemName").contains("OPERATOR PASCA BAYAR"))
							{
								Global.ProductGroup = Global.OPERATORPASCABAYAR;
							}
							else if(jsonTemp.getString("fiItemName").contains("GAME"))
							{
								Global.ProductGroup = Global.GAME;
							}
						}
					}

					else if(Global.JsonHasilQuery.getInt("fiListCode")==3)
					{
						// For fiListCode 3 the row is kept as the chosen product before its group
						// is set from the item name.
						Global.JsonProductHasilQuery = jsonTemp;
						if(jsonTemp.getString("fiItemName").contains("Tagihan Listrik"))
						{
							Global.ProductGroup = Global.TAGIHANLISTRIK;
						}
						else if(jsonTemp.getString("fiItemName").contains("NONTAGLIST"))
						{
							Global.ProductGroup = Global.NONTAGLIST;
						}

					}
					
					// Runs for every tap whose JSON reads succeeded, using the Global state just
					// set; a name matching no test still proceeds with the old group.
					ProccessSelectedItem();
				} catch (JSONException e) {
					// Any missing key in the row or in Global.JsonHasilQuery ends the tap here
					// with only a stack trace.
					e.printStackTrace();
				}
				
				
			} 
	    });
		
		// The query code at level 0 depends only on Global.BeliBayar: "PHQ1" when it is 1, "PHQ0"
		// otherwise.
		if(Global.HirarkiQuery == 0)
		{
			if(Global.BeliBayar == 1)
			{
				fiProductQueryCode = "PHQ1";
			}
			else
			{
				fiProductQueryCode = "PHQ0";
			}

			
			// At level 0 the first query is sent as soon as the view is built, without waiting for
			// a tap.
			ProccessSelectedItem();
		}
		
		return rootView;
	}
	
	/**
	 * Returns a LinkedHashMap whose iteration order is the entries sorted by ascending value; for
	 * example {a=3, b=1} comes back as {b=1, a=3}. Values must be mutually Comparable, otherwise
	 * the cast in compare throws ClassCastException.
	 */
	private static HashMap sortByValues(HashMap map) { 
        List list = new LinkedList(map.entrySet());
        // Defined Custom Comparator here
        Collections.sort(list, new Comparator() {
             // Collections.sort is stable, so entries with equal values keep the order in which
             // the source map's entry set gave them.
             public int compare(Object o1, Object o2) {
                return ((Comparable) ((Map.Entry) (o1)).getValue())
                   .compareTo(((Map.Entry) (o2)).getValue());
             }
        });

        // Here I am copying the sorted list in HashMap
        // using LinkedHashMap to preserve the insertion order
        HashMap sortedHashMap = new LinkedHashMap();
        // Insertion into the LinkedHashMap fixes the sorted order, which a plain HashMap would not
        // keep.
        for (Iterator it = list.iterator(); it.hasNext();) {
               Map.Entry entry = (Map.Entry) it.next();
               sortedHashMap.put(entry.getKey(), entry.getValue());
       } 
       return sortedHashMap;
  }
	
	/**
	 * Rebuilds the shared row list for the current level from Global.HirarkiQuery and the
	 * fiListCode of Global.JsonHasilQuery, and sets JsonArrayTemp so that row positions line up
	 * with JSON entries.
	 */
	private void ListProductToHashMap(){
		// The adapter is given this same list object, so it is cleared in place and refilled
		// rather than replaced.
		Global.ListHashMapProduct.clear();
		HashMap<String, String> HashMapProduct = new HashMap<String, String>();
		try {
			// Level 0 needs no reply: two fixed rows are paired with JSON entries so that tapping
			// position 0 yields "PHQ0" and position 1 yields "PHQ1".
			if(Global.HirarkiQuery == 0)
			{
				JsonArrayTemp = new JSONArray();
				HashMapProduct = new HashMap<String, String>();				
				HashMapProduct.put("ProductGroupName", "PEMBELIAN");
				HashMapProduct.put("ProductName", "");
				HashMapProduct.put("ProductDetail", "");
                Global.ListHashMapProduct.add( HashMapProduct );
                // JSONObject.put returns the same object, so the item code and name are chained
                // into one entry.
                JsonArrayTemp.put(new JSONObject().put("fiItemCode", "PHQ0").put("fiItemName", "PEMBELIAN"));
                
				HashMapProduct = new HashMap<String, String>();				
				HashMapProduct.put("ProductGroupName", "PEMBAYARAN");
				HashMapProduct.put("ProductName", "");
				HashMapProduct.put("ProductDetail", "");
                Global.ListHashMapProduct.add( HashMapProduct );				
                JsonArrayTemp.put(new JSONObject().put("fiItemCode", "PHQ1").put("fiItemName", "PEMBAYARAN"));
			}
			else if(Global.JsonHasilQuery.getInt("fiListCode")==0 || Global.JsonHasilQuery.getInt("fiListCode")==2 || Global.JsonHasilQuery.getInt("fiListCode")==3)
			{
				JsonArrayTemp = Global.JsonHasilQuery.getJSONArray("fiProductQueryList");
				// An empty list shows an alert and leaves the row list empty, so the screen shows
				// no rows.
				if(JsonArrayTemp.length()>0){
					JSONObject jsonTemp = new JSONObject();
					for (int i = 0; i < JsonArrayTemp.length(); i++) {
						jsonTemp = JsonArrayTemp.getJSONObject(i);
						HashMapProduct = new HashMap<String, String>();				
						HashMapProduct.put("ProductGroupName", jsonTemp.getString("fiItemName"));
						HashMapProduct.put("ProductName", "");
						HashMapProduct.put("ProductDetail", "");
						
		                Global.ListHashMapProduct.add( HashMapProduct );
					}
										
				}
				else
				{
					abah.showAlertDialog(getActivity(), "Informasi", "Tidak ada data produk", false);			
				}
			}

			else if(Global.JsonHasilQuery.getInt("fiListCode")==4)
			{
				// fiListCode 4 builds rows the same way as codes 0, 2 and 3.
				JsonArrayTemp = Global.JsonHasilQuery.getJSONArray("fiProductQueryList");
				if(JsonArrayTemp.length()>0){
					JSONObject jsonTemp = new JSONObject();
					for (int i = 0; i < JsonArrayTemp.length(); i++) {
						jsonTemp = JsonArrayTemp.getJSONObject(i);
						HashMapProduct = new HashMap<String, String>();				
						HashMapProduct.put("ProductGroupName", jsonTemp.getString("fiItemName"));
						HashMapProduct.put("ProductName", "");
						HashMapProduct.put("ProductDetail", "");
		                Global.ListHashMapProduct.add( HashMapProduct );
					}
				}	
				else
				{
					abah.showAlertDialog(getActivity(), "Informasi", "Tidak ada data produk", false);			
				}
							
			}
			else
			{
				// Any other fiListCode lists products with details, reading the price from each
				// entry's fiItemDetails.
				JSONObject jsonTemp = new JSONObject();
				JsonArrayTemp = Global.JsonHasilQuery.getJSONArray("fiProductQueryList");
				if(JsonArrayTemp.length()>0){
					ListProductDetil.clear();
					for (int i = 0; i < JsonArrayTemp.length(); i++) {
						jsonTemp = JsonArrayTemp.getJSONObject(i);
						// fiItemDetails holds JSON as a string, so it is parsed separately; a
						// malformed string throws, and the outer catch stops the loop with the
						// rows built so far kept.
						JSONObject JsonPrivateData = new JSONObject(jsonTemp.getString("fiItemDetails"));
						HashMapProduct = new HashMap<String, String>();				
						HashMapProduct.put("ProductGroupName",jsonTemp.getString("fiItemName"));
						HashMapProduct.put("ProductName", "");
						
						product_detil = new ProductDetil();
			    		product_detil.setItemCode(jsonTemp.getString("fiItemCode"));
			    		product_detil.setItemName(jsonTemp.getString("fiItemName"));
			    		// The same fiPrice is read as an int here and as a string below, so it
			    		// must be a number the JSON library can read both ways.
			    		product_detil.setPrice(JsonPrivateData.getInt("fiPrice"));

					    // Only PULSA, TOKO and NITROGEN rows show a price line; for example
					    // fiPrice 10000 with description "X" gives "Harga: 10000 X", other groups
					    // show an empty detail.
					    if(Global.ProductGroup == Global.PULSA || Global.ProductGroup == Global.TOKO || Global.ProductGroup == Global.NITROGEN)
					    {
					    	HashMapProduct.put("ProductDetail", "Harga: " + JsonPrivateData.getString("fiPrice")+ " " + JsonPrivateData.getString("fiDescription"));
					    }
						else
						{
							HashMapProduct.put("ProductDetail", "");
						}
						
		                Global.ListHashMapProduct.add( HashMapProduct );

		                // Every pair compares equal and Collections.sort is stable, so rows stay
		                // in arrival order and remain aligned with JsonArrayTemp.
		                Collections.sort(Global.ListHashMapProduct, new Comparator<HashMap<String, String>>() {
		                    @Override
		                    public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
		                        return 0;
		                    }
		                });
		                
					}
					
		   			
				}
				else
				{
					abah.showAlertDialog(getActivity(), "Informasi", "Tidak ada data produk", false);			
				}				
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
	}
	
	/**
	 * Decides what a choice leads to: at level 0 a query, at level 1 a query or a separate screen,
	 * and deeper down either another query or one of the transaction dialogs, using
	 * Global.ProductGroup and the last reply's fiListCode.
	 */
	private void ProccessSelectedItem()
	{
		JSONObject jsonTemp = new JSONObject();
		// The level 0 query is sent without the connectivity check that level 1 makes.
		if(Global.HirarkiQuery == 0)
		{
			try {
				jsonTemp.put("fiApplicationId", Global.vStrAppID);
				jsonTemp.put("fiToken", Global.fiToken);
				jsonTemp.put("fiProductQueryCode", fiProductQueryCode);
				jsonTemp.put("fiRange", "0-200");
				jsonTemp.put("fiPhone", Global.vStrfiPhone);
				// Product queries use "product/11000" and every transaction request in this class
				// uses "product/10001"; the built message is left in Global.vStrTxdData for the
				// task started next.
				Global.vStrTxdData = abah.CreateMsgRegistration("product/11000", Global.Domain, "13939", jsonTemp);

				new QueryTxRxData().execute();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else
		{
			if(Global.HirarkiQuery == 1)
			{
				// AIRLINE and KERETA leave this screen for MainActivity views 50 and 35 instead of
				// sending a query.
				if(Global.ProductGroup == Global.AIRLINE)
				{
					((MainActivity)getActivity()).displayView(50);
				}
				else if(Global.ProductGroup == Global.KERETA)
				{
					((MainActivity)getActivity()).displayView(35);
				}
				else
				{
					try {
						jsonTemp.put("fiApplicationId", Global.vStrAppID);
						jsonTemp.put("fiToken", Global.fiToken);
						jsonTemp.put("fiProductQueryCode", fiProductQueryCode);
						jsonTemp.put("fiRange", "0-200");
						jsonTemp.put("fiPhone", Global.vStrfiPhone);
						Global.vStrTxdData = abah.CreateMsgRegistration("product/11000", Global.Domain, "13939", jsonTemp);

						// Only this branch checks the connection first; without it an alert is
						// shown and no task starts.
						if(abah.isConnectingToInternet()) 
				    	{
							new QueryTxRxData().execute();
				    	}	
				    	else
				    	{
				    		abah.showAlertDialog(getActivity(), "Informasi", "Internet terputus", false);
				    	}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}				
			}
			else
			{
				// At level 2 and deeper, these postpaid groups go straight to the bill dialog
				// whatever fiListCode the last reply carried.
				if(Global.ProductGroup == Global.TAGIHANLISTRIK || Global.ProductGroup == Global.NONTAGLIST || Global.ProductGroup == Global.AIR
						|| Global.ProductGroup == Global.TELKOM || Global.ProductGroup == Global.INVOICE)	// Pascabayar
				{
					
					Dialog_Bayar_Tagihan();
				}

				else
				{
					try 
					{
						JsonArrayTemp = Global.JsonHasilQuery.getJSONArray("fiProductQueryList");
						// fiListCode 0 means the reply was another group list, so the tapped code
						// is queried again one level down.
						if(Global.JsonHasilQuery.getInt("fiListCode")==0)
						{
							jsonTemp.put("fiApplicationId", Global.vStrAppID);
							jsonTemp.put("fiToken", Global.fiToken);
							jsonTemp.put("fiProductQueryCode", fiProductQueryCode);
							jsonTemp.put("fiRange", "0-200");
							jsonTemp.put("fiPhone", Global.vStrfiPhone);
							Global.vStrTxdData = abah.CreateMsgRegistration("product/11000", Global.Domain, "13939", jsonTemp);

							new QueryTxRxData().execute();	
						}
						else if(Global.JsonHasilQuery.getInt("fiListCode")==2)
						{
							// fiListCode 2 sends the same query with empty fiKeyword and
							// fiOutletId fields added.
							jsonTemp.put("fiApplicationId", Global.vStrAppID);
							jsonTemp.put("fiToken", Global.fiToken);
							jsonTemp.put("fiProductQueryCode", fiProductQueryCode);
							jsonTemp.put("fiRange", "0-200");
							jsonTemp.put("fiPhone", Global.vStrfiPhone);
							jsonTemp.put("fiKeyword", "");
							jsonTemp.put("fiOutletId", "");
							Global.vStrTxdData = abah.CreateMsgRegistration("product/11000", Global.Domain, "13939", jsonTemp);

							new QueryTxRxData().execute();
						}

						else if(Global.ProductGroup == Global.TOKENLISTRIK)	// Token Listrik
						{
							Dialog_Transaksi_Token_Pln();
						}
						else if(Global.ProductGroup == Global.PULSA)	// Pulsa
						{
							Dialog_Transaksi_Pulsa();
						}
						else if(Global.ProductGroup == Global.NITROGEN || Global.ProductGroup == Global.TOKO || Global.ProductGroup == Global.GAME || Global.ProductGroup == Global.AIRLINE || Global.ProductGroup == Global.KERETA || Global.ProductGroup == Global.BUS)
						{
							
							
						}
						
						else
						{
							Dialog_Bayar_Tagihan();
						}									
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}			
		}		
	}
	/**
	 * Shows the chosen credit product and its price, takes a phone number, and hands over to
	 * KonfirmasiPembelian, which asks again before TransaksiPulsa sends anything.
	 */
	public void Dialog_Transaksi_Pulsa()
	{
		// custom dialog
		final Dialog dialog = new Dialog(getActivity());
		// No title bar and a transparent window background, so only the custom layout is drawn.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
		dialog.setContentView(R.layout.dialog_trx_pulsa);
		
		TextView tvtitle = (TextView) dialog.findViewById(R.id.txt_title_Trx_Pulsa);
		final TextView TxtInfo_TrxPulsa = (TextView) dialog.findViewById(R.id.TxtInfo_TrxPulsa);
		final EditText edHargaTrxPulsa = (EditText) dialog.findViewById(R.id.edHargaTrxPulsa);
		final EditText edNomorHPTrxPulsa = (EditText) dialog.findViewById(R.id.edNomorHPTrxPulsa);
		// A null key listener makes the price field read-only while it still displays the
		// formatted price.
		edHargaTrxPulsa.setKeyListener(null);
	 
		Button btnYA_Trx_Pulsa = (Button) dialog.findViewById(R.id.btnYA_Trx_Pulsa);
		Button btnTIDAK_Trx_Pulsa = (Button) dialog.findViewById(R.id.btnTIDAK_Trx_Pulsa);
		
		tvtitle.setText("TRANSAKSI PULSA");
		btnYA_Trx_Pulsa.setText("BAYAR");
		btnTIDAK_Trx_Pulsa.setText("CANCEL");
		
		
		try {
			// fiItemDetails is a JSON string inside the selected row; a missing key leaves the
			// price field empty and HargaPulsa unchanged.
			JSONObject jsonTemp = new JSONObject(Global.JsonProductHasilQuery.getString("fiItemDetails"));
			valProvider = Global.JsonProductHasilQuery.getString("fiItemName");
			TxtInfo_TrxPulsa.setText(valProvider);
			HargaPulsa = jsonTemp.getInt("fiPrice");
			// The pattern groups thousands, so 10000 shows as "10,000" with the locale's grouping
			// separator; this text is for display, while HargaPulsa keeps the number.
			DecimalFormat formatter = new DecimalFormat("##,##0");
			edHargaTrxPulsa.setText(formatter.format(HargaPulsa));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		// if button is clicked, close the custom dialog
		btnYA_Trx_Pulsa.setOnClickListener(new OnClickListener() {
			String StrKirimeun;

			@Override
			public void onClick(View v) {
				// Only emptiness is checked; any other text is taken as the phone number.
				if(edNomorHPTrxPulsa.getText().toString().equals(""))
				{
					abah.showAlertDialog(getActivity(), "Transaksi Pulsa", "Silakan isi nomor HP!", false);
				}
				else
				{
					NoTeleponStr = edNomorHPTrxPulsa.getText().toString();
					// HargaDenom takes the formatted display text, which is used only in
					// confirmation and receipt texts.
					HargaDenom = edHargaTrxPulsa.getText().toString();
					KonfirmasiPembelian();					
				}
				// The dialog closes in both cases, so after the empty-number alert the user must
				// choose the item again.
				dialog.dismiss();
			}
		});
		btnTIDAK_Trx_Pulsa.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	 
		dialog.show();
	}
	
	
	/**
	 * Asks for a meter ID for the chosen token product; PROSES starts an inquiry through
	 * TransaksiToken, and the purchase itself is confirmed later from the inquiry reply.
	 */
	public void Dialog_Transaksi_Token_Pln()
	{
		// custom dialog
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
		dialog.setContentView(R.layout.dialog_token_pln);
		
		TextView tvtitle = (TextView) dialog.findViewById(R.id.txt_title_trx_token_pln);
		TextView tvJudulTokenPln = (TextView) dialog.findViewById(R.id.tvJudulTokenPln);
		final EditText edIDpelanggan = (EditText) dialog.findViewById(R.id.edIDtrxTokenPLN);
	 
		Button btnYA = (Button) dialog.findViewById(R.id.btnYA_Dlg_Trx_token_pln);
		Button btnTIDAK = (Button) dialog.findViewById(R.id.btnTIDAK_Dlg_Trx_token_pln);
		
		tvtitle.setText("BELI TOKEN LISTRIK");
		btnYA.setText("PROSES");
		btnTIDAK.setText("BATAL");
		
		
		try {
			// Logs the whole selected product JSON under Global.TagDebug.
			Log.d(Global.TagDebug,"JsonProductHasilQuery: "+Global.JsonProductHasilQuery.toString());
			tvJudulTokenPln.setText(Global.JsonProductHasilQuery.getString("fiItemName"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// if button is clicked, close the custom dialog
		btnYA.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty meter ID shows an alert and sends nothing.
				if(edIDpelanggan.getText().toString().equals(""))
				{
					abah.showAlertDialog(getActivity(), "Transaksi Token PLN", "Silakan isi Meter ID", false);
				}				
				else
				{
					// The ID is stored in a field because TransaksiToken reads it from there
					// rather than taking a parameter.
					StrIDpelangganPln = edIDpelanggan.getText().toString();
					TransaksiToken();
				}
				dialog.dismiss();
			}
		});
		btnTIDAK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	 
		dialog.show();
	}
	
	/**
	 * Collects a customer number, plus an area code for "PSTN" items, and sends a bill inquiry;
	 * the reply handler then opens ConfirmDialog for the payment.
	 */
	public void Dialog_Bayar_Tagihan()
	{
		// custom dialog
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
		dialog.setContentView(R.layout.dialog_bayar_tagihan);
			
		TextView tvtitle = (TextView) dialog.findViewById(R.id.txt_title_BayarTagihan);
		TextView txt_Dlg_BayarTagihan = (TextView) dialog.findViewById(R.id.txt_Dlg_BayarTagihan);
		final EditText ed_Dlg_NoTag_BayarTagihan = (EditText) dialog.findViewById(R.id.ed_Dlg_NoTag_BayarTagihan);
		final EditText edKodeAreaTelpon = (EditText) dialog.findViewById(R.id.edKodeAreaTelpon);
	 
		Button btnYA_Dlg_BayarTagihan = (Button) dialog.findViewById(R.id.btnYA_Dlg_BayarTagihan);
		Button btnTIDAK_Dlg_BayarTagihan = (Button) dialog.findViewById(R.id.btnTIDAK_Dlg_BayarTagihan);
		
		// The title and labels follow the product group; groups not named here take
		// Global.fiItemName as title, and "PSTN" in that name shows the area-code field.
		if(Global.ProductGroup == Global.TAGIHANLISTRIK)
		{
			textJudulTagPasca = "Tagihan Listrik"; 
			ed_Dlg_NoTag_BayarTagihan.setHint("ID.Pelanggan");
			txt_Dlg_BayarTagihan.setText("ID.Pelanggan");
		}
		else if(Global.ProductGroup == Global.NONTAGLIST)
		{
			textJudulTagPasca = "Tagihan Non Tag list"; 
			ed_Dlg_NoTag_BayarTagihan.setHint("ID.Pelanggan");
			txt_Dlg_BayarTagihan.setText("ID.Pelanggan");
		}
		else if(Global.ProductGroup == Global.KARTUKREDIT)
		{
			textJudulTagPasca = "Tagihan Kartu Kredit";
			ed_Dlg_NoTag_BayarTagihan.setHint("ID.Pelanggan");
			txt_Dlg_BayarTagihan.setText("ID.Pelanggan");
		}
		else
		{
			textJudulTagPasca = Global.fiItemName;
			if(Global.fiItemName.contains("PSTN"))
			{
				edKodeAreaTelpon.setVisibility(EditText.VISIBLE);
				edKodeAreaTelpon.setHint("021");
				ed_Dlg_NoTag_BayarTagihan.setHint("No.Telpon");
				txt_Dlg_BayarTagihan.setText("Kode area & No.Telpon");
			}
			else
			{
				edKodeAreaTelpon.setVisibility(EditText.GONE);
				ed_Dlg_NoTag_BayarTagihan.setHint("ID.Pelanggan");
				txt_Dlg_BayarTagihan.setText("ID.Pelanggan");
			}
			
		}
		
		// textJudulTagPasca also titles the inquiry and payment reply dialogs, so it must be set
		// here before those tasks run.
		tvtitle.setText(textJudulTagPasca);
		btnYA_Dlg_BayarTagihan.setText("INQUIRY");
		btnTIDAK_Dlg_BayarTagihan.setText("CANCEL");
		
		// if button is clicked, close the custom dialog
		btnYA_Dlg_BayarTagihan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When Global.Domain equals this fixed string, a notice is shown and no request is
				// sent.
				if(Global.Domain.contentEquals("devel.server.example"))
				{
					abah.showAlertDialog(getActivity(), "Informasi", "Maaf masih development mode", false);
				}
				else
				{
					IdPel = ed_Dlg_NoTag_BayarTagihan.getText().toString();
					// More than five characters are required: "123456" passes, "12345" is rejected
					// with an alert.
					if(IdPel.length()>5)
					{
						try{
							JSONObject jsonTemp = new JSONObject();
							jsonTemp.put("fiPhone", Global.vStrfiPhone);
							// The inquiry sends amount 0 and request code "00"; the amount to pay
							// comes back in the reply.
							jsonTemp.put("fiAmount", 0);
							jsonTemp.put("fiApplicationId", Global.vStrAppID);
							jsonTemp.put("fiToken", Global.fiToken);
							jsonTemp.put("fiRequestCode", "00");
							jsonTemp.put("fiProductCode", Global.fiProductQueryCode);
							jsonTemp.put("fiTransactionType", 0);
							
							if(Global.fiItemName.contains("PSTN"))	// perawatan jika telpon rumah, kode area harus lengkap dengan 0-nya, contoh 021 atau 0813
							{
								// The area code needs at least three characters, such as "021" in
								// the inline note.
								if(edKodeAreaTelpon.getText().toString().length()>=3)
								{
									KodeArea = edKodeAreaTelpon.getText().toString();
									// The padding keeps the last four characters of "0000" plus
									// the area code and the last nine of "000000000" plus the
									// number: "021" and "1234567" give "0021" and "001234567",
									// joined as "0021001234567"; the next put overwrites this key
									// with "0211234567".
									jsonTemp.put("fiCustomerNumber", 
											new StringBuilder(new StringBuilder(("0000")
					                        .concat(edKodeAreaTelpon.getText().toString())).toString().substring(edKodeAreaTelpon.getText().toString().length())).append((new StringBuilder("000000000")
					                        .append(IdPel)).toString().substring(IdPel.length())).toString());
									jsonTemp.put("fiCustomerNumber", 
											new StringBuilder(String.valueOf(KodeArea)).toString()+IdPel);
																		
									// KodeArea and IdPel stay in fields so ConfirmDialog can build
									// the same customer number for the payment.
									Global.vStrTxdData = abah.CreateMsgRegistration("product/10001", Global.Domain, "13939", jsonTemp);
									
									// Global.vIntCount is set to 0 before each inquiry or payment
									// task started in this class.
									Global.vIntCount = 0;
									new TagListrikInquiryTxRxData().execute();
								}
								else
								{
									abah.showAlertDialog(getActivity(), "Informasi", "Kode Area tidak valid", false);
								}								
							}
							else
							{
													
								jsonTemp.put("fiCustomerNumber", IdPel);
								
								Global.vStrTxdData = abah.CreateMsgRegistration("product/10001", Global.Domain, "13939", jsonTemp);
								
								Global.vIntCount = 0;
								new TagListrikInquiryTxRxData().execute();
							}
							
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
					else
					{
						// IdPel keeps the rejected text even though nothing is sent.
						abah.showAlertDialog(getActivity(), "Informasi", "Nomor pelanggan tidak valid", false);
					}
				}
				
				// The dialog closes after every outcome, including the alerts, so a retry starts
				// from the item again.
				dialog.dismiss();
			}
		});
		
		btnTIDAK_Dlg_BayarTagihan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	 
		dialog.show();
	}
	
	/**
	 * Shows a scrollable message with two buttons; only Jenis 1 gives the positive button an
	 * action, which sends the bill payment based on the preceding inquiry.
	 */
	private void ConfirmDialog(Context context, String title,String message, String PositiveBtn, String NegativeBtn, final int Jenis)
	{

		// custom dialog
		final Dialog dialog = new Dialog(getActivity());
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// A local AbahFunction built from the passed context hides the field inside this method.
		AbahFunction abah = new AbahFunction(context);
	 
		dialog.setContentView(R.layout.dialog_yes_no_kiri);
		
		TextView tv = (TextView) dialog.findViewById(R.id.YesNoKiriString);
		TextView titlenya = (TextView) dialog.findViewById(R.id.YesNoKiriTitle);
		titlenya.setText(title); 
		// A scrolling movement method lets long bill texts be read inside the fixed dialog.
		tv.setMovementMethod(new ScrollingMovementMethod());

		Button BtnYa = (Button) dialog.findViewById(R.id.YesNoKiriYes);
		Button BtnTidak = (Button) dialog.findViewById(R.id.YesNoKiriNo);
	 
		tv.setText(message);
		BtnYa.setText(PositiveBtn);
		BtnTidak.setText(NegativeBtn);
		
		// if button is clicked, close the custom dialog
		BtnYa.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any Jenis other than 1 just closes the dialog on the positive button.
				if(Jenis==1)
				{
					Toast.makeText(getActivity(),textJudulTagPasca,Toast.LENGTH_LONG).show();
					try{
						JSONObject jsonPayTemp = new JSONObject();
						JSONObject jsonSub = new JSONObject();
						jsonPayTemp.put("fiPhone", Global.vStrfiPhone);
						// RxfiAmount is the amount from the inquiry reply, and request code "01"
						// marks this as the payment, where the inquiry sent "00".
						jsonPayTemp.put("fiAmount", RxfiAmount);
						jsonPayTemp.put("fiApplicationId", Global.vStrAppID);
						jsonPayTemp.put("fiToken", Global.fiToken);
						jsonPayTemp.put("fiRequestCode", "01");
						jsonPayTemp.put("fiProductCode", Global.fiProductQueryCode);
						jsonPayTemp.put("fiTransactionType", 0);
						
						// The bill reference from the inquiry reply is sent back inside
						// fiAdditional so the payment refers to that inquiry.
						jsonSub.put("fiBillReff", fiBillerBillReff);
						jsonPayTemp.put("fiAdditional", jsonSub);
						
						// The payment looks for "PSTN" in the item name, as the inquiry did.
						if(Global.fiItemName.contains("PSTN"))	// perawatan jika telpon rumah, kode area harus lengkap dengan 0-nya, contoh 021 atau 0813
						{
							// KodeArea and IdPel are the values saved by Dialog_Bayar_Tagihan, so
							// the inquiry must have run in this fragment before this payment.
							if(KodeArea.length()>=3)
							{
								// Same four-plus-nine padding as the inquiry, built from the
								// KodeArea and IdPel saved there, and replaced in the same way by
								// area code and number joined as typed.
								jsonPayTemp.put("fiCustomerNumber",
										new StringBuilder(new StringBuilder(("0000")
				                        .concat(KodeArea)).toString().substring(KodeArea.length())).append((new StringBuilder("000000000")
				                        .append(IdPel)).toString().substring(IdPel.length())).toString());
								jsonPayTemp.put("fiCustomerNumber", KodeArea+IdPel);
							}
							else
							{
								abah.showAlertDialog(getActivity(), "Informasi", "Kode Area tidak valid", false);
							}
						}
						else
						{											
							jsonPayTemp.put("fiCustomerNumber", IdPel);
						}
						
						
						// The request overwrites Global.vStrTxdData just before the payment task
						// starts.
						Global.vStrTxdData = abah.CreateMsgRegistration("product/10001", Global.Domain, "13939", jsonPayTemp);
						
						Global.vIntCount = 0;
						new TagListrikPaymentTxRxData().execute();	
					} catch (JSONException e) {
						e.printStackTrace();
						// A JSON failure is shown to the user with its text and no task is
						// started.
						abah.showAlertDialog(getActivity(), "Payment Error", "JSONException"+e.toString(), false);
					}
				}
				
				dialog.dismiss();
			}
		});
		
		BtnTidak.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	 
		dialog.show();
	 	}
	
	/**
	 * Shows the credit purchase details gathered by Dialog_Transaksi_Pulsa and sends the purchase
	 * only if the user accepts.
	 */
	private void KonfirmasiPembelian() {				
		// custom dialog
		final Dialog dialog = new Dialog(getActivity());
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
	 
		dialog.setContentView(R.layout.dialog_yes_no_kiri);
		
		TextView tv = (TextView) dialog.findViewById(R.id.YesNoKiriString);
		TextView tvtitle = (TextView) dialog.findViewById(R.id.YesNoKiriTitle);
		Button BtnYa = (Button) dialog.findViewById(R.id.YesNoKiriYes);
		Button BtnTdk = (Button) dialog.findViewById(R.id.YesNoKiriNo);
		tvtitle.setText("Konfirmasi");
				    
		Date currentTime = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM/d/yyyy, HH:mm:ss");
		// NoTeleponStr, valProvider and HargaDenom must already be set by Dialog_Transaksi_Pulsa;
		// this local PopUpMessage hides the field of the same name.
		String PopUpMessage = "Rincian Transaksi:\n======================" + "\nNo.Telepon: " + NoTeleponStr + "\nProvider     : " + valProvider +"\nHarga         : " + HargaDenom + "\n\nApakah transaksi akan diproses?";
		tv.setText(PopUpMessage);
		
		((MainActivity)getActivity()).PlaySoundCorrect(true);
		
		// if button is clicked, close the custom dialog
		BtnYa.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request is sent before the dialog closes; the reply is handled by
				// PulsaTxRxData.
				TransaksiPulsa();
				dialog.dismiss();
			}
		});
		
		BtnTdk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	 
		dialog.show();
	}
	
	/**
	 * Shows the token inquiry message and, on acceptance, sends the token purchase using the
	 * amount and bill reference from that inquiry.
	 */
	private void KonfirmasiPembelianToken() {				
		// custom dialog
		final Dialog dialog = new Dialog(getActivity());
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
	 
		dialog.setContentView(R.layout.dialog_yes_no_kiri);
		
		TextView tv = (TextView) dialog.findViewById(R.id.YesNoKiriString);
		TextView tvtitle = (TextView) dialog.findViewById(R.id.YesNoKiriTitle);
		Button BtnYa = (Button) dialog.findViewById(R.id.YesNoKiriYes);
		Button BtnTdk = (Button) dialog.findViewById(R.id.YesNoKiriNo);
		tvtitle.setText("Konfirmasi");
				    
		Date currentTime = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM/d/yyyy, HH:mm:ss");
		// PopUpConfirm is the inquiry reply's fiMessage with each "|" turned into a line break by
		// TokenPlnTxRxData.
		String PopUpMessage = PopUpConfirm + "\n\nApakah transaksi akan diproses?";
		tv.setText(PopUpMessage);
		
		((MainActivity)getActivity()).PlaySoundCorrect(true);
		
		// if button is clicked, close the custom dialog
		BtnYa.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					JSONObject jsonPayTemp = new JSONObject();
					JSONObject jsonSub = new JSONObject();
					jsonPayTemp.put("fiPhone", Global.vStrfiPhone);
					// RxfiAmount, IdPel and fiBillerBillReff all come from the token inquiry, so
					// this runs only after TokenPlnTxRxData got code "00".
					jsonPayTemp.put("fiAmount", RxfiAmount);
					jsonPayTemp.put("fiApplicationId", Global.vStrAppID);
					jsonPayTemp.put("fiToken", Global.fiToken);
					jsonPayTemp.put("fiRequestCode", "01");
					jsonPayTemp.put("fiProductCode", Global.fiProductQueryCode);
					jsonPayTemp.put("fiCustomerNumber", IdPel);						
					// fiIsPayPal is sent as 0 only in this token payment request.
					jsonPayTemp.put("fiIsPayPal", 0);
					jsonPayTemp.put("fiTransactionType", 0);
					
					jsonSub.put("fiBillReff", fiBillerBillReff);
					jsonPayTemp.put("fiAdditional", jsonSub);
																		
					// the session token is kept out of the log
					JSONObject jsonLog = new JSONObject(jsonPayTemp.toString());
					jsonLog.remove("fiToken");
					Log.d(Global.TagDebug,"Tx Pay jsonTemp:"+jsonLog.toString());
					// The request, token included, is built from jsonPayTemp; the copy without
					// fiToken is used only for the log line.
					Global.vStrTxdData = abah.CreateMsgRegistration("product/10001", Global.Domain, "13939", jsonPayTemp);
					
					Global.vIntCount = 0;
					// The reply is handled by TokenListrikPaymentTxRxData.
					new TokenListrikPaymentTxRxData().execute();	
				} catch (JSONException e) {
					e.printStackTrace();
					abah.showAlertDialog(getActivity(), "Payment Error", "JSONException"+e.toString(), false);
				}
				
				dialog.dismiss();
			}
		});
		
		BtnTdk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	 
		dialog.show();
	}
	
	/**
	 * Sends the credit purchase in one step with request code "01" and no inquiry; the reply goes
	 * to PulsaTxRxData.
	 */
	private void TransaksiPulsa()
	{
		try{
			JSONObject jsonTemp = new JSONObject();
			jsonTemp.put("fiPhone", Global.vStrfiPhone);
			jsonTemp.put("fiAmount", HargaPulsa);
			jsonTemp.put("fiApplicationId", Global.vStrAppID);
			jsonTemp.put("fiToken", Global.fiToken);
			jsonTemp.put("fiRequestCode", "01");
			// The product code is the selected row's fiItemCode, read again from
			// Global.JsonProductHasilQuery.
			jsonTemp.put("fiProductCode", Global.JsonProductHasilQuery.getString("fiItemCode"));
			jsonTemp.put("fiCustomerNumber", NoTeleponStr);
			// fiTransactionType is 1 for credit and token requests and 0 for bill inquiry and
			// payment requests in this class.
			jsonTemp.put("fiTransactionType", 1);
			
			Global.vStrTxdData = abah.CreateMsgRegistration("product/10001", Global.Domain, "13939", jsonTemp);
			
			Global.vIntCount = 0;
			// Global.vIntTimeOut is set to 150 only before the credit purchase and the token
			// inquiry.
			Global.vIntTimeOut = 150;
			new PulsaTxRxData().execute();	
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the token inquiry with request code "00"; a "00" reply leads to
	 * KonfirmasiPembelianToken, which sends the purchase.
	 */
	private void TransaksiToken()
	{
		try {
			JSONObject jsonTemp = new JSONObject();
			jsonTemp = new JSONObject();
			jsonTemp.put("fiPhone", Global.vStrfiPhone);
			jsonTemp.put("fiAmount", HargaTokenPLN);
			jsonTemp.put("fiApplicationId", Global.vStrAppID);
			jsonTemp.put("fiToken", Global.fiToken);
			jsonTemp.put("fiRequestCode", "00");
			jsonTemp.put("fiProductCode", Global.JsonProductHasilQuery.getString("fiItemCode"));
			// Global.fiProductQueryCode is updated so the later token payment sends the same
			// product code.
			Global.fiProductQueryCode = Global.JsonProductHasilQuery.getString("fiItemCode");
			jsonTemp.put("fiCustomerNumber", StrIDpelangganPln);
			jsonTemp.put("fiTransactionType", 1);
			
			// the session token is kept out of the log
			JSONObject jsonLog = new JSONObject(jsonTemp.toString());
			jsonLog.remove("fiToken");
			Log.d(Global.TagDebug,"TransaksiToken:"+jsonLog.toString());
			Global.vStrTxdData = abah.CreateMsgRegistration("product/10001", Global.Domain, "13939", jsonTemp);
			
			Global.vIntCount = 0;
			Global.vIntTimeOut = 150;
			// IdPel takes the meter ID because KonfirmasiPembelianToken sends IdPel as the
			// customer number.
			IdPel = StrIDpelangganPln;
			
			new TokenPlnTxRxData().execute();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//*****************************************************************************************************
	//*** Read and Write data from TCP Socket
	//*****************************************************************************************************
	class LoginTxRxData extends AsyncTask<Void, Void, String> {
		String DataRxd;

        @Override
        protected void onPreExecute() {
             super.onPreExecute();
             // Each task replaces the shared pd field with its own progress dialog, so pd refers
             // to the latest one shown.
             pd = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
             pd.setTitle("LOGIN...");
             pd.setCancelable(true);
             pd.show();
             // The buffer is cleared before each run so replies from earlier runs do not mix in.
             DataRxd = "";
         }

        @Override
        protected String doInBackground(Void... params) {
			// we create a TCPClient object
			mTcpClient = new TcpClient(new TcpClient.OnMessageReceived() {
				@Override
				//here the messageReceived method is implemented
				public void messageReceived(String message) {
					DataRxd = DataRxd + message;
				}
			});
			// run() is called directly on the background thread, and DataRxd is returned once it
			// returns, holding all text collected by then.
			mTcpClient.run();        	
            return DataRxd;
        }

      @Override
      protected void onPostExecute(String result) {
          super.onPostExecute(result);
           // The progress dialog is closed before the detached-fragment check, so it never stays
           // on screen.
           pd.dismiss();
           // With no activity attached, the dialogs below could not be shown, so handling stops.
           if (getActivity() == null) return;
           if(result.length()>0){
        	   if(result.contains("\nresponseMessage:")){
                 // "responseCode:" is 13 characters, so +14 also skips one space: "responseCode:
                 // 00\nresponseMessage: OK\n" gives "00".
                 String ResponCode = result.substring(result.indexOf("responseCode:") + 14, result.indexOf("\nresponseMessage:"));
                 // "responseMessage:" is 16 characters plus one space. The message ends at
                 // the end of its line.
                 String ResponMsg = result.substring(result.indexOf("responseMessage:") + 17, result.indexOf("\n", result.indexOf("responseMessage:")));
           							
                 if(ResponCode.contentEquals("00"))	// if response OK
                 {	
                 	// The JSON body is handled only when the Date and Content-Length headers and a
                 	// blank line before "{" are all present.
                 	if(result.contains("\nDate:") && result.contains("Content-Length:") && result.contains("\n\n{")){
                 		// "Content-Length:" is 15 characters plus one space. The substring runs up
                 		// to the end of its line.
                 		String ConLeng = result.substring(result.indexOf("Content-Length:") + 16, result.indexOf("\n", result.indexOf("Content-Length:")));
                     // The substring starts at the blank line; JSONObject skips the leading
                     // whitespace before "{".
                     String substr = result.substring(result.indexOf("\n\n{"));

                     JSONObject jsonRxd;
						try {
							jsonRxd = new JSONObject(substr);
							String StatusCode = jsonRxd.getString("fiStatus"); 
							// Only fiStatus "ACTIVE" updates Global; any other status is shown in
							// an alert.
							if(StatusCode.contentEquals("ACTIVE"))
							{
								// save all info								                		
								Global.QioskuAccount = jsonRxd.getString("fiQioskuAccount");
								Global.fiToken = jsonRxd.getString("fiToken");
								Global.vStrNamaLengkap = jsonRxd.getString("fiFirstName") + " " + jsonRxd.getString("fiLastName");
								Global.Nama = jsonRxd.getString("fiFirstName") + " " + jsonRxd.getString("fiLastName");
								Global.vBoolHasLogin = true;
							} 
							else
							{
								abah.showAlertDialog(getActivity(), "Status", "User: " + StatusCode, false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}															                		
                 	}
                 }
                 else
                 {
                 	abah.showAlertDialog(getActivity(), "Info Server", "Response Code = "+ResponCode+"\n"+ResponMsg, false);
                 }
        	   }
           }
           else
           {
           	abah.showAlertDialog(getActivity(), "Warning", "Server not responding", false);
           }
                    
       }
	}	
//------------------------------------------------------------------------------------------------------
	class PulsaTxRxData extends AsyncTask<Void, Void, String> {
		String DataRxd;

        @Override
        protected void onPreExecute() {
             super.onPreExecute();
             pd = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
             pd.setTitle("Please wait...");
             pd.setCancelable(true);
             pd.show();
             DataRxd = "";
         }

        @Override
        protected String doInBackground(Void... params) {
			// we create a TCPClient object
			mTcpClient = new TcpClient(new TcpClient.OnMessageReceived() {
				@Override
				//here the messageReceived method is implemented
				public void messageReceived(String message) {
					DataRxd = DataRxd + message;
				}
			});
			mTcpClient.run();        	
            return DataRxd;
        }

      @Override
      protected void onPostExecute(String result) {
          super.onPostExecute(result);
           pd.dismiss();
           if (getActivity() == null) return;
           if(result.length()>0){				// reponse from server	          	
           	   String substr = "";
           	   // ParseHTTPRest returns the body text to parse, or "01", for which this task shows
           	   // nothing further.
           	   substr = abah.ParseHTTPRest(getActivity(), "Transaksi Pulsa", result);
           	   if(substr.equals("01"))
           	   {
           	   }
           	   else
           	   {
           		   try {
           			JSONObject jsonTemp = new JSONObject(substr);
               		// fiMessage is read before the code check so it can appear in the failure
               		// text; each "|" becomes a line break.
               		String PrintMessage = jsonTemp.getJSONObject("fiPrivateData").getString("fiMessage");
          			PrintMessage = PrintMessage.replace("|", "\n");
          			if(jsonTemp.getString("fiResponseCode").contentEquals("00"))
          			{
          				String fiTransactionId = jsonTemp.getString("fiTransactionId");
          				
          				// The receipt time is the phone's time when the reply is handled,
          				// formatted as yyyy-MM-dd HH:mm:ss.
          				Date currentTime = new Date();
    	    			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	    			
    	    			// On success the server message is replaced by a local receipt built from
    	    			// the provider, transaction number and ID, time, phone number and
    	    			// displayed price.
    	    			PrintMessage = valProvider + "\n========================" +
    	    					"\n#Transaksi: " + jsonTemp.getString("fiTrxNumber") +
    	    					"\nID Transaksi: " + fiTransactionId +
    	    					"\nTanggal: " + sdf.format(currentTime) + 
    	    					"\nNo.HP: " + NoTeleponStr +
	    	        			"\nHarga Voucher: " + HargaDenom + "\n\n";
    	    			
    	    			// The receipt is saved with SaveLogTransaksi before being shown.
    	    			abah.SaveLogTransaksi(PrintMessage, 1);
    	    			abah.alertScrollView(getActivity(),"Informasi", PrintMessage, "OK");
          			}
          			else
          			{
          				abah.alertScrollView(getActivity(),"Transaksi Pulsa", "ResponseCode="+jsonTemp.getString("fiResponseCode")+"\n" + PrintMessage, "OK");
          			}
           		} catch (JSONException e) {
           			e.printStackTrace();
           			// A missing key, such as fiPrivateData or fiTrxNumber, ends here with an alert
           			// naming the exception.
           			abah.showAlertDialog(getActivity(), "Transaksi Pulsa", "JSONException"+e.toString(), false);
           		}										
           	   }
           }
           else
           {
           	abah.showAlertDialog(getActivity(), "Peringatan", "Tidak ada jawaban dari server...!", false);
           }                   
      }
	}
//----------------------------------------------------------------------------------------------------------------------------
	class QueryTxRxData extends AsyncTask<Void, Void, String> {
		String DataRxd;

        @Override
        protected void onPreExecute() {
             super.onPreExecute();
             pd = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
             pd.setTitle("Please wait...");
             pd.setCancelable(true);
             pd.show();
             DataRxd = "";
         }

        @Override
        protected String doInBackground(Void... params) {
			// we create a TCPClient object
			mTcpClient = new TcpClient(new TcpClient.OnMessageReceived() {
				@Override
				//here the messageReceived method is implemented
				public void messageReceived(String message) {
					DataRxd = DataRxd + message;
				}
			});
			mTcpClient.run();        	
            return DataRxd;
        }

      @Override
      protected void onPostExecute(String result) {
          super.onPostExecute(result);
           pd.dismiss();
           if (getActivity() == null) return;
           if(result.length()>0){				// reponse from server	          	
           	   String substr = "";
           	   substr = abah.ParseHTTPRest(getActivity(), "Response Query Product", result);
           	   if(substr.equals("01"))
           	   {
           	   }
           	   else
           	   {
           		   JSONObject jsonUtama;
					try {
						jsonUtama = new JSONObject(substr);
						Log.d(Global.TagDebug,"Response Query Product:"+jsonUtama.toString());
						// Only code "00" replaces Global.JsonHasilQuery; any other code leaves the
						// current level as it was.
						if(jsonUtama.getString("fiResponseCode").contentEquals("00"))
						{
							Global.JsonHasilQuery = jsonUtama;
							if(Global.HirarkiQuery == 1)
							{
								// A NITROGEN reply at level 1 neither raises the level nor changes
								// the view; only an empty fiListCode 3 list gets an alert.
								if(Global.ProductGroup == Global.NITROGEN)
								{
									if(Global.JsonHasilQuery.getInt("fiListCode")==3)
									{
										JsonArrayTemp = Global.JsonHasilQuery.getJSONArray("fiProductQueryList");
										if(JsonArrayTemp.length()>0){
											JSONObject jsonTemp = new JSONObject();
											JSONArray JsonArrayDeep = new JSONArray();
										}
										else
										{
											abah.showAlertDialog(getActivity(), "Informasi", "Tidak ada data produk", false);			
										}
									}
								}
								else
								{
									// The level is raised before view 22 is requested, so anything
									// built from HirarkiQuery next sees the new depth; for
									// example, tapping PEMBELIAN at level 0 moves to level 1.
									Global.HirarkiQuery++;
									((MainActivity)getActivity()).displayView(22);
								}
							}
							else
							{
								// At level 0 and at levels 2 and deeper every "00" reply goes one
								// level down.
								Global.HirarkiQuery++;
								((MainActivity)getActivity()).displayView(22);
							}
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}          		   									
           	   }
           }
      }
	}
//---------------------------------------------------------------------------------------------------------------
	class TokenPlnTxRxData extends AsyncTask<Void, Void, String> {
		String DataRxd;

        @Override
        protected void onPreExecute() {
             super.onPreExecute();
             pd = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
             pd.setTitle("Cek ID Pelanggan\nHarap bersabar...");
             pd.setCancelable(true);
             pd.show();
             DataRxd = "";
         }

        @Override
        protected String doInBackground(Void... params) {
			// we create a TCPClient object
			mTcpClient = new TcpClient(new TcpClient.OnMessageReceived() {
				@Override
				//here the messageReceived method is implemented
				public void messageReceived(String message) {
					DataRxd = DataRxd + message;
				}
			});
			mTcpClient.run();        	
            return DataRxd;
        }

      @Override
      protected void onPostExecute(String result) {
          super.onPostExecute(result);
           pd.dismiss();
           if (getActivity() == null) return;
           if(result.length()>0){					
        	   String substr = "";
          	  substr = abah.ParseHTTPRest(getActivity(), "Transaksi Token Listrik", result);
          	  if(substr.equals("01"))
          	  {
          	  }
          	  else
          	  {
	        	  try {
						JSONObject jsonTemp = new JSONObject(substr);
						Log.d(Global.TagDebug,"Rx Transaksi TokenPln:"+jsonTemp.toString());
						JSONObject JsonPrivateData = jsonTemp.getJSONObject("fiPrivateData");
		          		String StrTemp = JsonPrivateData.getString("fiMessage");
		          		// fiBillerBillReff is read before the code check, so a reply without it
		          		// ends in the JSONException alert even when it reports a failure code.
		          		fiBillerBillReff = JsonPrivateData.getString("fiBillerBillReff");
		          	
		          		// PopUpConfirm serves both the confirmation text on success and the error
		          		// text on failure.
		          		PopUpConfirm = StrTemp.replace("|", "\n");
		          		
		          		if(jsonTemp.getString("fiResponseCode").contentEquals("00"))
		                {
			        		// The amount is kept only on success, for the purchase request sent
			        		// from KonfirmasiPembelianToken.
			        		RxfiAmount = jsonTemp.getInt("fiAmount");
						    
						    KonfirmasiPembelianToken();
						    
		                }
					else
					{
						abah.showAlertDialog(getActivity(), "Transaksi Prepaid", "ResponseCode=" + jsonTemp.getString("fiResponseCode") + "\n"+PopUpConfirm, false);
					}
					} catch (JSONException e) {
						e.printStackTrace();
						abah.showAlertDialog(getActivity(), "Transaksi Prepaid", "JSONException"+e.toString(), false);
					}                    
          	  }
           }
           else
           {
           	abah.showAlertDialog(getActivity(), "Peringatan", "Ganguan jaringan...!", false);
           }                   
      }
	}
//------------------------------------------------------------------------------------------------------------
	class TagListrikInquiryTxRxData extends AsyncTask<Void, Void, String> {
		String DataRxd;

        @Override
        protected void onPreExecute() {
             super.onPreExecute();
             pd = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
             pd.setTitle("Please wait...");
             pd.setCancelable(true);
             pd.show();
             DataRxd = "";
         }

        @Override
        protected String doInBackground(Void... params) {
			// we create a TCPClient object
			mTcpClient = new TcpClient(new TcpClient.OnMessageReceived() {
				@Override
				//here the messageReceived method is implemented
				public void messageReceived(String message) {
					DataRxd = DataRxd + message;
				}
			});
			mTcpClient.run();        	
            return DataRxd;
        }

      @Override
      protected void onPostExecute(String result) {
          super.onPostExecute(result);
           pd.dismiss();
           if (getActivity() == null) return;
           if(result.length()>0){				// reponse from server	          	
           	   String substr = "";
           	   // textJudulTagPasca, set by Dialog_Bayar_Tagihan, titles the parse and alert
           	   // dialogs for this reply.
           	   substr = abah.ParseHTTPRest(getActivity(), textJudulTagPasca, result);
           	   if(substr.equals("01"))
           	   {
           	   }
           	   else
           	   {
           		   try {
           			   JSONObject jsonTemp = new JSONObject(substr);
              		   String StrTemp;
	          		
	          		// fiTrxNumber must be present even though it is not used later, or the
	          		// JSONException alert is shown.
	          		String fiTrxNumber = jsonTemp.getString("fiTrxNumber");
	          		JSONObject JsonPrivateData = new JSONObject();
	          		JsonPrivateData = jsonTemp.getJSONObject("fiPrivateData");
					StrTemp = JsonPrivateData.getString("fiMessage");
					
					PopUpMessage = StrTemp.replace("|", "\n");
						
					if(jsonTemp.getString("fiResponseCode").contentEquals("00"))
					{
						RxfiAmount = jsonTemp.getInt("fiAmount");
						// A "00" reply with amount 0 or below is still refused, with an alert
						// whose message is empty.
						if(Integer.valueOf(RxfiAmount) > 0)	// harus lebih besar dari 0
						{							
							// The pattern groups thousands, so 125000 becomes "125,000" with the
							// locale's separator.
							formattedPrice = new DecimalFormat("##,##0").format(RxfiAmount);
							// fiAdminFee and fiBillerTrxId must also be present; a missing one
							// throws and shows the inquiry error alert.
							RxfiAdminFee = jsonTemp.getInt("fiAdminFee");
							
							String fiBillerTrxId = JsonPrivateData.getString("fiBillerTrxId");
							fiBillerBillReff = JsonPrivateData.getString("fiBillerBillReff");
							
							// Jenis 1 is what makes the YA button send the payment built from
							// RxfiAmount, fiBillerBillReff, IdPel and KodeArea.
							ConfirmDialog(getActivity(), textJudulTagPasca, PopUpMessage, "YA", "TIDAK", 1);	
						}
						else
						{
							abah.showAlertDialog(getActivity(), "Inquiry Error", "", false);
						}
					}
					else
					{
						JSONObject respontemp = new JSONObject();
						respontemp = jsonTemp.getJSONObject("fiPrivateData");	
						
						// A failure code is shown together with the server message from
						// fiPrivateData.
						abah.showAlertDialog(getActivity(), textJudulTagPasca, "Kode Respon=" + jsonTemp.getString("fiResponseCode") + "\n"+PopUpMessage, false);						
					}
           		   } catch (JSONException e) {
           			e.printStackTrace();
           			abah.showAlertDialog(getActivity(), "Inquiry Error", "JSONException"+e.toString(), false);
           		} 										
           	   }
           }
           else
           {
           	abah.showAlertDialog(getActivity(), "Peringatan", "Tidak ada jawaban dari server...!", false);
           }                   
      }
	}
	
	/**
	 * Handles the bill payment reply: on "00" the server message becomes the receipt, which is
	 * saved and shown; otherwise the code and message are shown.
	 */
	class TagListrikPaymentTxRxData extends AsyncTask<Void, Void, String> {
		String DataRxd;

        @Override
        protected void onPreExecute() {
             super.onPreExecute();
             pd = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
             pd.setTitle("Please wait...");
             pd.setCancelable(true);
             pd.show();
             DataRxd = "";
         }

        @Override
        protected String doInBackground(Void... params) {
			// we create a TCPClient object
			mTcpClient = new TcpClient(new TcpClient.OnMessageReceived() {
				@Override
				//here the messageReceived method is implemented
				public void messageReceived(String message) {
					DataRxd = DataRxd + message;
				}
			});
			mTcpClient.run();        	
            return DataRxd;
        }

      @Override
      protected void onPostExecute(String result) {
          super.onPostExecute(result);
           pd.dismiss();
           if (getActivity() == null) return;
           if(result.length()>0){				// reponse from server	          	
           	   String substr = "";
           	   substr = abah.ParseHTTPRest(getActivity(), textJudulTagPasca, result);
           	   if(substr.equals("01"))
           	   {
           	   }
           	   else
           	   {
           		   try {
					JSONObject jsonTemp = new JSONObject(substr);
					JSONObject JsonPrivateData = new JSONObject();
					JsonPrivateData = jsonTemp.getJSONObject("fiPrivateData");
					String StrTemp = JsonPrivateData.getString("fiMessage");
	          		if(jsonTemp.getString("fiResponseCode").contentEquals("00"))
	                {
	          			// Each "|" in fiMessage becomes a line break before the receipt is saved
	          			// and shown.
	          			PrintMessage = StrTemp.replace("|", "\n");
	          			abah.SaveLogTransaksi(PrintMessage, 1);
	          			abah.alertScrollView(getActivity(),textJudulTagPasca, PrintMessage, "OK");
	                }
					else
					{
						// On failure the message is shown but not saved.
						abah.alertScrollView(getActivity(),textJudulTagPasca, "ResponseCode="+jsonTemp.getString("fiResponseCode")+"\n" + StrTemp.replace("|", "\n"), "OK");
					}
           		   } catch (JSONException e) {
           			e.printStackTrace();
           			abah.showAlertDialog(getActivity(), textJudulTagPasca, "JSONException"+e.toString(), false);
           		} 										
           	   }
           }
           else
           {
           	abah.showAlertDialog(getActivity(), textJudulTagPasca, "Jaringan bermasalah...!", false);
           }                   
      }
	}
	
	/**
	 * Handles the token purchase reply the same way as the bill payment reply; its dialogs use
	 * textJudulTagPasca, which only Dialog_Bayar_Tagihan sets, so they carry whatever title that
	 * dialog last set.
	 */
	class TokenListrikPaymentTxRxData extends AsyncTask<Void, Void, String> {
		String DataRxd;

        @Override
        protected void onPreExecute() {
             super.onPreExecute();
             pd = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
             pd.setTitle("Pembelian token listrik...");
             pd.setCancelable(true);
             pd.show();
             DataRxd = "";
         }

        @Override
        protected String doInBackground(Void... params) {
			// we create a TCPClient object
			mTcpClient = new TcpClient(new TcpClient.OnMessageReceived() {
				@Override
				//here the messageReceived method is implemented
				public void messageReceived(String message) {
					DataRxd = DataRxd + message;
				}
			});
			mTcpClient.run();        	
            return DataRxd;
        }

      @Override
      protected void onPostExecute(String result) {
          super.onPostExecute(result);
           pd.dismiss();
           if (getActivity() == null) return;
           if(result.length()>0){				// reponse from server	          	
        	   String substr = "";
           	   substr = abah.ParseHTTPRest(getActivity(), "Pembelian token listrik", result);
           	   if(substr.equals("01"))
           	   {
           	   }
           	   else
           	   {
           		   try {
           			   JSONObject jsonTemp = new JSONObject(substr);
					JSONObject JsonPrivateData = new JSONObject();
					JsonPrivateData = jsonTemp.getJSONObject("fiPrivateData");
					String StrTemp = JsonPrivateData.getString("fiMessage");
	          		if(jsonTemp.getString("fiResponseCode").contentEquals("00"))
	                {
	          			// A successful purchase message is saved with SaveLogTransaksi before it
	          			// is displayed.
	          			PrintMessage = StrTemp.replace("|", "\n");
	          			abah.SaveLogTransaksi(PrintMessage, 1);
	          			abah.alertScrollView(getActivity(),textJudulTagPasca, PrintMessage, "OK");
	                }
					else
					{
						abah.alertScrollView(getActivity(),textJudulTagPasca, "ResponseCode="+jsonTemp.getString("fiResponseCode")+"\n" + StrTemp.replace("|", "\n"), "OK");
					}
           		   } catch (JSONException e) {
           			e.printStackTrace();
           			abah.showAlertDialog(getActivity(), textJudulTagPasca, "JSONException"+e.toString(), false);
           		} 										
           	   }
           }
           else
           {
           	// An empty reply shows a network alert and nothing is saved.
           	abah.showAlertDialog(getActivity(), textJudulTagPasca, "Jaringan bermasalah...!", false);
           }                   
      }
	}
	
}
