/*
 * Drives card purchases, top-ups and balance checks through a card reader, reached over Bluetooth
 * or, when Global.fNFC is set, through the activity's NFC path. Button handlers build a command
 * payload that SendToBT wraps in a frame. Every reply frame lands in mHandlerBT, which parses it
 * into shared fields (UserCardNumber, SAMcsn, LogPurchase, ChallengeBuff and several Global
 * values). A purchase reply queues a pending settlement and posts it with SettlementTxRxData. A
 * top-up reply is sent to the server by TopupAuth, whose authorisation goes back to the reader as
 * CMD_DO_TOPUP, and the final REPLY_DO_TOPUP is logged as a receipt.
 */
package siar.powerhouse.mas;

import android.app.Dialog;
import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import siar.powerhouse.mas.library.AbahFunction;
import siar.powerhouse.mas.library.Bluetooth;
import siar.powerhouse.mas.library.Global;
import siar.powerhouse.mas.library.RoundImage;
import siar.powerhouse.mas.library.TcpClient;
import siar.powerhouse.mas.library.TransparentProgressDialog;
import siar.powerhouse.mas.model.Sattlement;

public class IconoxFragment extends Fragment {
	
	//TcpClient Variabel
	TcpClient 			mTcpClient;
    /**
     * Created in onCreateView; every BCD conversion, hash, JSON message, alert, sound and log
     * write in this class goes through it.
     */
    AbahFunction 		abah;
    /**
     * Created only in ConnectToBT, with mHandlerBT as its reply handler. In NFC mode it stays
     * null, which is why onDestroyView checks it.
     */
    Bluetooth 			blutut;
    /**
     * Shared by all three AsyncTasks: each onPreExecute stores a new dialog here, and the matching
     * onPostExecute dismisses whatever this field holds.
     */
    private TransparentProgressDialog pd;
    /**
     * Set on the first REPLY_NO_USERCARD so the tap-card prompt is shown once per command; every
     * send clears it so the next command can prompt again.
     */
    private Boolean 	NotifyTapCard = false;

    /**
     * Command codes go into payload byte 0 of SendToBT, which becomes frame byte 3; the reader's
     * reply carries its code in the same position.
     */
    static byte        CMD_CEK_SALDO    	= 0x30;//0
	static byte        CMD_PAYMENT      	= 0x31;//1
	static byte        CMD_TOPUP        	= 0x32;//2
	static byte        CMD_DO_TOPUP     	= 0x33;//3
	static byte        CMD_SCAN_CARD    	= 0x34;//4
	static byte        CMD_INFO_SAM     	= 0x35;//5
	static byte        CMD_INFO_READER  	= 0x36;//6
	static byte        CMD_NUMPANG_DISPLAY  = 0x37;//7
	static byte        CMD_CANCEL			= 0x38;
	/**
	 * handleMessage acts only on REPLY_CEK_SALDO, REPLY_PAYMENT, REPLY_TOPUP, REPLY_DO_TOPUP and
	 * REPLY_NO_USERCARD; REPLY_ERROR and every other code leave all state unchanged.
	 */
	static byte        REPLY_ERROR      	= 0x70;//p
	static byte        REPLY_CEK_SALDO  	= 0x71;//q
	static byte        REPLY_PAYMENT    	= 0x72;//r
	static byte        REPLY_TOPUP      	= 0x73;//s
	static byte        REPLY_INFO_READER	= 0x74;//t
	static byte        REPLY_ERROR_SAM  	= 0x75;//u
	static byte        REPLY_ERROR_USER_CARD= 0x76;//v
	static byte        REPLY_DEBUG      	= 0x77;//w
	static byte        REPLY_NO_USERCARD	= 0x78;//x
	static byte        REPLY_NO_SAM     	= 0x79;//y
	static byte        REPLY_SALDO_TAK_CUKUP= 0x7A;//z
	static byte        REPLY_KARTU_VAILED	= 0x7B;//{
	static byte        REPLY_KARTU_SIAP     = 0x7C;//|
	static byte        REPLY_INFO_SAM       = 0x7D;//}
	static byte        REPLY_DO_TOPUP       = 0x7E;//~
	
	TextView txt_Header_kartu,txtNama_kartu,txtAccount_kartu;
	ImageView ivFoto_kartu;
	Button btnBack_kartu,btnInfo_kartu,btnTopup_kartu,btnPayment_kartu,btnRedeem_kartu,btnActivate_kartu;
	
