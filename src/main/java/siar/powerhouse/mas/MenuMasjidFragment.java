/*
 * Shows the masjid menu, with the same name, account, balance and photo header as the main menu,
 * read from Global. Each donation button stores its Global product constant (infaq, zakat mal,
 * zakat fitrah, shadaqah, waqaf) in Global.ProductCode and opens screen 61. That screen therefore
 * serves all five products and can tell them apart only through that field. The back button
 * returns to screen 7, and the fragment starts no server requests of its own.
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

public class MenuMasjidFragment extends Fragment{
	Button btnInfaq, btnZakatMal, btnZakatFitrah, btnShadaqah,
        btnWaqaf, btnBack_masjid;

	static ArrayList<ProductDetil> ListProductDetil;
	static ProductDetil product_detil;
	String valProvider;
	String fiProductQueryCode;

	AbahFunction abah;
	TextView txtNama_masjid, txtAccount_masjid;
	ImageView ivFoto_masjid;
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
		View rootView = inflater.inflate(R.layout.masjid_page, container, false);
		abah = new AbahFunction(getActivity());
		// Marks the current position in Global with the transaction value, unlike the main menu,
		// which sets the main-page value.
		Global.POSISI_FRAGMENT = Global.FRAGMENT_TRANSAKSI;

		txtNama_masjid = (TextView) rootView.findViewById(R.id.txtNama_masjid);
		// Global.vStrNamaLengkap must be non-null here, since toUpperCase on null throws.
		txtNama_masjid.setText(Global.vStrNamaLengkap.toUpperCase());

		txtAccount_masjid = (TextView) rootView.findViewById(R.id.txtAccount_masjid);
		// Balance text comes from Global.StrSaldo as it stands when the view is built and is not
		// refreshed while the screen is open.
		txtAccount_masjid.setText("Akun: " + Global.QioskuAccount +
                "\n" + "Saldo: Rp." + Global.StrSaldo);

		ivFoto_masjid = (ImageView) rootView.findViewById(R.id.ivFoto_masjid);
		ivFoto_masjid.setImageBitmap(Global.Photo);

		// A missing photo is replaced by the bundled default and saved into Global.Photo, so the
		// rounded drawable below always gets a bitmap.
		if (Global.Photo==null){
			Global.Photo = BitmapFactory.decodeResource(getResources(),R.drawable.orang); }

		roundedImage = new RoundImage(Global.Photo);
		ivFoto_masjid.setImageDrawable(roundedImage);

		btnInfaq = (Button) rootView.findViewById(R.id.btnInfaq);
		btnInfaq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // ProductCode has to be set before displayView, because that call passes only the
                // screen index and not the product.
                Global.ProductCode = Global.PRD_INFAQ;
				((MainActivity) getActivity()).displayView(61);
			} });

		btnZakatMal = (Button) rootView.findViewById(R.id.btnZakatMal);
		btnZakatMal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Global.ProductCode = Global.PRD_ZAKATMAL;
				((MainActivity) getActivity()).displayView(61);
			} });

		btnZakatFitrah = (Button) rootView.findViewById(R.id.btnZakatFitrah);
		btnZakatFitrah.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Global.ProductCode = Global.PRD_ZAKATFITRAH;
				((MainActivity) getActivity()).displayView(61);
			} });

		btnShadaqah = (Button) rootView.findViewById(R.id.btnShadaqah);
		btnShadaqah.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Global.ProductCode = Global.PRD_SHADAQOH;
				((MainActivity) getActivity()).displayView(61);
			} });

		btnWaqaf = (Button) rootView.findViewById(R.id.btnWaqaf);
		btnWaqaf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Global.ProductCode = Global.PRD_WAKAF;
				((MainActivity) getActivity()).displayView(61);
			} });

		// Back returns to screen 7, the same index the main menu's back button uses.
		btnBack_masjid = (Button) rootView.findViewById(R.id.btnBack_masjid);
		btnBack_masjid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).displayView(7);
			} });

		return rootView;
	}

}
