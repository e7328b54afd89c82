/*
 * Shows a deposit form for the product selected in Global.ProductCode, takes an amount and a PIN,
 * and sends the transaction over TCP. The amount field's focus listener parses the typed digits
 * into Nominal and reformats them, so the Process button calls that listener first and then
 * validates. On submit a JSON body is built from Global session values and the hashed PIN, wrapped
 * by AbahFunction.CreateMsgRegistration and stored in Global.vStrTxdData before ibadahTxRxData
 * runs, because the task passes TcpClient only a listener. On response code "00" the fragment
 * plays a sound, saves a receipt text to the transaction log and shows a success dialog.
 */
package siar.powerhouse.mas;

import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import siar.powerhouse.mas.library.AbahFunction;
import siar.powerhouse.mas.library.Global;
import siar.powerhouse.mas.library.RoundImage;
import siar.powerhouse.mas.library.TcpClient;
import siar.powerhouse.mas.library.TransparentProgressDialog;

public class IbadahFragment extends Fragment {
    TextView txtNama_ibadah,txtHeader_ibadah,txtAccount_ibadah;
    EditText edInput_ibadah,edPIN_ibadah;
    ImageView ivFoto_ibadah;
    Button btnBack_ibadah,btnProses_ibadah;
    private TransparentProgressDialog pd;
    RoundImage roundedImage;
    AbahFunction abah;
    TcpClient mTcpClient;

