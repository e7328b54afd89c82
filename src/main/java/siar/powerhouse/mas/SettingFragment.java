/*
 * Shows the settings screen: the user's name and account from Global, a profile photo that opens
 * the system image picker, buttons that hand navigation back to MainActivity, and a dialog that
 * edits the server and terminal configuration. onCreateView inflates setting_page, fills it from
 * static fields of Global and attaches every click listener; those listeners reach back into the
 * host activity, so the fragment must be attached to a MainActivity. The configuration dialog
 * reads and writes the same Global fields and saves them as one JSON line through FileSystem. Two
 * private methods build long text and show it through AbahFunction.alertScrollView.
 */
package siar.powerhouse.mas;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import siar.powerhouse.mas.library.AbahFunction;
import siar.powerhouse.mas.library.FileSystem;
import siar.powerhouse.mas.library.Global;
import siar.powerhouse.mas.library.RoundImage;

/**
 * Extends the platform android.app.Fragment, so getActivity() and getResources() come from it; all
 * state lives in the view fields set in onCreateView and in the static fields of Global.
 */
public class SettingFragment extends Fragment{
	
	/**
	 * Request code sent with the image-pick intent; because the intent is started through
	 * getActivity(), the result is delivered with code 1 to the host activity's onActivityResult,
	 * not to this fragment.
	 */
	private static int RESULT_LOAD_IMAGE = 1;
	
	Button btnBack_setting, btnProfile_setting, btnUbahPin_setting, btnTerm_setting;
	
	RoundImage roundedImage;
	
	/**
	 * Created in onCreateView from the host activity and used for every alert on this screen,
	 * including those in the dialog and the text methods, so those all depend on onCreateView
	 * having run first.
	 */
	AbahFunction abah;
	
	ImageView ivFoto_setting;
	
	TextView txtNama_setting, txtAccount_setting;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself; passing true would add it a second time.
		View rootView = inflater.inflate(R.layout.setting_page, container, false);
		
		abah = new AbahFunction(getActivity());
		
		txtNama_setting = (TextView) rootView.findViewById(R.id.txtNama_setting);
		// Global.vStrNamaLengkap must be set before this view is created, or toUpperCase throws
		// NullPointerException; the name is shown upper-cased, so a stored "abc" appears as "ABC".
		txtNama_setting.setText(Global.vStrNamaLengkap.toUpperCase());
		
		txtAccount_setting = (TextView) rootView.findViewById(R.id.txtAccount_setting);
		txtAccount_setting.setText(Global.QioskuAccount);
		
		ivFoto_setting = (ImageView) rootView.findViewById(R.id.ivFoto_setting);
		
		ivFoto_setting = (ImageView) rootView.findViewById(R.id.ivFoto_setting);
		ivFoto_setting.setImageBitmap(Global.Photo);
		
		// When no photo is stored yet, a drawable resource is decoded and written back into the
		// shared Global.Photo, so later readers of that field also get this default instead of
		// null.
		if( Global.Photo == null ){
			Global.Photo = BitmapFactory.decodeResource(getResources(),
		                 R.drawable.orang);
		}
		
