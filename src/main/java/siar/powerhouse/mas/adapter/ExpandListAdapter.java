/*
 * Feeds an expandable list in which each group row shows a sender and each child row shows one of
 * its messages with a date and time, and also runs an activation flow started from a message's
 * text. KirimAktivasi takes the activation code, user id and phone out of that text and puts them
 * in static fields, then opens a confirmation dialog. On Yes, ProsesAktifasi builds a login
 * request and starts the ProsesLogin task. If login returns status ACTIVE, that task fills the
 * Global session fields and starts AktifasiTxRxData, which sends the activation request and texts
 * the new member. Both tasks share the pd progress dialog, mTcpClient and the outgoing message in
 * Global.vStrTxdData, so login must finish before activation is sent.
 */
package siar.powerhouse.mas.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import siar.powerhouse.mas.MainActivity;
import siar.powerhouse.mas.R;
import siar.powerhouse.mas.library.AbahFunction;
import siar.powerhouse.mas.library.Global;
import siar.powerhouse.mas.library.TcpClient;
import siar.powerhouse.mas.library.TransparentProgressDialog;
import siar.powerhouse.mas.model.ChildExpand;
import siar.powerhouse.mas.model.ParentExpand;

public class ExpandListAdapter extends BaseExpandableListAdapter{
    /**
     * Set by KirimAktivasi and read later by the dialog and by ProsesLogin. Being static, the
     * values are shared by every adapter instance and persist until the next parse overwrites
     * them.
     */
    static String MemberActCode="";
    static String NewMemberId="";
    static String NewMemberPhone="";
    /**
     * Built from the constructor's context; that same context is used for dialogs, the progress
     * spinner and the MainActivity cast.
     */
    private LayoutInflater inflater;
    private ArrayList<ParentExpand> parents;
    TcpClient mTcpClient;
    /**
     * Helper used for alert dialogs, the connectivity check, message building and sending SMS.
     */
    AbahFunction abah;
    /**
     * Created anew in each task's onPreExecute and dismissed in its onPostExecute, so only the
     * most recent task's dialog is held here.
     */
    private TransparentProgressDialog pd;

    // define constructor
    public ExpandListAdapter(Context context, ArrayList<ParentExpand> parents){
        super();
        this.inflater = LayoutInflater.from(context);
        this.parents = parents;
        abah = new AbahFunction(inflater.getContext());
    }

    public ArrayList<ParentExpand> getParents() {
        return parents;
    }

