/*
 * Builds a fare breakdown screen for one or two flight legs from booking data held in Global.
 * onCreateView reads the ADT, CHD and INF passenger counts from Global.reqGetAvaibility and
 * multiplies them into the per-passenger prices on Global.PriceOutbond, and also on
 * Global.PriceInbond when the search covers both directions. It writes the resulting totals back
 * onto those shared objects and formats them into the layout's text views. Rows for a passenger
 * type with a zero count, and surcharge rows with a zero unit price, are hidden. The totals remain
 * on the shared price objects after the view is built, and the two buttons hand navigation back to
 * MainActivity.
 */
package siar.powerhouse.mas;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.text.DecimalFormat;

import siar.powerhouse.mas.library.AbahFunction;
import siar.powerhouse.mas.library.Global;
import siar.powerhouse.mas.library.TransparentProgressDialog;

public class CitilinkPriceFragment extends Fragment {
	
	private TransparentProgressDialog pd;

	View rootView;
	
	/**
	 * Container for the second leg's rows, shown only when the request's InboundOutbound value is
	 * exactly "Both".
	 */
	private ViewGroup PanelPricePulang;
	
	TextView TxtHeaderBerangkat;
	TextView PriceADT;
	TextView PriceCHD;
	TextView PriceINF;
	TextView DiscountINF;
	TextView PricePPN;
	TextView PriceTotal;
	TextView PriceIWJR;
	TextView PricePSC;
	TextView Surcharge;
	TextView LblPriceCHD;
	TextView LblPriceINF;
	TextView LblDiscountINF;
	TextView LblSurcharge;
	
	/**
	 * Second-leg counterparts of the views above; they get text only inside the "Both" branch of
	 * onCreateView.
	 */
	TextView TxtHeaderPulang;
	TextView PriceADT2;
	TextView PriceCHD2;
	TextView PriceINF2;
	TextView DiscountINF2;
	TextView PricePPN2;
	TextView PriceTotal2;
	TextView PriceIWJR2;
	TextView PricePSC2;
	TextView Surcharge2;
	TextView LblPriceCHD2;
	TextView LblPriceINF2;
	TextView LblDiscountINF2;
	TextView LblSurcharge2;
	
	TextView PriceGrandTotal;
	
	Button btnPriceNext;
	Button btnPriceBack;
	
