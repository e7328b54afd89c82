/*
 * Shows the logged-in user's name, account and last known balance straight from Global, with no
 * server request, and plays the success sound each time the view is built.
 */
package siar.powerhouse.mas;

import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;

import siar.powerhouse.mas.library.AbahFunction;
import siar.powerhouse.mas.library.Global;
import siar.powerhouse.mas.library.RoundImage;

public class CekSaldoFragment extends Fragment {

	TextView txtNama_cek_saldo, txtAccount_cek_saldo,txtHasil_cek_saldo;
	ImageView ivFoto_cek_saldo;
	Button btnBack_cek_saldo;
	RoundImage roundedImage;
	AbahFunction abah;
	
	public CekSaldoFragment() {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.cek_saldo_page, container, false);
		
		abah = new AbahFunction(getActivity());
		
		txtNama_cek_saldo = (TextView) rootView.findViewById(R.id.txtNama_cek_saldo);
		txtNama_cek_saldo.setText(Global.vStrNamaLengkap.toUpperCase());
		
		txtAccount_cek_saldo = (TextView) rootView.findViewById(R.id.txtAccount_cek_saldo);
		txtAccount_cek_saldo.setText(Global.QioskuAccount);
		
		ivFoto_cek_saldo = (ImageView) rootView.findViewById(R.id.ivFoto_cek_saldo);		
		ivFoto_cek_saldo.setImageBitmap(Global.Photo);
		// When no photo is set, the bundled default is stored in Global.Photo so RoundImage always
		// gets a bitmap.
		if(Global.Photo==null){
			Global.Photo = BitmapFactory.decodeResource(getResources(),R.drawable.orang);
		}
		roundedImage = new RoundImage(Global.Photo);		
		ivFoto_cek_saldo.setImageDrawable(roundedImage);
		
		txtHasil_cek_saldo = (TextView) rootView.findViewById(R.id.txtHasil_cek_saldo);
		// Reads the balance already held in Global.LastBalance and groups it, e.g. 1250000 becomes
		// "Rp.1,250,000" in a locale that groups with commas.
		txtHasil_cek_saldo.setText("Rp."+new DecimalFormat("##,##0").format(Global.LastBalance));
		
		((MainActivity) getActivity()).PlaySoundCorrect(true);
		
		btnBack_cek_saldo = (Button) rootView.findViewById(R.id.btnBack_cek_saldo);
		// Back asks MainActivity for screen index 8, the same index CashOutFragment's Back button
		// uses.
		btnBack_cek_saldo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((MainActivity) getActivity()).displayView(8);				
			}
		});		
		
		return rootView;
	}

}
