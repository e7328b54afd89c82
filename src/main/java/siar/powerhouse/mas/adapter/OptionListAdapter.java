/*
 * Binds an array of ChildOption entries to list rows that show a name and an icon, and turns each
 * row into a trigger for an action on whichever item group is currently flagged. A row click
 * checks AbahFunction's checklist flags in a fixed order and records the first match in
 * JenisGroup. TanyaBuktiViaApa then picks a dialog by the option's label: Email, Sms, Print and
 * Delete open a confirmation, while Tampilkan opens either the invoice payment dialog or the
 * reversal dialog. Confirmed payments and reversals store a request built by CreateMsgRegistration
 * in Global.vStrTxdData, reset Global.vIntCount, then run a TcpClient on a background thread and
 * show the parsed reply. Shared state lives in Global (Invoice, jastel, the request buffer) and in
 * JenisGroup, which a click must set before the label dispatch reads it.
 */
package siar.powerhouse.mas.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.telephony.SmsManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import siar.powerhouse.mas.R;
import siar.powerhouse.mas.library.AbahFunction;
import siar.powerhouse.mas.library.BTPrinter;
import siar.powerhouse.mas.library.DatabaseHelper;
import siar.powerhouse.mas.library.Global;
import siar.powerhouse.mas.library.TcpClient;
import siar.powerhouse.mas.library.TransparentProgressDialog;
import siar.powerhouse.mas.model.ChildOption;

public class OptionListAdapter extends ArrayAdapter<ChildOption> {
    private Context _context;
    /**
     * The same array handed to the superclass; getView indexes it directly by position, so it must
     * stay aligned with what the ArrayAdapter holds.
     */
    private ChildOption[] items;

    /**
     * Row layout inflated for each new row; it must contain the name_item and icon_item views that
     * getView looks up.
     */
    int layoutResourceId;

    // Tcp Reversal
    TcpClient mTcpClient;
    // Json Reversal
    JSONObject jsonTemp;
    // Program Variable
    AbahFunction abah;
    // Program Variable
    int JenisGroup;
    /**
     * Spinner shared by ReversalTxRxData: it is created in onPreExecute and dismissed in
     * onPostExecute, so each new task replaces the reference.
     */
    private TransparentProgressDialog pd;

    /**
     * Keeps the context, layout id and array because getView inflates and indexes them itself
     * instead of using ArrayAdapter's default row.
     */
    public OptionListAdapter(
            Context context, int layoutResourceId, ChildOption[] items) {
        super(context, layoutResourceId, items);
        this.items = items;
        this.layoutResourceId = layoutResourceId;
        this._context = context;
    }

