/*
 * Shows the fare summary for the selected flights, then runs a two-request payment exchange over
 * TcpClient. onCreateView reads the chosen flights, passenger counts, passenger list and prices
 * from Global. It fills an outbound panel, fills a return panel for "Both" trips, and shows the
 * grand total. The Next button first sends an add-payment request through AddPaymentTxRxData; on
 * response code "00" it sets SkipAddPayment and opens ConfirmDialogPassword, whose confirm button
 * sends a commit request carrying the password run through abah.CreateHashFromString. A successful
 * commit stores the record locator and total cost in Global.Tiket, logs a text summary and shows
 * it in alertScrollView, while the static jsonTemp and mTcpClient are reused by every request and
 * response parse.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import siar.powerhouse.mas.library.AbahFunction;
import siar.powerhouse.mas.library.Global;
import siar.powerhouse.mas.library.TcpClient;
import siar.powerhouse.mas.library.TransparentProgressDialog;

/**
 * The back button and the success dialog cast the hosting activity to MainActivity, so this
 * fragment must be hosted by MainActivity or those casts throw ClassCastException.
 */
public class CitilinkDetailBookingFragment extends Fragment {
    /**
     * Label and amount views come in pairs, one pair per fare row; names without the 2 suffix
     * belong to the outbound panel, names with it to PanelBookingPulang, the return panel.
     */
    TextView LblDetailBookingADT,LblDetailBookingCHD,LblDetailBookingINF,LblDetailBookingPPN,LblDetailBookingIWJR,LblDetailBookingPSC,LblDetailBookingFS,LblListPenumpang,TxtHeaderBookingBerangkat;
    TextView LblDetailBookingADT2,LblDetailBookingCHD2,LblDetailBookingINF2,LblDetailBookingPPN2,LblDetailBookingIWJR2,LblDetailBookingPSC2,LblDetailBookingFS2,TxtHeaderBookingPulang;
    TextView DetailBookingADT,DetailBookingCHD,DetailBookingINF,DetailBookingPPN,DetailBookingIWJR,DetailBookingPSC,DetailBookingFS,DetailBookingGrandTotal;
    TextView DetailBookingADT2,DetailBookingCHD2,DetailBookingINF2,DetailBookingPPN2,DetailBookingIWJR2,DetailBookingPSC2,DetailBookingFS2;
    Button btnDetailBookingNext,btnDetailBookingBack;
    private ViewGroup PanelBookingPulang;
    /**
     * Passenger counts copied from Global.reqGetAvaibility in onCreateView; they set the count
     * labels and decide whether the child and infant rows are shown.
     */
    int JumlahADT,JumlahCHD,JumlahINF;
    View rootView;
    /**
     * Static and reassigned on every onCreateView so it is bound to the current activity;
     * AddPaymentTxRxData uses it to parse responses, while ConfirmDialogPassword uses its own
     * local instance.
     */
    static AbahFunction abah;
    /**
     * Hold sub-objects of the commit response while the success summary is built; each is replaced
     * step by step as parsing goes deeper into the reply.
     */
    static JSONObject jsonBooking,jsonSuccess;
    /**
     * Becomes true once an add-payment response returns code "00", so later Next taps open the
     * password dialog directly; as an instance field it starts at false again in a new fragment
     * instance.
     */
    Boolean SkipAddPayment=false;
    /**
     * Shared by both request bodies and both response parses; every use assigns a fresh JSONObject
     * before reading or writing it.
     */
    static JSONObject jsonTemp;
    /**
     * Replaced by each background task before run(); the task returns whatever messageReceived
     * collected by the time run() returns.
     */
    static TcpClient mTcpClient;
    /**
     * Spinner of the add-payment task, created in onPreExecute and dismissed in onPostExecute.
     */
    TransparentProgressDialog pd;
    /**
     * Built in onCreateView and appended again to the commit success summary, so the view must
     * have been created before a commit response is handled.
     */
    static String ListPenumpang;
    /**
     * Extra text for a second flight segment; it is reset to empty before each panel so a
     * one-segment return flight does not inherit the outbound flight's second leg.
     */
    String StrTambahan;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container; the framework adds the returned view itself.
        View rootView = inflater.inflate(R.layout.citilink_detail_booking, container, false);

        abah= new AbahFunction(getActivity());
        // Records in Global which screen is currently showing.
        Global.POSISI_FRAGMENT = Global.FRAGMENT_CITILINK_DETAIL_BOOKING;
        PanelBookingPulang=(ViewGroup)rootView.findViewById(R.id.PanelBookingPulang);