	/**
	 * Static, so each new instance replaces the single shared helper when its view is created.
	 */
	static AbahFunction abah;
	/**
	 * Passenger counts copied from the availability request; every line total and fee below
	 * multiplies by these.
	 */
	int JumlahADT;
	int JumlahCHD;
	int JumlahINF;
	
	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.citilink_price, container, false);
		abah = new AbahFunction(getActivity());
		
		
		// Records this screen in a shared static so that other code reading Global.POSISI_FRAGMENT
		// sees it as current.
		Global.POSISI_FRAGMENT = Global.FRAGMENT_CITILINK_PRICE;
		
		PanelPricePulang = (ViewGroup) rootView.findViewById(R.id.PanelPricePulang);
		
		TxtHeaderBerangkat = (TextView) rootView.findViewById(R.id.TxtHeaderBerangkat);
		PriceADT = (TextView) rootView.findViewById(R.id.PriceADT);
		PriceCHD = (TextView) rootView.findViewById(R.id.PriceCHD);
		PriceINF = (TextView) rootView.findViewById(R.id.PriceINF);
		DiscountINF = (TextView) rootView.findViewById(R.id.DiscountINF);
		PricePPN = (TextView) rootView.findViewById(R.id.PricePPN);
		PriceTotal = (TextView) rootView.findViewById(R.id.PriceTotal);
		PriceIWJR = (TextView) rootView.findViewById(R.id.PriceIWJR);
		PricePSC = (TextView) rootView.findViewById(R.id.PricePSC);
		Surcharge = (TextView) rootView.findViewById(R.id.Surcharge);
		LblPriceCHD = (TextView) rootView.findViewById(R.id.LblPriceCHD);
		LblPriceINF = (TextView) rootView.findViewById(R.id.LblPriceINF);
		LblDiscountINF = (TextView) rootView.findViewById(R.id.LblDiscountINF);
		LblSurcharge = (TextView) rootView.findViewById(R.id.LblSurcharge);
		
		TxtHeaderPulang = (TextView) rootView.findViewById(R.id.TxtHeaderPulang);
		PriceADT2 = (TextView) rootView.findViewById(R.id.PriceADT2);
		PriceCHD2 = (TextView) rootView.findViewById(R.id.PriceCHD2);
		PriceINF2 = (TextView) rootView.findViewById(R.id.PriceINF2);
		DiscountINF2 = (TextView) rootView.findViewById(R.id.DiscountINF2);
		PricePPN2 = (TextView) rootView.findViewById(R.id.PricePPN2);
		PriceTotal2 = (TextView) rootView.findViewById(R.id.PriceTotal2);
		PriceIWJR2 = (TextView) rootView.findViewById(R.id.PriceIWJR2);
		PricePSC2 = (TextView) rootView.findViewById(R.id.PricePSC2);
		Surcharge2 = (TextView) rootView.findViewById(R.id.Surcharge2);
		LblPriceCHD2 = (TextView) rootView.findViewById(R.id.LblPriceCHD2);
		LblPriceINF2 = (TextView) rootView.findViewById(R.id.LblPriceINF2);
		LblDiscountINF2 = (TextView) rootView.findViewById(R.id.LblDiscountINF2);
		LblSurcharge2 = (TextView) rootView.findViewById(R.id.LblSurcharge2);
		
		PriceGrandTotal = (TextView) rootView.findViewById(R.id.PriceGrandTotal);
		
		btnPriceNext = (Button) rootView.findViewById(R.id.btnPriceNext);
		btnPriceBack = (Button) rootView.findViewById(R.id.btnPriceBack);
		
		// Global.reqGetAvaibility must already be set; if it is null, this line throws before any
		// total is computed.
		TxtHeaderBerangkat.setText("Penerbangan Berangkat:\n"+Global.reqGetAvaibility.getDepartureStation()+" ke "+ Global.reqGetAvaibility.getArrivalStation());
			
		JumlahADT = Global.reqGetAvaibility.getPaxCountADT();
		JumlahCHD = Global.reqGetAvaibility.getPaxCountCHD();
		JumlahINF = Global.reqGetAvaibility.getPaxCountINF();
		
		// CHD rows follow the CHD count for both legs, while the DiscountINF rows are set to GONE
		// in both branches.
		if(JumlahCHD == 0)
		{
			PriceCHD.setVisibility(View.GONE);
			PriceCHD2.setVisibility(View.GONE);
			DiscountINF.setVisibility(View.GONE);
			LblDiscountINF.setVisibility(View.GONE);
			LblPriceCHD.setVisibility(View.GONE);
			LblPriceCHD2.setVisibility(View.GONE);
			DiscountINF2.setVisibility(View.GONE);
			LblDiscountINF2.setVisibility(View.GONE);
		}
		else
		{
			PriceCHD.setVisibility(View.VISIBLE);
			PriceCHD2.setVisibility(View.VISIBLE);
			DiscountINF.setVisibility(View.GONE);
			LblDiscountINF.setVisibility(View.GONE);
			LblPriceCHD.setVisibility(View.VISIBLE);
			LblPriceCHD2.setVisibility(View.VISIBLE);
			DiscountINF2.setVisibility(View.GONE);
			LblDiscountINF2.setVisibility(View.GONE);
		}
		
		// INF rows for both legs are hidden when the INF count is zero.
		if(JumlahINF == 0)
		{
			PriceINF.setVisibility(View.GONE);
			PriceINF2.setVisibility(View.GONE);
			LblPriceINF.setVisibility(View.GONE);
			LblPriceINF2.setVisibility(View.GONE);
		}
		else
		{
			PriceINF.setVisibility(View.VISIBLE);
			PriceINF2.setVisibility(View.VISIBLE);
			LblPriceINF.setVisibility(View.VISIBLE);
			LblPriceINF2.setVisibility(View.VISIBLE);
		}
		
		// Each line total is unit price times count; e.g. HargaADT 500,000 with 2 ADT gives
		// TotalHargaADT 1,000,000, and CHDD is multiplied by the CHD count just like CHD.
		Global.PriceOutbond.setTotalHargaADT(Global.PriceOutbond.getHargaADT() * JumlahADT);
        Global.PriceOutbond.setTotalHargaCHD(Global.PriceOutbond.getHargaCHD() * JumlahCHD);
        Global.PriceOutbond.setTotalHargaCHDD(Global.PriceOutbond.getHargaCHDD() * JumlahCHD);
        Global.PriceOutbond.setTotalHargaINF(Global.PriceOutbond.getHargaINF() * JumlahINF);
        
        // The CHDD total is subtracted, so ADT 1,000,000 plus CHD 400,000 plus INF 100,000 minus
        // CHDD 50,000 gives a subtotal of 1,450,000.
        Global.PriceOutbond.setSubTotal(Global.PriceOutbond.getTotalHargaADT()+Global.PriceOutbond.getTotalHargaCHD()+Global.PriceOutbond.getTotalHargaINF()-Global.PriceOutbond.getTotalHargaCHDD());
        // HargaPPN is read as the ADT per-passenger amount and then overwritten with the
        // passenger-weighted sum, so after this line the field holds a total rather than a
        // per-passenger value.
        Global.PriceOutbond.setHargaPPN((JumlahADT * Global.PriceOutbond.getHargaPPN())+(JumlahCHD * Global.PriceOutbond.getHargaPPNCHD())+(JumlahINF * Global.PriceOutbond.getHargaPPNINF()));
        Global.PriceOutbond.setTotalPlusPPN(Global.PriceOutbond.getSubTotal()+Global.PriceOutbond.getHargaPPN());
        
        // IWJR is charged on every passenger, while PSC and FS count only ADT and CHD, so INF
        // passengers add nothing to those two totals.
        Global.PriceOutbond.setTotalIWJR((JumlahADT+JumlahCHD+JumlahINF)* Global.PriceOutbond.getHargaIWJR());
        Global.PriceOutbond.setTotalHargaPSC((JumlahADT+JumlahCHD) * Global.PriceOutbond.getHargaPSC());
        Global.PriceOutbond.setTotalFS((JumlahADT+JumlahCHD) * Global.PriceOutbond.getHargaFS());
        
        
        // With 2 ADT, 1 CHD and 1 INF, a PPN-inclusive subtotal of 1,595,000 plus IWJR 5,000 x 4 =
        // 20,000 plus PSC 50,000 x 3 = 150,000 and an FS of zero gives a HargaTotal of 1,765,000.
        Global.PriceOutbond.setHargaTotal(Global.PriceOutbond.getTotalPlusPPN()+Global.PriceOutbond.getTotalIWJR()+Global.PriceOutbond.getTotalHargaPSC()+Global.PriceOutbond.getTotalFS());
        		
        // Each row reads "count x unit = total". The pattern ##,##0 shows no fraction digits and
        // groups thousands with the default locale's separator, so 1000000 becomes 1,000,000.
        PriceADT.setText(String.valueOf(JumlahADT)+" x "+new DecimalFormat("##,##0").format(Global.PriceOutbond.getHargaADT())+" = "+new DecimalFormat("##,##0").format(Global.PriceOutbond.getTotalHargaADT()));
		PriceCHD.setText(String.valueOf(JumlahCHD)+" x "+new DecimalFormat("##,##0").format(Global.PriceOutbond.getHargaCHD())+" = "+new DecimalFormat("##,##0").format(Global.PriceOutbond.getTotalHargaCHD()));
		PriceINF.setText(String.valueOf(JumlahINF)+" x "+new DecimalFormat("##,##0").format(Global.PriceOutbond.getHargaINF())+" = "+new DecimalFormat("##,##0").format(Global.PriceOutbond.getTotalHargaINF()));
		// The deduction row puts minus signs in front of the count and the total; the values it
		// formats are the same ones the subtotal subtracts.
		DiscountINF.setText("-"+String.valueOf(JumlahCHD)+" x "+new DecimalFormat("##,##0").format(Global.PriceOutbond.getHargaCHDD())+" = -"+new DecimalFormat("##,##0").format(Global.PriceOutbond.getTotalHargaCHDD()));
		PricePPN.setText(""+new DecimalFormat("##,##0").format(Global.PriceOutbond.getHargaPPN()));
		PriceTotal.setText(""+new DecimalFormat("##,##0").format(Global.PriceOutbond.getTotalPlusPPN()));
		PriceIWJR.setText(String.valueOf(JumlahADT+JumlahCHD+JumlahINF)+" x "+new DecimalFormat("##,##0").format(Global.PriceOutbond.getHargaIWJR())+" = "+new DecimalFormat("##,##0").format(Global.PriceOutbond.getTotalIWJR()));
		PricePSC.setText(String.valueOf(JumlahADT+JumlahCHD)+" x "+new DecimalFormat("##,##0").format(Global.PriceOutbond.getHargaPSC())+" = "+new DecimalFormat("##,##0").format(Global.PriceOutbond.getTotalHargaPSC()));
		
		// Visibility depends on the per-passenger FS price, not on the total, and the row's text
		// is set only when it is shown.
		if(Global.PriceOutbond.getHargaFS() == 0)
		{
			Surcharge.setVisibility(View.GONE);
			LblSurcharge.setVisibility(View.GONE);
		}
		else
		{
			Surcharge.setVisibility(View.VISIBLE);
			LblSurcharge.setVisibility(View.VISIBLE);
			Surcharge.setText(String.valueOf(JumlahADT+JumlahCHD)+" x "+new DecimalFormat("##,##0").format(Global.PriceOutbond.getHargaFS())+" = "+new DecimalFormat("##,##0").format(Global.PriceOutbond.getTotalFS()));
		}
        
		// Only the exact value "Both" fills the second leg; any other value hides the panel and
		// leaves Global.PriceInbond untouched. This line throws if getInboundOutbound returns
		// null.
		if(Global.reqGetAvaibility.getInboundOutbound().contentEquals("Both"))
        {
			PanelPricePulang.setVisibility(View.VISIBLE);
			
			// The same computation as the first leg, run on Global.PriceInbond with the same
			// counts, including the overwrite of HargaPPN by its weighted sum.
			Global.PriceInbond.setTotalHargaADT(Global.PriceInbond.getHargaADT() * JumlahADT);
			Global.PriceInbond.setTotalHargaCHD(Global.PriceInbond.getHargaCHD() * JumlahCHD);
			Global.PriceInbond.setTotalHargaCHDD(Global.PriceInbond.getHargaCHDD() * JumlahCHD);
			Global.PriceInbond.setTotalHargaINF(Global.PriceInbond.getHargaINF() * JumlahINF);
			
			Global.PriceInbond.setSubTotal(Global.PriceInbond.getTotalHargaADT()+Global.PriceInbond.getTotalHargaCHD()+Global.PriceInbond.getTotalHargaINF()-Global.PriceInbond.getTotalHargaCHDD());
			Global.PriceInbond.setHargaPPN((JumlahADT * Global.PriceInbond.getHargaPPN())+(JumlahCHD * Global.PriceInbond.getHargaPPNCHD())+(JumlahINF * Global.PriceInbond.getHargaPPNINF()));
			Global.PriceInbond.setTotalPlusPPN(Global.PriceInbond.getSubTotal()+Global.PriceInbond.getHargaPPN());
			
			Global.PriceInbond.setTotalIWJR((JumlahADT+JumlahCHD+JumlahINF)* Global.PriceInbond.getHargaIWJR());
			Global.PriceInbond.setTotalHargaPSC((JumlahADT+JumlahCHD) * Global.PriceInbond.getHargaPSC());
			Global.PriceInbond.setTotalFS((JumlahADT+JumlahCHD) * Global.PriceInbond.getHargaFS());

			Global.PriceInbond.setHargaTotal(Global.PriceInbond.getTotalPlusPPN()+Global.PriceInbond.getTotalIWJR()+Global.PriceInbond.getTotalHargaPSC()+Global.PriceInbond.getTotalFS());
			
			// The return header swaps the request's stations.
			TxtHeaderPulang.setText("Penerbangan Kembali:\n"+Global.reqGetAvaibility.getArrivalStation()+" ke "+Global.reqGetAvaibility.getDepartureStation());
			
			PriceADT2.setText(String.valueOf(JumlahADT)+" x "+new DecimalFormat("##,##0").format(Global.PriceInbond.getHargaADT())+" = "+new DecimalFormat("##,##0").format(Global.PriceInbond.getTotalHargaADT()));
			PriceCHD2.setText(String.valueOf(JumlahCHD)+" x "+new DecimalFormat("##,##0").format(Global.PriceInbond.getHargaCHD())+" = "+new DecimalFormat("##,##0").format(Global.PriceInbond.getTotalHargaCHD()));
			PriceINF2.setText(String.valueOf(JumlahINF)+" x "+new DecimalFormat("##,##0").format(Global.PriceInbond.getHargaINF())+" = "+new DecimalFormat("##,##0").format(Global.PriceInbond.getTotalHargaINF()));
			DiscountINF2.setText("-"+String.valueOf(JumlahCHD)+" x "+new DecimalFormat("##,##0").format(Global.PriceInbond.getHargaCHDD())+" = -"+new DecimalFormat("##,##0").format(Global.PriceInbond.getTotalHargaCHDD()));
			PricePPN2.setText(""+new DecimalFormat("##,##0").format(Global.PriceInbond.getHargaPPN()));
			PriceTotal2.setText(""+new DecimalFormat("##,##0").format(Global.PriceInbond.getTotalPlusPPN()));
			PriceIWJR2.setText(String.valueOf(JumlahADT+JumlahCHD+JumlahINF)+" x "+new DecimalFormat("##,##0").format(Global.PriceInbond.getHargaIWJR())+" = "+new DecimalFormat("##,##0").format(Global.PriceInbond.getTotalIWJR()));
			PricePSC2.setText(String.valueOf(JumlahADT+JumlahCHD)+" x "+new DecimalFormat("##,##0").format(Global.PriceInbond.getHargaPSC())+" = "+new DecimalFormat("##,##0").format(Global.PriceInbond.getTotalHargaPSC()));
			if(Global.PriceInbond.getHargaFS() == 0)
			{
				Surcharge2.setVisibility(View.GONE);
				LblSurcharge2.setVisibility(View.GONE);
			}
			else
			{
				Surcharge2.setVisibility(View.VISIBLE);
				LblSurcharge2.setVisibility(View.VISIBLE);
				Surcharge2.setText(String.valueOf(JumlahADT+JumlahCHD)+" x "+new DecimalFormat("##,##0").format(Global.PriceInbond.getHargaFS())+" = "+new DecimalFormat("##,##0").format(Global.PriceInbond.getTotalFS()));
			}
        }
        else
        {
        	PanelPricePulang.setVisibility(View.GONE);
        }
		
		
		
		// Global.GrandTotal is shown as stored; this method never assigns it, so it reflects
		// whatever value was set before this view was created.
		PriceGrandTotal.setText("Rp."+new DecimalFormat("##,##0").format(Global.GrandTotal));

		
		// Both click handlers cast the host activity to MainActivity and ask it to switch screens
		// by index, so a click under any other host throws ClassCastException.
		btnPriceNext.setOnClickListener(new View.OnClickListener()
		{
		 @Override
		 public void onClick(View v) {
			 ((MainActivity) getActivity()).displayView(30);
	       }
	 });
		
		
		btnPriceBack.setOnClickListener(new View.OnClickListener()
		{
		 @Override
		 public void onClick(View v) {
			 ((MainActivity) getActivity()).displayView(28);
	       }
	 });
	 
		return rootView;
	 
	}
}