    /**
     * Rows are recycled: a fresh view is inflated only when convertView is null, otherwise the
     * cached ItemHolder is reused and only text, icon and listener are rebound.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ItemHolder holder;
        //inflate the layout
        if (v == null) {
            LayoutInflater inflater =
                    (LayoutInflater) _context.getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);

            v = inflater.inflate(layoutResourceId, parent, false);

            holder = new ItemHolder();
            holder.text_name = (TextView) v.findViewById(R.id.name_item);
            holder.icon_item = (ImageView) v.findViewById(R.id.icon_item);

            // The holder is stored as the tag so the else branch can skip findViewById; a recycled
            // view not created here would fail that cast.
            v.setTag(holder);
        } else {
            holder = (ItemHolder) v.getTag();
        }
        // object item based on the position
        final ChildOption itemChild = items[position];

        holder.text_name.setText(itemChild.getNameItem());
        holder.icon_item.setBackgroundResource(itemChild.getIcon());

        // The listener is replaced on every bind, so a recycled row acts on the item now at its
        // position, which is why itemChild is final and captured.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are read fresh on every click, so switching groups between clicks
                // changes the action. The first true flag wins: with both the SMS and Invoice
                // flags set, JenisGroup becomes 1 and the invoice branch is never reached.
                AbahFunction abah = new AbahFunction(_context);
                // GroupList SMS
                if (abah.GetCheckListSMS() == true) {
                    JenisGroup = 1;
                    TanyaBuktiViaApa(itemChild);
                }
                // GroupList Msg Server
                else if (abah.GetCheckListPesanDariServer() == true) {
                    JenisGroup = 2;
                    TanyaBuktiViaApa(itemChild);
                }
                // GrouList Invoice
                else if (abah.GetCheckListInvoce() == true) {
                    JenisGroup = 3;
                    TanyaBuktiViaApa(itemChild);
                }
                // GrouList Jastel
                else if (abah.GetCheckListJasteldanLangganan() == true) {
                    JenisGroup = 4;
                    TanyaBuktiViaApa(itemChild);
                }
                // GroupList Finnet
                else if (abah.GetCheckListTransaksiFinnet() == true) {
                    JenisGroup=5;
                    TanyaBuktiViaApa(itemChild);
                }
                // GroupList Transaksi AKun QQ
                else if (abah.GetCheckListTransaksiAkunQQ() == true) {
                    JenisGroup=6;
                    TanyaBuktiViaApa(itemChild);
                }
                // GroupList TransaksiPulsa
                else if (abah.GetCheckListTransaksiPulsa() == true) {
                    JenisGroup=7;
                    TanyaBuktiViaApa(itemChild);
                }
                // GroupList Tiket
                else if (abah.GetCheckListTiket() == true) {
                    JenisGroup=8;
                    TanyaBuktiViaApa(itemChild);
                }
                // GroupList TransaksiTokenPrabayar
                else if (abah.GetCheckListTransaksiTokenPLN() == true) {
                    JenisGroup=9;
                    TanyaBuktiViaApa(itemChild);
                } else {
                    // With no flag set, only a toast appears and JenisGroup keeps whatever value
                    // an earlier click left.
                    Toast.makeText(_context, "Please select data", Toast.LENGTH_SHORT).show();
                }

            }
        });

        return v;

    }

    /**
     * Matching is exact and case-sensitive through contentEquals, so a label such as "email"
     * matches no branch and the click does nothing. The codes 1 to 4 passed to ConfirmDialog
     * choose its layout: 1 and 2 get an input field, 3 and 4 get a plain yes/no.
     */
    private void TanyaBuktiViaApa(ChildOption itemChild) {
        if (itemChild.getNameItem().toString().contentEquals("Email")) {
            ConfirmDialog(_context, "Konfirmasi", "Apakah akan dikirim via Email?", "Kirim", "Tidak", 1);
        } else if (itemChild.getNameItem().toString().contentEquals("Sms")) {
            ConfirmDialog(_context, "Konfirmasi", "Apakah akan dikirim via SMS?", "Kirim", "Tidak", 2);
        } else if (itemChild.getNameItem().toString().contentEquals("Print")) {
            ConfirmDialog(_context, "Konfirmasi", "Apakah akan dicetak?", "Ya", "Tidak", 3);
        } else if (itemChild.getNameItem().toString().contentEquals("Delete")) {
            ConfirmDialog(_context, "Konfirmasi", "Apakah akan dihapus?", "Ya", "Tidak", 4);
        } else if (itemChild.getNameItem().toString().contentEquals("Tampilkan")) {
            AbahFunction abah = new AbahFunction(_context);
            DatabaseHelper mDB = new DatabaseHelper(_context);
            // Tampilkan Invoice
            if (JenisGroup == 3) {
                // Cek Invoice masih bisa dibayar atau tidak
                if (Global.Invoice.get_Type() == 1) {
                    DecimalFormat formatter = new DecimalFormat("##,##0");
                    String RpNilai = formatter.format(Global.Invoice.get_Amount());
                    // Type 1 marks a payable invoice; the dialog shows Global.Invoice's message
                    // and asks for a password. A successful payment sets the type to 2, so the
                    // next Tampilkan on the same invoice gives the already-paid alert instead.
                    ConfirmDialogPassword(_context, "Invoice", Global.Invoice.get_Message(),
                            "KIRIM", "TIDAK", 3);
                } else {
                    abah.showAlertDialog(_context, "Informasi", "Invoice sudah terbayar", true);
                }
            }
            // Reversal Transaksi
            else if ((JenisGroup == 4) && (Global.jastel.get_Type() == 9)) {
                // A reversal is offered only when the jastel group is active and jastel's type is
                // 9; any other group or type under Tampilkan does nothing.
                ConfirmDialogReversal(_context, "Reversal", "Transaksi tidak dapat dilakukan, Qiosku akan melakukan reversal", "Kirim", "Batal");
            }
        }
    }