        LblListPenumpang = (TextView)rootView.findViewById(R.id.LblListPenumpang);
        TxtHeaderBookingBerangkat = (TextView)rootView.findViewById(R.id.TxtHeaderBookingBerangkat);
        LblDetailBookingADT = (TextView)rootView.findViewById(R.id.LblDetailBookingADT);
        LblDetailBookingCHD = (TextView)rootView.findViewById(R.id.LblDetailBookingCHD);
        LblDetailBookingINF = (TextView)rootView.findViewById(R.id.LblDetailBookingINF);
        LblDetailBookingIWJR = (TextView)rootView.findViewById(R.id.LblDetailBookingIWJR);
        LblDetailBookingPSC = (TextView)rootView.findViewById(R.id.LblDetailBookingPSC);
        LblDetailBookingPPN = (TextView)rootView.findViewById(R.id.LblDetailBookingPPN);

        DetailBookingADT = (TextView)rootView.findViewById(R.id.DetailBookingADT);
        DetailBookingCHD = (TextView)rootView.findViewById(R.id.DetailBookingCHD);
        DetailBookingINF = (TextView)rootView.findViewById(R.id.DetailBookingINF);
        DetailBookingIWJR = (TextView)rootView.findViewById(R.id.DetailBookingIWJR);
        DetailBookingPSC = (TextView)rootView.findViewById(R.id.DetailBookingPSC);
        DetailBookingFS = (TextView)rootView.findViewById(R.id.DetailBookingFS);
        LblDetailBookingFS=(TextView)rootView.findViewById(R.id.LblDetailBookingFS);
        DetailBookingPPN = (TextView)rootView.findViewById(R.id.DetailBookingPPN);

        TxtHeaderBookingPulang = (TextView)rootView.findViewById(R.id.TxtHeaderBookingPulang);
        LblDetailBookingADT2 = (TextView)rootView.findViewById(R.id.LblDetailBookingADT2);
        LblDetailBookingCHD2 = (TextView)rootView.findViewById(R.id.LblDetailBookingCHD2);
        LblDetailBookingINF2 = (TextView)rootView.findViewById(R.id.LblDetailBookingINF2);
        LblDetailBookingIWJR2 = (TextView)rootView.findViewById(R.id.LblDetailBookingIWJR2);
        LblDetailBookingPSC2 = (TextView)rootView.findViewById(R.id.LblDetailBookingPSC2);
        LblDetailBookingPPN2 = (TextView)rootView.findViewById(R.id.LblDetailBookingPPN2);

        DetailBookingADT2 = (TextView)rootView.findViewById(R.id.DetailBookingADT2);
        DetailBookingCHD2 = (TextView)rootView.findViewById(R.id.DetailBookingCHD2);
        DetailBookingINF2 = (TextView)rootView.findViewById(R.id.DetailBookingINF2);
        DetailBookingIWJR2 = (TextView)rootView.findViewById(R.id.DetailBookingIWJR2);
        DetailBookingPSC2 = (TextView)rootView.findViewById(R.id.DetailBookingPSC2);
        DetailBookingPPN2 = (TextView)rootView.findViewById(R.id.DetailBookingPPN2);
        DetailBookingGrandTotal = (TextView)rootView.findViewById(R.id.DetailBookingGrandTotal);
        DetailBookingFS2 = (TextView)rootView.findViewById(R.id.DetailBookingFS2);
        LblDetailBookingFS2 = (TextView)rootView.findViewById(R.id.LblDetailBookingFS2);

        btnDetailBookingNext=(Button)rootView.findViewById(R.id.btnDetailBookingNext);
        btnDetailBookingBack=(Button)rootView.findViewById(R.id.btnDetailBookingBack);

        StrTambahan="";