		// The photo, stored or default, is wrapped in a RoundImage and set as the view's drawable,
		// replacing the bitmap set a few lines above.
		roundedImage = new RoundImage(Global.Photo);
		ivFoto_setting.setImageDrawable(roundedImage);
		// Tapping the photo opens the picker over images in external media storage; if starting it
		// fails, the stack trace is printed and an error alert is shown.
		ivFoto_setting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					getActivity().startActivityForResult(i, RESULT_LOAD_IMAGE);
				} catch (Exception e) {
					e.printStackTrace();
					abah.showAlertDialog(getActivity(), "Error", "Image proccessing error", false);
				}
			}
		});
		
		btnBack_setting = (Button) rootView.findViewById(R.id.btnBack_setting);
		// The cast requires the host activity to be MainActivity; with any other host the click
		// throws ClassCastException. Index 7 is passed unchanged to displayView.
		btnBack_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).displayView(7);
			}
		});
		
		btnProfile_setting = (Button) rootView.findViewById(R.id.btnProfile_setting);
		btnProfile_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Starts the same picker with the same request code as the photo tap, but a
					// failure here is only printed and the user sees no alert.
					Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					getActivity().startActivityForResult(i, RESULT_LOAD_IMAGE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		btnUbahPin_setting = (Button) rootView.findViewById(R.id.btnUbahPin_setting);
		// Hands index 6 to MainActivity.displayView under the same cast rule as the back button.
		btnUbahPin_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).displayView(6);
			}
		});
		
		btnTerm_setting = (Button) rootView.findViewById(R.id.btnTerm_setting);
		// This button opens the configuration dialog built by DialogSettingApp, not the text built
		// in Term.
		btnTerm_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogSettingApp();
			}
		});
		
		return rootView;
	}
	
	/**
	 * Builds and shows a modal dialog that lets the user edit merchant, terminal, app ID, domain
	 * and port. It saves them to Global and to a file only when they pass the length checks and
	 * the port parses as an int. The fields are looked up on the dialog, so they exist only after
	 * setContentView.
	 */
	void DialogSettingApp(){
    	final Dialog dialog = new Dialog(getActivity());
        // The title feature must be removed before setContentView; the platform rejects window
        // feature requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background means only the layout's own drawing is visible around
        // the content, not the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_set_app);
        
        TextView tvtitle = (TextView) dialog.findViewById(R.id.txt_title_dialog_app);
        
        // The fields are final so the anonymous Save listener below can read them.
        final EditText
        edMerchant_dialog_app = (EditText) dialog.findViewById(R.id.edMerchant_dialog_app),
        edTerminal_dialog_app = (EditText) dialog.findViewById(R.id.edTerminal_dialog_app),
        edAppID_dialog_app = (EditText) dialog.findViewById(R.id.edAppID_dialog_app),
        edIP_dialog_app = (EditText) dialog.findViewById(R.id.edIP_dialog_app),
        edPort_dialog_app = (EditText) dialog.findViewById(R.id.edPort_dialog_app);
        
        Button BtnYa = (Button) dialog.findViewById(R.id.btnProses_dialog_app);
        Button BtnTidak = (Button) dialog.findViewById(R.id.btnBack_dialog_app);
        
        tvtitle.setText("KONFIGURASI");
        BtnYa.setText("SAVE");
        BtnTidak.setText("CANCEL");
        
        // Each field starts with the current value from Global, so the user edits what is in use
        // now; the int port is turned into text for the EditText.
        edMerchant_dialog_app.setText(Global.MerchantID);
        edTerminal_dialog_app.setText(Global.TerminalID);
        edAppID_dialog_app.setText(Global.vStrAppID);
        edIP_dialog_app.setText(Global.Domain);
        edPort_dialog_app.setText(String.valueOf(Global.vIntPort));
        
        BtnYa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save only when every field has a plausible length
                if (
            		edPort_dialog_app.getText().toString().length() > 3 && 
            		edIP_dialog_app.getText().toString().length() > 10 &&
            		edMerchant_dialog_app.getText().toString().length() > 10 && 
            		edTerminal_dialog_app.getText().toString().length() > 5 && 
            		edAppID_dialog_app.getText().toString().length() == 3
                ) {
                	// The Global fields are assigned before the file is written, so the in-memory
                	// values change first. The port is parsed first, so a port that is not an int
                	// changes nothing.
                	try {
                		JSONObject jsonSetting = new JSONObject();
                		int port = Integer.parseInt(edPort_dialog_app.getText().toString());
                		Global.MerchantID = edMerchant_dialog_app.getText().toString();
                		Global.TerminalID = edTerminal_dialog_app.getText().toString();
                		Global.vStrAppID = edAppID_dialog_app.getText().toString();
                		Global.Domain = edIP_dialog_app.getText().toString();
                		Global.vIntPort = port;
                		
                		// These key names are what ties the saved JSON to whatever reads it back,
                		// so renaming one changes the stored format.
                		jsonSetting.put("fiDomain", Global.Domain);
                		// The port goes back into the JSON as a string, for example "8080" rather
                		// than the number 8080, even though Global keeps it as an int.
                		jsonSetting.put("fiPort", String.valueOf(Global.vIntPort));
                		jsonSetting.put("fiMerchantID", Global.MerchantID);
            			jsonSetting.put("fiTerminalID", Global.TerminalID);
            			jsonSetting.put("fiAppID", Global.vStrAppID);
            			
            			// The file is written from a list holding one element, the complete JSON
            			// text built above.
            			ArrayList<String> strlist = new ArrayList<String>();
            			strlist.clear();
            			strlist.add(0, jsonSetting.toString());
            			
            			FileSystem.WriteToFile("Konfigurasi.txt", strlist);
            			// The success toast appears only after WriteToFile returns without
            			// throwing.
            			Toast.makeText(getActivity(), "Konfigurasi berhasil disimpan", Toast.LENGTH_SHORT).show();
            			
            		} catch (JSONException e) {
                		// A JSONException here leaves the Global fields already updated but the
                		// file unwritten, and the user is shown nothing.
                		e.printStackTrace();
                	} catch (NumberFormatException e) {
                		// Uses the same message as the failed length check, so the user cannot
                		// tell which rule was broken.
                		abah.showAlertDialog(getActivity(), "Informasi", "Mohon diisi dengan benar", false);
                	}
                } else {
                	abah.showAlertDialog(getActivity(), "Informasi", "Mohon diisi dengan benar", false);
                }
                
                // The dialog closes after every Save press, whether or not saving succeeded, so
                // rejected input is discarded and reopening refills the fields from Global.
                dialog.dismiss();;
            }
        });
        
        // Cancel only closes the dialog; neither Global nor the file is touched.
        BtnTidak.setOnClickListener(new View.OnClickListener() {
        	
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        
        dialog.show();
    }
	
	/**
	 * Builds a short about text by string concatenation, with the question as the first line. It
	 * then shows the text in a scrollable alert titled with the product name and a single " OK "
	 * button label.
	 */
	private void Faq(){
		String About = "Apa itu PowerHouse?\n";
		About += "PowerHouse adalah uang elektronik berbasis server yang menggunakan applikasi di telepon seluler dan juga kartu";
		About += " pra bayar yang memungkinkan penggunanya untuk melakukan transaksi perbankan seperti pembayaran";
		About += " transaksi, pengecekan saldo, transfer antar rekening PowerHouse dan antar bank.";
		
		abah.alertScrollView(getActivity(), "Tentang PowerHouse", About, " OK ");
	}
	
	/**
	 * Builds the terms text as one string and shows it in a scrollable alert with a single " OK "
	 * label. Each section is a heading line followed by numbered items that use a tab after the
	 * number. A blank line ("\n\n") closes each section, and the last item has no trailing
	 * newline.
	 */
	private void Term(){
		String SyaratKetentuan = "Layanan PowerHouse\n";
		SyaratKetentuan += "1.	Pembukaan rekening PowerHouse dilakukan dengan cara pendaftaran melalui handphone calon pengguna, dimana nomor handphone menjadi nomor rekening PowerHouse, dengan ketentuan setiap nomor handphone hanya dapat digunakan untuk satu rekening PowerHouse.\n";
		SyaratKetentuan += "2.	Layanan PowerHouse terdiri pembayaran transaksi, penambahan saldo (isi ulang), permintaan informasi saldo dan mutasi transaksi dan pengiriman/transfer uang.\n";
		SyaratKetentuan += "3.	Saldo uang elektronik yang tersimpan dalam PowerHouse bukan merupakan saldo tabungan sehingga tidak diberikan bunga dan tidak terkategori dana yang dijamin oleh Lembaga Penjamin Simpanan.\n";
		SyaratKetentuan += "4.	Transaksi pembayaran dapat dilakukan di merchant yang telah bekerjasama dengan PowerHouse dengan mengikuti prosedur dan ketentuan yang ditetapkan PowerHouse.\n";
		SyaratKetentuan += "5.	Pengguna dapat melihat saldo dan mutasi rekening PowerHouse melalui handphone. Namun demikian dalam hal terdapat perbedaan antara data saldo dan/atau mutasi yang tertera pada handphone, maka yang dipergunakan sebagai pedoman dan mempunyai kekuatan mengikat adalah data pada PowerHouse.\n";
		SyaratKetentuan += "6.	PowerHouse berhak untuk sewaktu-waktu melakukan perubahan atas detail fitur, manfaat, biaya dan hal lain yang terkait dengan PowerHouse, serta Syarat dan Ketentuan.\n\n";
		SyaratKetentuan += "Limit dan Biaya\n";
		SyaratKetentuan += "1.	Pengguna PowerHouse dengan ini memberikan kuasa kepada PowerHouse untuk membebani rekening PowerHouse dengan biaya-biaya yang berlaku di PowerHouse, termasuk yang ditagih oleh pihak ketiga dalam kaitannya dengan transaksi yang dilakukan PowerHouse untuk kepentingan pengguna PowerHouse.\n\n";
		SyaratKetentuan += "Pembukaan Rekening PowerHouse\n";
		SyaratKetentuan += "1.	Pembukaan rekening PowerHouse dapat dilakukan melalui pendaftaran di handphone calon Pengguna.\n";
		SyaratKetentuan += "2.	Pengguna dapat mengakses PowerHouse melalui jaringan internet di telepon genggam ataupun jaringan nirkabel (wifi).\n";
		SyaratKetentuan += "3.	Telah membaca dan memenuhi syarat dan ketentuan PowerHouse serta membubuhkan tanda pada kolom yang telah disediakan.\n\n";
		SyaratKetentuan += "Pemblokiran PowerHouse\n";
		SyaratKetentuan += "1.	Untuk kepentingan pengguna PowerHouse, PowerHouse akan memblokir rekening PowerHouse dalam hal terdapat kesalahan PIN sebanyak 3(tiga) kali pada saat mengakses/melakukan transaksi ataupun karena hal-hal lain yang menurut pertimbangan PowerHouse dapat menimbulkan kerugian bagi pengguna PowerHouse.\n";
		SyaratKetentuan += "2.	Untuk memberikan kenyamanan dan keamanan bagi pengguna. PowerHouse memberikan 3 pilihan pertanyaan (pilih salah satu) untuk kata kunci apabila pengguna PowerHouse lupa PIN.	\n";
		SyaratKetentuan += "3.	PowerHouse berdasarkan pertimbangannya sendiri berhak menutup rekening PowerHouse jika rekening tersebut disalahgunakan, termasuk tapi tidak terbatas untuk menampung dan/atau untuk melakukan kejahatan dan/atau untuk kegiatan-kegiatan yang dapat merugikan masyarakat atau pihak dan/atau PowerHouse berdasarkan alasan dan pertimbangan lain yang semata-mata ditetapkan oleh PowerHouse.\n\n";
		SyaratKetentuan += "Tanggung Jawab Pengguna PowerHouse\n";
		SyaratKetentuan += "1.	Pengguna bertanggung jawab terhadap keamanan sim card beserta handphone yang digunakan sebagai media untuk mengakses PowerHouse yang dimilikinya dengan melakukan pemeliharaan dan penyimpanan yang memadai guna mencegah terjadinya kegagalan proses akibat tidak berfungsinya simcard dan handphone yang digunakan pengguna, pencurian, kehilangan maupun penyalahgunaan dan/atau kejahatan lainnya oleh pihak ketiga yang tidak bertanggung jawab.\n";
		SyaratKetentuan += "2.	Pengguna bertanggung jawab untuk memperlakukan secara rahasia data-data yang bersifat pribadi, diantara tapi tidak terbatas pada : kode pengguna, kata kunci, PIN, dan lainnya.\n";
		SyaratKetentuan += "3.	Pengguna bertanggung jawab atas setiap transaksi yang dilakukan, termasuk namun tidak terbatas pada kesalahan memilih menu transaksi, kesalahan memasukan nomor tujuan pembayaran, kesalahan memasukan nomor rekening, dan kesalahan memasukan nominal. Untuk itu, Pengguna wajib mengikuti setiap petunjuk dalam melakukan transaksi, dan kerugian/pengurangan saldo PowerHouse atas transaksi yang keliru, menjadi beban Pengguna.\n";
		SyaratKetentuan += "4.	Dengan memperhatikan segala ketentuan tersebut diatas, pengguna dengan ini bertanggung jawab sepenuhnya atas kerugian dan tuntutan yang ditimbulkan oleh penyalahgunaan dan/atau pelanggaran dan/atau kejahatan atas PowerHouse termasuk tetapi tidak terbatas atas kerugian yang timbul dikarenakan dan/atau kesalahan, tindakan ketidak hati-hatian atau kecerobohan serta penyalahgunaan kode pengamanan oleh pengguna dan PowerHouse dilepaskan dari segala kerugian dan tuntuan yang timbul dari pengguna dan pihak ketiga manapun.\n\n";
		SyaratKetentuan += "Lain-lain\n";
		SyaratKetentuan += "1.	Pengguna setuju atas permintaan PowerHouse, akan memberikan dan/atau mengkonfirmasi informasi yang diperlukan PowerHouse sehubungan dengan data pengguna, rekening maupun data keuangan Pengguna.\n";
		SyaratKetentuan += "2.	Pengguna setuju bahwa PowerHouse dapat memberikan informasi pengguna, baik rekening maupun data keuangan pengguna lainnya yang ada pada PowerHouse kepada pihak lain termasuk tetapi tidak terbatas pada anak perusahaan, afiliasi atau perusahaan-perusahaan terkait lainnya yang dianggap pantas oleh PowerHouse dengan memperhatikan ketentuan perundangan yang berlaku.\n";
		SyaratKetentuan += "3.	Tidak dapat digunakannya PowerHouse untuk melakukan transaksi, dalam hal nomor handphone diblokir dan/ atau dinonaktifkan oleh provider handphone atau terjadi gangguan komunikasi dari provider handphone menjadi tanggung jawab sepenuhnya dari pengguna. Pengguna melepaskan PowerHouse dari segala tuntutan dan kerugian yang mungkin timbul dikemudian hari.\n";
		SyaratKetentuan += "4.	PowerHouse dapat mengubah Syarat dan Ketentuan PowerHouse ini saat dengan pemberitahuan kepada Pengguna atau melalui media pemberian informasi/ pengumuman yang lazim digunakan PowerHouse.\n";
		SyaratKetentuan += "5.	Terhadap hal \u2013 hal yang tidak diatur secara khusus dalam Syarat dan Ketentuan ini, Pengguna menyatakan tunduk pada seluruh ketentuan dan prosedur operasional yang seumumnya berlaku pada PowerHouse terkait dengan pelaksanaan transaksi dan layanan perPowerHousean lainnya seperti namun tidak terbatas dan prosedur verifikasi baik verifikasi tanda tangan maupun verifikasi secara elektronis.\n";
		SyaratKetentuan += "6.	Dengan menyetujui Syarat dan Ketentuan PowerHouse ini, pengguna mengikatkan dan menyatakan bahwa PowerHouse telah memberikan penjelasan yang cukup mengenai karakteristik produkPowerHouse yang akan dimanfaatkan oleh pengguna dan pengguna telah mengerti dan memahami segala konsekuensi pemanfaatan produk PowerHouse, termasuk manfaat, risiko dan biaya-biaya melekat pada produk PowerHouse.\n\n";
		SyaratKetentuan += "Pengaduan Keluhan\n";
		SyaratKetentuan += "1.	Pertanyaan dan keluhan pemegang terkait layanan PowerHouse, dan dapat disampaikan secara lisan melalui PowerHouse care 021-000111/ 0800-000111.";
		
		// The whole text is passed at once, so its length depends on the alert's scroll view
		// rather than on any limit set here.
		abah.alertScrollView(getActivity(), "Syarat dan Ketentuan", SyaratKetentuan, " OK ");
	}

}