    public void ConfirmDialogReversal(Context ctx, String title, String message,
                                      String PositiveBtn, String NegativeBtn) {
        final Dialog dialog = new Dialog(ctx);
        final AbahFunction abah = new AbahFunction(ctx);
        dialog.setContentView(R.layout.dialog_yes_no);
        TextView tvtitle = (TextView) dialog.findViewById(R.id.YesNoTitle);
        TextView tv = (TextView) dialog.findViewById(R.id.YesNoString);
        Button BtnYa = (Button) dialog.findViewById(R.id.YesNoYes);
        Button BtnTidak = (Button) dialog.findViewById(R.id.YesNoNo);
        tvtitle.setText(title);
        tv.setText(message);
        BtnYa.setText(PositiveBtn);
        BtnTidak.setText(NegativeBtn);
        BtnYa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The reference field holds JSON text whose parsed object becomes the reversal
                    // payload. If it does not parse, the JSONException is caught, no task is
                    // started, and the dialog still closes.
                    JSONObject jsonPayTemp = new JSONObject(Global.jastel.get_No_Referensi());
                    Global.vStrTxdData = abah.CreateMsgRegistration("product/10001", "backend.example", "13939", jsonPayTemp);
                    // The counter is reset before every send, as the invoice payment path also
                    // does, and the message is already stored before the task starts.
                    Global.vIntCount = 0;
                    Toast.makeText(ctx, "Send Reversal", Toast.LENGTH_LONG).show();
                    new ReversalTxRxData().execute();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Dismissal runs after both the success path and the caught exception.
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
     * Reversal Transaksi
     */

    class ReversalTxRxData extends AsyncTask<Void, Void, String> {
        /**
         * Collects every message chunk from the TcpClient callback; it is cleared in onPreExecute
         * before the background work starts.
         */
        String DataRxd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new TransparentProgressDialog(_context, R.drawable.spinner);
            pd.setTitle("Please wait...");
            pd.setCancelable(true);
            pd.show();
            DataRxd = "";
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Each received message is appended, so the result is whatever has arrived when run
            // returns. Chunks "{\"a\":" and "1}" give "{\"a\":1}". The client is kept in the
            // adapter's mTcpClient field.
            mTcpClient = new TcpClient(new TcpClient.OnMessageReceived() {

                @Override
                public void messageReceived(String message) {
                    DataRxd = DataRxd + message;
                }
            });
            mTcpClient.run();
            return DataRxd;

        }

        @Override
        protected void onPostExecute(String result) {
            // The abah field is created here on the UI thread, after the background work, for
            // parsing and alerts.
            abah = new AbahFunction(_context);
            super.onPostExecute(result);
            pd.dismiss();
            // An empty result means nothing arrived, and the user gets a warning instead of a
            // parse attempt.
            if (result.length() > 0) {
                // Proses JSON Parsing Disini
                String substr = abah.ParseHTTPRest(_context, "Reversal", result);
                try {
                    // Any ParseHTTPRest output other than "01" is parsed as JSON. A success alert
                    // appears only for fiResponseCode "00"; other codes show nothing, and bad JSON
                    // is only logged.
                    if (!substr.equals("01")) {
                        jsonTemp = new JSONObject(substr);
                        if (jsonTemp.getString("fiResponseCode").contentEquals("00")) {
                            // Proses jastel selesai
                            abah.showAlertDialog(_context, "Reversal",
                                    "Proses reversal berhasil", true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                abah.showAlertDialog(_context, "Peringatan", "Tidak ada jawaban dari server...!", false);
            }
        }
    }

    /**
     * Jenis 1 and 2 use the layout with a destination input, while 3 and 4 use the plain yes/no
     * layout; both fill the title, message and button labels the same way.
     */
    private void ConfirmDialog(Context mycontext, String title, String message,
                               String PositiveBtn, String NegativeBtn, final int Jenis) {
        final Dialog dialog = new Dialog(mycontext);
        // Dropping the window title and clearing the background leaves only the layout's own title
        // view and drawn shape visible.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvtitle;
        TextView tv;
        final AbahFunction abah = new AbahFunction(mycontext);
        Button BtnYa;
        Button BtnTidak;
        if ((Jenis == 1) || (Jenis == 2)) {
            dialog.setContentView(R.layout.dialog_password_ya_tidak);
            final EditText ed = (EditText) dialog.findViewById(R.id.ed_dlg_Psw_Ya_tidak);
            tvtitle = (TextView) dialog.findViewById(R.id.txt_Title_dlg_Psw_Ya_tidak);
            tv = (TextView) dialog.findViewById(R.id.textIsi_Dialog_Psw_Ya_tidak);
            TextView txt_dlg = (TextView) dialog.findViewById(R.id.txt_dlg_Psw_Ya_tidak);
            if (Jenis == 1) {
                // Email gets a text keyboard with the email-address variation and SMS gets the
                // phone keypad; the hint and label below follow the same split.
                ed.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            } else {
                ed.setInputType(InputType.TYPE_CLASS_PHONE);
            }
            if (Jenis == 1) {
                ed.setHint("Alamat Email");
                txt_dlg.setText("Email:");
            } else {
                ed.setHint("No.Tujuan");
                txt_dlg.setText("SMS ke:");
            }

            BtnYa = (Button) dialog.findViewById(R.id.btnYA_dlg_Psw_Ya_tidak);
            BtnTidak = (Button) dialog.findViewById(R.id.btnTIDAK_dlg_Psw_Ya_tidak);
            tvtitle.setText(title);
            tv.setText(message);
        } else {
            dialog.setContentView(R.layout.dialog_yes_no);
            tvtitle = (TextView) dialog.findViewById(R.id.YesNoTitle);
            tv = (TextView) dialog.findViewById(R.id.YesNoString);
            BtnYa = (Button) dialog.findViewById(R.id.YesNoYes);
            BtnTidak = (Button) dialog.findViewById(R.id.YesNoNo);
            // Tulis Title
            tvtitle.setText(title);
            tv.setText(message);

        }
        BtnYa.setText(PositiveBtn);
        BtnTidak.setText(NegativeBtn);

        BtnYa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final SmsManager smsManager = SmsManager.getDefault();
                if ((Jenis == 1) || (Jenis == 2)) {
                    // The field is looked up again from the dialog because the ed variable exists
                    // only inside the layout branch above.
                    final EditText ed_dlg = (EditText) dialog.findViewById(R.id.ed_dlg_Psw_Ya_tidak);
                    String StrTujuan = ed_dlg.getText().toString();
                }

            }
        });
        // The negative button only closes the dialog, without touching Global state.
        BtnTidak.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Static, so it reads no adapter fields: everything comes from ctx, the captured locals and
     * Global.Invoice.
     */
    private static void ConfirmDialogPassword(final Context ctx, String title, String message,
                                              String PositiveBtn, String NegativeBtn, final int Jenis) {
        final Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final AbahFunction abah = new AbahFunction(ctx);
        dialog.setTitle(title);
        // The counter is reset when the dialog opens and again just before the request is sent.
        Global.vIntCount = 0;
        dialog.setContentView(R.layout.dialog_invoice_ya_tidak);
        TextView TxtIsi = (TextView) dialog.findViewById(R.id.textIsiInvoiceScroll);
        final EditText edPsw = (EditText) dialog.findViewById(R.id.ed_dlg_Invoice_Ya_tidak);
        Button BtnYa = (Button) dialog.findViewById(R.id.btnYA_dlg_Invoice_Ya_tidak);
        Button BtnTidak = (Button) dialog.findViewById(R.id.btnTIDAK_dlg_Invoice_Ya_tidak);
        TxtIsi.setText(message);
        BtnYa.setText(PositiveBtn);
        BtnTidak.setText(NegativeBtn);

        BtnYa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kirim Confirm Bayar
                Date currentTime = new Date();
                // The pay time uses pattern yyyy-MM-dd HH:mm:ss in the device's default time zone,
                // taken at the moment the button is pressed.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                JSONObject jsonTemp;
                try {
                    jsonTemp = new JSONObject();
                    jsonTemp.put("fiApplicationId", Global.vStrAppID);
                    jsonTemp.put("fiToken", Global.fiToken);
                    jsonTemp.put("fiMerchantPhone", Global.Invoice.get_MerchantPhone());
                    jsonTemp.put("fiPhone", Global.vStrfiPhone);
                    jsonTemp.put("fiAmount", Global.Invoice.get_Amount());
                    // The password is hashed with CreateHashFromString and Global.fiHashType, so
                    // the typed text never goes into the payload as is.
                    jsonTemp.put("fiPassword", abah.CreateHashFromString(edPsw.getText().toString(), Global.fiHashType));
                    jsonTemp.put("fiInvoiceDateTime", Global.Invoice.get_InvoiceDateTime());
                    jsonTemp.put("fiInvoiceNumber", Global.Invoice.get_InvoiceNumber());
                    jsonTemp.put("fiPayDateTime", sdf.format(currentTime));
                    jsonTemp.put("fiProductCode", Global.Invoice.get_ProductCode());
                    // The request is stored in Global.vStrTxdData before the task is created, so
                    // the background send reads a completed message.
                    Global.vStrTxdData = abah.CreateMsgRegistration("acc/40004", "backend.example", "13939", jsonTemp);
                    Global.vIntCount = 0;
                    // The anonymous task captures ctx and abah; it keeps running after the dialog
                    // below is dismissed, and its progress dialog takes over the screen.
                    new AsyncTask<Void, Void, String>() {
                        private ProgressDialog pDialog;
                        String DataRxd;

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            pDialog = new ProgressDialog(ctx);
                            pDialog.setTitle("Kirim Data");
                            pDialog.setMessage("Mohon bersabar...");
                            pDialog.setIndeterminate(false);
                            pDialog.setCancelable(true);
                            pDialog.show();
                            DataRxd = "";
                        }

                        @Override
                        protected String doInBackground(Void... params) {
                            // A local client is used here, unlike the reversal task, which stores
                            // its client in the adapter field.
                            TcpClient mTcpClient = new TcpClient(new TcpClient.OnMessageReceived() {

                                @Override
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
                            pDialog.dismiss();
                            // ParseHTTPRest is called even on an empty result; only its output,
                            // not the raw reply, decides whether JSON parsing is tried.
                            String substr = abah.ParseHTTPRest(ctx, "Proses Isi Deposit", result);
                            // Ada respon
                            if (!substr.equals("01")) {
                                try {
                                    JSONObject jsonTemp = new JSONObject(substr);
                                    // On "00" a receipt is built from fiTrxNumber, fiFooterNote
                                    // and the invoice fields. If either JSON key is missing,
                                    // getString throws, the catch below only logs it, no alert
                                    // appears, and the invoice stays type 1. The amount uses
                                    // "##,##0" with the default locale, so 1234.6 becomes "1,235"
                                    // under US symbols.
                                    if (jsonTemp.getString("fiResponseCode").contentEquals("00")) {
                                        Date currentTime = new Date();
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        // Data Proses Pembayaran
                                        String PayNote = "Invoice Terbayar:\n" +
                                                "#Transaksi: " + jsonTemp.getString("fiTrxNumber") + "\n" +
                                                "#Invoice: " + Global.Invoice.get_InvoiceNumber() + "\n" +
                                                "Tgl Cetak: " + sdf.format(currentTime) + "\n" +
                                                "Merchant: " + Global.Invoice.get_MerchantName() + "\n" +
                                                "Tgl Invoice: " + Global.Invoice.get_InvoiceDateTime() + "\n" +
                                                "Nilai: Rp." + new DecimalFormat("##,##0").format(Global.Invoice.get_Amount()) + "\n" +
                                                "Keterangan:\n" + jsonTemp.getString("fiFooterNote");
                                        abah.showAlertDialog(ctx, "Proses Invoice Berhasil", PayNote, true);
                                        // Ganti Pesan Transaksi
                                        Global.Invoice.set_Message(PayNote);
                                        // Replacing the message with the receipt and setting type
                                        // 2 makes the next Tampilkan show the already-paid alert
                                        // rather than another payment form.
                                        Global.Invoice.set_Type(2);
                                    } else {
                                        // Any other response code is shown to the user with its RC
                                        // value appended.
                                        abah.showAlertDialog(ctx, "Proses Invoice", "Konfirmasi Proses Invoice tidak dapat dilakukan.\nRC=" +
                                                jsonTemp.getString("fiResponseCode"), false);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }.execute();
                } catch (Exception e) {
                    // A failure while building the payload, including hashing, starts no task; the
                    // dialog is still dismissed below.
                    e.printStackTrace();
                }
                // The password dialog closes right away, whether or not the task started.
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
     * Caches a row's two child views so a recycled row skips the findViewById lookups.
     */
    static class ItemHolder {
        TextView text_name;
        ImageView icon_item;
    }

    /**
     * Sends params[0] as text to BTPrinter.PrintLangsung on a background thread; FlagBerhasil
     * carries the outcome to onPostExecute on the UI thread.
     */
    private class Printing extends AsyncTask<String, Void, Void> {
        private ProgressDialog progressDialog;
        Boolean FlagBerhasil = false;
        BTPrinter mprinter = new BTPrinter();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is indeterminate and cannot be cancelled, so the user waits until the
            // print attempt ends.
            progressDialog = ProgressDialog.show(_context, "Proses cetak,", "Mohon bersabar...", true, false);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            if (FlagBerhasil) {
                Toast.makeText(_context, "Proses cetak selesai", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(_context, "Proses cetak gagal,\nperiksa komunikasi bluetooth dengan printer!", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // A false return and any thrown exception both count as failure, which produces
                // the Bluetooth check toast.
                if (mprinter.PrintLangsung(params[0])) {
                    FlagBerhasil = true;
                } else {
                    FlagBerhasil = false;
                }
            } catch (Exception ex) {
                FlagBerhasil = false;
            }
            return null;
        }
    }
}