        // A two-segment flight gets its second leg appended below the first; substring(11,16)
        // keeps the characters at indexes 11 to 15 of each STD/STA string, so each string must be
        // at least 16 characters long or substring throws StringIndexOutOfBoundsException.
        if (Global.FlightOutbondSelected.getJumlahSegment()==2)
        {
            StrTambahan="\n\nStation:"+Global.FlightOutbondSelected.getDepartureStation2()+" ke "+Global.FlightOutbondSelected.getArrivalStation2()+
                    "\nNomor Penerbangan: "+Global.FlightOutbondSelected.getCarrierCode2()+Global.FlightOutbondSelected.getFlightNumber2()+
                    "\nBerangkat: "+Global.FlightOutbondSelected.getSTD2().substring(11,16)+"    Tiba: "+Global.FlightOutbondSelected.getSTA2().substring(11,16);
        }
        // The header lists the searched route and date, then the chosen flight's first leg;
        // ConvertTanggal returns an empty string for an unparseable date, leaving "Tanggal:"
        // blank.
        TxtHeaderBookingBerangkat.setText("Penerbangan Berangkat:\n"+Global.reqGetAvaibility.getDepartureStation() + " ke "+Global.reqGetAvaibility.getArrivalStation()+
                "\n" + "Tanggal:" + ConvertTanggal(Global.reqGetAvaibility.getOutboundBeginDate())+ "\n\n" +
                "Station:"+Global.FlightOutbondSelected.getDepartureStation()+" ke "+Global.FlightOutbondSelected.getArrivalStation()+
                "\nNomor Penerbangan: "+Global.FlightOutbondSelected.getCarrierCode()+Global.FlightOutbondSelected.getFlightNumber()+
                "\nBerangkat: "+Global.FlightOutbondSelected.getSTD().substring(11, 16)+"    Tiba: "+Global.FlightOutbondSelected.getSTA().substring(11, 16)
                +StrTambahan
        );

        JumlahADT =Global.reqGetAvaibility.getPaxCountADT();
        JumlahCHD =Global.reqGetAvaibility.getPaxCountCHD();
        JumlahINF =Global.reqGetAvaibility.getPaxCountINF();
        // Child and infant rows are toggled in both panels at once, and both branches set
        // visibility explicitly, so the result does not depend on the layout's initial state.
        if (JumlahCHD==0) {
            LblDetailBookingCHD.setVisibility(View.GONE);
            DetailBookingCHD.setVisibility(View.GONE);
            LblDetailBookingCHD2.setVisibility(View.GONE);
            DetailBookingCHD2.setVisibility(View.GONE);
        }
        else {
            LblDetailBookingCHD.setVisibility(View.VISIBLE);
            DetailBookingCHD.setVisibility(View.VISIBLE);
            LblDetailBookingCHD2.setVisibility(View.VISIBLE);
            DetailBookingCHD2.setVisibility(View.VISIBLE);
        }
        if (JumlahINF==0)
        {
            LblDetailBookingINF.setVisibility(View.GONE);
            DetailBookingINF.setVisibility(View.GONE);
            LblDetailBookingINF2.setVisibility(View.GONE);
            DetailBookingINF2.setVisibility(View.GONE);
        }
        else
        {
            LblDetailBookingINF.setVisibility(View.VISIBLE);
            DetailBookingINF.setVisibility(View.VISIBLE);
            LblDetailBookingINF2.setVisibility(View.VISIBLE);
            DetailBookingINF2.setVisibility(View.VISIBLE);
        }
        // Assigning rather than appending resets this static text, so names from an earlier
        // booking are not carried over.
        ListPenumpang="\nDaftar Penumpang:\n";
        // JenisPax is declared outside the loop and not cleared per passenger, so a type other
        // than ADT, CHD or INF takes the previous passenger's label, or none for the first
        // passenger.
        String JenisPax="";
        for (int i=0;i<Global.PassengerList.size();i++)
        {
            if (Global.PassengerList.get(i).getPaxType().contentEquals("ADT"))
            {
                JenisPax="Dewasa: ";
            }
            else if (Global.PassengerList.get(i).getPaxType().contentEquals("CHD"))
            {
                JenisPax="Anak: ";
            }
            else if (Global.PassengerList.get(i).getPaxType().contentEquals("INF"))
            {
                JenisPax="Bayi: ";
            }

            // Each line reads type label, first name, last name, then the title after a comma,
            // e.g. an adult gives "Dewasa: <first> <last> ,<title>".
            ListPenumpang=ListPenumpang+JenisPax+Global.PassengerList.get(i).getFirstName()+" "+Global.PassengerList.get(i).getLastName()+" ,"+
                    Global.PassengerList.get(i).getTitle()+"\n";

        }