    public void setParents(ArrayList<ParentExpand> parents) {
        this.parents = parents;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Throws IndexOutOfBoundsException for a position outside either list; callers pass
        // positions taken from the counts below.
        return parents.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ParentExpand ParentExpand = parents.get(groupPosition);
        final ChildExpand ChildExpand = ParentExpand.getChildren().get(childPosition);

        // A new row is inflated on every call, and the recycled convertView is replaced rather
        // than reused.
        convertView = inflater.inflate(R.layout.expand_child, parent, false);

        ((TextView) convertView.findViewById(R.id.child_dateTime)).setText(ChildExpand.getDateTime());
        ((TextView) convertView.findViewById(R.id.child_contentMessage)).setText(ChildExpand.getContentMessage());

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose child list is null reports zero children, so it can be shown but not
        // expanded into rows.
        return((parents.get(groupPosition).getChildren() != null)
                ? parents.get(groupPosition).getChildren().size() : 0);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parents.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Assumes parents is not null; unlike isEmpty, this has no null check.
        return parents.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final ParentExpand ParentExpand = parents.get(groupPosition);

        // As with the child rows, each group row is inflated anew and only the sender text is
        // filled in.
        convertView = inflater.inflate(R.layout.expand_parent, parent, false);

        ((TextView) convertView.findViewById(R.id.parent_fromMessage)).setText(ParentExpand.getFromMessage());
        return convertView;
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    public boolean isEmpty(){
        // A null list counts as empty, as well as a list with no groups.
        return (parents == null || parents.isEmpty());
    }

    public boolean areAllItemsEnabled(){
        return true;
    }

    /**
     * Starts the flow only when the text contains both markers. Example: for "Pengirim:
     * 0812\nSMS:\nQQACT Code:AB12, UserID:77", the code is taken from just after "QQACT Code:" (11
     * characters) up to ", UserID:", giving "AB12". The id runs from after ", UserID:" (9
     * characters) to the end of the text, giving "77". The phone starts 10 characters after
     * "Pengirim:" (past the colon and a space) and ends at "\nSMS:\n", giving "0812".
     */
    public void KirimAktivasi(String Datanya){
        if(Datanya.contains("QQACT Code:")&&Datanya.contains("Pengirim:")) {
            int codeStart = Datanya.indexOf("QQACT Code:") + 11;
            int codeEnd = Datanya.indexOf(", UserID:");
            int idMarker = Datanya.indexOf(", UserID:");
            int phoneStart = Datanya.indexOf("Pengirim:") + 10;
            int phoneEnd = Datanya.indexOf("\nSMS:\n");
            // A missing ", UserID:" or "\nSMS:\n" gives -1, which fails these checks. The method
            // then returns quietly, before any static field is changed.
            if (codeEnd < codeStart || idMarker < 0 || phoneEnd < phoneStart) {
                return;
            }
            MemberActCode=Datanya.substring(codeStart,codeEnd);
            NewMemberId=Datanya.substring(idMarker+9);
            NewMemberPhone=Datanya.substring(phoneStart,phoneEnd);
            // Only continues when the stored full name has more than three characters; ProsesLogin
            // fills that name from the first and last name. Otherwise an alert is shown.
            if(Global.vStrNamaLengkap.length()>3){
                KonfirmasiAktifasi();
            }
            else{
                abah.showAlertDialog(inflater.getContext(), "Kesalahan", "Anda harus login terlebih dahulu", false);
            }
        }
    }

    /**
     * Shows a yes/no dialog built from the dialog_yes_no_kiri layout that lists the stored name,
     * phone and code. Processing begins only when the yes button is pressed.
     */
    private void KonfirmasiAktifasi() {
        final Dialog dialog = new Dialog(inflater.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_yes_no_kiri);
        TextView tv = (TextView) dialog.findViewById(R.id.YesNoKiriString);
        TextView tvtitle = (TextView) dialog.findViewById(R.id.YesNoKiriTitle);
        Button BtnYa = (Button) dialog.findViewById(R.id.YesNoKiriYes);
        Button BtnTdk = (Button) dialog.findViewById(R.id.YesNoKiriNo);
        tvtitle.setText("Konfirmasi");
        /* Gets the current date and time */
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("EEE, MMM/d/yyyy, HH:mm:ss");
        String PopUpMessage="Aktivasi oleh: "+Global.vStrNamaLengkap+"\nNo.HP: "+NewMemberPhone+"\nKode Aktivasi: "+MemberActCode+"\nApakah akan diproses?";
        tv.setText(PopUpMessage);
        ((MainActivity)inflater.getContext()).PlaySoundCorrect(true);
        BtnYa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ProsesAktifasi only starts an asynchronous task, so the dialog is dismissed
                // right away without waiting for the server.
                ProsesAktifasi();
                dialog.dismiss();
            }
        });
        BtnTdk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Always logs in again before activating. The activation request in ProsesLogin needs the
     * fiToken that this login returns.
     */
    private void ProsesAktifasi(){
        Global.vStrRequestCode="01";
        if (abah.isConnectingToInternet()) {
            try {
                JSONObject jsonTemp = new JSONObject();
                jsonTemp.put("fiApplicationId", Global.vStrAppID);
                jsonTemp.put("fiPhone", Global.vStrfiPhone);
                jsonTemp.put("fiPassword", Global.vStrMD5Password);
                jsonTemp.put("fiVersion", Global.Version + ".0");

                // The built message goes into Global.vStrTxdData instead of into the task's
                // arguments, and ProsesLogin is started with none.
                Global.vStrTxdData = abah.CreateMsgRegistration("app/10001", Global.Domain, "13939", jsonTemp);
                // Cleared before the request so the flag is true only after ProsesLogin sees
                // status ACTIVE.
                Global.vBoolHasLogin = false;
                new ProsesLogin().execute();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Internet connection is not present
            abah.showAlertDialog(inflater.getContext(), "Kesalahan", "Anda harus login terlebih dahulu", false);
        }
    }

    /**
     * Second step of the flow: sends the activation request that ProsesLogin stored in
     * Global.vStrTxdData and handles the reply on the UI thread.
     */
    class AktifasiTxRxData extends AsyncTask<Void, Void, String> {
        String DataRxd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new TransparentProgressDialog(inflater.getContext(), R.drawable.spinner);
            pd.setTitle("Please wait...");
            pd.setCancelable(true);
            pd.show();
            // Reset on the UI thread before doInBackground appends to it, so the reply starts from
            // an empty string.
            DataRxd="";
        }

        @Override
        protected String doInBackground(Void... params) {

            // create a TcpClient that collects every received message
            mTcpClient = new TcpClient(new TcpClient.OnMessageReceived() {
                @Override
                public void messageReceived(String message) {
                    DataRxd+=message;
                }
            });
            // run() is called directly on the background thread. Whatever messageReceived has
            // added by the time it returns becomes the result passed to onPostExecute.
            mTcpClient.run();
            return DataRxd;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            String ResponCode = "";
            String ResponMsg = "";
            String Content = "";
            String JsonNya = "";
            // An empty reply gives the network alert. A reply without "\nresponseMessage:" shows
            // nothing at all.
            if (result.length() > 0) {
                if (result.contains("\nresponseMessage:")) {
                    // "responseCode:" is 13 characters, so +14 skips the colon and one separator.
                    // The message runs to the end of its line.
                    ResponCode = result.substring(result.indexOf("responseCode:") + 14, result.indexOf("\nresponseMessage:"));
                    // "responseMessage:" is 16 characters, so +17 skips the colon and one
                    // separator. Example: "responseCode: 00\nresponseMessage: OK\n" gives code
                    // "00" (indexes 14 to 16) and message "OK".
                    ResponMsg = result.substring(result.indexOf("responseMessage:") + 17, result.indexOf("\n", result.indexOf("responseMessage:")));
                    if(ResponCode.contentEquals("00")) {
                        // With code "00", a reply lacking the Date header, the Content-Length
                        // header or a blank line followed by "{" shows no dialog.
                        if (result.contains("\nDate:") && result.contains("Content-Length:") && result.contains("\n\n{")) {
                            Content = result.substring(result.indexOf("Content-Length:") + 16, result.indexOf("\n", result.indexOf("Content-Length:")));
                            // The body is taken from the blank line onward; the JSONObject parser
                            // skips the two leading newlines before the "{".
                            JsonNya = result.substring(result.indexOf("\n\n{"));
                            if(ResponCode.contentEquals("00")){
                                if (result.contains("\nDate:") && result.contains("Content-Length:")) {
                                    Content = result.substring(result.indexOf("Content-Length:") + 16, result.indexOf("\n", result.indexOf("Content-Length:")));
                                    JsonNya = result.substring(result.indexOf("\n\n{"));
                                    try {
                                        JSONObject jsonRxd = new JSONObject(JsonNya);
                                        if(jsonRxd.getString("fiStatus").contentEquals("ACTIVE")){
                                            // The SMS goes to the phone parsed in KirimAktivasi
                                            // and includes the fiNewMemberQvaAccount value from
                                            // the reply. The alert that follows depends on whether
                                            // sendsms reports success.
                                            if(abah.sendsms(NewMemberPhone,
                                                    "Selamat bergabung dengan Win, User Phone anda:"+
                                                            NewMemberPhone+
                                                            ", dan Akun bni: "+jsonRxd.getString("fiNewMemberQvaAccount")+
                                                            ". Isi Akun anda melalui ATM dengan kode bank 167")){
                                                abah.showAlertDialog(inflater.getContext(), "Informasi", "SMS notifikasi aktif ke User Phone: "+NewMemberPhone, true);
                                            }
                                            else{
                                                abah.showAlertDialog(inflater.getContext(), "Kesalahan", "Gagal kirim SMS notifikasi ke User Phone: "+NewMemberPhone, false);
                                            }
                                        }
                                        else {
                                            // Any status other than ACTIVE is shown to the user as
                                            // it was received.
                                            abah.showAlertDialog(inflater.getContext(), "Status", "Status: "+jsonRxd.getString("fiStatus"), false);
                                        }
                                    } catch (JSONException e) {
                                        // JSON error
                                        e.printStackTrace();
                                    }
                                }
                            }
                            else{
                                abah.showAlertDialog(inflater.getContext(), "Info Server", "Response Code = " + ResponCode + "\n" + ResponMsg, false);
                            }
                        }
                    }
                    else
                    {
                        abah.showAlertDialog(inflater.getContext(), "Informasi", "Aktifasi gagal, RC=" + ResponCode+"\n" + ResponMsg, false);
                    }
                }
            } else {
                abah.showAlertDialog(inflater.getContext(), "Informasi", "Jaringan bermasalah...!...!", false);
            }
        }
    }

    /**
     * Copies a checkbox's checked state into the ChildExpand it was created for.
     */
    private final class CheckUpdateListener implements CompoundButton.OnCheckedChangeListener {
        private final ChildExpand childExpand;

        private CheckUpdateListener(ChildExpand childExpand) {
            this.childExpand = childExpand;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            childExpand.setChecked(isChecked);
            Boolean checked = childExpand.isChecked();
        }
    }

    /**
     * First step of the flow: logs in with the request built by ProsesAktifasi and, on success,
     * queues the activation request.
     */
    class ProsesLogin extends AsyncTask<Void, Void, String> {
        String DataRxd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new TransparentProgressDialog(inflater.getContext(), R.drawable.spinner);
            pd.setTitle("LOGIN...");
            pd.setCancelable(true);
            pd.show();
            DataRxd="";
        }

        @Override
        protected String doInBackground(Void... params) {
            // create a TcpClient that collects every received message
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
            String ResponCode = "";
            String ResponMsg;
            String Content;
            String JsonNya;
            if(result.length()> 0) {
                if (result.contains("\nresponseMessage:")) {
                    // Parsed with the same offsets as in AktifasiTxRxData.onPostExecute.
                    ResponCode = result.substring(result.indexOf("responseCode:") + 14, result.indexOf("\nresponseMessage:"));
                    ResponMsg = result.substring(result.indexOf("responseMessage:") + 17, result.indexOf("\n", result.indexOf("responseMessage:")));
                    // A code other than "00" ends the flow here with no alert, and an empty reply
                    // does too.
                    if(ResponCode.contentEquals("00")) {
                        if (result.contains("\nDate:") && result.contains("Content-Length:") && result.contains("\n\n{")) {
                            Content = result.substring(result.indexOf("Content-Length:") + 16, result.indexOf("\n", result.indexOf("Content-Length:")));
                            JsonNya = result.substring(result.indexOf("\n\n{"));
                            try {
                                JSONObject jsonRxd = new JSONObject(JsonNya);
                                if (jsonRxd.getString("fiStatus").contentEquals("ACTIVE")) {
                                    // These Global values are set only when the status is ACTIVE.
                                    // The full name stored here is what lets KirimAktivasi pass
                                    // its length check on later calls.
                                    Global.QioskuAccount = jsonRxd.getString("fiQioskuAccount");
                                    Global.fiToken = jsonRxd.getString("fiToken");
                                    Global.vStrNamaLengkap = jsonRxd.getString("fiFirstName") + " " + jsonRxd.getString("fiLastName");
                                    Global.Nama = jsonRxd.getString("fiFirstName") + " " + jsonRxd.getString("fiLastName");
                                    Global.vBoolHasLogin = true;

                                    JSONObject jsonActive = new JSONObject();
                                    try {
                                        jsonActive.put("fiApplicationId", Global.vStrAppID);
                                        jsonActive.put("fiToken", Global.fiToken);
                                        jsonActive.put("fiPhone", Global.vStrfiPhone);
                                        jsonActive.put("fiPassword", Global.vStrMD5Password);
                                        // Uses the static code and phone from the last
                                        // KirimAktivasi parse; a newer parse before this point
                                        // would change what is sent.
                                        jsonActive.put("fiNewMemberActCode", MemberActCode);
                                        jsonActive.put("fiNewMemberPhone", NewMemberPhone);
                                        Global.vStrTxdData = abah.CreateMsgRegistration("acc/20001", Global.Domain, "13939", jsonActive);
                                        // Chained from here so the activation request is sent only
                                        // after a successful login has supplied the token.
                                        new AktifasiTxRxData().execute();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (JSONException e) {
                                // JSON error
                                e.printStackTrace();

                            }
                        } else {
                            // Reached when the code is "00" but the headers or JSON body are
                            // missing.
                            abah.showAlertDialog(inflater.getContext(), "Info Server", "Response Code = " + ResponCode + "\n" + ResponMsg, false);
                        }
                    }
                }
                else{
                    // A reply that is not empty but has no responseMessage line is reported as no
                    // response from the server.
                    abah.showAlertDialog(inflater.getContext(), "Warning", "Server not responding", false);
                }
            }
        }
    }
}
