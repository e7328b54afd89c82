/*
 * Lets a logged-in user change their PIN using two round trips over TcpClient. The Proses button
 * checks that all three PIN fields are filled and that the two new ones match. ProsesGantiPin then
 * puts a login request in Global.vStrTxdData and starts LoginTxRxData. When the login reply has
 * responseCode 00 and status ACTIVE, that task refreshes the account, token and name in Global and
 * builds a change request with hashes of the old and new PINs. It then starts GantiPswTxRxData,
 * which reports the outcome. Both tasks share the pd and mTcpClient fields and replace them when
 * they start.
 */
package siar.powerhouse.mas;

import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import siar.powerhouse.mas.library.AbahFunction;
import siar.powerhouse.mas.library.Global;
import siar.powerhouse.mas.library.RoundImage;
import siar.powerhouse.mas.library.TcpClient;
import siar.powerhouse.mas.library.TransparentProgressDialog;

public class GantiPinFragment extends Fragment {

    private TransparentProgressDialog pd;

    ImageView ivFoto_ganti_password;
    TextView txtAccount_ganti_password,txtNama_ganti_password;
    EditText edPaswLama_ganti_password,edPaswBaru1_ganti_password,edPaswBaru2_ganti_password;
    Button btnBack_ganti_password,btnProses_ganti_password;

    AbahFunction abah;
    RoundImage roundedImage;
    TcpClient mTcpClient;

