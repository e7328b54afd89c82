/*
 * Builds the front screen: it inflates the layout, fills the version and address labels from the
 * package info and Global, and wires each tap to MainActivity.displayView with a fixed index.
 * Tapping the logo outside the PRODUCTION target opens a configuration dialog instead. Its SAVE
 * button validates five fields, copies them into Global and writes them as one JSON line to
 * Konfigurasi.txt through FileSystem. A background task can post a string body to a URL through
 * JSONParser and keep the reply in the shared json field, showing the pd spinner while it runs. A
 * helper alert sends the user to the system location settings.
 */
package siar.powerhouse.mas;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import siar.powerhouse.mas.library.AbahFunction;
import siar.powerhouse.mas.library.BTPrinter;
import siar.powerhouse.mas.library.FileSystem;
import siar.powerhouse.mas.library.Global;
import siar.powerhouse.mas.library.JSONParser;
import siar.powerhouse.mas.library.TransparentProgressDialog;

public class FrontFragment extends Fragment {

    /**
     * Spinner created in SendHttpRequestTask.onPreExecute and dismissed in its onPostExecute; each
     * run replaces the previous instance.
     */
    private TransparentProgressDialog pd;

    private String ServerURL = "http://chat-server.example:9090/plugins/restapi/v1/chatrooms";

    String DataPrint;
    ImageView image_front_page;
    Button btnSignIn_Front,btnSignUp_Front;
    TextView txtFAQ,txtVersi,txtAddress,txtPoweredBy;

    AbahFunction abah;

    BTPrinter mprinter = new BTPrinter();

    static InputStream is = null;
    static JSONObject jObj = null;

    private JSONParser jsonParser = new JSONParser();
    /**
     * Holds the last reply from getJSONFromUrl; it starts as an empty object, so doInBackground
     * returns "{}" if no reply was ever assigned.
     */
    JSONObject json = new JSONObject();

    public FrontFragment(){}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Records the front page as the current position in Global before the layout is built.
        Global.POSISI_FRAGMENT = Global.FRAGMENT_FRONTPAGE;

        View rootView = inflater.inflate(R.layout.front_page, container, false);

        abah = new AbahFunction(getActivity());

        txtVersi = (TextView) rootView.findViewById(R.id.txtVersi);

        txtAddress = (TextView) rootView.findViewById(R.id.txtAddress);
        // The address replaces the layout's text only when it is longer than 10 characters; a
        // shorter or empty value leaves the default text.
        if (Global.AddressNow.length() > 10) {
            txtAddress.setText(Global.AddressNow);
        }

        ImageView logopage = (ImageView)rootView.findViewById(R.id.image_front_page);

