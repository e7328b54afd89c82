/*
 * Runs a cash-in as a chain of three background exchanges over TcpClient, each started from the
 * previous one's onPostExecute. ProsesTransfer starts a re-login. On an ACTIVE reply, that step
 * starts a name lookup for the entered phone. On success, the lookup opens a confirmation dialog
 * whose Proses button sends the cash-in. Each step writes its request into Global.vStrTxdData
 * before starting its task, and login results such as the token pass to later steps through Global
 * fields. The tasks share the pd and mTcpClient fields, and Nominal is read when the confirmation
 * and the final request are built.
 */
package siar.powerhouse.mas;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import siar.powerhouse.mas.library.AbahFunction;
import siar.powerhouse.mas.library.Global;
import siar.powerhouse.mas.library.RoundImage;
import siar.powerhouse.mas.library.TcpClient;
import siar.powerhouse.mas.library.TransparentProgressDialog;

/**
 * Cash-in screen. It checks the amount, phone and PIN fields, checks the PIN (re-login, app/10001),
 * asks the server for the account holder's name, asks the user to confirm, and then sends the cash-in request.
 */
public class CashInFragment extends Fragment {
	Button btnProses_cashin, btnBack_cashin;
	EditText edInput_cashin, edNoHp_cashin, edPIN_cashin;
	TextView txtNama_cashin, txtAccount_cashin;
	ImageView ivFoto_cashin;
	CheckBox checkBox_IncludeFee;
	RoundImage roundedImage;
	/**
	 * Shared by all three tasks. Each onPreExecute replaces it, so onPostExecute dismisses
	 * whichever dialog was created last.
	 */
	private TransparentProgressDialog pd;
	TcpClient mTcpClient;
	AbahFunction abah;
	/**
	 * The amount in whole rupiah. It is parsed from the input field when the field loses focus and
	 * reset to 0 when it gains focus.
	 */
	int Nominal = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.cashin_page, container, false);
		
		abah = new AbahFunction(getActivity());
		
		txtNama_cashin = (TextView) rootView.findViewById(R.id.txtNama_cashin);
		txtNama_cashin.setText(Global.vStrNamaLengkap.toUpperCase());
		
		txtAccount_cashin = (TextView) rootView.findViewById(R.id.txtAccount_cashin);
		txtAccount_cashin.setText("Akun: "+Global.QioskuAccount+"\nSaldo: Rp."+Global.StrSaldo);
				
		checkBox_IncludeFee = (CheckBox) rootView.findViewById(R.id.checkBox_IncludeFee);
		
		edInput_cashin = (EditText) rootView.findViewById(R.id.edInput_cashin);
		edNoHp_cashin = (EditText) rootView.findViewById(R.id.edNoHp_cashin);
		edPIN_cashin = (EditText) rootView.findViewById(R.id.edPIN_cashin);
		
		ivFoto_cashin = (ImageView) rootView.findViewById(R.id.ivFoto_cashin);
		// Sets the raw photo first. If none is cached, it loads a default image and stores it in
		// Global for later screens, then replaces the view's image with a rounded drawable.
		ivFoto_cashin.setImageBitmap(Global.Photo);
		if(Global.Photo == null)
			Global.Photo = BitmapFactory.decodeResource(getResources(),
					R.drawable.orang);
		roundedImage = new RoundImage(Global.Photo);
		ivFoto_cashin.setImageDrawable(roundedImage);
		
		edInput_cashin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On losing focus, it parses the raw digits and shows them formatted; for example,
                // 150000 becomes "Rp.150,000" with an English-locale separator. Empty or
                // non-numeric text throws, the exception is caught, and Nominal keeps its previous
                // value.
                if (!hasFocus) {
            try {
            	Nominal = Integer.valueOf(edInput_cashin.getText().toString());
                edInput_cashin.setText("Rp."+new DecimalFormat("##,##0").format(Nominal));
            } catch (Exception e) {
                e.printStackTrace();
            }
                }
                else
                {
                	// On gaining focus, the formatted text and the amount are cleared, so the user
                	// types plain digits again and the parser never sees the "Rp." prefix.
                	edInput_cashin.setText("");
                	Nominal = 0;
                }
            }
        });		
		
		
		btnBack_cashin = (Button) rootView.findViewById(R.id.btnBack_cashin);		
		btnBack_cashin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).displayView(8);
				
			}
		});
		
		btnProses_cashin = (Button) rootView.findViewById(R.id.btnProses_cashin);		
		btnProses_cashin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs the lose-focus logic by hand when the amount field still has focus. Without
				// it, a typed amount would never be parsed into Nominal before validation.
				if (edInput_cashin.hasFocus()) edInput_cashin.getOnFocusChangeListener().onFocusChange(edInput_cashin, false);
				// Requires at least 2 characters of amount text, 8 of phone and 4 of PIN. The
				// phone must also start with "08"; for example, "081234567" passes.
				if (edInput_cashin.getText().toString().length() > 1
						&& edNoHp_cashin.getText().toString().length() > 7
						&& edPIN_cashin.getText().toString().length() > 3) {
						if (edNoHp_cashin.getText().toString().startsWith("08")) {
							ProsesTransfer();
						} else {
							abah.showAlertDialog(getActivity(), "Peringatan",
									"Harap memasukkan nomor HP pengisi deposit dengan benar",
									false);
						}
				} else {
					abah.showAlertDialog(getActivity(), "Peringatan",
							"Harap memasukkan nilai uang dan nomor HP pengisi deposit",
							false);
				}
			}
		});
		
		return rootView;
	}
	
	/**
	 * Starts the chain only if a full name is already stored. It sends a re-login request with the
	 * PIN hashed by abah using the hash type in Global.
	 */
	private void ProsesTransfer()
	{
		if (Global.vStrNamaLengkap.length() > 1) {
    		Global.vStrRequestCode = "01";
    		try {
				JSONObject jsonTemp = new JSONObject();
				jsonTemp.put("fiApplicationId", Global.vStrAppID);
				jsonTemp.put("fiPhone", Global.vStrfiPhone);
				jsonTemp.put("fiPassword",
						abah.CreateHashFromString(edPIN_cashin.getText().toString(),
								Global.fiHashType));
				jsonTemp.put("fiVersion", Global.Version + ".0");
				// Resets the shared counter and clears the logged-in flag before the request goes
				// out. LoginTxRxData sets the flag back to true only when the status is ACTIVE.
				Global.vIntCount = 0;
				Global.vStrTxdData = abah.CreateMsgRegistration(
						"app/10001", Global.Domain, "13939",
						jsonTemp);
				Global.vBoolHasLogin = false;

				new LoginTxRxData().execute();

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			abah.showAlertDialog(getActivity(), "Information",
					"Please login first", false);
		}
	}
	/**
	 * Two-button confirmation dialog, separate from abah.showAlertDialog. Only its Proses button
	 * builds and sends the cash-in request.
	 */
	private void showAlertDialog(Context ctx, String title, String message) {
		final Dialog dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_yes_no_kiri);
		TextView tv = (TextView) dialog.findViewById(R.id.YesNoKiriString);
		TextView tvtitle = (TextView) dialog.findViewById(R.id.YesNoKiriTitle);
		Button BtnYa = (Button) dialog.findViewById(R.id.YesNoKiriYes);
		Button BtnTdk = (Button) dialog.findViewById(R.id.YesNoKiriNo);

		tv.setText(message);
		tvtitle.setText(title);
		BtnYa.setText("Proses");
		BtnTdk.setText("Batal");

		((MainActivity) getActivity()).PlaySoundCorrect(true);

		BtnYa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Date currentTime = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-d HH:mm:ss");
				try {
					JSONObject jsonTemp = new JSONObject();
					jsonTemp.put("fiPhone", Global.vStrfiPhone);
					jsonTemp.put("fiAgentPhone", edNoHp_cashin.getText().toString());
					// Sends the amount parsed earlier, widened to long.
					jsonTemp.put("fiAmount", (long) Nominal);
					jsonTemp.put("fiDateTime", sdf.format(currentTime));
					jsonTemp.put("fiApplicationId", Global.vStrAppID);
					jsonTemp.put("fiToken", Global.fiToken);
					if (checkBox_IncludeFee.isChecked())
			        	jsonTemp.put("fiFeeIncluded", true);
					else
						jsonTemp.put("fiFeeIncluded", false);
					
					// The request carries the token stored by the login step, so the chain must
					// reach this point through LoginTxRxData.
					Global.vStrTxdData = abah.CreateMsgRegistration("acc/30002",
							Global.Domain, "13939", jsonTemp);
					new CashInTxRxData().execute();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// The dialog is dismissed whether or not building the request threw a
				// JSONException.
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
	 * Sends the cash-in request and reports the result. TcpClient.run blocks on the worker thread,
	 * and every received chunk is appended to DataRxd, so the result is the whole concatenated
	 * reply.
	 */
	class CashInTxRxData extends AsyncTask<Void, Void, String> {
		String DataRxd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new TransparentProgressDialog(getActivity(),
					R.drawable.spinner);
			pd.setTitle("Please wait...");
			pd.setCancelable(true);
			pd.show();
			DataRxd = "";
		}

		@Override
		protected String doInBackground(Void... params) {
			mTcpClient = new TcpClient(
					new TcpClient.OnMessageReceived() {
						@Override
						public void messageReceived(String message) {
							DataRxd = DataRxd + message;
						}
					});
			mTcpClient.run();

			return DataRxd;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			// The fragment may have been detached while the task waited. The progress dialog is
			// dismissed first, then the code stops before touching any views.
			if (getActivity() == null) return;

			// An empty string means no chunks arrived, and the user is told the server did not
			// answer.
			if (result.length() > 0) {
				if (result.contains("\nresponseMessage:")) {
					// The header must hold responseCode before responseMessage.
					// 14 is the length of "responseCode:" (13) plus the following space, so
					// "responseCode: 00\nresponseMessage: OK" yields "00". The 17 for
					// "responseMessage:" follows the same rule.
					String ResponCode = result.substring(
							result.indexOf("responseCode:") + 14,
							result.indexOf("\nresponseMessage:"));
					String ResponMsg = result.substring(
							result.indexOf("responseMessage:") + 17,
							result.indexOf("\n", result.indexOf("responseMessage:")));
					if (ResponCode.contentEquals("00")) {
						// Requires Date and Content-Length headers and a blank line followed by
						// "{". The body is cut from that blank line, and the JSON parser skips the
						// leading newlines.
						if (result.contains("\nDate:")
								&& result.contains("Content-Length:") && result.contains("\n\n{")) {
							String StrPanjangData = result.substring(
									result.indexOf("Content-Length:") + 16,
									result.indexOf("\n", result.indexOf("Content-Length:")));
							String substr = result.substring(result
									.indexOf("\n\n{"));
							try {
								JSONObject jsonTemp = new JSONObject(substr);
								if (jsonTemp.getString("fiReplyCode")
										.contentEquals("00")) {
									
									// The total adds the fee to the amount before formatting; for
									// example, 2500 + 150000 is shown as "Rp.152,500".
									String formattedAdminFee = new DecimalFormat("##,##0").format(jsonTemp.getLong("fiAdminFee"));
									String formattedAmount = new DecimalFormat("##,##0").format(jsonTemp.getLong("fiAmount"));
									
									abah.showAlertDialog(
											getActivity(),
											"Isi Deposit",
											"\nHP Customer: "+Global.vStrfiPhone+"\nHP Agen: "+jsonTemp.getString("fiAgentPhone")+"\nNilai: Rp."+formattedAmount+"\nAdmin Fee: Rp."+formattedAdminFee+"\nTotal: Rp."+new DecimalFormat("##,##0").format(jsonTemp.getInt("fiAdminFee")+jsonTemp.getLong("fiAmount")),
											true);
								} else {
									abah.showAlertDialog(
											getActivity(),
											"Transaksi Isi Deposit",
											"Transaksi Isi Deposit tidak dapat dilakukan, RC="
													+ jsonTemp
															.getString("fiReplyCode"),
											false);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					} else
						abah.showAlertDialog(getActivity(),
								"Proses Transfer", "Transfer Gagal, RC="
										+ ResponCode + "\n"
										+ ResponMsg, false);
				}
			} else {
				abah.showAlertDialog(getActivity(), "Peringatan",
						"Tidak ada jawaban dari server...!", false);
			}
		}
	}
	
	/**
	 * Sends the re-login request with the same TCP pattern. On an ACTIVE reply it stores the
	 * account, token and name in Global, then immediately builds the name lookup for the entered
	 * phone and starts it.
	 */
	class LoginTxRxData extends AsyncTask<Void, Void, String> {
		String DataRxd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new TransparentProgressDialog(getActivity(),
					R.drawable.spinner);
			pd.setTitle("LOGIN...");
			pd.setCancelable(true);
			pd.show();
			DataRxd = "";
		}

		@Override
		protected String doInBackground(Void... params) {
			mTcpClient = new TcpClient(
					new TcpClient.OnMessageReceived() {
						@Override
						public void messageReceived(String message) {
							DataRxd = DataRxd + message;
						}
					});
			mTcpClient.run();

			return DataRxd;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			if (getActivity() == null) return;

			if (result.length() > 0) {
				if (result.contains("\nresponseMessage:")) {
					String ResponCode = result.substring(
							result.indexOf("responseCode:") + 14,
							result.indexOf("\nresponseMessage:"));
					String ResponMsg = result.substring(
							result.indexOf("responseMessage:") + 17,
							result.indexOf("\n", result.indexOf("responseMessage:")));
					if (ResponCode.contentEquals("00")) {
						if (result.contains("\nDate:")
								&& result.contains("Content-Length:") && result.contains("\n\n{")) {
							String StrPanjangData = result.substring(
									result.indexOf("Content-Length:") + 16,
									result.indexOf("\n", result.indexOf("Content-Length:")));
							String substr = result.substring(result
									.indexOf("\n\n{"));

							try {
								JSONObject jsonRxd = new JSONObject(substr);
								String StatusCode = jsonRxd
										.getString("fiStatus");
								// Any status other than ACTIVE is shown to the user, and the chain
								// ends there.
								if (StatusCode.contentEquals("ACTIVE")) {

									Global.QioskuAccount = jsonRxd
											.getString("fiQioskuAccount");
									Global.fiToken = jsonRxd
											.getString("fiToken");
									// Global.vStrNamaLengkap and Global.Nama both receive the same
									// "first last" name.
									Global.vStrNamaLengkap = jsonRxd
											.getString("fiFirstName")
											+ " "
											+ jsonRxd
													.getString("fiLastName");

									Global.Nama = jsonRxd
											.getString("fiFirstName")
											+ " "
											+ jsonRxd
													.getString("fiLastName");
									Global.vBoolHasLogin = true;

									JSONObject jsonTemp = new JSONObject();
									try {
										jsonTemp.put("fiApplicationId",
												Global.vStrAppID);
										// Uses the token just stored from this reply, so the
										// lookup is authorised by the fresh login.
										jsonTemp.put("fiToken", Global.fiToken);
										jsonTemp.put("fiQueryPhone", edNoHp_cashin
												.getText().toString()); 
										jsonTemp.put("fiPhone",
												Global.vStrfiPhone);
										Global.vStrTxdData = abah
												.CreateMsgRegistration(
														"acc/10009",
														Global.Domain,
														"13939",
														jsonTemp);
										new QueryNamaTxRxData().execute();

									} catch (JSONException e) {
										e.printStackTrace();
									}

								} else {
									abah.showAlertDialog(getActivity(),
											"Status",
											"User: " + StatusCode, false);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					} else
						abah.showAlertDialog(getActivity(), "Info Server",
								"Response Code = " + ResponCode + "\n"
										+ ResponMsg, false);
				}
			} else {
				abah.showAlertDialog(getActivity(), "Warning",
						"Server not responding", false);
			}
		}
	}
	
	/**
	 * Looks up the name registered for the entered phone. Header parsing is delegated to
	 * abah.ParseHTTPRest; when that returns "01", processing stops here.
	 */
	class QueryNamaTxRxData extends AsyncTask<Void, Void, String> {
		String DataRxd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new TransparentProgressDialog(getActivity(),
					R.drawable.spinner);
			pd.setTitle("Please wait...");
			pd.setCancelable(true);
			pd.show();
			DataRxd = "";
		}

		@Override
		protected String doInBackground(Void... params) {
			mTcpClient = new TcpClient(
					new TcpClient.OnMessageReceived() {
						@Override
						public void messageReceived(String message) {
							DataRxd = DataRxd + message;
						}
					});
			mTcpClient.run();

			return DataRxd;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			if (getActivity() == null) return;
			if (result.length() > 0) {
				String substr = abah.ParseHTTPRest(getActivity(),
						"Response", result);
				if (!substr.equals("01")) {
					try {
						JSONObject jsonUtama = new JSONObject(substr);

						// Only a response code of "00" opens the confirmation; any other code ends
						// the chain without a message.
						if (jsonUtama.getString("fiResponseCode")
								.contentEquals("00")) {
							
							String fiFirstName = jsonUtama.getString("fiFirstName");
							String fiLastName = jsonUtama.getString("fiLastName");
							// The amount shown is the Nominal that was parsed before
							// ProsesTransfer started. The same value is sent if the user presses
							// Proses.
							String PopupMsg = "Proses Cash-in ke:\n=======================\nNama:  "+fiFirstName+" "+fiLastName+"\nNo.Hp: " + edNoHp_cashin.getText().toString()+"\nSejumlah: Rp."+ new DecimalFormat("##,##0").format(Nominal)+"\n";
							showAlertDialog(getActivity(),"Konfirmasi",PopupMsg);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}
	}
}
