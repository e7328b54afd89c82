/*
 * Lists the available flights for the trip held in Global.reqGetAvaibility, lets the user pick one
 * outbound flight and, when the trip type is "Both", one return flight, then sends a sell request
 * and reads the priced reply. State is shared through static fields on Global: the flight lists
 * and their row maps feed the two list views, item clicks store the chosen Flight objects there,
 * and the reply handler writes the prices, grand total, balance and an empty passenger list back.
 * Control runs from onCreateView (rows built, listeners set) to the Next button (request JSON
 * built) to SellRequestTxRxData (network exchange off the UI thread, then parsing on it) and
 * finally to MainActivity.displayView(29).
 */
package siar.powerhouse.mas;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import siar.powerhouse.mas.library.AbahFunction;
import siar.powerhouse.mas.library.Global;
import siar.powerhouse.mas.library.TcpClient;
import siar.powerhouse.mas.library.TransparentProgressDialog;
import siar.powerhouse.mas.model.Flight;
import siar.powerhouse.mas.model.Passenger;
import siar.powerhouse.mas.model.Price;

public class CitilinkListFlightFragment extends Fragment {
    /**
     * Helper used to build the outgoing message, unwrap the reply and show alert dialogs.
     */
    AbahFunction abah;
    /**
     * Created anew inside each background run of SellRequestTxRxData.
     */
    TcpClient mTcpClient;
    /**
     * Created in onPreExecute and dismissed in onPostExecute before any other handling, so the
     * spinner goes away even when the reply is empty or the fragment has been detached.
     */
    private TransparentProgressDialog pd;
    /**
     * Request body filled by the Next button handler; jsonArrayTemp is reused for the fare key
     * arrays and the segment arrays in turn.
     */
    JSONObject jsonTemp;
    JSONArray jsonArrayTemp;

    View rootView;
    ListView lvListFlight1, lvListFlight2;
    TextView Header_Rute1, Header_Rute2, Header_Tanggal1, Header_Tanggal2;
    ViewGroup ListFlightRelHeader2, ListFlightList1, ListFlightList2;
    Button btnListFlightNext;
    /**
     * Each becomes true only after a row click in the matching list and is reset to false on every
     * onCreateView, so a rebuilt view always requires a fresh selection before Next will send.
     */
    Boolean FlagSelect1, FlagSelect2;

