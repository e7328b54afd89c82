/*
 * Lists saved transaction log entries from Global.HashMapListTransaksi, showing each map's Tanggal
 * and Message values. A tap only shows a hint to press longer; a long press opens a context menu
 * to send the entry by SMS, print it on a Bluetooth printer, or delete it after confirmation.
 * Deletion calls AbahFunction.DeleteLogDeposit with the entry's Tanggal value and then sets a new
 * adapter over the same global list to refresh the view. Printing runs in an AsyncTask so the
 * blocking printer call stays off the UI thread.
 */
package siar.powerhouse.mas;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import siar.powerhouse.mas.library.AbahFunction;
import siar.powerhouse.mas.library.BTPrinter;
import siar.powerhouse.mas.library.Global;
import siar.powerhouse.mas.library.TransparentProgressDialog;

public class ListReportFragment extends Fragment {
    ListView lvListTransaksi;
    AbahFunction abah;

    Button btn_back_trx;
    private TransparentProgressDialog pd;
    TextView txtAccount_kartu, txtNama_kartu;
    /**
     * Holds the Message text of the entry last chosen from the context menu; the Cetak item prints
     * it.
     */
    String PrintMessage;


    public ListReportFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.list_transaksi_page, container, false);

        lvListTransaksi = (ListView) rootView.findViewById(R.id.lvListTransaksi);
        lvListTransaksi.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        ListAdapter Adapter = new SimpleAdapter(
                getActivity(),
                Global.HashMapListTransaksi,
                R.layout.expand_child,
                new String[]{"Tanggal", "Message"}, //string array
                new int[]{R.id.child_dateTime, R.id.child_contentMessage} //int array
        );
        //Setting adapter for the listView
        lvListTransaksi.setAdapter(Adapter);

        abah = new AbahFunction(getActivity());
        // Asks AbahFunction to load the transaction log from its database.
        abah.LoadFromDb_LogTransaksi();

        btn_back_trx = (Button) rootView.findViewById(R.id.btn_back_trx);
        btn_back_trx.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).displayView(7);
            }
        });

        lvListTransaksi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Toast.makeText(getActivity(), "Tekan agak lama", Toast.LENGTH_LONG).show();
            }
        });

        // Registering the list makes a long press call onCreateContextMenu with
        // AdapterContextMenuInfo for the pressed row.
        registerForContextMenu(lvListTransaksi);

        return rootView;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle("Silakan pilih:");
        // All three items share group 0, the list view's id and order 0, so onContextItemSelected
        // tells them apart only by title.
        menu.add(0, v.getId(), 0, "Kirim via SMS");
        menu.add(0, v.getId(), 0, "Cetak");
        menu.add(0, v.getId(), 0, "Hapus");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        String datanya,datetimenya;
        try {
            // The row position from the menu info indexes the same global list the adapter
            // displays.
            datanya = Global.HashMapListTransaksi.get(info.position).get("Message");
            PrintMessage = datanya;
            if (item.getTitle() == "Kirim via SMS") {
                ProsesKirimSms(datanya);
            } else if (item.getTitle() == "Kirim via Email") {

            } else if (item.getTitle() == "Cetak") {
                new Printing().execute(PrintMessage+"\n\n\n");
            }else if (item.getTitle() == "Hapus") {
                // The row's Tanggal value is carried into the confirmation dialog and used there
                // as the key for DeleteLogDeposit.
                datetimenya = Global.HashMapListTransaksi.get(info.position).get("Tanggal");
                showAlertDialog(getActivity(), "Konfirmasi", "Apakah pesan:\n"+datanya+"\nAkan dihapus?", datetimenya);
            }
            else
                return false;
        } catch (Exception e){
            return true;}
        return false;
    }

    /**
     * Opens a borderless dialog where the user types a phone number; Yes passes that number
     * exactly as typed, with the entry text, to abah.sendSMS, and either button closes the dialog.
     */
    void ProsesKirimSms(final String Datanya)
    {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_pb_sms);

        final TextView tvtitle = (TextView) dialog.findViewById(R.id.KirimSmsTitle);
        final EditText KirimSms_ed_noHp = (EditText) dialog.findViewById(R.id.KirimSms_ed_noHp);
        final Button BtnYa = (Button) dialog.findViewById(R.id.KirimSmsYes);
        final Button BtnTdk = (Button) dialog.findViewById(R.id.KirimSmsNo);

        tvtitle.setText("KIRIM SMS");

        BtnYa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abah.sendSMS(KirimSms_ed_noHp.getText().toString(), Datanya);
                dialog.dismiss();
            }
        });

        BtnTdk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Confirmation dialog for deleting one log entry; only HAPUS deletes, and BATAL just closes
     * it.
     */
    void showAlertDialog(Context ctx, String title, String message,final String DatetimeYgMauDihapus) {
        final Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_yes_no);

        final TextView tv = (TextView) dialog.findViewById(R.id.YesNoString);
        final TextView tvtitle = (TextView) dialog.findViewById(R.id.YesNoTitle);
        final Button BtnYa = (Button) dialog.findViewById(R.id.YesNoYes);
        final Button BtnTdk = (Button) dialog.findViewById(R.id.YesNoNo);
        tv.setText(message);
        tvtitle.setText(title);
        BtnTdk.setText("BATAL");
        BtnYa.setText("HAPUS");

        BtnYa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abah.DeleteLogDeposit(DatetimeYgMauDihapus);
                // The list view is given a new adapter over Global.HashMapListTransaksi after the
                // delete, so the view shows the list's current contents.
                ListAdapter Adapter = new SimpleAdapter(
                        getActivity(),
                        Global.HashMapListTransaksi,
                        R.layout.expand_child,
                        new String[]{"Tanggal", "Message"}, //string array
                        new int[]{R.id.child_dateTime, R.id.child_contentMessage} //int array
                );
                //Setting adapter for the listView
                lvListTransaksi.setAdapter(Adapter);
                dialog.dismiss();
            }
        });

        BtnTdk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Sends text to the Bluetooth printer in the background and reports failure with a toast when
     * done.
     */
    private class Printing extends AsyncTask<String, Void, Void> {
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs these in that order
         * and makes the write visible to the UI thread.
         */
        Boolean FlagBerhasil = false;
        BTPrinter mprinter = new BTPrinter();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
                pd = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
                pd.setTitle("Proses cetak...");
                pd.setCancelable(true);
                pd.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pd.dismiss();
            if (!FlagBerhasil)
                Toast.makeText(pd.getContext(), "Proses cetak gagal,\nperiksa komunikasi bluetooth dengan printer!", Toast.LENGTH_LONG).show();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // Success depends on PrintLangsung's result, and any exception counts as failure.
                if(mprinter.PrintLangsung(params[0]))
                    FlagBerhasil = true;
                else
                    FlagBerhasil = false;
            }catch (Exception e){FlagBerhasil = false;}
            return null;
        }
    }
}