        LblListPenumpang.setText(ListPenumpang);
        LblDetailBookingADT.setText(String.valueOf(JumlahADT) + " Dewasa");
        // DecimalFormat "##,##0" prints a whole number with the locale's grouping separator,
        // rounding half-even; e.g. 1250000.0 shows as "1,250,000" in an English locale.
        DetailBookingADT.setText(""+ new DecimalFormat("##,##0").format(Global.PriceOutbond.getTotalHargaADT()));
        LblDetailBookingCHD.setText(String.valueOf(JumlahCHD) + " Anak");
        // The child amount is the difference of two PriceOutbond totals, e.g. 900000 and 150000
        // show as "750,000".
        DetailBookingCHD.setText(""+new DecimalFormat("##,##0").format(Global.PriceOutbond.getTotalHargaCHD()-Global.PriceOutbond.getTotalHargaCHDD()));
        LblDetailBookingINF.setText(String.valueOf(JumlahINF) + " Bayi");
        DetailBookingINF.setText(""+ new DecimalFormat("##,##0").format(Global.PriceOutbond.getTotalHargaINF()));
        LblDetailBookingPPN.setText("PPN");
        DetailBookingPPN.setText(""+ new DecimalFormat("##,##0").format(Global.PriceOutbond.getHargaPPN()));
        LblDetailBookingIWJR.setText("IWJR");
        DetailBookingIWJR.setText(""+ new DecimalFormat("##,##0").format(Global.PriceOutbond.getTotalIWJR()));
        LblDetailBookingPSC.setText("PSC");
        DetailBookingPSC.setText(""+ new DecimalFormat("##,##0").format(Global.PriceOutbond.getTotalHargaPSC()));

        // The fee row appears only when getHargaFS() is non-zero, while the amount shown comes
        // from getTotalFS().
        if (Global.PriceOutbond.getHargaFS()==0)
        {
            DetailBookingFS.setVisibility(View.GONE);
            LblDetailBookingFS.setVisibility(View.GONE);
        }
        else
        {
            DetailBookingFS.setVisibility(View.VISIBLE);
            LblDetailBookingFS.setVisibility(View.VISIBLE);
            LblDetailBookingFS.setText("Fee Surcharge");
            DetailBookingFS.setText(""+ new DecimalFormat("##,##0").format(Global.PriceOutbond.getTotalFS()));
        }


        // The return panel is filled only when the trip type is exactly "Both" (contentEquals is
        // case-sensitive); any other value hides the panel and leaves its views unset.
        if (Global.reqGetAvaibility.getInboundOutbound().contentEquals("Both"))
        {
            PanelBookingPulang.setVisibility(View.VISIBLE);
            StrTambahan="";
            if (Global.FlightInbondSelected.getJumlahSegment()==2)
            {
                StrTambahan="\n\nStation:"+Global.FlightInbondSelected.getDepartureStation2()+" ke "+Global.FlightInbondSelected.getArrivalStation2()+
                "\nNomor Penerbangan: "+Global.FlightInbondSelected.getCarrierCode2()+Global.FlightInbondSelected.getFlightNumber2()+
                "\nBerangkat: "+Global.FlightInbondSelected.getSTD2().substring(11,16)+"    Tiba: "+Global.FlightInbondSelected.getSTA2().substring(11,16);
            }
            // The return route swaps the searched stations, arrival station first and departure
            // station second.
            TxtHeaderBookingPulang.setText("Penerbangan Kembali:\n"+Global.reqGetAvaibility.getArrivalStation() + " ke "+Global.reqGetAvaibility.getDepartureStation()+
            "\n" + "Tanggal:" + ConvertTanggal(Global.reqGetAvaibility.getInboundBeginDate())+ "\n\nStation:" +
                    Global.FlightInbondSelected.getDepartureStation()+" ke "+Global.FlightInbondSelected.getArrivalStation()+"\nNomor Penerbangan: "+
                    Global.FlightInbondSelected.getCarrierCode()+Global.FlightInbondSelected.getFlightNumber()+
            "\nBerangkat: "+Global.FlightInbondSelected.getSTD().substring(11,16)+"    Tiba: "+Global.FlightInbondSelected.getSTA().substring(11,16)+StrTambahan
            );

            LblDetailBookingADT2.setText(String.valueOf(JumlahADT) + " Dewasa");
            DetailBookingADT2.setText(""+new DecimalFormat("##,##0").format(Global.PriceInbond.getTotalHargaADT()));
            LblDetailBookingCHD2.setText(String.valueOf(JumlahCHD) + " Anak");
            // Same child difference as the outbound panel, taken from PriceInbond.
            DetailBookingCHD2.setText(""+new DecimalFormat("##,##0").format(Global.PriceInbond.getTotalHargaCHD()-Global.PriceInbond.getTotalHargaCHDD()));
            LblDetailBookingINF2.setText(String.valueOf(JumlahINF) + " Bayi");
            DetailBookingINF2.setText(""+new DecimalFormat("##,##0").format(Global.PriceInbond.getTotalHargaINF()));
            LblDetailBookingPPN2.setText("PPN");
            DetailBookingPPN2.setText(""+new DecimalFormat("##,##0").format(Global.PriceInbond.getHargaPPN()));
            LblDetailBookingIWJR2.setText("IWJR");
            DetailBookingIWJR2.setText(""+new DecimalFormat("##,##0").format(Global.PriceInbond.getTotalIWJR()));
            LblDetailBookingPSC2.setText("PSC");
            DetailBookingPSC2.setText(""+new DecimalFormat("##,##0").format(Global.PriceInbond.getTotalHargaPSC()));

            if (Global.PriceInbond.getHargaFS()==0)
            {
                DetailBookingFS2.setVisibility(View.GONE);
                LblDetailBookingFS2.setVisibility(View.GONE);
            }
            else
            {
                DetailBookingFS2.setVisibility(View.VISIBLE);
                LblDetailBookingFS2.setVisibility(View.VISIBLE);
                LblDetailBookingFS2.setText("Fee Surcharge");
                DetailBookingFS2.setText(""+ new DecimalFormat("##,##0").format(Global.PriceInbond.getTotalFS()));
            }

        }
        else
        {
            PanelBookingPulang.setVisibility(View.GONE);
        }