    /**
     * Label chosen in onCreateView from the product code; it is the screen header, the title
     * passed to ParseHTTPRest and the name used in the receipt and the success dialog.
     */
    String StrJenisSetoran;
    String Akunmasjid = "080000000000";
    /**
     * Amount in whole rupiah that is sent as fiAmount and printed on the receipt; it is set when
     * the input loses focus and reset to 0 when the input gains focus.
     */
    int Nominal=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.ibadah, container, false);
        abah = new AbahFunction(getActivity());

        txtNama_ibadah =(TextView) rootView.findViewById(R.id.txtNama_ibadah);
        txtHeader_ibadah =(TextView) rootView.findViewById(R.id.txtHeader_ibadah);
        txtNama_ibadah.setText(Global.vStrNamaLengkap.toUpperCase());

        txtAccount_ibadah = (TextView)rootView.findViewById(R.id.txtAccount_ibadah);
        txtAccount_ibadah.setText("Akun: "+ Global.QioskuAccount + "\nSaldo: Rp." + Global.StrSaldo);

        edInput_ibadah = (EditText)rootView.findViewById(R.id.edInput_ibadah);
        edPIN_ibadah = (EditText)rootView.findViewById(R.id.edPIN_ibadah);

        // Maps each of the five known product constants to its label; any other code leaves the
        // label unset.
        if(Global.ProductCode.contentEquals(Global.PRD_INFAQ))StrJenisSetoran="Setoran Infaq";
        else if(Global.ProductCode.contentEquals(Global.PRD_SHADAQOH))StrJenisSetoran="Setoran Shadaqah";
        else if(Global.ProductCode.contentEquals(Global.PRD_WAKAF))StrJenisSetoran="Setoran Waqaf";
        else if(Global.ProductCode.contentEquals(Global.PRD_ZAKATMAL))StrJenisSetoran="Setoran Zakat Mal";
        else if(Global.ProductCode.contentEquals(Global.PRD_ZAKATFITRAH))StrJenisSetoran="Setoran Zakat Fitrah";

        txtHeader_ibadah.setText(StrJenisSetoran);

        ivFoto_ibadah = (ImageView) rootView.findViewById(R.id.ivFoto_ibadah);
        ivFoto_ibadah.setImageBitmap(Global.Photo);
        // If no user photo is loaded, a bundled default image is decoded and stored back into
        // Global.Photo, so the rounded drawable always has a bitmap to wrap.
        if(Global.Photo==null)Global.Photo = BitmapFactory.decodeResource(getResources(), R.drawable.orang);
        roundedImage = new RoundImage(Global.Photo);
        ivFoto_ibadah.setImageDrawable(roundedImage);

        edInput_ibadah.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On losing focus the raw digits become Nominal and are shown formatted, e.g.
                // "150000" gives Nominal 150000 and the text "Rp.150,000" (the separator follows
                // the device locale). Text that is not a plain integer, such as an empty field or
                // one already formatted, throws, and both field and Nominal are left unchanged.
                if(!hasFocus) {
                    try{
                        Nominal = Integer.valueOf(edInput_ibadah.getText().toString());
                        edInput_ibadah.setText("Rp."+new DecimalFormat("##,##0").format(Nominal));
                    }catch(Exception e){e.printStackTrace();}
                }
                else
                {
                    // Clearing the field on focus makes the user retype plain digits instead of
                    // editing the formatted "Rp." text, which could not be parsed.
                    edInput_ibadah.setText("");
                    Nominal=0;
                }
            }
        });

        btnBack_ibadah=(Button)rootView.findViewById(R.id.btnBack_ibadah);
        btnBack_ibadah.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).displayView(7);
            }
        });

        btnProses_ibadah=(Button)rootView.findViewById(R.id.btnProses_ibadah);
        btnProses_ibadah.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Runs the focus-lost handler manually while the field still has focus, so a
                // number that was just typed is parsed into Nominal before it is checked and sent.
                if (edInput_ibadah.hasFocus()) edInput_ibadah.getOnFocusChangeListener().onFocusChange(edInput_ibadah, false);

                JSONObject jsonTemp;
                // The amount field must be non-empty and the PIN at least four characters long;
                // otherwise a warning dialog is shown and nothing is sent.
                if(edInput_ibadah.getText().toString().length()>0){
                    if(edPIN_ibadah.getText().toString().length()>3) {
                        try {
                            jsonTemp = new JSONObject();
                            jsonTemp.put("fiApplicationId", Global.vStrAppID);
                            jsonTemp.put("fiToken", Global.fiToken);
                            jsonTemp.put("fiUserLogin", Global.vStrfiPhone);
                            jsonTemp.put("fiTrxDateTime", abah.getDateTimeZone());
                            jsonTemp.put("fiProductCode", Global.ProductCode);
                            jsonTemp.put("fiAmount", Nominal);
                            // The PIN is hashed with the algorithm named in Global.fiHashType, so
                            // only the hash goes into the request.
                            jsonTemp.put("fiPassword", abah.CreateHashFromString(edPIN_ibadah.getText().toString(), Global.fiHashType));
                            Global.vStrTxdData = abah.CreateMsgRegistration("productV3/15001", Global.Domain, "13939", jsonTemp);
                            Log.d(Global.TagDebug,"Tx Ibadah:" + jsonTemp.toString());
                            new ibadahTxRxData().execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else
                        abah.showAlertDialog(getActivity(), "Peringatan", "Harap memasukkan PIN dengan benar", false);
                }
                else
                    abah.showAlertDialog(getActivity(), "Peringatan", "Harap memasukkan nilai uang  dengan benar", false);
            }
        });
        return rootView;
    }

    /**
     * Sends the prepared request and collects the reply off the UI thread, then reads the reply on
     * the UI thread; the progress dialog is kept in the fragment field pd.
     */
    class ibadahTxRxData extends AsyncTask<Void, Void, String> {

        String DataRxd;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog before sending request
            pd = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
            pd.setTitle("Mohon bersabar...");
            pd.setCancelable(true);
            pd.show();
            DataRxd="";
        }

        protected String doInBackground(Void... packet) {
            mTcpClient = new TcpClient(
                    new TcpClient.OnMessageReceived() {
                        @Override
                        public void messageReceived(String message) {
                            // Reply chunks are appended in the order they arrive; DataRxd is reset
                            // in onPreExecute so a new run does not carry over old text.
                            DataRxd += message;
                        }
                    });
            // run() blocks this worker thread, and DataRxd is returned only after it returns.
            mTcpClient.run();
            return DataRxd;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            // Stops after the dialog is dismissed if the fragment is no longer attached, because
            // the code below needs the activity for parsing, sound and dialogs.
            if (getActivity() == null) return;

            String substr,PrintMessage;
            JSONObject jsonUtama;
            Date currentTime;
            SimpleDateFormat sdf;
            String formattedPrice,TransactionNumber;

            // An empty reply shows nothing here, and a ParseHTTPRest result of "01" is not parsed
            // as JSON.
            if (result.length()>0) {
                substr = abah.ParseHTTPRest(getActivity(), StrJenisSetoran, result);
                if (!substr.equals("01")) {
                    try {
                        jsonUtama = new JSONObject(substr);
                        // Only response code "00" produces the receipt and success dialog; any
                        // other code ends without further output from this method.
                        if (jsonUtama.getString("fiResponseCode").contentEquals("00")) {
                            TransactionNumber = jsonUtama.getString("TransactionNumber");
                            currentTime = new Date();
                            sdf = new SimpleDateFormat("EEE, MMM/d/yyyy, HH:mm:ss");
                            formattedPrice = new DecimalFormat("##,##0").format(Nominal);

                            ((MainActivity) getActivity()).PlaySoundCorrect(true);
                            PrintMessage = "Bukti " + StrJenisSetoran + "\n" + sdf.format(currentTime) + "\n==============================\n"
                                    + "No.Transaksi    : " + TransactionNumber
                                    + "\nNo.HP Pengirim  : " + Global.vStrfiPhone
                                    + "\nJumlah Uang (Rp): " + formattedPrice
                                    + "\nStatus                 : Berhasil"
                                    + "\n==============================\nRESI INI SEBAGAI TANDA BUKTI\nHARAP DISIMPAN\n\n";

                            // The receipt built above, stamped with the device's current time, is
                            // saved to the transaction log.
                            abah.SaveLogTransaksi(PrintMessage, 1);
                            abah.showAlertDialog(getActivity(), "Informasi", StrJenisSetoran + " berhasil", true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
