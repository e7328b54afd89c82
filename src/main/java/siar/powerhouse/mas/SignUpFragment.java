/*
 * Runs the account sign-up screen: onCreateView binds the form, refills it from a JSON draft kept
 * in preferences under "REGISTRASI", and wires up the birth-date picker, the terms checkbox and
 * the send button. SendSignUp validates the fields and builds the registration JSON in
 * jObjPendaftaran, then showAlertDialog asks for confirmation. On "Sign up" it saves the draft,
 * builds the request into Global.vStrTxdData and starts ConnectTask. ConnectTask runs a TcpClient
 * off the main thread, joins every received chunk, then reads the response headers and JSON body
 * to decide which notice to show or which view to open.
 */
package siar.powerhouse.mas;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

import siar.powerhouse.mas.library.AbahFunction;
import siar.powerhouse.mas.library.Global;
import siar.powerhouse.mas.library.TcpClient;
import siar.powerhouse.mas.library.TransparentProgressDialog;
import siar.powerhouse.mas.model.Log_Pendaftaran;

/**
 * The hosting activity must be MainActivity, because the confirmation dialog and the PENDING
 * response both cast getActivity() to it.
 */
public class SignUpFragment extends Fragment {
    View rootView;

    /**
     * Registration payload. It is replaced with a fresh object on each view creation and on each
     * SendSignUp call, and filled only once all checks pass. The confirmation dialog's Sign up
     * handler reads it later, so that handler sends what the last passing validation built.
     */
    JSONObject jObjPendaftaran;
    EditText edKodePos, edNoKTP, edPassword, edUlangiPassword;
    EditText edNamaDepan_signup, edNamaBelakang_signup, edTempatLahir_signup, edTanggalLahir_signup, edNoHp_signup, edNoHp_Penyelia_signup, edEmail_signup, edPin_signup, edKonfirmasiPin_signup;
    EditText edNamaDepan, edNamaBelakang, edAlamat, edKota, edPropinsi, edTempatLahir, edTglLahir, edUserName, edHPpendaftar;
    RadioGroup radGroupJkelamin;
    RadioButton radKelaminPria, radKelaminWanita, radBtnIbuKandung, radBtnNamaPahlawan, radBtnMakanan, radBtnPaman, radBtnDll;
    CheckBox checkPerjanjian;

    AbahFunction abah;
    /**
     * Holds the JSON body of the last server reply, parsed in ConnectTask.onPostExecute.
     */
    JSONObject jsonRxd;

    /**
     * A new client is created for each ConnectTask inside doInBackground, and its run method is
     * called on the task's background thread.
     */
    TcpClient mTcpClient;

    /**
     * Created in ConnectTask.onPreExecute and dismissed in onPostExecute. It is cancelable, so the
     * user can close it while the request is still running.
     */
    private TransparentProgressDialog pd;
    Button btnKirimRegistrasi, btn_send_signup;
    TextView txtPerjanjian;

    Log_Pendaftaran log_pendaftaran = new Log_Pendaftaran();
    private ImageView image_TglLahir;
    EditText edSecQuestion, edEmail;