    /**
     * Binds the views, fills the route and date headers, builds rows and adapters for one or two
     * lists, and wires the row clicks and the Next button.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.list_flight, container, false);
        abah = new AbahFunction(getActivity());
        // Records in the shared Global state which screen is currently showing.
        Global.POSISI_FRAGMENT = Global.FRAGMENT_CITILINK_LIST_FLIGHT;

        //temukan komp
        lvListFlight1 = (ListView) rootView.findViewById(R.id.lvListFlight1);
        lvListFlight2 = (ListView) rootView.findViewById(R.id.lvListFlight2);
        ListFlightRelHeader2 = (ViewGroup) rootView.findViewById(R.id.ListFlightRelHeader2);
        ListFlightList1 = (ViewGroup) rootView.findViewById(R.id.ListFlightList1);
        ListFlightList2 = (ViewGroup) rootView.findViewById(R.id.ListFlightList2);
        Header_Rute1 = (TextView) rootView.findViewById(R.id.Header_Rute1);
        Header_Rute2 = (TextView) rootView.findViewById(R.id.Header_Rute2);
        Header_Tanggal1 = (TextView) rootView.findViewById(R.id.Header_Tanggal1);
        Header_Tanggal2 = (TextView) rootView.findViewById(R.id.Header_Tanggal2);
        btnListFlightNext = (Button) rootView.findViewById(R.id.btnListFlightNext);

        //listflight berangkat
        FlagSelect1 = false;
        // Single choice mode keeps only one highlighted row per list, matching the single Flight
        // stored per direction.
        lvListFlight1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The return header below swaps the same two stations, so both headers come from one
        // availability request.
        Header_Rute1.setText("BERANGKAT: " + Global.reqGetAvaibility.getDepartureStation() + " ke " + Global.reqGetAvaibility.getArrivalStation());
        // ConvertTanggal returns an empty string when the date cannot be parsed, leaving the
        // header as just "TANGGAL: ".
        Header_Tanggal1.setText("TANGGAL: " + ConvertTanggal(Global.reqGetAvaibility.getOutboundBeginDate()));

        //Listflight kembali
        FlagSelect2 = false;
        lvListFlight2.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        Header_Rute2.setText("KEMBALI: " + Global.reqGetAvaibility.getArrivalStation() + " ke " + Global.reqGetAvaibility.getDepartureStation());
        Header_Tanggal2.setText("TANGGAL: " + ConvertTanggal(Global.reqGetAvaibility.getInboundBeginDate()));

        //create adapter and listener
        ListAdapter adapterFlight1 = new SimpleAdapter(
                getActivity(), Global.HashMapFlight1,
                R.layout.child_get_avaibility, new String[]{"Flight_Number", "Amount", "Berangkat", "Tiba"},
                new int[]{R.id.child_Flight_Number, R.id.child_Amount, R.id.child_Jam_Berangkat, R.id.child_Jam_Tiba});
        // Refills Global.HashMapFlight1, the same list handed to the adapter above; it runs before
        // setAdapter so the rows are present when the list first draws.
        ListFlight1ToHashMap();
        lvListFlight1.setAdapter(adapterFlight1);
        lvListFlight1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // Row position is used directly as an index into Global.ListFlight1, because the
                // rows were built from that list in the same order.
                Global.FlightOutbondSelected = Global.ListFlight1.get(position);
                FlagSelect1 = true;
            }
        });

        //siapkan lv list flight 2
        if (Global.reqGetAvaibility.getInboundOutbound().contentEquals("Both")) {
            ListFlightRelHeader2.setVisibility(View.VISIBLE);
            ListFlightList2.setVisibility(View.VISIBLE);
            ListAdapter adapterFlight2 = new SimpleAdapter(
                    getActivity(), Global.HashMapFlight2,
                    R.layout.child_get_avaibility, new String[]{"Flight_Number", "Amount", "Berangkat", "Tiba"},
                    new int[]{R.id.child_Flight_Number, R.id.child_Amount, R.id.child_Jam_Berangkat, R.id.child_Jam_Tiba});
            // Same order rule as the outbound list: rows are built into Global.HashMapFlight2
            // before the adapter is attached.
            ListFlight2ToHashMap();
            lvListFlight2.setAdapter(adapterFlight2);
            lvListFlight2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                    // The chosen inbound Flight is what the Next handler reads for all inbound
                    // keys and segments.
                    Global.FlightInbondSelected = Global.ListFlight2.get(position);
                    FlagSelect2 = true;
                }
            });
        }

        btnListFlightNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A round trip needs an inbound selection too before sending.
                if (FlagSelect1 && (FlagSelect2 || !Global.reqGetAvaibility.getInboundOutbound().contentEquals("Both"))) {
                    // Any exception while building the request, including a JSON error, is only
                    // printed, and then no message is built and no task starts.
                    try {
                        Toast.makeText(getActivity(), "Sell Request...", Toast.LENGTH_LONG).show();
                        // SellREquest
                        jsonTemp = new JSONObject();
                        // Application id, token and phone come from shared Global values;
                        // signature and the three passenger counts are taken from the availability
                        // request that produced these flights.
                        jsonTemp.put("fiApplicationId", Global.vStrAppID);
                        jsonTemp.put("fiToken", Global.fiToken);
                        jsonTemp.put("fiPhone", Global.vStrfiPhone);
                        jsonTemp.put("fiSignature", Global.reqGetAvaibility.getSignature());
                        jsonTemp.put("fiPaxCountADT", Global.reqGetAvaibility.getPaxCountADT());
                        jsonTemp.put("fiPaxCountCHD", Global.reqGetAvaibility.getPaxCountCHD());
                        jsonTemp.put("fiInfantCount", Global.reqGetAvaibility.getPaxCountINF());
                        jsonTemp.put("fiProductCode", Global.ProductCode);
                        // The journey key and fare keys identify the chosen outbound flight in the
                        // sell request.
                        jsonTemp.put("fiJourneySellKeyOutbound", Global.FlightOutbondSelected.getJourneySellKey());
                        jsonArrayTemp = new JSONArray();
                        // Fare keys go in segment order: one entry for a direct flight, two when
                        // getJumlahSegment() is 2, e.g. a connecting flight sends [key, key2].
                        jsonArrayTemp.put(0, Global.FlightOutbondSelected.getFareSellKey());
                        if (Global.FlightOutbondSelected.getJumlahSegment() == 2) {
                            jsonArrayTemp.put(1, Global.FlightOutbondSelected.getFareSellKey2());
                        }

                        jsonTemp.put("fiFareSellKeyOutbound", jsonArrayTemp);

                        // Segnemnt
                        jsonArrayTemp = new JSONArray();
                        // Builds one object per outbound segment (stations, carrier, flight
                        // number, departure time) for the infant sell request, again one or two
                        // entries depending on the segment count.
                        JSONObject jsonObjectTemp = new JSONObject();
                        jsonObjectTemp.put("fiDepartureStation", Global.FlightOutbondSelected.getDepartureStation());
                        jsonObjectTemp.put("fiArrivalStation", Global.FlightOutbondSelected.getArrivalStation());
                        jsonObjectTemp.put("fiCarrierCode", Global.FlightOutbondSelected.getCarrierCode());
                        jsonObjectTemp.put("fiFlightNumber", Global.FlightOutbondSelected.getFlightNumber());
                        jsonObjectTemp.put("fiSTD", Global.FlightOutbondSelected.getSTD());
                        jsonArrayTemp.put(0, jsonObjectTemp);
                        if (Global.FlightOutbondSelected.getJumlahSegment() == 2) {
                            jsonObjectTemp = new JSONObject();
                            jsonObjectTemp.put("fiDepartureStation", Global.FlightOutbondSelected.getDepartureStation2());
                            jsonObjectTemp.put("fiArrivalStation", Global.FlightOutbondSelected.getArrivalStation2());
                            jsonObjectTemp.put("fiCarrierCode", Global.FlightOutbondSelected.getCarrierCode2());
                            jsonObjectTemp.put("fiFlightNumber", Global.FlightOutbondSelected.getFlightNumber2());
                            jsonObjectTemp.put("fiSTD", Global.FlightOutbondSelected.getSTD2());
                            jsonArrayTemp.put(1, jsonObjectTemp);
                        }

                        // With zero infants the built segment array is replaced by an empty one,
                        // so fiInfSellRequestOutbound is always present but sent as [] in that
                        // case.
                        if (Global.reqGetAvaibility.getPaxCountINF() == 0) {
                            jsonArrayTemp = new JSONArray();
                        }

                        jsonTemp.put("fiInfSellRequestOutbound", jsonArrayTemp);

                        // Inbond
                        JSONArray jsonArrayFareSellInbound = new JSONArray();
                        if (Global.reqGetAvaibility.getInboundOutbound().contentEquals("Both")) {
                            jsonTemp.put("fiJourneySellKeyInbound", Global.FlightInbondSelected.getJourneySellKey());

                            jsonArrayFareSellInbound.put(0, Global.FlightInbondSelected.getFareSellKey());

                            if (Global.FlightInbondSelected.getJumlahSegment() == 2) {
                                jsonArrayFareSellInbound.put(1, Global.FlightInbondSelected.getFareSellKey2());
                            }

                            jsonTemp.put("fiFareSellKeyInbound", jsonArrayFareSellInbound);

                            // Segnemnt
                            jsonArrayTemp = new JSONArray();
                            jsonObjectTemp = new JSONObject();
                            jsonObjectTemp.put("fiDepartureStation", Global.FlightInbondSelected.getDepartureStation());
                            jsonObjectTemp.put("fiArrivalStation", Global.FlightInbondSelected.getArrivalStation());
                            jsonObjectTemp.put("fiCarrierCode", Global.FlightInbondSelected.getCarrierCode());
                            jsonObjectTemp.put("fiFlightNumber", Global.FlightInbondSelected.getFlightNumber());
                            jsonObjectTemp.put("fiSTD", Global.FlightInbondSelected.getSTD());
                            jsonArrayTemp.put(0, jsonObjectTemp);

                            if (Global.FlightInbondSelected.getJumlahSegment() == 2) {
                                jsonObjectTemp = new JSONObject();
                                jsonObjectTemp.put("fiDepartureStation", Global.FlightInbondSelected.getDepartureStation2());
                                jsonObjectTemp.put("fiArrivalStation", Global.FlightInbondSelected.getArrivalStation2());
                                jsonObjectTemp.put("fiCarrierCode", Global.FlightInbondSelected.getCarrierCode2());
                                jsonObjectTemp.put("fiFlightNumber", Global.FlightInbondSelected.getFlightNumber2());
                                jsonObjectTemp.put("fiSTD", Global.FlightInbondSelected.getSTD2());
                                jsonArrayTemp.put(1, jsonObjectTemp);
                            }

                            // Same rule as outbound: no infants means an empty
                            // fiInfSellRequestInbound array.
                            if (Global.reqGetAvaibility.getPaxCountINF() == 0) {
                                jsonArrayTemp = new JSONArray();
                            }

                            jsonTemp.put("fiInfSellRequestInbound", jsonArrayTemp);
                        }

                        // The finished message is stored in Global.vStrTxdData and
                        // Global.vIntCount is reset to 0 before the task starts; the task itself
                        // takes no parameters.
                        Global.vStrTxdData = abah.CreateMsgRegistration("product/61007", Global.Domain, "13939", jsonTemp);
                        Global.vIntCount = 0;
                        new SellRequestTxRxData().execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Shown when no outbound flight is chosen, or when a round trip has no return
                    // flight chosen.
                    abah.showAlertDialog(getActivity(),
                            "Kesalahan", "Anda belum memilih salah satu dari daftar penerbangan", false);
                }
            }
        });

        return rootView;
    }

    /**
     * Turns a "yyyy-MM-dd" date into weekday, day, full month name and year, using the device's
     * default locale for the day and month names; a ParseException is printed and yields "".
     */
    private String ConvertTanggal(String InputTgl) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, dd MMMM yyyy");
        String Hasil = "";
        Date myDate;
        try {
            myDate = dateFormat.parse(InputTgl);
            Hasil = sdf.format(myDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return Hasil;
    }

    /**
     * Clears and rebuilds one row map per flight in Global.ListFlight1, using the four keys the
     * adapter's from-array expects. Each flight is converted inside its own try, so a flight that
     * throws is left out and the loop goes on with the rest.
     */
    private void ListFlight1ToHashMap() {
        Global.HashMapFlight1.clear();
        if (!Global.ListFlight1.isEmpty()) {
            for (int i = 0; i < Global.ListFlight1.size(); i++) {
                try {
                    Flight temp = new Flight();
                    temp = Global.ListFlight1.get(i);
                    HashMap<String, String> HashMapFlight = new HashMap<String, String>();
                    // Row label is carrier code plus flight number; a two-segment flight adds the
                    // second segment's code and number after ", ".
                    String FlightNumber = temp.getCarrierCode() + temp.getFlightNumber();
                    if (temp.getJumlahSegment() == 2) {
                        FlightNumber = FlightNumber + ", " + temp.getCarrierCode2() + temp.getFlightNumber2();
                    }
                    HashMapFlight.put("Flight_Number", FlightNumber);

                    // "##,##0" prints a whole number grouped by thousands with the default
                    // locale's separator, e.g. 1250000 shows as 1,250,000 under an English locale
                    // and the row reads "Harga: Rp.1,250,000".
                    String HargaTotal = new DecimalFormat("##,##0").format(temp.getAmount());
                    HashMapFlight.put("Amount", "Harga: " + "Rp." + HargaTotal);

                    // substring(11, 16) takes characters 11 to 15 of the STD and STA strings,
                    // which is the "HH:mm" part of a "yyyy-MM-ddTHH:mm:ss" timestamp; a shorter
                    // string throws and that flight gets no row.
                    String JamBerangkat = temp.getDepartureStation() + " - " + temp.getArrivalStation() + "    " + temp.getSTD().substring(11, 16);
                    JamBerangkat += " - " + temp.getSTA().substring(11, 16);
                    if (temp.getJumlahSegment() == 2) {
                        // The second segment goes on its own line inside the same text field,
                        // giving one route and time line per segment.
                        JamBerangkat += "\n" + temp.getDepartureStation2() + " - " + temp.getArrivalStation2() + "    " + temp.getSTD2().substring(11, 16);
                        JamBerangkat += " - " + temp.getSTA2().substring(11, 16);
                    }
                    HashMapFlight.put("Berangkat", JamBerangkat);
                    // Arrival time is already part of "Berangkat", so the "Tiba" field only gets a
                    // blank.
                    HashMapFlight.put("Tiba", " ");
                    Global.HashMapFlight1.add(HashMapFlight);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same conversion as ListFlight1ToHashMap, from Global.ListFlight2 into Global.HashMapFlight2;
     * it is called only for round trips.
     */
    private void ListFlight2ToHashMap() {
        Global.HashMapFlight2.clear();
        if (!Global.ListFlight2.isEmpty()) {
            for (int i = 0; i < Global.ListFlight2.size(); i++) {
                try {
                    Flight temp = new Flight();
                    temp = Global.ListFlight2.get(i);
                    HashMap<String, String> HashMapFlight = new HashMap<String, String>();
                    String FlightNumber = temp.getCarrierCode() + temp.getFlightNumber();
                    if (temp.getJumlahSegment() == 2) {
                        FlightNumber = FlightNumber + ", " + temp.getCarrierCode2() + temp.getFlightNumber2();
                    }
                    HashMapFlight.put("Flight_Number", FlightNumber);

                    String HargaTotal = new DecimalFormat("##,##0").format(temp.getAmount());
                    HashMapFlight.put("Amount", "Harga: " + "Rp." + HargaTotal);

                    String JamBerangkat = temp.getDepartureStation() + " - " + temp.getArrivalStation() + "    " + temp.getSTD().substring(11, 16);
                    JamBerangkat += " - " + temp.getSTA().substring(11, 16);
                    if (temp.getJumlahSegment() == 2) {
                        JamBerangkat += "\n" + temp.getDepartureStation2() + " - " + temp.getArrivalStation2() + "    " + temp.getSTD2().substring(11, 16);
                        JamBerangkat += " - " + temp.getSTA2().substring(11, 16);
                    }
                    HashMapFlight.put("Berangkat", JamBerangkat);
                    HashMapFlight.put("Tiba", " ");
                    Global.HashMapFlight2.add(HashMapFlight);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows a one-button dialog from the dialog_informasi layout, with status choosing the success
     * or fail icon; the OK button only dismisses it.
     */
    public void showAlertDialog(Context ctx, String title, String message, Boolean status) {
        final Dialog dialog = new Dialog(ctx);
        dialog.setContentView(R.layout.dialog_informasi);
        dialog.setTitle(title);

        // Set diaolog components
        ImageView icon = (ImageView) dialog.findViewById(R.id.IconDlgInfo);
        TextView tv = (TextView) dialog.findViewById(R.id.text_dlg_pesan_informasi);
        Button BtnYa = (Button) dialog.findViewById(R.id.btn_dlg_informasi);
        tv.setText(message);
        BtnYa.setText("OK");

        icon.setImageResource((status) ? R.drawable.success
                : R.drawable.fail);

        BtnYa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismiss dialog
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends the sell request on a worker thread and parses the reply on the UI thread. Values
     * parsed from the reply go into shared Global state before the next screen opens.
     */
    class SellRequestTxRxData extends AsyncTask<Void, Void, String> {
        String DataRxd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
            pd.setTitle("Mohon menunggu...");
            pd.setCancelable(true);
            pd.show();
            // Clears the buffer that the TcpClient callback appends to before the background work
            // starts.
            DataRxd = "";
        }

        @Override
        protected String doInBackground(Void... params) {
            // Every received chunk is appended to DataRxd, so a reply split over several messages
            // is joined in arrival order.
            mTcpClient = new TcpClient(new TcpClient.OnMessageReceived() {
                @Override
                //here the messageReceived method is implemented
                public void messageReceived(String message) {
                    DataRxd += message;
                }
            });
            // run() is called directly on this worker thread, so DataRxd is returned only after
            // run() returns.
            mTcpClient.run();
            return DataRxd;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            // The fragment may have been detached while waiting; without an activity no dialog or
            // navigation is possible, so handling stops here after the spinner is closed.
            if (getActivity() == null) return;
            //Parse dan tampilkan hasil
            if (result.length() > 0) {
                // A result of "01" from ParseHTTPRest skips all further parsing; any other result
                // is parsed as the JSON reply.
                String substr = abah.ParseHTTPRest(getActivity(), "Sell Request", result);
                if (!substr.equals("01")) {
                    try {
                        JSONObject jsonUtama = new JSONObject(substr);
                        String IsSuccess = jsonUtama.getString("fiResponseCode");
                        // Response code "00" means success; any other code shows fiResponseMessage
                        // from the reply.
                        if (IsSuccess.contentEquals("00")) {
                            // The agent balance is updated as soon as the reply succeeds, before
                            // the price details are checked.
                            Global.LastBalance = jsonUtama.getLong("fiAgentBalance");
                            if (!jsonUtama.isNull("fiPriceDetails")) {
                                JSONObject jsonTemp = new JSONObject();
                                JSONArray jsonFinalArray = new JSONArray();
                                JSONObject jsonFinalTemp = jsonUtama.getJSONObject("fiPriceDetails");
                                if (!jsonFinalTemp.isNull("PriceDetails")) {
                                    jsonTemp = new JSONObject();
                                    jsonFinalArray = new JSONArray();
                                    // Fresh Price objects are set before the legs are read, so a
                                    // leg missing from the reply ends up with an empty Price, not
                                    // the one from an earlier booking.
                                    Global.PriceOutbond = new Price();
                                    Global.PriceInbond = new Price();
                                    // PriceDetails holds one array per leg, and each entry holds
                                    // SegmentPriceDetails with per-passenger-type ServiceCharges.
                                    jsonFinalArray = jsonFinalTemp.getJSONArray("PriceDetails");
                                    if (jsonFinalArray.length() > 0) {
                                        int HargaVAT = 0, HargaIWJR = 0, HargaPSC = 0, HargaSurcharge = 0;

                                        for (int a = 0; a < jsonFinalArray.length(); a++) {
                                            JSONArray tempArray = new JSONArray();
                                            tempArray = jsonFinalArray.getJSONArray(a);
                                            Price temp = new Price();
                                            // Adult fares of a leg with more than one entry are
                                            // summed, e.g. two entries of 500000 and 300000 give
                                            // an adult price of 800000; a single entry sets its
                                            // amount directly.
                                            int HargaADTmultiSegment = 0;
                                            if (tempArray.length() > 0) {
                                                for (int d = 0; d < tempArray.length(); d++) {
                                                    jsonTemp = new JSONObject();
                                                    jsonTemp = tempArray.getJSONObject(d);
                                                    JSONArray SegmentPriceDetails = new JSONArray();
                                                    SegmentPriceDetails = jsonTemp.getJSONArray("SegmentPriceDetails");
                                                    if (SegmentPriceDetails.length() > 0) {
                                                        for (int i = 0; i < SegmentPriceDetails.length(); i++) {
                                                            jsonTemp = SegmentPriceDetails.getJSONObject(i);
                                                            if (jsonTemp.length() > 0) {
                                                                // Adult charges: FarePrice sets the fare, and Tax
                                                                // entries are sorted by ChargeCode into airport tax
                                                                // (AT1 or PSC), surcharge (FS1 or SUR), IWJR and
                                                                // VAT.
                                                                if (jsonTemp.getString("PaxType").contentEquals("ADT")) {
                                                                    JSONArray ServiceChargesArray = new JSONArray();
                                                                    ServiceChargesArray = jsonTemp.getJSONArray("ServiceCharges");
                                                                    if (ServiceChargesArray.length() > 0) {
                                                                        for (int j = 0; j < ServiceChargesArray.length(); j++) {
                                                                            jsonTemp = ServiceChargesArray.getJSONObject(j);
                                                                            if (jsonTemp.getString("ChargeType").contentEquals("FarePrice")) {
                                                                                if (tempArray.length() > 1) {
                                                                                    HargaADTmultiSegment += jsonTemp.getInt("Amount");
                                                                                    temp.setHargaADT(HargaADTmultiSegment);
                                                                                } else {
                                                                                    temp.setHargaADT(jsonTemp.getInt("Amount"));
                                                                                }
                                                                            } else if (jsonTemp.getString("ChargeType").contentEquals("Tax")) {
                                                                                if (jsonTemp.getString("ChargeCode").contentEquals("AT1") || jsonTemp.getString("ChargeCode").contentEquals("PSC")) {
                                                                                    HargaPSC += jsonTemp.getInt("Amount");
                                                                                    temp.setHargaPSC(jsonTemp.getInt("Amount"));
                                                                                } else if (jsonTemp.getString("ChargeCode").contentEquals("FS1") || jsonTemp.getString("ChargeCode").contentEquals("SUR")) {
                                                                                    HargaSurcharge += jsonTemp.getInt("Amount");
                                                                                    temp.setHargaFS(jsonTemp.getInt("Amount"));
                                                                                } else if (jsonTemp.getString("ChargeCode").contentEquals("IWJR")) {
                                                                                    HargaIWJR += jsonTemp.getInt("Amount");
                                                                                    temp.setHargaIWJR(jsonTemp.getInt("Amount"));
                                                                                } else if (jsonTemp.getString("ChargeCode").contentEquals("VAT")) {
                                                                                    HargaVAT += jsonTemp.getInt("Amount");
                                                                                    temp.setHargaPPN(jsonTemp.getInt("Amount"));
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                } else if (jsonTemp.getString("PaxType").contentEquals("CHD")) {
                                                                    JSONArray ServiceChargesArray = new JSONArray();
                                                                    ServiceChargesArray = jsonTemp.getJSONArray("ServiceCharges");
                                                                    if (ServiceChargesArray.length() > 0) {
                                                                        for (int j = 0; j < ServiceChargesArray.length(); j++) {
                                                                            jsonTemp = ServiceChargesArray.getJSONObject(j);
                                                                            if (jsonTemp.getString("ChargeType").contentEquals("FarePrice")) {
                                                                                temp.setHargaCHD(jsonTemp.getInt("Amount"));
                                                                            } else if (jsonTemp.getString("ChargeType").contentEquals("Discount")) {
                                                                                if (jsonTemp.getString("ChargeCode").contentEquals("CHDD")) {
                                                                                    temp.setHargaCHDD(jsonTemp.getInt("Amount"));
                                                                                }
                                                                            } else if (jsonTemp.getString("ChargeType").contentEquals("Tax")) {
                                                                                if (jsonTemp.getString("ChargeCode").contentEquals("IWJR")) {
                                                                                    HargaIWJR += jsonTemp.getInt("Amount");
                                                                                } else if (jsonTemp.getString("ChargeCode").contentEquals("VAT")) {
                                                                                    temp.setHargaPPNCHD(jsonTemp.getInt("Amount"));
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                            }
                                            // Leg index 0 becomes the outbound price and 1 the
                                            // inbound price; any further legs are parsed but not
                                            // kept.
                                            if (a == 0) {
                                                Global.PriceOutbond = temp;
                                            } else if (a == 1) {
                                                Global.PriceInbond = temp;
                                            }
                                        }
                                    }
                                }
                                // Infant charges come as one block and are written to both legs
                                // with the same values: the INF service charge as the infant fare
                                // and the VAT tax as the infant VAT.
                                if (!jsonFinalTemp.isNull("PriceDetailINF")) {
                                    jsonTemp = new JSONObject();
                                    jsonTemp = jsonFinalTemp.getJSONObject("PriceDetailINF");
                                    JSONArray ServiceChargesArray = jsonTemp.getJSONArray("ServiceCharges");
                                    if (ServiceChargesArray.length() > 0) {
                                        for (int j = 0; j < ServiceChargesArray.length(); j++) {
                                            jsonTemp = ServiceChargesArray.getJSONObject(j);
                                            if (jsonTemp.getString("ChargeType").contentEquals("ServiceCharge")) {
                                                if (jsonTemp.getString("ChargeCode").contentEquals("INF")) {
                                                    Global.PriceOutbond.setHargaINF(jsonTemp.getInt("Amount"));
                                                    Global.PriceInbond.setHargaINF(jsonTemp.getInt("Amount"));
                                                }
                                            } else if (jsonTemp.getString("ChargeType").contentEquals("Tax")) {
                                                if (jsonTemp.getString("ChargeCode").contentEquals("VAT")) {
                                                    Global.PriceOutbond.setHargaPPNINF(jsonTemp.getInt("Amount"));
                                                    Global.PriceInbond.setHargaPPNINF(jsonTemp.getInt("Amount"));
                                                }
                                            }
                                        }
                                    }
                                }

                                jsonTemp = new JSONObject();
                                // Grand total is TotalCost from fiSellRequest.Success.PNRAmount;
                                // the whole path must be present or getJSONObject throws and is
                                // caught below.
                                if (!jsonUtama.isNull("fiSellRequest")) {
                                    jsonTemp = jsonUtama.getJSONObject("fiSellRequest");
                                    jsonTemp = jsonTemp.getJSONObject("Success");
                                    jsonTemp = jsonTemp.getJSONObject("PNRAmount");
                                    Global.GrandTotal = jsonTemp.getInt("TotalCost");
                                    // With infants the grand total is replaced by the infant sell
                                    // request's TotalCost; if that part is missing an alert is
                                    // shown but handling still goes on with the first total.
                                    if (Global.reqGetAvaibility.getPaxCountINF() > 0) {
                                        jsonTemp = new JSONObject();
                                        if (!jsonUtama.isNull("fiSellRequestINF")) {
                                            jsonTemp = jsonUtama.getJSONObject("fiSellRequestINF");
                                            jsonTemp = jsonTemp.getJSONObject("Success");
                                            jsonTemp = jsonTemp.getJSONObject("PNRAmount");
                                            Global.GrandTotal = jsonTemp.getInt("TotalCost");
                                        } else {
                                            abah.showAlertDialog(getActivity(), "Error",
                                                    "Sell requestINF, tidak ada jawaban", false);
                                        }
                                    }
                                    //isi Last passengerlist
                                    Global.IndexPassenger = 0;
                                    Global.IndexPaxADT = 0;
                                    Global.IndexPaxCHD = 0;
                                    Global.IndexPaxINF = 0;
                                    Global.PassengerList.clear();
                                    for (int i = 0; i < Global.reqGetAvaibility.getPaxCountADT(); i++) {
                                        Passenger temp = new Passenger();
                                        temp.setPaxType("ADT");
                                        Global.PassengerList.add(temp);
                                    }
                                    for (int i = 0; i < Global.reqGetAvaibility.getPaxCountCHD(); i++) {
                                        Passenger temp = new Passenger();
                                        temp.setPaxType("CHD");
                                        Global.PassengerList.add(temp);
                                    }
                                    for (int i = 0; i < Global.reqGetAvaibility.getPaxCountINF(); i++) {
                                        Passenger temp = new Passenger();
                                        temp.setPaxType("INF");
                                        Global.PassengerList.add(temp);
                                    }


                                    ((MainActivity) getActivity()).displayView(29);
                                } else {
                                    // Reached when the reply succeeded and had price details but
                                    // no fiSellRequest.
                                    abah.showAlertDialog(getActivity(), "Error",
                                            "Sell request, tidak ada jawaban", false);
                                }
                            } else {
                                abah.showAlertDialog(getActivity(), "Error",
                                        "Jawaban Sell request, PriceDetails kosong", false);
                            }
                        } else {
                            abah.showAlertDialog(getActivity(), "Error",
                                    jsonUtama.getString("fiResponseMessage"), false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
