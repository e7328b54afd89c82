/*
 * Shows a fixed help screen of question-and-answer pairs. onCreateView inflates the list layout
 * and rebuilds HashMapFaq from literal strings, one map per row with keys "Pertanyaan" and
 * "Jawaban". It then binds the list to the ListView through a SimpleAdapter and wires a back
 * button that asks the hosting MainActivity to switch to view 0. Nothing is loaded from outside;
 * changing the text means editing the literals here.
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

import java.util.ArrayList;
import java.util.HashMap;

import siar.powerhouse.mas.library.AbahFunction;

public class Faq extends Fragment {

	ListView lvFaq;
	Button btn_back_faq;
	TextView txtNama_kartu, txtAccount_kartu;
    /**
     * Backing list for the adapter; each element is one row, and it lives on the fragment
     * instance, so it outlives the view it was built for.
     */
    ArrayList<HashMap<String, String>> HashMapFaq = new ArrayList<HashMap<String, String>>();
    AbahFunction abah;
 
    /**
     * The framework re-creates fragments through a public no-argument constructor, so this must
     * stay public and empty.
     */
    public Faq(){}
 
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
            Bundle savedInstanceState) {
         
        View rootView = inflater.inflate(R.layout.list_faq, container, false);
  
        lvFaq = (ListView) rootView.findViewById(R.id.lvFaq);
        // Lets at most one row be marked checked at a time; the rows themselves are never read
        // back on selection here.
        lvFaq.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        
		// onCreateView can run again on the same instance, for example when returning from the
		// back stack; without this clear the seven entries would be appended a second time.
		HashMapFaq.clear();
	    // Every row map must use exactly the two keys listed in the adapter's from array, or that
	    // TextView gets no value from this row.
	    HashMap<String, String> HashMapChild = new HashMap<String, String>();
	    HashMapChild.put("Pertanyaan", "Apakah BMT-maslahah itu ?");
	    HashMapChild.put("Jawaban", "BMT-maslahah adalah aplikasi yang diunduh dari Google Play Store dan dijalankan di SMARTPHONE ANDROID. Aplikasi ini gratis dan bisa dipakai untuk membayar tagihan listrik, TV Berbayar, telepon rumah, internet, dan bisa juga untuk membeli pulsa, serta tiket pesawat terbang. Aplikasi ini dapat digunakan untuk membuka layanan profesional sebagai agen penjualan untuk produk diatas dan agen pembayaran tagihan dengan modal berapa saja dan tanpa biaya didepan, tanpa biaya bulanan. Untuk mulai menggunakannya cukup mendaftarkan diri menjadi anggota dan mengisi deposit sebagai jaminan pembayaran. Setiap transaksi pembayaran dan pembelian akan memotong saldo deposit anda.");
	    HashMapFaq.add(HashMapChild);
	    
	    HashMap<String, String> HashMapChild1 = new HashMap<String, String>();
	    HashMapChild1.put("Pertanyaan", "Apa keuntungan bertransaksi di BMT-maslahah ?");
	    HashMapChild1.put("Jawaban", "Aplikasi ini mempermudah anda untuk membayar tagihan, membeli pulsa, keperluan membeli tiket pesawat dan mendapatkan CASH-BACK dari setiap transaksi. Dengan bertransaksi di BMT-maslahah maka member yang melakukan transaksi akan mendapatkan cash back dari keuntungan berkisar 60% dari total keuntungan. Sisa 40% akan dibagikan kepada penyelia/up line dan kepada perusahaan penyelengara.");
	    HashMapFaq.add(HashMapChild1);
	    
	    HashMap<String, String> HashMapChild2 = new HashMap<String, String>();
	    HashMapChild2.put("Pertanyaan", "Bagaimana cara mendaftar menjadi member BMT-maslahah ?");
	    HashMapChild2.put("Jawaban", "Download aplikasinya di playstore dan install, lalu mengisi formulir pendaftaran dengan memilih tombol DAFTAR. Pastikan nomor handphone terpasang di HP yang dipakai karena aka nada notifikasi melalui sms ke nomor yang didaftarkan.");
	    HashMapFaq.add(HashMapChild2);
	    
	    HashMap<String, String> HashMapChild3 = new HashMap<String, String>();
	    HashMapChild3.put("Pertanyaan", "Saya sudah mencoba daftar tetapi gagal, apa penyebabnya ?");
	    // The embedded "\n" breaks give one bullet per line in the answer TextView; one item uses
	    // "\t" after the dash, so it indents differently from the others.
	    HashMapChild3.put("Jawaban", "- Pastikan dahulu nomor HP yang didaftarkan terpasang dan setting sms sudah diatur nomor tersebut bisa menerima sms jika handphone model dual sim.\n" +
	    						"- Pastikan ada koneksi internet yang memadai di smartphone.\n" +
	    						"-\tPastikan nomor belum pernah didaftarkan sebelumnya ke aplikasi BMT-maslahah\n" +
	    						"- Pastikan data-data diisi dengan lengkap dan benar.\n" +
	    						"- Jika masih belum bisa agar menghubungi customer service.");
	    HashMapFaq.add(HashMapChild3);
	   
	    HashMap<String, String> HashMapChild4 = new HashMap<String, String>();
	    HashMapChild4.put("Pertanyaan", "Bagaimana cara menghubungi customer service ?");
	    HashMapChild4.put("Jawaban", "mengisi tiket pengaduan atau contact WA/SMS 081200000000");
	    HashMapFaq.add(HashMapChild4);
	    
	    HashMap<String, String> HashMapChild5 = new HashMap<String, String>();
	    HashMapChild5.put("Pertanyaan", "Bagaimana cara deposit / mengisi saldo Rekening Virtual Account ?");
	    HashMapChild5.put("Jawaban", "Transfer antar bank di ATM bersama atau internet banking ke rekening Virtual Account dengan format  167+999+62+nomor handphone yang terdaftar di BMT-maslahah (tanpa nol di depannya).\n" +
							  "Contoh: 1679996281211111111 (nomor handphone 081211111111)");
	    HashMapFaq.add(HashMapChild5);
	    
	    HashMap<String, String> HashMapChild6 = new HashMap<String, String>();
	    HashMapChild6.put("Pertanyaan", "Apakah bisa transfer saldo antar rekening Virtual Account ?");
	    HashMapChild6.put("Jawaban", "Bisa menggunakan menu Transfer, Cash In, Cash Out. Untuk menu transfer jika tidak ingin ada biaya transfer, menu Cash In ada biaya Rp. 3.500 yang sebagian besar akan diberikan kepada pihak yang mentransfer saldo, sedangkan Cash Out ada biaya Rp. 5.000 yang sebagian besar akan diberikan kepada pihak yang memberikan uang Tunai (Ibarat mesin ATM personal)");
	    HashMapFaq.add(HashMapChild6);
	    
	    // The from and to arrays pair by position: "Pertanyaan" fills txtQuestion and "Jawaban"
	    // fills txtAnswer in each child_trx_faq row.
	    ListAdapter Adapter = new SimpleAdapter(getActivity(), HashMapFaq,
							R.layout.child_trx_faq,
							new String[] { "Pertanyaan", "Jawaban" },
							new int[] { R.id.txtQuestion, R.id.txtAnswer});
	    
	    // The adapter reads HashMapFaq itself, so the list must be fully filled before this call.
	    lvFaq.setAdapter(Adapter);
		
        btn_back_faq = (Button) rootView.findViewById(R.id.btn_back_faq);
        
        btn_back_faq.setOnClickListener(new View.OnClickListener() {
 
        	@Override
        	public void onClick(View v) {
        		// Kembali Ke Home
        			((MainActivity) getActivity()).displayView(0);
        		
        	}
        });
        
		return rootView;
    }
}
