/*
 * Shows the booking's contact form, fills it back in from Global.contact when an earlier Next
 * stored one, and on Next writes a fresh Contact to Global.contact before moving on. Each time the
 * view is built, Global.POSISI_FRAGMENT is set to this screen. The spinner and the restore loop
 * both work from ListCountry, so a stored country code is found again by its index there. After
 * saving, the passenger counters in Global go back to 0 and MainActivity.displayView(31) opens
 * CitilinkPassengerInfoFragment.
 */
package siar.powerhouse.mas;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import siar.powerhouse.mas.library.Global;
import siar.powerhouse.mas.model.Contact;

/**
 * Contact person of the booking. Next keeps the entries in Global.contact and opens the first
 * passenger; coming back to this screen shows what was entered before.
 */
public class CitilinkContactInfoFragment extends Fragment {
	RadioButton radContactMr, radContactMrs, radContactMs;
	EditText edContactFirstName, edContactLastName, edContactAlamat, edContactKota, edContactTelpon, edContactEmail;
	Spinner spin_Country;
	Button btnContactNext;

	/**
	 * Country codes shown in the spinner. A code's index here is its spinner position, so a stored
	 * "SG" is restored by selecting position 2.
	 */
	String[] ListCountry = { "ID", "MY", "SG", "BN", "TH", "PH", "AU" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.contact, container, false);

		Global.POSISI_FRAGMENT = Global.FRAGMENT_CITILINK_CONTACT_INFO;

		radContactMr       = (RadioButton) rootView.findViewById(R.id.radContactMr);
		radContactMrs      = (RadioButton) rootView.findViewById(R.id.radContactMrs);
		radContactMs       = (RadioButton) rootView.findViewById(R.id.radContactMs);
		edContactFirstName = (EditText) rootView.findViewById(R.id.edContactFirstName);
		edContactLastName  = (EditText) rootView.findViewById(R.id.edContactLastName);
		edContactAlamat    = (EditText) rootView.findViewById(R.id.edContactAlamat);
		edContactKota      = (EditText) rootView.findViewById(R.id.edContactKota);
		spin_Country       = (Spinner) rootView.findViewById(R.id.spin_Country);
		edContactTelpon    = (EditText) rootView.findViewById(R.id.edContactTelpon);
		edContactEmail     = (EditText) rootView.findViewById(R.id.edContactEmail);
		btnContactNext     = (Button) rootView.findViewById(R.id.btnContactNext);

		ArrayAdapter adapterCountry = new ArrayAdapter(this.getActivity(), android.R.layout.simple_spinner_item,
				ListCountry);
		spin_Country.setAdapter(adapterCountry);

		// Without a stored contact nothing is filled in, and the form shows the layout's defaults.
		if (Global.contact != null) {
			edContactFirstName.setText(Global.contact.getFirstName());
			edContactLastName.setText(Global.contact.getLastName());
			edContactAlamat.setText(Global.contact.getAddress());
			edContactKota.setText(Global.contact.getCity());
			edContactTelpon.setText(Global.contact.getPhone());
			edContactEmail.setText(Global.contact.getEmail());
			// Only "Mrs" and "Ms" check a button here. "Mr" or any other title leaves the radio
			// buttons as the layout sets them.
			if (Global.contact.getTitle().contentEquals("Mrs")) radContactMrs.setChecked(true);
			else if (Global.contact.getTitle().contentEquals("Ms")) radContactMs.setChecked(true);
			// A code that is not in ListCountry selects nothing, so the spinner stays on its first
			// item, "ID".
			for (int i = 0; i < ListCountry.length; i++) {
				if (ListCountry[i].contentEquals(Global.contact.getCountry())) spin_Country.setSelection(i);
			}
		}

		btnContactNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Replaces the stored contact with one built from the form as it is now. No field
				// is checked, so an empty field is stored as an empty string.
				Global.contact = new Contact();
				// Mrs takes priority over Ms, and Mr is used when neither is checked.
				if (radContactMrs.isChecked()) Global.contact.setTitle("Mrs");
				else if (radContactMs.isChecked()) Global.contact.setTitle("Ms");
				else Global.contact.setTitle("Mr");
				Global.contact.setFirstName(edContactFirstName.getText().toString());
				Global.contact.setLastName(edContactLastName.getText().toString());
				Global.contact.setAddress(edContactAlamat.getText().toString());
				Global.contact.setCity(edContactKota.getText().toString());
				// The selected item is the code string taken from ListCountry.
				Global.contact.setCountry(spin_Country.getSelectedItem().toString());
				Global.contact.setPhone(edContactTelpon.getText().toString());
				Global.contact.setEmail(edContactEmail.getText().toString());

				// The passengers are entered again from the first one, with their earlier entries
				// shown.
				Global.IndexPassenger = 0;
				Global.IndexPaxADT = 0;
				Global.IndexPaxCHD = 0;
				Global.IndexPaxINF = 0;
				((MainActivity) getActivity()).displayView(31);
			}
		});

		return rootView;
	}
}