        // The total comes from Global.GrandTotal, not from adding up the rows shown above.
        DetailBookingGrandTotal.setText("Rp."+new DecimalFormat("##,##0").format(Global.GrandTotal));

        btnDetailBookingNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Once the payment has been added, go straight to the payment confirmation
                if (SkipAddPayment)
                {
                    // Reached only after a successful add-payment response; no second add-payment
                    // request is sent.
                    ConfirmDialogPassword(getActivity(), "Proses Pembayaran", "Apakah anda akan melakukan proses pembayaran?", "LANJUT", "BATAL");
                }
                else
                {
                    try {
                        // The add-payment body carries app id, token, phone, the search signature,
                        // the product code and Global.GrandTotal as fiTotalAmount.
                        jsonTemp = new JSONObject();
                        jsonTemp.put("fiApplicationId", Global.vStrAppID);
                        jsonTemp.put("fiToken", Global.fiToken);
                        jsonTemp.put("fiPhone", Global.vStrfiPhone);
                        jsonTemp.put("fiSignature", Global.reqGetAvaibility.getSignature());
                        jsonTemp.put("fiProductCode", Global.ProductCode);
                        jsonTemp.put("fiTotalAmount", Global.GrandTotal);
                        Toast.makeText(getActivity(), "Add payment...", Toast.LENGTH_LONG).show();
                        // The framed message is stored in Global.vStrTxdData and Global.vIntCount
                        // is set to 0 before execute(), so both are in place when the task's
                        // TcpClient runs.
                        Global.vStrTxdData = abah.CreateMsgRegistration("product/61005", Global.Domain, "13939", jsonTemp);
                        Global.vIntCount = 0;
                        new AddPaymentTxRxData().execute();

                    } catch (JSONException e) {
                        // A JSONException while building the body leaves the screen unchanged and
                        // starts no task.
                        e.printStackTrace();
                    }
                }
            }
        });

        // Goes to view 30 of MainActivity; nothing is sent.
        btnDetailBookingBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((MainActivity) getActivity()).displayView(30);
            }
        });

        return rootView;
    }

    /**
     * Opens the password confirmation dialog: confirming sends the commit request and cancelling
     * only closes it. The visible heading is always the fixed text "Konfirmasi"; title is only
     * passed to setTitle on a window that requested no title bar.
     */
    private void ConfirmDialogPassword(final Context ctx, String title, String message,String PositiveBtn,
                                       String NegativeBtn){
        final Dialog dialog = new Dialog(ctx);
        // Local instance bound to ctx; inside this method and its listeners it shadows the static
        // field.
        final AbahFunction abah = new AbahFunction(ctx);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setTitle(title);
        Global.vIntCount=0;


        dialog.setContentView(R.layout.dialog_password_ya_tidak);


        TextView txt_Title_dlg_Psw_Ya_tidak = (TextView)dialog.findViewById(R.id.txt_Title_dlg_Psw_Ya_tidak);
        TextView tv = (TextView)dialog.findViewById(R.id.textIsi_Dialog_Psw_Ya_tidak);
        final  EditText edPsw = (EditText)dialog.findViewById(R.id.ed_dlg_Psw_Ya_tidak);
        Button BtnYa = (Button)dialog.findViewById(R.id.btnYA_dlg_Psw_Ya_tidak);
        Button BtnTidak=(Button)dialog.findViewById(R.id.btnTIDAK_dlg_Psw_Ya_tidak);

        txt_Title_dlg_Psw_Ya_tidak.setText("Konfirmasi");
        tv.setText(message);
        BtnYa.setText(PositiveBtn);
        BtnTidak.setText(NegativeBtn);


        BtnYa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    jsonTemp = new JSONObject();
                    jsonTemp.put("fiApplicationId", Global.vStrAppID);
                    jsonTemp.put("fiToken", Global.fiToken);
                    jsonTemp.put("fiPhone", Global.vStrfiPhone);
                    // The typed password goes into the request only after passing through
                    // abah.CreateHashFromString with Global.fiHashType.
                    jsonTemp.put("fiPassword", abah.CreateHashFromString(edPsw.getText().toString(), Global.fiHashType));
                    jsonTemp.put("fiSignature", Global.reqGetAvaibility.getSignature());
                    jsonTemp.put("fiProductCode", Global.ProductCode);
                    // fiPaxCount adds adults and children only; e.g. 2 adults, 1 child and 1
                    // infant send 3.
                    jsonTemp.put("fiPaxCount", Global.reqGetAvaibility.getPaxCountADT()+Global.reqGetAvaibility.getPaxCountCHD());
                    Toast.makeText(ctx, "Pembayaran...", Toast.LENGTH_LONG).show();
                    Global.vStrTxdData = abah.CreateMsgRegistration("product/61006", Global.Domain, "13939", jsonTemp);
                    Global.vIntCount = 0;
                    // Anonymous task built like AddPaymentTxRxData, with its own spinner and with
                    // ctx captured from the caller.
                    new AsyncTask<Void, Void, String>() {
                        private TransparentProgressDialog Progress;
                        String DataRxd;
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            Progress = new TransparentProgressDialog(ctx, R.drawable.spinner);
                            Progress.setTitle("Mohon menunggu...");
                            Progress.setCancelable(true);
                            Progress.show();
                            DataRxd="";
                        }

                        @Override
                        protected String doInBackground(Void... params) {
                            // Every chunk passed to messageReceived is appended, so the result is
                            // the whole reply gathered while run() executes.
                            mTcpClient = new TcpClient(new TcpClient.OnMessageReceived() {
                                @Override
                                //here the messageReceived method is implemented
                                public void messageReceived(String message) {
                                    DataRxd=DataRxd+message;
                                }
                            });
                            mTcpClient.run();
                            return DataRxd;
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            super.onPostExecute(result);
                            Progress.dismiss();
                            String substr;
                            // An empty reply ends here with no message; a ParseHTTPRest result of
                            // "01" is also left without further action, and anything else is
                            // parsed as JSON.
                            if (result.length()>0) {
                                substr = abah.ParseHTTPRest(ctx, "Commit", result);
                                if (!substr.equals("01")) {
                                    try {
                                        jsonTemp = new JSONObject(substr);

                                        // Only response code "00" counts as success; any other
                                        // code shows fiResponseMessage in an error dialog.
                                        if (jsonTemp.getString("fiResponseCode").contentEquals("00")) {
                                            jsonSuccess = new JSONObject();
                                            jsonSuccess = jsonTemp.getJSONObject("Success");
                                            // Global.Tiket is updated as fields are read, so a
                                            // JSONException further down leaves the record locator
                                            // stored but shows no summary.
                                            Global.Tiket.setRecordLocator(jsonSuccess.getString("RecordLocator"));

                                            jsonSuccess = jsonSuccess.getJSONObject("PNRAmount");
                                            // A missing or non-numeric TotalCost falls back to
                                            // Global.GrandTotal cast to int, dropping any
                                            // fraction, e.g. 1250000.75 becomes 1250000.
                                            Global.Tiket.setTotalCost(jsonSuccess.optInt("TotalCost", (int) Global.GrandTotal));

                                            jsonBooking=new JSONObject();
                                            jsonBooking=jsonTemp.getJSONObject("Booking");
                                            String BookingID=jsonBooking.getString("BookingID");

                                            // jsonBooking is reused for ContactPerson, so
                                            // BookingID must already have been read. A missing
                                            // contact field shows empty, as the booking is paid.
                                            jsonBooking=jsonBooking.getJSONObject("ContactPerson");
                                            String BookingContact="\nBooking Contact:\nNama: "+jsonBooking.optString("Title")+"."+jsonBooking.optString("FirstName")+
                                                    " "+jsonBooking.optString("LastName")+"\nAlamat: "+jsonBooking.optString("AddressLine1")+", "+jsonBooking.optString("City")+
                                                    "\nTelpon: "+jsonBooking.optString("HomePhone")+"\nEmail: "+jsonBooking.optString("EmailAddress");

                                            // These flight texts list only each flight's first
                                            // leg, unlike the on-screen headers, which append a
                                            // second segment.
                                            String Pulang="",Pergi="\n\nPenerbangan Berangkat:\n"+
                                            Global.reqGetAvaibility.getDepartureStation() + " ke "+Global.reqGetAvaibility.getArrivalStation()+"\n" +
                                                    "Tanggal:"+ConvertTanggal(Global.reqGetAvaibility.getOutboundBeginDate())+"\n"+
                                                    "Nomor Penerbangan: "+Global.FlightOutbondSelected.getCarrierCode()+Global.FlightOutbondSelected.getFlightNumber()+"\n"+
                                                    "Berangkat: "+Global.FlightOutbondSelected.getSTD().substring(11,16)+"\nTiba: "+
                                                    Global.FlightOutbondSelected.getSTA().substring(11,16);
                                            // Return flight text is added only for the "Both" trip
                                            // type, matching the on-screen return panel.
                                            if (Global.reqGetAvaibility.getInboundOutbound().contentEquals("Both"))
                                            {
                                                Pulang="\n\nPenerbangan Kembali:\n"+
                                                        Global.reqGetAvaibility.getArrivalStation() + " ke "+Global.reqGetAvaibility.getDepartureStation()+"\n" +
                                                        "Tanggal:"+ConvertTanggal(Global.reqGetAvaibility.getInboundBeginDate())+"\n"+
                                                        "Nomor Penerbangan: "+Global.FlightInbondSelected.getCarrierCode()+Global.FlightInbondSelected.getFlightNumber()+"\n"+
                                                        "Berangkat: "+Global.FlightInbondSelected.getSTD().substring(11,16)+"\nTiba: "+
                                                        Global.FlightInbondSelected.getSTA().substring(11,16);
                                            }


                                            // The summary joins booking number, booking ID,
                                            // formatted total cost, contact, passenger counts, the
                                            // ListPenumpang text from onCreateView and the flight
                                            // texts.
                                            String MsgTiketCitilink="Pemesanan Tiket Citilink\nStatus: BERHASIL\n"+
                                                    "Booking Number: "+Global.Tiket.getRecordLocator()+"\nBooking ID: "+BookingID+"\nTotal Cost: "+
                                                    new DecimalFormat("##,##0").format(Global.Tiket.getTotalCost())+
                                                    BookingContact +"\nJumlah Dewasa: "+String.valueOf(Global.reqGetAvaibility.getPaxCountADT())+
                                                    "\nJumlah Anak: "+String.valueOf(Global.reqGetAvaibility.getPaxCountCHD())+
                                                    "\nJumlah Bayi: "+String.valueOf(Global.reqGetAvaibility.getPaxCountINF())+
                                                    "\n"+ListPenumpang+Pergi+Pulang;

                                            Global.Tiket.setMessage(MsgTiketCitilink);

                                            // The same text is stored on Global.Tiket, written to
                                            // the transaction log with flag 1, then shown; the
                                            // scroll dialog's OK button moves to view 27.
                                            abah.SaveLogTransaksi(MsgTiketCitilink, 1);
                                            alertScrollView(ctx, "Info", MsgTiketCitilink, " OK ");

                                        } else {
                                            abah.showAlertDialog(ctx, "Error", "Info dari server:\n" + jsonTemp.getString("fiResponseMessage"), false);
                                        }
                                    } catch (JSONException e) {
                                        // A missing Success, RecordLocator, PNRAmount, Booking,
                                        // BookingID or ContactPerson key throws and ends up here,
                                        // where it is only printed.
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }.execute();

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The dialog closes right after the task starts, not when it finishes, and also
                // closes when building the request threw.
                dialog.dismiss();
            }
        });
        BtnTidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Scrollable message dialog; its OK button casts ctx to MainActivity and switches to view 27
     * before dismissing, so ctx must be a MainActivity.
     */
    private void alertScrollView(final Context ctx, String title, String message, String PositiveBtn){
        final Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.scroll_text);

        TextView tvtitle = (TextView)dialog.findViewById(R.id.txt_title_Scroll);
        TextView tv = (TextView)dialog.findViewById(R.id.textViewWithScroll);
        Button BtnYa = (Button)dialog.findViewById(R.id.btnScroll_Ya);
        // ScrollingMovementMethod lets the long success summary scroll inside the TextView.
        tv.setMovementMethod(new ScrollingMovementMethod());
        tvtitle.setText(title);
        tv.setText(message);
        BtnYa.setText(" OK ");

        BtnYa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((MainActivity) ctx).displayView(27);
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Result dialog whose icon follows status; with status true, OK also clears the search
     * signature in Global.reqGetAvaibility. In this file it is called only with false, from the
     * add-payment error path.
     */
    private void showAlertDialog(final Context ctx, String title, String message,  final Boolean status) {
        final Dialog dialog = new Dialog(ctx);

        dialog.setContentView(R.layout.dialog_informasi);
        dialog.setTitle(title);
        ImageView icon = (ImageView) dialog.findViewById(R.id.IconDlgInfo);
        TextView tv = (TextView) dialog.findViewById(R.id.text_dlg_pesan_informasi);
        Button BtnYa = (Button) dialog.findViewById(R.id.btn_dlg_informasi);
        tv.setText(message);
        BtnYa.setText("OK");
        icon.setImageResource((status)?R.drawable.success:R.drawable.fail);

        BtnYa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (status)
                {
                    Global.reqGetAvaibility.setSignature("");
                }
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Reformats a yyyy-MM-dd date as weekday, day, month name and year, with names in the device's
     * default locale. An unparseable input is printed and returns an empty string. parse reads
     * only the leading part of the text, so characters after the date are ignored.
     */
    private static String ConvertTanggal(String InputTgl)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, dd MMMM yyyy");
        String Hasil="";
        try {
            Date myDate = dateFormat.parse(InputTgl);
            Hasil=sdf.format(myDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return Hasil;
    }

    /**
     * Inner task for the add-payment request, sharing the fragment's pd, abah, jsonTemp and
     * mTcpClient. On code "00" it sets SkipAddPayment and opens the password dialog; otherwise it
     * shows the server message.
     */
    class AddPaymentTxRxData extends AsyncTask<Void, Void, String> {

        String DataRxd;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
            pd.setTitle("Mohon menunggu...");
            pd.setCancelable(true);
            pd.show();
            DataRxd="";
        }

        @Override
        protected String doInBackground(Void... params) {
            mTcpClient = new TcpClient(new TcpClient.OnMessageReceived() {
                @Override
                //here the messageReceived method is implemented
                public void messageReceived(String message) {
                    DataRxd=DataRxd+message;
                }
            });
            mTcpClient.run();
            return DataRxd;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            // The spinner is dismissed first; if the fragment has detached since then,
            // getActivity() is null and the response is dropped.
            if (getActivity() == null) return;
            String substr;
            if (result.length()>0) {
                substr = abah.ParseHTTPRest(getActivity(), "Add Payment", result);
                // Same "01" rule as the commit task: only other results are parsed as JSON.
                if (!substr.equals("01")) {
                    try {
                        jsonTemp = new JSONObject(substr);

                        if (jsonTemp.getString("fiResponseCode").contentEquals("00")) {
                            // Set before the dialog opens, so a cancelled password prompt can be
                            // reopened from Next without a second add-payment request.
                            SkipAddPayment = true;
                            ConfirmDialogPassword(getActivity(), "Proses Pembayaran", "Apakah anda akan melakukan proses pembayaran?", "LANJUT", "BATAL");

                        } else {
                            // Uses this fragment's dialog with status false, so OK only closes it
                            // and the signature is kept for a retry.
                            showAlertDialog(getActivity(),"Error",jsonTemp.getString("fiResponseMessage"), false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