    /**
     * SecQuestion holds the security answer with its option prefix, built in SendSignUp and sent
     * as fiMotherName.
     */
    String StrTemp = "", SecQuestion, StrKirimeun;
    RadioButton radAnggotaBiasa, radAnggotaDistributor;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.signup_page, container, false);
        abah = new AbahFunction(getActivity());
        jObjPendaftaran = new JSONObject();
        // Records in shared Global state that the sign-up fragment is the current one; the byte
        // value is set as it stands.
        Global.vCharActivity = (byte) 3;
        Global.POSISI_FRAGMENT = Global.FRAGMENT_SIGNUP;

        edNamaDepan_signup = (EditText) rootView.findViewById(R.id.edNamaDepan_signup);
        edNamaBelakang_signup = (EditText) rootView.findViewById(R.id.edNamaBelakang_signup);
        edTempatLahir_signup = (EditText) rootView.findViewById(R.id.edTempatLahir_signup);
        edTanggalLahir_signup = (EditText) rootView.findViewById(R.id.edTanggalLahir_signup);
        edNoHp_signup = (EditText) rootView.findViewById(R.id.edNoHp_signup);
        edNoHp_Penyelia_signup = (EditText) rootView.findViewById(R.id.edNoHp_Penyelia_signup);
        edEmail_signup = (EditText) rootView.findViewById(R.id.edEmail_signup);
        edPin_signup = (EditText) rootView.findViewById(R.id.edPin_signup);
        edKonfirmasiPin_signup = (EditText) rootView.findViewById(R.id.edKonfirmasiPin_signup);

        radBtnIbuKandung = (RadioButton) rootView.findViewById(R.id.radBtnIbuKandung);
        radBtnNamaPahlawan = (RadioButton) rootView.findViewById(R.id.radBtnNamaPahlawan);
        radBtnMakanan = (RadioButton) rootView.findViewById(R.id.radBtnMakanan);
        radBtnPaman = (RadioButton) rootView.findViewById(R.id.radBtnPaman);
        radBtnDll = (RadioButton) rootView.findViewById(R.id.radBtnDll);

        edSecQuestion = (EditText) rootView.findViewById(R.id.edSecQuestion);
        checkPerjanjian = (CheckBox) rootView.findViewById(R.id.checkPerjanjian);

        // Reads the draft that the Sign up button in showAlertDialog saved. An empty string means
        // there is no draft, so the fields stay blank. The PIN fields are never part of the draft
        // and are not restored.
        String DataSignUpTemp = abah.ReadStringPreferences("REGISTRASI");

        if (!DataSignUpTemp.isEmpty()) {
            try {
                // getString throws JSONException on a missing key, so a partial draft fills the
                // fields up to the first missing key and then stops; the catch only logs it. A
                // draft written by this class always carries all eight keys.
                JSONObject jsonDataSignUp = new JSONObject(DataSignUpTemp);
                edNamaDepan_signup.setText(jsonDataSignUp.getString("NamaDepan"));
                edNamaBelakang_signup.setText(jsonDataSignUp.getString("NamaBelakang"));
                edNoHp_signup.setText(jsonDataSignUp.getString("NoHP"));
                edNoHp_Penyelia_signup.setText(jsonDataSignUp.getString("NoHPPenyelia"));
                edTempatLahir_signup.setText(jsonDataSignUp.getString("TempatLahir"));
                edTanggalLahir_signup.setText(jsonDataSignUp.getString("TanggalLahir"));
                edSecQuestion.setText(jsonDataSignUp.getString("SecQuestion"));
                edEmail_signup.setText(jsonDataSignUp.getString("Email"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The picker opens when the field gains focus, not on click, so tapping the field again
        // while it already has focus does not reopen the dialog.
        edTanggalLahir_signup.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    alertDatePicker();
                }
            }
        });

        btn_send_signup = (Button) rootView.findViewById(R.id.btn_send_signup);
        btn_send_signup.setEnabled(true);
        // Send only validates the form and asks for confirmation; no network traffic starts until
        // the dialog's Sign up button is pressed.
        btn_send_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendSignUp();
            }
        });

        txtPerjanjian = (TextView) rootView.findViewById(R.id.txtPerjanjian);

        // Tapping the agreement text toggles the checkbox by hand. The terms are shown only when
        // this turns the box on; turning it off shows nothing.
        txtPerjanjian.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkPerjanjian.isChecked()) {
                    checkPerjanjian.setChecked(false);
                } else {
                    checkPerjanjian.setChecked(true);
                    Term();
                }
            }

        });

        // A click on the box itself has already toggled it by the time onClick runs, so isChecked
        // being true means the user just ticked it, and only then are the terms shown.
        checkPerjanjian.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkPerjanjian.isChecked()) {
                    Term();
                }
            }

        });

        return rootView;
    }

    /**
     * Shows the fixed terms text in a scrolling alert with a single OK button through
     * AbahFunction.alertScrollView. It does not touch the checkbox, so closing it leaves the box
     * ticked.
     */
    private void Term() {
        String SyaratKetentuan = "Layanan BMT-Maslahah\n" +
                "1.\tPembukaan rekening BMT-Maslahah dilakukan dengan cara pendaftaran melalui handphone calon pengguna, dimana nomor handphone menjadi nomor rekening BMT-Maslahah, dengan ketentuan setiap nomor handphone hanya dapat digunakan untuk satu rekening BMT-Maslahah.\n" +
                "2.\tLayanan BMT-Maslahah terdiri pembayaran transaksi, penambahan saldo (isi ulang), permintaan informasi saldo dan mutasi transaksi dan pengiriman/transfer uang.\n" +
                "3.\tSaldo uang elektronik yang tersimpan dalam BMT-Maslahah bukan merupakan saldo tabungan sehingga tidak diberikan bunga dan tidak terkategori dana yang dijamin oleh Lembaga Penjamin Simpanan.\n" +
                "4.\tTransaksi pembayaran dapat dilakukan di merchant yang telah bekerjasama dengan BMT-Maslahah dengan mengikuti prosedur dan ketentuan yang ditetapkan BMT-Maslahah.\n" +
                "5.\tPengguna dapat melihat saldo dan mutasi rekening BMT-Maslahah melalui handphone. Namun demikian dalam hal terdapat perbedaan antara data saldo dan/atau mutasi yang tertera pada handphone, maka yang dipergunakan sebagai pedoman dan mempunyai kekuatan mengikat adalah data pada BMT-Maslahah.\n" +
                "6.\tBMT-Maslahah berhak untuk sewaktu-waktu melakukan perubahan atas detail fitur, manfaat, biaya dan hal lain yang terkait dengan BMT-Maslahah, serta Syarat dan Ketentuan.\n" +
                "\n" +
                "Limit dan Biaya\n" +
                "1.\tPengguna BMT-Maslahah dengan ini memberikan kuasa kepada BMT-Maslahah untuk membebani rekening BMT-Maslahah dengan biaya-biaya yang berlaku di BMT-Maslahah, termasuk yang ditagih oleh pihak ketiga dalam kaitannya dengan transaksi yang dilakukan BMT-Maslahah untuk kepentingan pengguna BMT-Maslahah.\n" +
                "\n" +
                "Pembukaan Rekening BMT-Maslahah\n" +
                "1.\tPembukaan rekening BMT-Maslahah dapat dilakukan melalui pendaftaran di handphone calon Pengguna.\n" +
                "2.\tPengguna dapat mengakses BMT-Maslahah melalui jaringan internet di telepon genggam ataupun jaringan nirkabel (wifi).\n" +
                "3.\tTelah membaca dan memenuhi syarat dan ketentuan BMT-Maslahah serta membubuhkan tanda pada kolom yang telah disediakan.\n" +
                "\n" +
                "Pemblokiran BMT-Maslahah\n" +
                "1.\tUntuk kepentingan pengguna BMT-Maslahah, BMT-Maslahah akan memblokir rekening BMT-Maslahah dalam hal terdapat kesalahan PIN sebanyak 3(tiga) kali pada saat mengakses/melakukan transaksi ataupun karena hal-hal lain yang menurut pertimbangan BMT-Maslahah dapat menimbulkan kerugian bagi pengguna BMT-Maslahah.\n" +
                "2.\tUntuk memberikan kenyamanan dan keamanan bagi pengguna. BMT-Maslahah memberikan 3 pilihan pertanyaan (pilih salah satu) untuk kata kunci apabila pengguna BMT-Maslahah lupa PIN.\t\n" +
                "3.\tBMT-Maslahah berdasarkan pertimbangannya sendiri berhak menutup rekening BMT-Maslahah jika rekening tersebut disalahgunakan, termasuk tapi tidak terbatas untuk menampung dan/atau untuk melakukan kejahatan dan/atau untuk kegiatan-kegiatan yang dapat merugikan masyarakat atau pihak dan/atau BMT-Maslahah berdasarkan alasan dan pertimbangan lain yang semata-mata ditetapkan oleh BMT-Maslahah.\n" +
                "\n" +
                "Tanggung Jawab Pengguna BMT-Maslahah\n" +
                "1.\tPengguna bertanggung jawab terhadap keamanan sim card beserta handphone yang digunakan sebagai media untuk mengakses BMT-Maslahah yang dimilikinya dengan melakukan pemeliharaan dan penyimpanan yang memadai guna mencegah terjadinya kegagalan proses akibat tidak berfungsinya simcard dan handphone yang digunakan pengguna, pencurian, kehilangan maupun penyalahgunaan dan/atau kejahatan lainnya oleh pihak ketiga yang tidak bertanggung jawab.\n" +
                "2.\tPengguna bertanggung jawab untuk memperlakukan secara rahasia data-data yang bersifat pribadi, diantara tapi tidak terbatas pada : kode pengguna, kata kunci, PIN, dan lainnya.\n" +
                "3.\tPengguna bertanggung jawab atas setiap transaksi yang dilakukan, termasuk namun tidak terbatas pada kesalahan memilih menu transaksi, kesalahan memasukan nomor tujuan pembayaran, kesalahan memasukan nomor rekening, dan kesalahan memasukan nominal. Untuk itu, Pengguna wajib mengikuti setiap petunjuk dalam melakukan transaksi, dan kerugian/pengurangan saldo BMT-Maslahah atas transaksi yang keliru, menjadi beban Pengguna.\n" +
                "4.\tDengan memperhatikan segala ketentuan tersebut diatas, pengguna dengan ini bertanggung jawab sepenuhnya atas kerugian dan tuntutan yang ditimbulkan oleh penyalahgunaan dan/atau pelanggaran dan/atau kejahatan atas BMT-Maslahah termasuk tetapi tidak terbatas atas kerugian yang timbul dikarenakan dan/atau kesalahan, tindakan ketidak hati-hatian atau kecerobohan serta penyalahgunaan kode pengamanan oleh pengguna dan BMT-Maslahah dilepaskan dari segala kerugian dan tuntuan yang timbul dari pengguna dan pihak ketiga manapun.\n" +
                "\n" +
                "Lain-lain\n" +
                "1.\tPengguna setuju atas permintaan BMT-Maslahah, akan memberikan dan/atau mengkonfirmasi informasi yang diperlukan BMT-Maslahah sehubungan dengan data pengguna, rekening maupun data keuangan Pengguna.\n" +
                "2.\tPengguna setuju bahwa BMT-Maslahah dapat memberikan informasi pengguna, baik rekening maupun data keuangan pengguna lainnya yang ada pada BMT-Maslahah kepada pihak lain termasuk tetapi tidak terbatas pada anak perusahaan, afiliasi atau perusahaan-perusahaan terkait lainnya yang dianggap pantas oleh BMT-Maslahah dengan memperhatikan ketentuan perundangan yang berlaku.\n" +
                "3.\tTidak dapat digunakannya BMT-Maslahah untuk melakukan transaksi, dalam hal nomor handphone diblokir dan/ atau dinonaktifkan oleh provider handphone atau terjadi gangguan komunikasi dari provider handphone menjadi tanggung jawab sepenuhnya dari pengguna. Pengguna melepaskan BMT-Maslahah dari segala tuntutan dan kerugian yang mungkin timbul dikemudian hari.\n" +
                "4.\tBMT-Maslahah dapat mengubah Syarat dan Ketentuan BMT-Maslahah ini saat dengan pemberitahuan kepada Pengguna atau melalui media pemberian informasi/ pengumuman yang lazim digunakan BMT-Maslahah.\n" +
                "5.\tTerhadap hal – hal yang tidak diatur secara khusus dalam Syarat dan Ketentuan ini, Pengguna menyatakan tunduk pada seluruh ketentuan dan prosedur operasional yang seumumnya berlaku pada BMT-Maslahah terkait dengan pelaksanaan transaksi dan layanan perBMT-Maslahahan lainnya seperti namun tidak terbatas dan prosedur verifikasi baik verifikasi tanda tangan maupun verifikasi secara elektronis.\n" +
                "6.\tDengan menyetujui Syarat dan Ketentuan BMT-Maslahah ini, pengguna mengikatkan dan menyatakan bahwa BMT-Maslahah telah memberikan penjelasan yang cukup mengenai karakteristik produkBMT-Maslahah yang akan dimanfaatkan oleh pengguna dan pengguna telah mengerti dan memahami segala konsekuensi pemanfaatan produk BMT-Maslahah, termasuk manfaat, risiko dan biaya-biaya melekat pada produk BMT-Maslahah.\n" +
                "\n" +
                "Pengaduan Keluhan\n" +
                "1.\tPertanyaan dan keluhan pemegang terkait layanan BMT-Maslahah, dan dapat disampaikan secara lisan melalui BMT-Maslahah care 021-555010/ 0800-555010.";

        abah.alertScrollView(getActivity(), "Syarat dan Ketentuan", SyaratKetentuan, " OK ");
    }

    /**
     * Builds a dialog around the date_picker layout with a spinner-only DatePicker, preset to 1
     * January 1990 each time it opens. When Pilih is pressed it writes the chosen date into the
     * birth-date field as year-month-day. Closing the dialog any other way leaves the field
     * unchanged.
     */
    private void alertDatePicker() {

        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater
                .inflate(R.layout.date_picker, null, false);

        final DatePicker myDatePicker = (DatePicker) view
                .findViewById(R.id.qqDatePicker);
        myDatePicker.setCalendarViewShown(false);
        // DatePicker months are zero-based, matching Calendar.JANUARY, which is 0. The day literal
        // 01 is simply 1.
        myDatePicker.updateDate(1990, Calendar.JANUARY, 01);

        new AlertDialog.Builder(getActivity()).setView(view)
                .setTitle("Pilih Tanggal")
                .setPositiveButton("Pilih", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // getMonth is zero-based, hence the +1. Example: 5 March 1992 gives month
                        // 2+1=3 and the text "1992-03-05", because %02d pads month and day to two
                        // digits.
                        int month = myDatePicker.getMonth() + 1;
                        int day = myDatePicker.getDayOfMonth();
                        int year = myDatePicker.getYear();

                        edTanggalLahir_signup.setText(new StringBuilder()
                                .append(year).append("-")
                                .append(String.format("%02d", month)).append("-")
                                .append(String.format("%02d", day)).toString());

                        dialog.dismiss();

                    }
                }).show();

    }

    /**
     * Checks the form in order and shows an error for the first failure: required fields plus a
     * PIN and confirmation of at least four characters each, then the terms box, then the PIN
     * matching its confirmation. Only when all checks pass does it fill jObjPendaftaran and open
     * the confirmation dialog. Example: a three-character PIN fails the first check even if the
     * confirmation matches.
     */
    private void SendSignUp() {
        Boolean DataOK = true;
        try {
            // Starts from an empty object on each attempt, so keys from an earlier attempt cannot
            // linger.
            jObjPendaftaran = new JSONObject();

            // The summary is built from the raw field text before validation and shown in the
            // confirmation dialog. It leaves out the PIN and the security answer.
            String PopUpMessage = "Nama: " +
                    edNamaDepan_signup.getText().toString() + " " + edNamaBelakang_signup.getText().toString() +
                    "\nHP: " + edNoHp_signup.getText().toString() +
                    "\nHP Penyelia:" + edNoHp_Penyelia_signup.getText().toString() +
                    "\nEmail: " + edEmail_signup.getText().toString() +
                    "\nTempat/Tgl Lahir: " + edTempatLahir_signup.getText().toString() + "/" + edTanggalLahir_signup.getText().toString();

            // Email, supervisor phone and security answer are not required, so an empty email or
            // supervisor number is sent as an empty string.
            if (edPin_signup.getText().toString().length() >= 4 &&
                    edKonfirmasiPin_signup.getText().toString().length() >= 4 &&
                    edNamaDepan_signup.getText().toString().length() > 0 &&
                    edNamaBelakang_signup.getText().toString().length() > 0 &&
                    edNoHp_signup.getText().toString().length() > 0 &&
                    edTempatLahir_signup.getText().toString().length() > 0 &&
                    edTanggalLahir_signup.getText().toString().length() > 0 && DataOK) {
                if (checkPerjanjian.isChecked()) {
                    // The PINs are compared as plain strings before hashing. On a mismatch both
                    // PIN fields are cleared, so the user must retype both.
                    if (edPin_signup.getText().toString().equals(edKonfirmasiPin_signup.getText().toString())) {
                        // Prefix the answer with a code for the chosen security question
                        SecQuestion = "";
                        if (radBtnIbuKandung.isChecked()) {
                            // The first option adds no prefix, and neither does no option.
                            SecQuestion = "";
                        } else if (radBtnNamaPahlawan.isChecked()) {
                            SecQuestion = "aaa ";
                        } else if (radBtnMakanan.isChecked()) {
                            SecQuestion = "bbb ";
                        } else if (radBtnPaman.isChecked()) {
                            SecQuestion = "ccc ";
                        } else if (radBtnDll.isChecked()) {
                            SecQuestion = "eee ";
                        }
                        // Example: with radBtnPaman checked and the answer "xyz", this gives "ccc
                        // xyz".
                        SecQuestion = SecQuestion + edSecQuestion.getText().toString();

                        jObjPendaftaran.put("fiGender", "M");

                        // Only this hash of the PIN goes into the payload, as fiPassword; the
                        // second argument 2 is passed to AbahFunction as it stands.
                        String HashPassword = abah.CreateHashFromString(edPin_signup.getText().toString(), 2);

                        jObjPendaftaran.put("fiApplicationId", Global.vStrAppID);
                        jObjPendaftaran.put("fiPassword", HashPassword);
                        jObjPendaftaran.put("fiDistributor", edNoHp_Penyelia_signup.getText().toString());
                        jObjPendaftaran.put("fiFirstName", edNamaDepan_signup.getText().toString());
                        jObjPendaftaran.put("fiLastName", edNamaBelakang_signup.getText().toString());

                        // The phone number goes into shared Global state at validation time,
                        // before the user confirms or cancels, so it stays set even if the sign-up
                        // is cancelled.
                        Global.vStrfiPhone = edNoHp_signup.getText().toString();
                        jObjPendaftaran.put("fiPhone", Global.vStrfiPhone);
                        jObjPendaftaran.put("fiEmail", edEmail_signup.getText().toString());
                        // Fields this form does not collect get fixed placeholders: "-" for the ID
                        // number, address, city and province, and "00000" for the zip code.
                        jObjPendaftaran.put("fiCardIDNumber", "-");
                        jObjPendaftaran.put("fiBirthPlace", edTempatLahir_signup.getText().toString());
                        jObjPendaftaran.put("fiBirthDate", edTanggalLahir_signup.getText().toString());
                        jObjPendaftaran.put("fiAddress", "-");
                        jObjPendaftaran.put("fiCity", "-");
                        jObjPendaftaran.put("fiZipCode", "00000");
                        jObjPendaftaran.put("fiProvince", "-");
                        jObjPendaftaran.put("fiMotherName", SecQuestion);
                        jObjPendaftaran.put("fiIMEI", Global.IMEI);
                        // Reached only once every check passes. The dialog's Sign up button sends
                        // the jObjPendaftaran built just above.
                        showAlertDialog(getActivity(), "Konfirmasi", PopUpMessage);

                    } else {
                        abah.showAlertDialog(getActivity(), "Kesalahan", "Password berbeda!", false);
                        edPin_signup.setText("");
                        edKonfirmasiPin_signup.setText("");
                    }
                } else {
                    abah.showAlertDialog(getActivity(), "Kesalahan", "Anda belum menyetujui syarat dan ketentuan", false);
                }
            } else {
                abah.showAlertDialog(getActivity(), "Kesalahan", "Masih ada data yang belum di isi, mohon diperiksa kembali", false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Custom yes/no dialog with a transparent window and no title bar. The ctx parameter is used
     * only to build the dialog, while the sound call and the Sign up handler use getActivity().
     * Cancel just closes the dialog and leaves the payload unsent.
     */
    private void showAlertDialog(final Context ctx, String title, String message) {

        final Dialog dialog = new Dialog(ctx);

        // Android requires requestWindowFeature to be called before setContentView and throws
        // otherwise, so this order must be kept.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_yes_no_kiri);
        TextView tv = (TextView) dialog.findViewById(R.id.YesNoKiriString);
        TextView tvtitle = (TextView) dialog.findViewById(R.id.YesNoKiriTitle);
        Button BtnYa = (Button) dialog.findViewById(R.id.YesNoKiriYes);
        Button BtnTdk = (Button) dialog.findViewById(R.id.YesNoKiriNo);
        tv.setText(message);
        tvtitle.setText(title);
        BtnYa.setText("Sign up");
        BtnTdk.setText("Cancel");
        ((MainActivity) getActivity()).PlaySoundCorrect(true);

        BtnYa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject jsonSaveSignUp = new JSONObject();

                    jsonSaveSignUp.put("NamaDepan", edNamaDepan_signup.getText().toString());
                    jsonSaveSignUp.put("NamaBelakang", edNamaBelakang_signup.getText().toString());
                    jsonSaveSignUp.put("NoHP", edNoHp_signup.getText().toString());
                    jsonSaveSignUp.put("NoHPPenyelia", edNoHp_Penyelia_signup.getText().toString());
                    jsonSaveSignUp.put("TempatLahir", edTempatLahir_signup.getText().toString());
                    jsonSaveSignUp.put("TanggalLahir", edTanggalLahir_signup.getText().toString());
                    jsonSaveSignUp.put("SecQuestion", edSecQuestion.getText().toString());
                    jsonSaveSignUp.put("Email", edEmail_signup.getText().toString());
                    // The draft is saved before the request is built or sent, so it survives a
                    // failed send and the next visit refills the form from it.
                    abah.SaveStringPreferences("REGISTRASI", jsonSaveSignUp.toString());

                    // Shared state is reset and the request is built into Global.vStrTxdData
                    // before the task starts. ConnectTask gives the TcpClient only a receive
                    // listener and no outgoing data. The literal path and code arguments are
                    // passed to CreateMsgRegistration as they stand.
                    Global.KodeAktivasi = "";
                    Global.vStrTxdData = abah.CreateMsgRegistration("acc/50003", Global.Domain, "13939", jObjPendaftaran);
                    Global.vIntCount = 0L;
                    new ConnectTask().execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Data pendaftaran gagal disimpan, " + e.toString(), Toast.LENGTH_LONG).show();
                }

                // Dismissed whether or not saving and starting the task succeeded; a failure is
                // reported only by the toast above.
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
     * One sign-up exchange. onPreExecute shows the spinner on the main thread, doInBackground runs
     * the TcpClient and collects its messages, and onPostExecute interprets the collected text
     * back on the main thread.
     */
    private class ConnectTask extends AsyncTask<Void, Void, String> {

        String DataRxd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
            pd.setTitle("Sign up...");
            pd.setCancelable(true);
            pd.show();
            DataRxd = "";

        }

        @Override
        protected String doInBackground(Void... params) {
            //create a instance of tcp client
            mTcpClient = new TcpClient(new TcpClient.OnMessageReceived() {
                @Override
                public void messageReceived(String message) {
                    // Each received message is appended, so a reply split across several callbacks
                    // is joined back into one string.
                    DataRxd += message;
                }
            });

            mTcpClient.run();

            // The result is whatever was gathered by the time run returns; an empty string leads
            // to the no-answer warning below.
            return DataRxd;
        }

        @Override
        protected void onPostExecute(String result) {
            String ResponCode = "", ResponMsg = "";
            super.onPostExecute(result);
            pd.dismiss();
            // The spinner is dismissed first. The method then stops if the fragment is no longer
            // attached, since every dialog below needs the activity.
            if (getActivity() == null) return;


            if (result.length() > 0) {
                // Example: "\nresponseCode: 00\nresponseMessage: OK\n" yields the code "00" and
                // the message "OK".
                if (result.contains("\nresponseCode:")) {
                    // The offsets skip the label plus one more character. "responseCode:" is 13
                    // characters, so +14; "responseMessage:" is 16, so +17. The code is assumed to
                    // be followed by a responseMessage line.
                    ResponCode = result.substring(result.indexOf("responseCode:") + 14, result.indexOf("\nresponseMessage:"));
                    ResponMsg = result.substring(result.indexOf("responseMessage:") + 17, result.indexOf("\n", result.indexOf("responseMessage:")));
                }

                // Without a responseCode line, ResponCode stays empty and so is not "00"; the
                // server-error dialog then shows an empty code.
                if (ResponCode.contentEquals("00")) {
                    // A "00" reply is handled only if it has a Date header, a Content-Length
                    // header and a blank line followed by a body starting with '{'. Otherwise
                    // nothing is shown.
                    if (result.contains("\nDate:") && result.contains("Content-Length:") && result.contains("\n\n{")) {

                        String LengthRxd = result.substring(result.indexOf("Content-Length:") + 16, result.indexOf("\n", result.indexOf("Content-Length:")));

                        // The body text starts at the blank line. JSONObject skips the leading
                        // newlines, so "\n\n{...}" parses as the object.
                        String substr = result.substring(result.indexOf("\n\n{"));

                        try {
                            jsonRxd = new JSONObject(substr);
                            // Only an fiResponseCode of "00" is acted on. ACTIVE and BLOCKED show
                            // a notice, and PENDING calls MainActivity.displayView with 17. Any
                            // other status or code shows nothing.
                            if (jsonRxd.getString("fiResponseCode").contentEquals("00")) {

                                String fistatus = jsonRxd.getString("fiStatus");

                                if (fistatus.contentEquals("ACTIVE")) {
                                    abah.showAlertDialog(getActivity(), "Informasi", "Nomor HP yang anda daftarkan statusnya ACTIVE", true);
                                } else if (fistatus.contentEquals("BLOCKED")) {
                                    abah.showAlertDialog(getActivity(), "Informasi", "Nomor HP yang anda daftarkan statusnya BLOCKED", false);
                                } else if (fistatus.contentEquals("PENDING")) {
                                    ((MainActivity) getActivity()).displayView(17);

                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not valid JSON, or lacks fiResponseCode or fiStatus,
                            // ends here with the failure notice.
                            abah.showAlertDialog(getActivity(), "Informasi", "Proses aktifasi gagal", false);
                        }
                    }
                } else {
                    abah.showAlertDialog(getActivity(), "Error Server", "Response Code = " + ResponCode + "\n" + ResponMsg, false);
                }


            } else
                abah.showAlertDialog(getActivity(), "Peringatan", "Tidak ada jawaban dari server...!", false);

        }
    }


}
