/*
 * Displays an info page whose header, body text and Back/Next targets all come from Global. Back
 * and Next switch screens through MainActivity.displayView, except that a Next value of 57 runs an
 * airline booking payment instead. The payment request is built from Global session data and
 * Global.BookingBuffer, wrapped into Global.vStrTxdData, and sent by PaymentTxRxData, which
 * gathers the TCP reply. On response code "00" the info text currently shown is saved as the
 * transaction record, and the booking code is confirmed in a dialog.
 */
package siar.powerhouse.mas;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import siar.powerhouse.mas.library.AbahFunction;
import siar.powerhouse.mas.library.Global;
import siar.powerhouse.mas.library.TcpClient;
import siar.powerhouse.mas.library.TransparentProgressDialog;

public class Info extends Fragment {
    TextView txtHeader_info,txt_info;
    private Button btnBack_info,btnNext_info;
    private TransparentProgressDialog pd;
    AbahFunction abah;
    TcpClient mTcpClient;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.info, container, false);

        txtHeader_info = (TextView)rootView.findViewById(R.id.txtHeader_info);
        txt_info = (TextView)rootView.findViewById(R.id.txt_info);

        btnBack_info = (Button)rootView.findViewById(R.id.btnBack_info);
        btnNext_info = (Button)rootView.findViewById(R.id.btnNext_info);

        // Lets long info text scroll inside the TextView.
        txt_info.setMovementMethod(new ScrollingMovementMethod());

        abah = new AbahFunction(getActivity());

        btnBack_info.setOnClickListener(new Button.OnClickListener(){

            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).displayView(Global.Back);
            }
        });

        btnNext_info.setOnClickListener(new Button.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Next value 57 is the one case where this screen pays instead of navigating.
                if(Global.Next ==57){
                    Proses_Payment();
                }else{
                    ((MainActivity) getActivity()).displayView(Global.Next);
                }

            }
        });
        txtHeader_info.setText(Global.HeaderInfo);
        txt_info.setText(Global.Info);

        return rootView;
    }

    private void Proses_Payment() {
        JSONObject jsonTemp;
        try {
            jsonTemp = new JSONObject();
            jsonTemp.put("fiApplicationId", Global.vStrAppID);
            jsonTemp.put("fiToken", Global.fiToken);
            jsonTemp.put("fiUserLogin", Global.vStrfiPhone);
            jsonTemp.put("fiTrxDateTime", abah.getDateTimeZone());
            jsonTemp.put("fiBookingCode", Global.BookingBuffer.getBook_id());
            jsonTemp.put("fiProductCode", Global.ProductCode);
            // The booking's total fare is held as text and parsed to an integer for fiAmount.
            jsonTemp.put("fiAmount", Integer.valueOf(Global.BookingBuffer.getTotalfare()));
            // The request text is placed in Global.vStrTxdData before execute(), since the task
            // gives TcpClient only a listener.
            Global.vStrTxdData = abah.CreateMsgRegistration("productV3/10115", Global.Domain, "13939", jsonTemp);
            new PaymentTxRxData().execute();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    class PaymentTxRxData extends AsyncTask<Void, Void, String> {

        String DataRxd;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog before sending request
            pd = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
            pd.setTitle("Airline Payment\nPlease wait...");
            pd.setCancelable(true);
            pd.show();
            DataRxd="";
        }

        protected String doInBackground(Void... params) {
            mTcpClient = new TcpClient(
                    new TcpClient.OnMessageReceived() {
                        @Override
                        public void messageReceived(String message) {
                            // Reply chunks are concatenated in arrival order into DataRxd, which
                            // onPreExecute clears first.
                            DataRxd += message;
                        }
                    });
            mTcpClient.run();
            return DataRxd;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();

            String substr;
            JSONObject jsonUtama;

            if (result.length()>0) {
                substr = abah.ParseHTTPRest(getActivity(), "Airline Payment", result);
                // A ParseHTTPRest result of "01" is not parsed as JSON, and an empty reply is
                // ignored altogether.
                if (!substr.equals("01")) {
                    try {
                        jsonUtama = new JSONObject(substr);
                        if (jsonUtama.getString("fiResponseCode").contentEquals("00")) {
                            // The page body in Global.Info is what gets saved as the log entry for
                            // this payment.
                            abah.SaveLogTransaksi(Global.Info, 1);
                            abah.showAlertDialog(getActivity(), "Informasi", "Status kode booking:\n"+Global.BookingBuffer.getBook_id()+"\nBERHASIL", true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
