/*
 * Shows the ticket menu, with the shared header of name, account, balance and photo from Global.
 * Each ticket button writes a literal product code into Global.ProductCode and opens its own
 * screen (50, 35 or 27); back returns to screen 7. The fragment starts no requests itself.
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

import java.util.ArrayList;

import org.json.JSONArray;

import siar.powerhouse.mas.library.AbahFunction;
import siar.powerhouse.mas.library.Global;
import siar.powerhouse.mas.library.RoundImage;
import siar.powerhouse.mas.library.TcpClient;
import siar.powerhouse.mas.library.TransparentProgressDialog;
import siar.powerhouse.mas.model.ProductDetil;

public class MenuTiketFragment extends Fragment{
	Button btnPembelian_tiket, btnPembayaran_tiket,
        btnCitilink_tiket, btnBack_tiket;

	static ArrayList<ProductDetil> ListProductDetil;
	static ProductDetil product_detil;
	String valProvider;
	String fiProductQueryCode;

	AbahFunction abah;
	TextView txtNama_tiket, txtAccount_tiket;
	ImageView ivFoto_tiket;
	RoundImage roundedImage;

	private TransparentProgressDialog pd;
	TcpClient mTcpClient;
	byte Task;
	String NoTeleponStr, HargaDenom;
	int HargaPulsa, IndexSelected;
	JSONArray JsonArrayTemp;
	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.tiket_page, container, false);
		abah = new AbahFunction(getActivity());
		// Sets the same transaction position value in Global as the masjid menu.
		Global.POSISI_FRAGMENT = Global.FRAGMENT_TRANSAKSI;

		txtNama_tiket = (TextView) rootView.findViewById(R.id.txtNama_tiket);
		// Requires Global.vStrNamaLengkap to be non-null, since toUpperCase on null throws.
		txtNama_tiket.setText(Global.vStrNamaLengkap.toUpperCase());

		txtAccount_tiket = (TextView) rootView.findViewById(R.id.txtAccount_tiket);
		txtAccount_tiket.setText("Akun: " + Global.QioskuAccount +
                "\n" + "Saldo: Rp." + Global.StrSaldo);

		ivFoto_tiket = (ImageView) rootView.findViewById(R.id.ivFoto_tiket);

		ivFoto_tiket.setImageBitmap(Global.Photo);

		// A null photo is replaced by the bundled default and stored back in Global.Photo for
		// later screens.
		if (Global.Photo==null)
			Global.Photo = BitmapFactory.decodeResource(getResources(),R.drawable.orang);

		roundedImage = new RoundImage(Global.Photo);
		ivFoto_tiket.setImageDrawable(roundedImage);

		btnPembelian_tiket = (Button) rootView.findViewById(R.id.btnPembelian_tiket);
		btnPembelian_tiket.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Product codes here are string literals rather than Global constants, and each is
                // paired with a different target screen.
                Global.ProductCode = "PRD00131";
				((MainActivity) getActivity()).displayView(50);
			} });

		btnPembayaran_tiket = (Button) rootView.findViewById(R.id.btnPembayaran_tiket);
		btnPembayaran_tiket.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Global.ProductCode = "PRD00132";
				((MainActivity) getActivity()).displayView(35);
			} });

		btnCitilink_tiket = (Button) rootView.findViewById(R.id.btnCitilink_tiket);
		btnCitilink_tiket.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Global.ProductCode = "PRD00321";
				((MainActivity) getActivity()).displayView(27);
			} });

		// Returns to screen 7 without changing Global.ProductCode, so a code set by an earlier
		// button stays in place.
		btnBack_tiket = (Button) rootView.findViewById(R.id.btnBack_tiket);
		btnBack_tiket.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).displayView(7);
			} });

		return rootView;
	}
}
