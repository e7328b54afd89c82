/*
 * Inflates the booking form and binds the name and phone fields and the send button. It also
 * creates a JSON object, a JSON parser and an AbahFunction helper.
 */
package siar.powerhouse.mas;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONObject;

import siar.powerhouse.mas.library.AbahFunction;
import siar.powerhouse.mas.library.JSONParser;
import siar.powerhouse.mas.library.TransparentProgressDialog;

public class TiketKaBook extends Fragment {
	EditText edNamaPemesan_train_book, edNoTelpPemesan_train_book,edEmailPemesan_train_book;
	Button btn_send_train_book;
	AbahFunction abah;
	private TransparentProgressDialog pd;
	private JSONParser jsonParser;
	private String url = "";
	JSONObject json;
	public TiketKaBook() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the Fragment framework adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.tiket_ka_book, container, false);
		edNamaPemesan_train_book = (EditText) rootView.findViewById(R.id.edNamaPemesan_train_book);
		edNoTelpPemesan_train_book = (EditText) rootView.findViewById(R.id.edNoTelpPemesan_train_book);
		
		// These objects are created anew in every onCreateView, so a recreated view starts with an
		// empty json object.
		json = new JSONObject();
		jsonParser = new JSONParser();
		// AbahFunction needs the hosting activity, so it is built here; in the constructor
		// getActivity() would still be null.
		abah = new AbahFunction(getActivity());
		
		btn_send_train_book=(Button)rootView.findViewById(R.id.btn_send_train_book);
		btn_send_train_book.setOnClickListener(new View.OnClickListener(){ 
            @Override
            public void onClick(View v){
            }
        });
  
        
		return rootView;
	}
	
	
}
