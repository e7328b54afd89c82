/*
 * Collects a payment amount and PIN, confirms them in a dialog, and hands them to the hosting
 * MainActivity through shared Global fields. Building the view fills the header from Global's
 * name, account and photo, and wires the amount field's focus listener, which keeps Global.Nominal
 * in step with the typed number. The Proses button checks both fields and then opens
 * PaymentConfirmDialog. That dialog's Proses button stores the PIN and flags in Global and,
 * depending on Global.fNFC, either starts the payment at once or leaves it pending. Both the back
 * button and a confirmed payment return to view 10.
 */
package siar.powerhouse.mas;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;

import siar.powerhouse.mas.library.AbahFunction;
import siar.powerhouse.mas.library.Global;
import siar.powerhouse.mas.library.RoundImage;
import siar.powerhouse.mas.library.TransparentProgressDialog;

public class NfcPaymentFragment extends Fragment {
	RoundImage roundedImage;
	TextView txtNama_nfc_payment,txtAccount_nfc_payment;
	ImageView ivFoto_nfc_payment;
	EditText edInput_nfc_payment,edPassword_nfc_payment;
	Button btnBack_nfc_payment,btnProses_nfc_payment;
	AbahFunction abah;
	private TransparentProgressDialog pd;
	Handler updateBarHandler;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.nfc_payment_page, container, false);	     
	      	abah = new AbahFunction(getActivity());
	      	
	      	txtNama_nfc_payment = (TextView) rootView.findViewById(R.id.txtNama_nfc_payment);
	      	// Global.vStrNamaLengkap must already be set when this view is built, because
	      	// toUpperCase is called on it directly.
	      	txtNama_nfc_payment.setText(Global.vStrNamaLengkap.toUpperCase());
	      	
	      	txtAccount_nfc_payment = (TextView) rootView.findViewById(R.id.txtAccount_nfc_payment);
	      	txtAccount_nfc_payment.setText(Global.QioskuAccount);
	      	
	      	edInput_nfc_payment = (EditText) rootView.findViewById(R.id.edInput_nfc_payment);
	      	edPassword_nfc_payment = (EditText) rootView.findViewById(R.id.edPassword_nfc_payment);
	      	
	      	ivFoto_nfc_payment = (ImageView) rootView.findViewById(R.id.ivFoto_nfc_payment);
	      	// The stored photo is shown first. If there is none, a bundled default is decoded and
	      	// kept in Global.Photo, where later reads see it. Either way the image is then
	      	// replaced by a rounded drawable.
	      	ivFoto_nfc_payment.setImageBitmap(Global.Photo);
		    if(Global.Photo==null)
		    Global.Photo = BitmapFactory.decodeResource(getResources(),R.drawable.orang);
		    roundedImage = new RoundImage(Global.Photo);
		    ivFoto_nfc_payment.setImageDrawable(roundedImage);
	      	
		    btnBack_nfc_payment = (Button) rootView.findViewById(R.id.btnBack_nfc_payment);
		    btnBack_nfc_payment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((MainActivity) getActivity()).displayView(10);
					// Going back clears both ready flags and any pending payment, undoing what the
					// confirm dialog may have set.
					Global.TopupReady = false;
					Global.PaymentReady = false;
					Global.fProsesPayment = false;
				}
			});
		    
		    // Shows the amount formatted when the field loses focus and clears it when editing starts
		    edInput_nfc_payment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus==false)
					{
						try {
							// Parses the raw digits and redisplays them formatted. For example,
							// 15000 sets Nominal to 15000 and the text to Rp.15,000 in a locale
							// that groups with commas. Empty or already formatted text makes
							// valueOf throw; the exception is caught, and Nominal and the text
							// stay as they were.
							Global.Nominal = Integer.valueOf(edInput_nfc_payment.getText().toString());
							edInput_nfc_payment.setText("Rp."+new DecimalFormat("##,##0").format(Global.Nominal));
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
					else{
						// Clearing the field on focus means the amount restarts at 0 while a new
						// one is typed.
						edInput_nfc_payment.setText("");
						Global.Nominal = 0;
					}
				}
			});
	      	
	      	btnProses_nfc_payment = (Button) rootView.findViewById(R.id.btnProses_nfc_payment);
	      	btnProses_nfc_payment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// An amount still being typed is taken first, as leaving its field would take it.
					if (edInput_nfc_payment.hasFocus()) edInput_nfc_payment.getOnFocusChangeListener().onFocusChange(edInput_nfc_payment, false);
					// Only the lengths of the two fields are checked here; the amount itself comes
					// from Global.Nominal, which the focus listener set.
					if (edInput_nfc_payment.getText().toString().length()<=0 || edPassword_nfc_payment.getText().toString().length() <=0) {
						abah.showAlertDialog(getActivity(), "Peringatan", "Harap memasukkan nilai uang dan pin", false);
					}else {
						String StrPopup = "";
						String StrVal = "Rp."+new DecimalFormat("##,##0").format(Global.Nominal);
						{
							// The card-tap prompt is added only when NFC is on; otherwise the
							// dialog's message stays empty.
							if(Global.fNFC){
								StrPopup += "\n\nMohon tempelkan kartu di bagian belakang HP anda.\nJika sudah siap pilih 'Proses'";
							}
						}
						
						((MainActivity) getActivity()).PlaySoundCorrect(true);
						PaymentConfirmDialog(getActivity(), "Konfirmasi Payment",  StrPopup, StrVal);
					}
				}
			});
	      	return rootView;
	}

	
	/**
	 * Builds a title-less confirmation dialog with a transparent background, reusing the topup
	 * confirm layout, and fills it with the given title, message and amount. Nothing happens until
	 * the user answers: Proses commits the payment, and Batal only dismisses the dialog.
	 */
	private void PaymentConfirmDialog(Context ctx , String title, String message, String Value){
		final Dialog dialog = new Dialog(ctx);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));    
		dialog.setContentView(R.layout.dialog_confirm_topup);

		TextView tv = (TextView) dialog.findViewById(R.id.ConfirmTopupString);
		TextView tvtitle = (TextView) dialog.findViewById(R.id.ConfirmTopupTitle);
		TextView tvValue =(TextView) dialog.findViewById(R.id.ConfirmTopupValue);
		
		Button BtnYa = (Button) dialog.findViewById(R.id.ConfirmTopupYes);
		Button BtnTdk = (Button) dialog.findViewById(R.id.ConfirmTopupNo);

		tv.setText(message);
		tvtitle.setText(title);
		tvValue.setText(Value);
		BtnYa.setText("Proses");
		BtnTdk.setText("Batal");
		
		((MainActivity) getActivity()).PlaySoundCorrect(true);

		BtnYa.setOnClickListener(new View.OnClickListener() {   
			public void onClick(View v) {
				Global.PaymentReady = true;
				Global.WaitEnd = false;
				// The PIN is copied into Global before any payment starts, because FungsiPayment
				// is passed only the amount.
				Global.PinTemp = edPassword_nfc_payment.getText().toString();
				// With NFC the payment runs now; otherwise it is left pending
				if (Global.fNFC) {
					((MainActivity) getActivity()).FungsiPayment(Global.Nominal);
					Global.fProsesPayment = false;
				} else {
					Global.fProsesPayment = true;
				}
				((MainActivity) getActivity()).displayView(10);
				dialog.dismiss();
			}
		});                  

		BtnTdk.setOnClickListener(new View.OnClickListener() {   
			public void onClick(View v) {
				dialog.dismiss();
			}
		});                  

		dialog.show();
	}
}