    public GantiPinFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.ganti_pin_page, container, false);

        abah = new AbahFunction(getActivity());

        txtNama_ganti_password =(TextView)rootView.findViewById(R.id.txtNama_ganti_password);
        // Global.vStrNamaLengkap must be non-null when the view is built, because it is
        // upper-cased directly.
        txtNama_ganti_password.setText(Global.vStrNamaLengkap.toUpperCase());

        txtAccount_ganti_password =(TextView)rootView.findViewById(R.id.txtAccount_ganti_password);
        txtAccount_ganti_password.setText(Global.QioskuAccount);

        edPaswLama_ganti_password =(EditText)rootView.findViewById(R.id.edPaswLama_ganti_password);
        edPaswBaru1_ganti_password =(EditText)rootView.findViewById(R.id.edPaswBaru1_ganti_password);
        edPaswBaru2_ganti_password =(EditText)rootView.findViewById(R.id.edPaswBaru2_ganti_password);

        ivFoto_ganti_password =(ImageView)rootView.findViewById(R.id.ivFoto_ganti_password);
        ivFoto_ganti_password.setImageBitmap(Global.Photo);
        // A missing photo is replaced by the bundled R.drawable.orang and stored back into Global,
        // so RoundImage always receives a bitmap and later uses find one too.
        if (Global.Photo==null){
            Global.Photo = BitmapFactory.decodeResource(getResources(), R.drawable.orang);
        }
        roundedImage = new RoundImage(Global.Photo);
        ivFoto_ganti_password.setImageDrawable(roundedImage);

        btnBack_ganti_password =(Button)rootView.findViewById(R.id.btnBack_ganti_password);
        btnBack_ganti_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).displayView(7);
            }
        });

        btnProses_ganti_password =(Button)rootView.findViewById(R.id.btnProses_ganti_password);
        btnProses_ganti_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only checks that the fields are non-empty; the content and length of the PINs
                // are not checked here.
                if (edPaswLama_ganti_password.getText().toString().length() >0 && edPaswBaru1_ganti_password.getText().toString().length() >0 && edPaswBaru2_ganti_password.getText().toString().length() >0) {
                    // The comparison is exact, so "1234" and "1234 " count as different and show
                    // the mismatch alert.
                    if (edPaswBaru1_ganti_password.getText().toString().contentEquals(edPaswBaru2_ganti_password.getText().toString())) {
                        ProsesGantiPin();
                    } else {
                        abah.showAlertDialog(getActivity(),"Peringatan","Konfirmasi PIN baru, berbeda",false);
                    }
                } else {
                    abah.showAlertDialog(getActivity(),"Peringatan","Harap memasukkan PIN dengan benar",false);
                }
            }
        });

        return rootView;
    }

    /**
     * Proceeds only when the stored full name has more than one character, which is treated as a
     * sign that the user is logged in. It then re-logs in with the stored Global.vStrMD5Password
     * before the change request is sent.
     */
    private void ProsesGantiPin() {
        if (Global.vStrNamaLengkap.length()>1) {
            Global.vStrRequestCode = "01";

            try {
                JSONObject jsonTemp = new JSONObject();

                jsonTemp.put("fiApplicationId", Global.vStrAppID);
                jsonTemp.put("fiPhone", Global.vStrfiPhone);
                jsonTemp.put("fiPassword", Global.vStrMD5Password);
                // The version gets ".0" appended, for example "1.3" becomes "1.3.0".
                jsonTemp.put("fiVersion",Global.Version + ".0");
                Global.vIntCount      = Long.valueOf(0);

                // LoginTxRxData takes no parameters, so the outgoing message must be placed in
                // Global.vStrTxdData before the task is executed.
                Global.vStrTxdData = abah.CreateMsgRegistration("app/10001", Global.Domain, "13939", jsonTemp);

                // Cleared here so that it becomes true again only after an ACTIVE login reply is
                // handled in onPostExecute.
                Global.vBoolHasLogin = false;
                new LoginTxRxData().execute();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            abah.showAlertDialog(getActivity(),"Information","Please login first",false);
        }
    }
    /**
     * Sends the login message over TCP and, if it succeeds, chains the PIN change request.
     */
    class LoginTxRxData extends AsyncTask<Void, Void, String>{
        String DataRxd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
            pd.setTitle("LOGIN...");
            pd.setCancelable(true);
            pd.show();
            DataRxd = "";
        }

        @Override
        protected String doInBackground(Void... params) {
            // send task ke TCP
            mTcpClient = new TcpClient(new TcpClient.OnMessageReceived() {
                @Override
                public void messageReceived(String message) {
                    DataRxd+=message;
                }
            });
            mTcpClient.run();
            return DataRxd;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            // An empty result means nothing was received before run() returned.
            if (result.length()>0) {
                String ResponCode = "";
                String ResponMsg  = "";
                String Temp       = "";
                String StatusCode = "";

                // A reply without a "\nresponseMessage:" line falls through this block, and no
                // dialog is shown.
                if (result.contains("\nresponseMessage:")) {
                    // The offsets skip the label and one space: "responseCode:" has 13 characters,
                    // so +14 is used, and "responseMessage:" has 16, so +17 is used. For
                    // "responseCode: 00\nresponseMessage: OK\n" this gives "00" and "OK".
                    ResponCode = result.substring(result.indexOf("responseCode:")+14,result.indexOf("\nresponseMessage:"));
                    ResponMsg  = result.substring(result.indexOf("responseMessage:")+17,result.indexOf("\n", result.indexOf("responseMessage:")));

                    if (ResponCode.contentEquals("00")){
                        // The Date and Content-Length headers and a blank line followed by "{"
                        // must all be present. The body is taken from that blank line to the end
                        // of the reply, and the JSON parser skips the leading newlines.
                        if (result.contains("\nDate:") && result.contains("Content-Length:") && result.contains("\n\n{")) {
                            Temp = result.substring(result.indexOf("Content-Length:") + 16, result.indexOf("\n", result.indexOf("Content-Length:")));
                            Temp = result.substring(result.indexOf("\n\n{"));

                            try {
                                JSONObject jsonRxd = new JSONObject(Temp);

                                StatusCode		= jsonRxd.getString("fiStatus");
                                // Any other status, for example "BLOCKED", is shown to the user as
                                // "User: BLOCKED", and the change request is not sent.
                                if (StatusCode.contentEquals("ACTIVE")){
                                    Global.QioskuAccount = jsonRxd.getString("fiQioskuAccount");
                                    Global.fiToken = jsonRxd.getString("fiToken");
                                    Global.vStrNamaLengkap = jsonRxd.getString("fiFirstName") + " " + jsonRxd.getString("fiLastName");
                                    Global.Nama            = jsonRxd.getString("fiFirstName") + " " + jsonRxd.getString("fiLastName");
                                    Global.vBoolHasLogin = true;

                                    try {
                                        JSONObject jsonTemp = new JSONObject();

                                        jsonTemp.put("fiApplicationId", Global.vStrAppID);

                                        jsonTemp.put("fiToken", Global.fiToken);
                                        jsonTemp.put("fiPhone", Global.vStrfiPhone);
                                        // The old and new PINs are read from the fields when the
                                        // login reply arrives, not when the button was pressed.
                                        // They are hashed with Global.fiHashType before being
                                        // sent.
                                        jsonTemp.put("fiPassword", abah.CreateHashFromString(edPaswLama_ganti_password.getText().toString(),Global.fiHashType));
                                        jsonTemp.put("fiNewPassword",abah.CreateHashFromString(edPaswBaru1_ganti_password.getText().toString(),Global.fiHashType));

                                        // Replaces Global.vStrTxdData with the change message;
                                        // this must happen before GantiPswTxRxData executes.
                                        Global.vStrTxdData = abah.CreateMsgRegistration("app/10003", Global.Domain, "13939", jsonTemp);
                                        new GantiPswTxRxData().execute();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                } else {
                                    abah.showAlertDialog(getActivity(),"Status","User: "+StatusCode,false);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    } else {
                        // A code other than "00" is shown together with the server's message, for
                        // example "Response Code = 14" followed by the message on the next line.
                        abah.showAlertDialog(getActivity(),"Info Server","Response Code = "+ResponCode+"\n"+ResponMsg,false);
                    }
                }
            } else {
                abah.showAlertDialog(getActivity(),"Warning","Server not responding",false);
            }
        }
    }


    /**
     * Sends the prepared PIN change message over TCP the same way as LoginTxRxData and reports the
     * result.
     */
    class GantiPswTxRxData extends AsyncTask<Void, Void, String>{
        String DataRxd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
            pd.setTitle("Ganti pin...");
            pd.setCancelable(true);
            pd.show();
            DataRxd = "";
        }

        @Override
        protected String doInBackground(Void... params) {
            // send task ke TCP
            mTcpClient = new TcpClient(new TcpClient.OnMessageReceived() {
                @Override
                public void messageReceived(String message) {
                    DataRxd+=message;
                }
            });
            mTcpClient.run();
            return DataRxd;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            if (result.length()>0) {
                // ParseHTTPRest pulls the body out of the raw reply; a return value of "01" is
                // treated as failure, and this method then shows nothing more.
                String substr  = abah.ParseHTTPRest(getActivity(), "Ganti PIN", result);
                if (!substr.equals("01")) {
                    try {
                        // The success message appears only when the body parses as JSON; a parse
                        // error is only printed.
                        JSONObject jobj = new JSONObject(substr);
                        abah.showAlertDialog(getActivity(),"Ganti PIN","Proses ganti PIN berhasil",true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Reached when the TCP run returned without receiving any data.
                abah.showAlertDialog(getActivity(),"Peringatan","Tidak ada jawaban dari server...!",false);
            }
        }
    }
}