	/**
	 * Overwritten by each balance, payment, top-up and do-top-up reply. The receipt code takes
	 * substrings up to index 16, so it must hold at least 16 characters.
	 */
	String UserCardNumber = "";
	/**
	 * Filled only from REPLY_PAYMENT or REPLY_TOPUP, and read later by SaveToLogSettlement and
	 * SendTopupAuth.
	 */
	String SAMcsn = "";
	String LogPurchase = "";
	/**
	 * Filled from the 121 challenge bytes of REPLY_TOPUP just before SendTopupAuth sends it as
	 * fiCardChallenge.
	 */
	String ChallengeBuff ="";
	/**
	 * BCD form of the 12-digit yyMMddHHmmss timestamp; the commands copy 6 bytes of it, two digits
	 * per byte.
	 */
	byte byteDateTimeBCD[];
	RoundImage roundedImage;
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Binds the header, name, account and photo views, then wires the four buttons. In
		// Bluetooth mode it also starts connecting when no link exists yet.
		View rootView = inflater.inflate(R.layout.kartu_page, container, false);
		abah = new AbahFunction(getActivity());

		txt_Header_kartu = (TextView) rootView.findViewById(R.id.txt_Header_kartu);
		txtNama_kartu = (TextView) rootView.findViewById(R.id.txtNama_kartu);
		txtNama_kartu.setText(Global.vStrNamaLengkap.toUpperCase());
		txtAccount_kartu = (TextView) rootView.findViewById(R.id.txtAccount_kartu);
		txtAccount_kartu.setText(Global.QioskuAccount);
		ivFoto_kartu = (ImageView) rootView.findViewById(R.id.ivFoto_kartu);
		ivFoto_kartu.setImageBitmap(Global.Photo);
		
		if (Global.fNFC) 
	       	txt_Header_kartu.setText("TRANSAKSI NFC");		
		else
	       	txt_Header_kartu.setText("TRANSAKSI KARTU");		

        // The bitmap set just above is replaced by the rounded drawable below, so a default
        // picture is decoded first and RoundImage always gets a bitmap.
        if (Global.Photo == null){
        	Global.Photo = BitmapFactory.decodeResource(getResources(), R.drawable.orang);
        }
        
