/*
 * Shows Global.HashMapListTransaksi as a list of transaction rows, binding the keys Tanggal, Type,
 * Amount and Deskripsi to the four text views of each row. It loads no data itself, so it shows
 * whatever the global list holds when the view is created. Back returns to screen index 8 through
 * MainActivity.displayView.
 */
package siar.powerhouse.mas;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import siar.powerhouse.mas.library.AbahFunction;
import siar.powerhouse.mas.library.Global;

public class ListTrxFragment extends Fragment {
    ListView lvListTransaksi;
    AbahFunction abah;

    Button btn_back_trx_qva;
    TextView txtAccount_kartu, txtNama_kartu;

    public ListTrxFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.list_trx_qva_page, container, false);

        lvListTransaksi = (ListView) rootView.findViewById(R.id.lvListTransaksiQva);
        lvListTransaksi.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // SimpleAdapter reads each row map by these keys; a key missing from a map leaves that
        // row's text view empty rather than failing.
        ListAdapter Adapter = new SimpleAdapter(
                getActivity(),
                Global.HashMapListTransaksi,
                R.layout.child_trx_qva_list,
                new String[]{"Tanggal", "Type","Amount","Deskripsi"}, //string array
                new int[]{R.id.txtTglTrxQvaList, R.id.txtTypeTrxQvaList,R.id.txtAmountTrxQvaList,R.id.txtDeskripsiTrxQvaList} //int array
        );
        //Setting adapter for the listView

        lvListTransaksi.setAdapter(Adapter);

        btn_back_trx_qva = (Button) rootView.findViewById(R.id.btn_back_trx_qva);
        btn_back_trx_qva.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).displayView(8);
            }
        });

        return rootView;
    }
}