        try {
            // If the package lookup throws NameNotFoundException, the catch only prints it, so the
            // label keeps its layout text and the listeners below are still attached.
            String version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;

            // A port of 13991 appends " DEVEL" to the version, so versionName "1.4" is shown as
            // "Version: 1.4 DEVEL".
            if (Global.vIntPort == 13991) {
                version = version+ " DEVEL";
            }

            // The label is built as three lines: a "Powered by" line, a fixed name line and the
            // version line, with leading spaces for alignment.
            String vers = "     Powered by\n";
            vers += "Contoh Studio\n";
            vers += "     Version: "+version;



            txtVersi.setText(vers);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        txtVersi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).displayView(1);
            }
        });

        btnSignIn_Front =(Button)rootView.findViewById(R.id.btnSignIn_Front);
        btnSignIn_Front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).displayView(4);
            }
        });

        btnSignUp_Front =(Button)rootView.findViewById(R.id.btnSignUp_Front);
        btnSignUp_Front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).displayView(5);
            }
        });

        ImageView image_front_page= (ImageView)rootView.findViewById(R.id.image_front_page);
        image_front_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target is compared exactly, so any other value, including a different letter
                // case, opens the configuration dialog instead of view 2.
                if (Global.Target.contentEquals("PRODUCTION")) {
                    ((MainActivity) getActivity()).displayView(2);
                } else {
                    DialogSettingApp();
                }

            }
        });

        txtFAQ=(TextView)rootView.findViewById(R.id.txtFAQ);
        txtFAQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((MainActivity) getActivity()).displayView(2);
            }
        });

        return rootView;
    }

    /**
     * Shows an untitled dialog on a transparent background, prefilled with the current Global
     * settings, so pressing SAVE without edits writes the same values back.
     */
    void DialogSettingApp() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_set_app);

        TextView tvtitle = (TextView)dialog.findViewById(R.id.txt_title_dialog_app);

        final EditText edMerchant_dialog_app = (EditText)dialog.findViewById(R.id.edMerchant_dialog_app);
        final EditText edTerminal_dialog_app = (EditText)dialog.findViewById(R.id.edTerminal_dialog_app);
        final EditText edAppID_dialog_app = (EditText)dialog.findViewById(R.id.edAppID_dialog_app);
        final EditText edIP_dialog_app = (EditText)dialog.findViewById(R.id.edIP_dialog_app);
        final EditText edPort_dialog_app = (EditText)dialog.findViewById(R.id.edPort_dialog_app);

        Button BtnYa = (Button)dialog.findViewById(R.id.btnProses_dialog_app);
        Button BtnTidak = (Button)dialog.findViewById(R.id.btnBack_dialog_app);

        tvtitle.setText("KONFIGURASI");
        BtnYa.setText("SAVE");
        BtnTidak.setText("CANCEL");

        edMerchant_dialog_app.setText(Global.MerchantID);
        edTerminal_dialog_app.setText(Global.TerminalID);
        edAppID_dialog_app.setText(Global.vStrAppID);
        edIP_dialog_app.setText(Global.Domain);
        // The int port is shown as text and parsed back to an int on SAVE.
        edPort_dialog_app.setText(String.valueOf(Global.vIntPort));

        BtnYa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Length rules: port more than 3 characters, domain more than 8, merchant more
                // than 10, terminal more than 5, and app ID exactly 3. For example, port "9090"
                // passes but "443" fails, and app ID "AB" or "ABCD" fails.
                if (edPort_dialog_app.getText().toString().length()>3 && edIP_dialog_app.getText().toString().length()>8 && edMerchant_dialog_app.getText().toString().length()>10 && edTerminal_dialog_app.getText().toString().length()>5 && edAppID_dialog_app.getText().toString().length() == 3 ) {
                    try {
                        JSONObject jsonSetting = new JSONObject();
                        // The port is parsed before any Global is assigned, so a non-numeric port
                        // such as "90a0" throws NumberFormatException and leaves every stored
                        // setting unchanged.
                        int port                   = Integer.parseInt(edPort_dialog_app.getText().toString());

                        Global.MerchantID          = edMerchant_dialog_app.getText().toString();
                        Global.TerminalID          = edTerminal_dialog_app.getText().toString();
                        Global.vStrAppID           = edAppID_dialog_app.getText().toString();
                        Global.Domain              = edIP_dialog_app.getText().toString();
                        Global.vIntPort            = port;

                        jsonSetting.put("fiDomain",Global.Domain);
                        // The JSON keeps the port as a string, while Global.vIntPort stays an int.
                        jsonSetting.put("fiPort", String.valueOf(Global.vIntPort));
                        jsonSetting.put("fiMerchantID", Global.MerchantID);
                        jsonSetting.put("fiTerminalID", Global.TerminalID);
                        jsonSetting.put("fiAppID", Global.vStrAppID);

                        ArrayList<String> strlist = new ArrayList<String>();
                        strlist.clear();
                        // The file receives a single line that holds the whole settings object.
                        strlist.add(0, jsonSetting.toString());

                        FileSystem.WriteToFile("Konfigurasi.txt",strlist);

                        Toast.makeText(getActivity(),"Konfigurasi berhasil disimpan",Toast.LENGTH_SHORT).show();

                    }catch (JSONException e){
                        e.printStackTrace();
                    }catch (NumberFormatException e){
                        abah.showAlertDialog(getActivity(), "Informasi", "Mohon diisi dengan benar", false);
                    }
                } else {
                    abah.showAlertDialog(getActivity(), "Informasi", "Mohon diisi dengan benar", false);
                }


                // The dialog closes on every path, including failed validation, so the user has to
                // reopen it to retry.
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
     * Posts a body to a URL off the UI thread and returns the reply as a JSON string, with the
     * spinner shown for the whole request.
     */
    private class SendHttpRequestTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
            pd.setTitle("Request ke server");
            pd.setCancelable(true);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Expects exactly the URL in params[0] and the body in params[1]; passing fewer than
            // two throws ArrayIndexOutOfBoundsException.
            String url = params[0];
            String datanya = params[1];


            try {
                StringEntity se = new StringEntity(datanya);
                // Writes the shared json field. If the body cannot be encoded, the field keeps its
                // previous value, and that value is what gets returned.
                json = jsonParser.getJSONFromUrl(url, se);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return json.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();

        }
    }

    /**
     * Asks the user whether to open the system location settings; choosing Cancel only closes the
     * dialog.
     */
    public void showSettingsAlert()
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        // Setting Dialog Title
        alertDialog.setTitle("SETTINGS");

        // Setting Dialog Message
        alertDialog.setMessage("Enable Location Provider! Go to settings menu?");

        // On pressing Settings button
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog,int which) {
                // Starts the settings screen without waiting for a result; nothing here rechecks
                // location when the user comes back.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                getActivity().startActivity(intent);
            }
        });

        // On pressing Cancel button
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog,int which)
            {
                dialog.cancel();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }
}