	    roundedImage = new RoundImage(Global.Photo);
        ivFoto_kartu.setImageDrawable(roundedImage);
		
		
		btnBack_kartu = (Button) rootView.findViewById(R.id.btnBack_kartu);
		btnBack_kartu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disconnects only when the global flag says a link is up, then returns to screen
				// 7.
				if (Global.BtConneted)
					blutut.disconnect();
		        ((MainActivity) getActivity()).displayView(7);	
			}
		});
		
		btnInfo_kartu = (Button) rootView.findViewById(R.id.btnInfo_kartu);
		btnInfo_kartu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		       	// In NFC mode the activity reads the balance itself. In Bluetooth mode a balance
		       	// command is sent, or the screen is left when no link exists.
		       	if (Global.fNFC) 
		       		((MainActivity) getActivity()).CekSaldoKartu();		
		       	else
		       	{
			        if (Global.BtConneted) {
			        	SendCmdCekSaldo();
			        } else {
			        	GagalConnectToBT();
			        }
		       	}
			}
		});
		
		btnTopup_kartu = (Button) rootView.findViewById(R.id.btnTopup_kartu);
		btnTopup_kartu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		       	// NFC top-up uses a separate screen (20); the Bluetooth path asks for the amount
		       	// and PIN here.
		       	if (Global.fNFC) 
		       		((MainActivity) getActivity()).displayView(20);		
		       	else
		       		ConfirmTopupProcess();
			}
		});
		
		btnPayment_kartu = (Button) rootView.findViewById(R.id.btnPayment_kartu);
		btnPayment_kartu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		       	if (Global.fNFC) 
		       		((MainActivity) getActivity()).displayView(21);		
		       	else		        
		       		ConfirmCardProcess();
			}
		});
		
       	// Connection starts only in Bluetooth mode and only when the global flag shows no live
       	// link, so reopening the screen while connected reuses the link.
       	if (!Global.fNFC)
        {
			if (!Global.BtConneted)
				ConnectToBT();
        }
		return rootView;
	
	}

	/** The reader link is closed whenever the card screen goes, as Kembali closes it. */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (blutut != null)
			blutut.disconnect();
	}

    /**
     * Payload layout is byte 0 = CMD_PAYMENT, bytes 1 to 6 = BCD date-time, bytes 7 to 10 =
     * Global.Nominal big-endian, 11 bytes in all. For example, 15000 (0x3A98) becomes 00 00 3A 98.
     * The reader answers with REPLY_PAYMENT.
     */
    void ProsesPayment(){
   	
    	// Stored globally so the same timestamp is available to later steps of this transaction.
    	Global.TrxDateTime = getDateTime();
		byteDateTimeBCD = abah.toBcd(Global.TrxDateTime);
		byte[] byteBufTemp = new byte[100];
    	byte[] NilaiPurchaseBuff = new byte[5];
    	
    	// Only the first four bytes of this 5-byte buffer are filled and copied.
    	NilaiPurchaseBuff[0] = (byte) (Global.Nominal >>> 24);
		NilaiPurchaseBuff[1] = (byte) (Global.Nominal >>> 16);
		NilaiPurchaseBuff[2] = (byte) (Global.Nominal >>> 8);
		NilaiPurchaseBuff[3] = (byte) Global.Nominal;
		
		byteBufTemp[0] = CMD_PAYMENT;
		System.arraycopy(byteDateTimeBCD, 0, byteBufTemp, 1, 6);
		System.arraycopy(NilaiPurchaseBuff, 0, byteBufTemp, 7, 4);
		
		SendToBT(byteBufTemp, (short) 11);
		
    }

    /**
     * Same 11-byte layout as ProsesPayment but with CMD_TOPUP. The reader's REPLY_TOPUP then
     * triggers SendTopupAuth through the handler.
     */
    void ProsesTopup(){

    	Global.TrxDateTime = getDateTime();
		byteDateTimeBCD = abah.toBcd(Global.TrxDateTime);
		byte[] byteBufTemp = new byte[100];
    	byte[] NilaiPurchaseBuff = new byte[5];
    	
    	NilaiPurchaseBuff[0] = (byte) (Global.Nominal >>> 24);
		NilaiPurchaseBuff[1] = (byte) (Global.Nominal >>> 16);
		NilaiPurchaseBuff[2] = (byte) (Global.Nominal >>> 8);
		NilaiPurchaseBuff[3] = (byte) Global.Nominal;
		
		byteBufTemp[0] = CMD_TOPUP;
		System.arraycopy(byteDateTimeBCD, 0, byteBufTemp, 1, 6);
		System.arraycopy(NilaiPurchaseBuff, 0, byteBufTemp, 7, 4);
		
		SendToBT(byteBufTemp, (short) 11);
    }
    
    void ConnectToBT() {
    	//=================B L U E T E O T H    	
    	blutut = new Bluetooth(mHandlerBT);
		// The connect call blocks, so it runs in BtConnectTask rather than on the UI thread.
		new BtConnectTask().execute();
		//=================B L U E T E O T H   END
    }
    
    /**
     * Used when no link exists, when a send fails after connecting, and when parsing a reply
     * throws. It always ends on screen 7.
     */
    void GagalConnectToBT() {

    	  blutut.disconnect();
    	  ((MainActivity) getActivity()).displayView(7);	

    }
    
    /**
     * Sends the card challenge, SAM CSN and card balance read from REPLY_TOPUP to the server, with
     * the hash of the PIN typed for this top-up (Global.PinTemp). Those fields must already be
     * filled by the handler before this runs.
     */
    void SendTopupAuth() {

		try {
			JSONObject jsonSub = new JSONObject();
			JSONObject jsonTemp = new JSONObject();
			    		
				jsonSub.put("fiBalance",Global.SaldoAwalKartu);
				jsonSub.put("fiTrxDateTime",abah.getDateTimeZone());
				jsonSub.put("fiSAMCSN",SAMcsn);
				jsonSub.put("fiCertificate","");
				jsonSub.put("fiCardChallenge",ChallengeBuff);
			    		
				jsonTemp.put("fiPhone",Global.vStrfiPhone);
				jsonTemp.put("fiPassword",abah.CreateHashFromString(Global.PinTemp, Global.fiHashType));
				jsonTemp.put("fiAmount",Global.Nominal);
				jsonTemp.put("fiUserCardNumber",UserCardNumber);
				jsonTemp.put("fiApplicationId",Global.vStrAppID);
				jsonTemp.put("fiRequestCode","01");
				jsonTemp.put("fiProductCode","PRD00100");
				jsonTemp.put("fiTransactionType",1);
				jsonTemp.put("fiToken",Global.fiToken);
				jsonTemp.put("fiAdditional",jsonSub);
			    		
		 		// TopupAuth is started only after the message is stored in Global.vStrTxdData and
		 		// the count and timeout globals are reset.
		 		Global.vStrTxdData = abah.
		 				CreateMsgRegistration("product/21009",
			    					Global.Domain,"13939", jsonTemp);
			    		
	    		Global.vIntCount=0;
	    		Global.vIntTimeOut=50;
	    		new TopupAuth().execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
    }
    
    /**
     * Sends a 1-byte payload; the balance, card number and optional holder name come back as
     * REPLY_CEK_SALDO.
     */
    void SendCmdCekSaldo() {
		byte[] byteBufTemp = new byte[10];
		
		byteBufTemp[0] = CMD_CEK_SALDO;
		SendToBT(byteBufTemp, (short) 1);
		
		NotifyTapCard = false;
    }

    /**
     * Sent after every failed server step in SettlementTxRxData and TopupAuth.
     */
    void SendCmdCancel() {
		byte[] byteBufTemp = new byte[10];
		
		byteBufTemp[0] = CMD_CANCEL;
		SendToBT(byteBufTemp, (short) 1);
		
		NotifyTapCard = false;
    }

	/**
	 * Builds the frame 0x02, length high byte, length low byte, payload, 0x03. For LenTxd 11 that
	 * is 02 00 0B, then 11 payload bytes, then 03, 15 bytes in all. Returns 0, or -1 when the copy
	 * or write throws. LenTxd must be at most 251 so the end byte still fits in the 255-byte
	 * buffer.
	 */
	private int SendToBT(byte[] byteTxd,short LenTxd) {

		byte[] out = new byte[255];
		
		int Status = 0;
		out[0] = 2;
		ByteBuffer dbuf = ByteBuffer.allocate(2);
		dbuf.putShort(LenTxd);
		byte[] bytes = dbuf.array();
		out[1] = bytes[0];
		out[2] = bytes[1];
		try {
			System.arraycopy(byteTxd,0,out,3,LenTxd);
			out[LenTxd+3]=3;
			
			// The protocol state is reset to START before each send, and handleMessage also moves
			// END back to START.
			Global.BT_Protocol = Global.START;
			// NFC frames go through the activity with the same handler, so NFC replies use the
			// same parser as Bluetooth replies.
			if (Global.fNFC)
				((MainActivity) getActivity()).KirimKeKartu(out, LenTxd+4, mHandlerBT);
			else
				blutut.write(out, LenTxd+4);
			NotifyTapCard = false;
		} catch (Exception e) {
			e.printStackTrace();
			Status = -1;
		}
		return Status;
		
	}
	
	/**
	 * Asks for a purchase amount and sends the payment command on Proses. The dialog closes on
	 * both buttons, including after an empty-amount warning.
	 */
	void ConfirmCardProcess(){
		
		final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_card_payment);
        TextView tvtitle= (TextView) dialog.findViewById(R.id.txt_title_dialog_card_payment);
        final EditText InputPayment = (EditText) dialog.findViewById(R.id.edInput_dialog_card_payment);
        Button BtnYa = (Button) dialog.findViewById(R.id.btnProses_dialog_card_payment);
        Button BtnTidak = (Button) dialog.findViewById(R.id.btnBack_dialog_card_payment);
        
        tvtitle.setText("PURCHASE");
        BtnYa.setText("Proses");
        BtnTidak.setText("Batal");

          BtnYa.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
            	  // Any non-empty text is accepted and parsed as an int.
            	  if (InputPayment.getText().toString().length()>0){
            		  Global.Nominal=Integer.valueOf(InputPayment.getText().toString());
            		  ProsesPayment();
            	  }
            	  else
            		  abah.showAlertDialog(getActivity(), "Informasi", "Isi nilai uang dengan benar", false);
  				  dialog.dismiss();
              }
          });

          BtnTidak.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
  				  dialog.dismiss();
              }
          });

   		dialog.show();
		
	}
	
	/**
	 * Asks for a top-up amount and PIN. The PIN is kept in Global.PinTemp until SendTopupAuth
	 * hashes it into fiPassword.
	 */
	void ConfirmTopupProcess(){
		
		final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_card_topup);
        TextView tvtitle= (TextView) dialog.findViewById(R.id.txt_title_dialog_card_topup);
        final EditText Inputtopup = (EditText) dialog.findViewById(R.id.edInput_dialog_card_topup);
        final EditText edPassword_dialog_card_topup = (EditText) dialog.findViewById(R.id.edPassword_dialog_card_topup);
        Button BtnYa = (Button) dialog.findViewById(R.id.btnProses_dialog_card_topup);
        Button BtnTidak = (Button) dialog.findViewById(R.id.btnBack_dialog_card_topup);
        
        tvtitle.setText("TOPUP");
        BtnYa.setText("Proses");
        BtnTidak.setText("Batal");

          BtnYa.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
            	  // A top-up amount needs at least two digits, and the password must be non-empty. The
            	  // server checks the PIN with the top-up authorisation.
            	  if (Inputtopup.getText().toString().length()>1 &&
            			  edPassword_dialog_card_topup.getText().toString().length()>0){
            		  Global.Nominal=Integer.valueOf(Inputtopup.getText().toString());
            		  Global.PinTemp = edPassword_dialog_card_topup.getText().toString();
            		  ProsesTopup();
            	  }
            	  else
            		  abah.showAlertDialog(getActivity(), "Informasi", "Isi nilai uang dan password dengan benar", false);
  				  dialog.dismiss();
              }
          });

          BtnTidak.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
  				  dialog.dismiss();
              }
          });

   		dialog.show();
		
	}

	
    /**
     * Gives 12 digits in yyMMddHHmmss order, the input toBcd packs into the 6 bytes the commands
     * copy.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss",Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }
    
    /**
     * Runs after a valid REPLY_PAYMENT. It stamps the transaction, builds the settlement JSON,
     * queues it as PENDING in Global.ListSattlement, saves and shows a receipt, and finally posts
     * the same JSON as product/21006. The queue entry is added before the send, so it remains even
     * if the post fails.
     */
    void SaveToLogSettlement(){
    	
		   Date currentTime = new Date();
	   	    String iStr="";
		   	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		   	Global.transaksi.setCreateAt(sdf.format(currentTime));
		   	
		   	//queue transaksi as pending settlement
		   	JSONObject jsonTemp = new JSONObject(); 
		   	try {
		   		abah.toBcd(getDateTime());
				jsonTemp.put("fiUser",Global.vStrfiPhone);
				jsonTemp.put("fiTrxDateTime",abah.getDateTimeZone());
				jsonTemp.put("fiUserCardNumber",UserCardNumber);
				jsonTemp.put("fiToken",Global.fiToken);
				jsonTemp.put("fiCertificate","");
				jsonTemp.put("fiSAMCSN",SAMcsn);
				jsonTemp.put("fiLogPurchase",LogPurchase);
				jsonTemp.put("fiCardBalance",Global.SaldoAwalKartu);
				jsonTemp.put("fiTerminalId",Global.TerminalID);
				jsonTemp.put("fiMerchantId",Global.MerchantID);
				jsonTemp.put("fiApplicationId",Global.vStrAppID);
				jsonTemp.put("fiTotalAmount",Global.Nominal);

				Sattlement Sattlement=new Sattlement();
				Sattlement.setJsonUtamaStr(jsonTemp.toString());
				Sattlement.setStatus(Global.PENDING);
				Global.ListSattlement.add(Sattlement);
				
			   	iStr = iStr + "    BELANJA DENGAN KARTU\n";
			   	iStr = iStr + "Tanggal: "+ sdf.format(currentTime)+"\n";
			   	iStr = iStr + "-----------------------------------------------\n";
			   	// Splits the card number into four groups of four characters; a shorter
			   	// UserCardNumber throws here.
			   	iStr = iStr + "No.Kartu: " + UserCardNumber.substring(0, 4)+"-"+UserCardNumber.substring(4, 8)+"-"+
               		UserCardNumber.substring(8, 12)+"-"+UserCardNumber.substring(12, 16)+"\n";
			   	iStr = iStr + "Saldo awal : Rp." + new DecimalFormat("##,##0").format(Global.SaldoAwalKartu)+"\n";
			   	iStr = iStr + "Belanja    : Rp." + new DecimalFormat("##,##0").format(Global.Nominal)+"\n";
			   	// The balance from REPLY_PAYMENT is treated as the balance before the purchase.
			   	// For example, 50000 minus a 15000 purchase prints 35000 with grouping separators.
			   	iStr = iStr + "Saldo akhir: Rp." + new DecimalFormat("##,##0").format(Global.SaldoAwalKartu-Global.Nominal);
			   	abah.SaveLogTransaksi(iStr, 1);

                abah.PlayingSound(true);
                abah.alertScrollView(getActivity(), "Informasi", iStr, " OK ");
                
		 		Global.vStrTxdData = abah.
		 				CreateMsgRegistration("product/21006",
			    					Global.Domain,"13939", jsonTemp);
			    		
	    		new SettlementTxRxData().execute();
		   	} catch (JSONException e) {
				e.printStackTrace();
			}
		   	
    }
    
    /**
     * Runs after REPLY_DO_TOPUP. Unlike the purchase receipt, the balance from that reply is
     * printed as the final balance with nothing subtracted.
     */
    void SaveToLogTopup(){
    	
	   	Date currentTime = new Date();
	   	String iStr="";
	   	
	   	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	   	Global.transaksi.setCreateAt(sdf.format(currentTime));
	   	
	   	iStr = iStr + "          TOPUP KARTU\n";
	   	iStr = iStr + "Tanggal: "+ sdf.format(currentTime)+"\n";
	   	iStr = iStr + "-----------------------------------------------\n";
	   	iStr = iStr + "No.Kartu: " + UserCardNumber.substring(0, 4)+"-"+UserCardNumber.substring(4, 8)+"-"+
           		UserCardNumber.substring(8, 12)+"-"+UserCardNumber.substring(12, 16)+"\n";
	   	iStr = iStr + "Topup    : Rp." + new DecimalFormat("##,##0").format(Global.Nominal)+"\n";
	   	iStr = iStr + "Saldo akhir: Rp." + new DecimalFormat("##,##0").format(Global.SaldoAwalKartu);
	   	abah.SaveLogTransaksi(iStr, 1);

        abah.PlayingSound(true);
        abah.alertScrollView(getActivity(), "Informasi", iStr, " OK ");
	   	
    }

    /**
     * Opens the reader link off the UI thread behind a non-cancelable spinner, then reports the
     * outcome.
     */
    class BtConnectTask extends AsyncTask<Void, Integer, String> {
    	
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
	 		// Set before connecting so a successful connection takes the first-connect branch,
	 		// which plays a sound and shows the success toast.
	 		Global.fAwalConnect=true;
	 		
    		pd = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
    		pd.setTitle("Menghubungi reader\n" + "mohon menunggu...");
    		pd.setCancelable(false);
    		pd.show();

    	}

    	@Override
    	protected String doInBackground(Void... params) {

    		// Returns the reader's address on success; an empty string means the connection
    		// failed.
    		return  blutut.Connect("ICONOX");
    		
    	}

    	@Override
    	protected void onPostExecute(String result) {

    		super.onPostExecute(result);
    		
    		if (pd.isShowing()) {
    			pd.dismiss();
    		}
    		// A link made after the screen has gone is closed, so the next card screen opens its own.
    		if (getActivity() == null) {
    			blutut.disconnect();
    			return;
    		}
    		
    		if (result.length()==0){
    			abah.showAlertDialog(getActivity(), "Informasi", "Gagal terhubung dengan reader\n" +
				"periksa power reader", false);
    		}
    		else
    		{
    		    // The returned address is kept globally for later use.
    		    Global.BluetoothAddr = result;
    			byte[] byteBufTemp = new byte[500];
    			short LenTxd=0;

	       		if (Global.fAwalConnect){
	       			Global.fAwalConnect = false;
	       			abah.PlayingSound(true);
	       			Toast.makeText(getActivity(), "Berhasil terhubung dangan ICONOX Reader", Toast.LENGTH_LONG).show();
	       		}
	       		else
	       		{
					if (LenTxd>0){
						if (SendToBT(byteBufTemp, LenTxd)!=0)
							GagalConnectToBT();
					}
	       		}
    		}
    	}
    }
    
    /**
     * Posts the settlement message already stored by SaveToLogSettlement and shows the server's
     * verdict.
     */
    class SettlementTxRxData extends AsyncTask<Void, Void, String> {

		String DataRxd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
			pd.setTitle("Send Settlement...");
			pd.setCancelable(true);
			pd.show();
			DataRxd = "";
		}

		@Override
		protected String doInBackground(Void... params) {
			
    		// The client's run call blocks in the background thread while every received chunk is
    		// appended, so the result is the whole concatenated response.
    		mTcpClient = new TcpClient(new TcpClient.OnMessageReceived() {
				@Override
				// here the messageReceived method is implemented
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
			// The dialog is dismissed first, and the method stops there if the fragment has been
			// detached, since every later step needs the activity.
			if (getActivity() == null) return;

			if (result.length()>0){
                String substr = abah.ParseHTTPRest(getActivity(), "Settlement", result);
    			// A parsed value of "01" is skipped without any message; any other value is read
    			// as JSON.
    			if (!substr.equals("01")){
    				try {
    					JSONObject jsonUtama =new JSONObject(substr);
						// Only response code "00" counts as success; any other code shows
						// fiResponseMessage and sends a cancel command to the reader.
						if (jsonUtama.getString("fiResponseCode").contentEquals("00")){
		       				abah.showAlertDialog(getActivity(), "Informasi", "Settlement berhasil", true);
						}
	       				else
	       				{
	       					abah.showAlertDialog(getActivity(), "Error", jsonUtama.getString("fiResponseMessage"), false);
	       					SendCmdCancel();
	       				}
					} catch (JSONException e) {
						e.printStackTrace();
	       				SendCmdCancel();
					}
    			}
			}
		}
	}
    
    /**
     * Posts the top-up authorisation built by SendTopupAuth. On approval it forwards the server's
     * private data to the reader; every failure path sends CMD_CANCEL.
     */
    class TopupAuth extends AsyncTask<Void, Void, String> {

		String DataRxd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
			pd.setTitle("Topup Authenticate...");
			pd.setCancelable(true);
			pd.show();
			DataRxd = "";
		}

		@Override
		protected String doInBackground(Void... params) {

    		// Blocks in the background thread while chunks are concatenated into DataRxd, which
    		// becomes the result.
    		mTcpClient = new TcpClient(new TcpClient.OnMessageReceived() {
				@Override
				// here the messageReceived method is implemented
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

			if (result.length()>0){
                String substr = abah.ParseHTTPRest(getActivity(), "Topup", result);
    			if (!substr.equals("01")){
    				try {

    					JSONObject jsonTemp =new JSONObject(substr);
    					String RC = jsonTemp.getString("fiResponseCode");
    					
	    				if (RC.contentEquals("00"))
	    				{
	    					byte[] byteBufTemp = new byte[100];
	    							
	    					String AuthMsg = jsonTemp.getString("fiPrivateData");
	    				    byte[] CardBuffer = AbahFunction.hexStringToByteArray(AuthMsg);
	    				    
	    					// Two hex characters make one byte, so exactly 176 characters (88
	    					// bytes) are required. The payload becomes CMD_DO_TOPUP plus those 88
	    					// bytes, 89 in all, and the reader answers with REPLY_DO_TOPUP.
	    					if ((AuthMsg.length()/2)==88){
	    						
								byteBufTemp[0] = CMD_DO_TOPUP;
	    						System.arraycopy(CardBuffer, 0, byteBufTemp, 1, 88);
								SendToBT(byteBufTemp, (short) 89);
								
		       					Toast.makeText(getActivity(), "Proses TOPUP, Tempelkan kartu...!",Toast.LENGTH_LONG).show();
								    							
	    					}
	    					else{
	    						abah.showAlertDialog(getActivity(), "Informasi", 
	    		       					"Topup gagal,\nInvalid auth code",false);
	    						SendCmdCancel();
	    					}
	    								    					
	    				}
	    				else
	    				{
	    					// A non-"00" code cancels on the reader and shows the code to the
	    					// user.
	    					abah.showAlertDialog(getActivity(), "Informasi", 
	    							"Gagal otentikasi\n" +"RC="+RC,false);
	    					SendCmdCancel();
	    				}
	    				
	    				
    				} catch (JSONException e) {
    					e.printStackTrace();
    	       			abah.showAlertDialog(getActivity(), "Trx Topup", 
    	       					"JSONException: "+e.toString(),false);
                         SendCmdCancel();
    				}
    			}
			} else {
    			// An empty response also cancels the pending top-up on the reader.
    			abah.showAlertDialog(getActivity(), "Topup", 
    					"Server tidak merespon...!",false);
                SendCmdCancel();
			}
		}
	}

    // Bluetooth Message Handler------------------------------------------------------------------------------
	Handler mHandlerBT = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			Bundle bundle = msg.getData();
			int RxLength = msg.arg1;
			byte[] byteRxBuf;
			int DataLength;
			String BahanPrint;
			// A new zero-filled buffer for each message; each field is copied into its start
			// before it is converted.
			byte[] byteBufTemp = new byte[512];
			
			if (Global.BT_Protocol==Global.END)
			{
					Global.BT_Protocol=Global.START;
			}
					try {
						// Frames shorter than 5 bytes or of 512 bytes or more are rejected before
						// any field is read.
						if ((RxLength>=5)&&(RxLength<512)){
							byteRxBuf=bundle.getByteArray("mykey");
							byte [] arr = {byteRxBuf[1],byteRxBuf[2]};
							ByteBuffer wrapped = ByteBuffer.wrap(arr);
							DataLength = wrapped.getShort();
							// Lengths over 500 are refused, so the end-byte index stays below 504.
							if (DataLength>500){
				    			Toast.makeText(getActivity(), "Length data error", Toast.LENGTH_LONG).show();
							}
							else
							{
								// A wrong byte at DataLength+3 means the frame was cut or misread,
								// and it is reported as an ETX error.
								if (byteRxBuf[DataLength+3]==0x03){
									byte Command = byteRxBuf[3];
									if (Command==REPLY_ERROR){
									}
									else if (Command==REPLY_CEK_SALDO){
										// Balances are 4-byte big-endian unsigned values; 00 00 C3
										// 50 reads as 50000.
										Global.SaldoAwalKartu = ((byteRxBuf[4] & 0xFF) << 24 | (byteRxBuf[5] & 0xFF) << 16 |
												(byteRxBuf[6] & 0xFF) << 8 | (byteRxBuf[7] & 0xFF));
										System.arraycopy(byteRxBuf, 8, byteBufTemp, 0, 8);
										UserCardNumber = abah.bytesArrayToString(byteBufTemp, 8); 
										
						               	 BahanPrint = "";
							               // Holder data exists only when DataLength is above 13,
							               // the size of command, balance and card number. The
							               // next 40 bytes from index 22 are split on '<', and a
							               // name is printed only when there are more than three
							               // pieces.
							               if (DataLength>13){
									           	 System.arraycopy(byteRxBuf, 22, byteBufTemp, 0, 40);
									           	 // The buffer's trailing zero bytes become part of
									           	 // the string, so only the first three pieces are
									           	 // used for the name.
									           	 String BiodataStr = new String(byteBufTemp); 
										         if (BiodataStr.contains("<")){
										           	 String[] output = BiodataStr.split("<");
										           	 if (output.length>3)
										           		 BahanPrint = "Nama     : "+ output[0]+" "+output[1]+" "+output[2]+"\n";
										         }
							                        } 
							               	 BahanPrint = BahanPrint + "No.Kartu: " + UserCardNumber.substring(0, 4)+"-"+UserCardNumber.substring(4, 8)+"-"+
			                               		UserCardNumber.substring(8, 12)+"-"+UserCardNumber.substring(12, 16)+"\n";
							               	 BahanPrint = BahanPrint + "Saldo      : Rp."+new DecimalFormat("##,##0").format(Global.SaldoAwalKartu);
							               	 
							               	 abah.PlayingSound(true);
				                        	 abah.alertScrollView(getActivity(), "Informasi Kartu", BahanPrint, " OK ");
												
									}
									else if (Command==REPLY_PAYMENT){
											// 73 = 1 command + 8 SAM bytes + 8 card bytes + 4
											// balance bytes + 52 purchase-log bytes, matching the
											// offsets 4, 12, 20 and 24 below.
											if (DataLength==73) {
												System.arraycopy(byteRxBuf, 4, byteBufTemp, 0, 8);
												SAMcsn = abah.bytesArrayToString(byteBufTemp, 8); 
												
												System.arraycopy(byteRxBuf, 12, byteBufTemp, 0, 8);
												UserCardNumber = abah.bytesArrayToString(byteBufTemp, 8); 

												Global.SaldoAwalKartu = ((byteRxBuf[20] & 0xFF) << 24 | (byteRxBuf[21] & 0xFF) << 16 |
														(byteRxBuf[22] & 0xFF) << 8 | (byteRxBuf[23] & 0xFF));
					
												System.arraycopy(byteRxBuf, 24, byteBufTemp, 0, 52);
												LogPurchase = abah.bytesArrayToString(byteBufTemp, 52); 
							                               
												SaveToLogSettlement();
												
											} else {
												Toast.makeText(getActivity(), "Length data error", Toast.LENGTH_LONG).show();
											}
									}
									else if (Command==REPLY_TOPUP){
										// 142 = 1 command + 8 SAM bytes + 8 card bytes + 4 balance
										// bytes + 121 challenge bytes, with the same offsets as
										// the payment reply.
										if (DataLength==142) {
											System.arraycopy(byteRxBuf, 4, byteBufTemp, 0, 8);
											SAMcsn = abah.bytesArrayToString(byteBufTemp, 8); 
											
											System.arraycopy(byteRxBuf, 12, byteBufTemp, 0, 8);
											UserCardNumber = abah.bytesArrayToString(byteBufTemp, 8); 
											
											Global.SaldoAwalKartu = ((byteRxBuf[20] & 0xFF) << 24 | (byteRxBuf[21] & 0xFF) << 16 |
													(byteRxBuf[22] & 0xFF) << 8 | (byteRxBuf[23] & 0xFF));
				
											System.arraycopy(byteRxBuf, 24, byteBufTemp, 0, 121);
											ChallengeBuff = abah.bytesArrayToString(byteBufTemp, 121); 
											
											// Runs only after all four fields above are set,
											// because SendTopupAuth reads them.
											SendTopupAuth();
										} else {
											Toast.makeText(getActivity(), "Length data error", Toast.LENGTH_LONG).show();
										}								
									}
									else if (Command==REPLY_DO_TOPUP){
										// 13 = 1 command + 8 card bytes + 4 balance bytes; the
										// balance read here is the new balance after the top-up.
										if (DataLength==13) {
											System.arraycopy(byteRxBuf, 4, byteBufTemp, 0, 8);
											UserCardNumber = abah.bytesArrayToString(byteBufTemp, 8); 
											 
											Global.SaldoAwalKartu = ((byteRxBuf[12] & 0xFF) << 24 | (byteRxBuf[13] & 0xFF) << 16 |
													(byteRxBuf[14] & 0xFF) << 8 | (byteRxBuf[15] & 0xFF));
				
											SaveToLogTopup();
										} else {
											Toast.makeText(getActivity(), "Length data error", Toast.LENGTH_LONG).show();
										}								
									}
									else if (Command==REPLY_NO_USERCARD){
										// The reader may repeat this reply while it waits; the
										// flag makes the sound and toast happen once until the
										// next send clears it.
										if (!NotifyTapCard){
											NotifyTapCard = true;
											abah.PlayingSound(true);
											Toast.makeText(getActivity(), "Silakan tempelkan kartu", Toast.LENGTH_LONG).show();
										}
									}
								}
								else {
									Toast.makeText(getActivity(), "ETX error: ", Toast.LENGTH_LONG).show();
								}
							}
						}else{
							Toast.makeText(getActivity(), "RxLength error: "+RxLength, Toast.LENGTH_LONG).show();
						}
						
					} catch (Exception e) {
						Log.e("aaa", "mHandlerBT Exception: ",e);
						// Any parsing failure, such as an index past the received bytes,
						// disconnects the reader and leaves the screen.
						GagalConnectToBT();
					}
		}
	};

    
}
