/*
 * Shows a grid of seven fixed service tiles, each a text label with an icon from resources, in a
 * fragment. Every time the view is created, it records this screen in a shared global, rebuilds
 * the tile list and attaches a new adapter over that list to the grid.
 */
package siar.powerhouse.mas;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

import siar.powerhouse.mas.library.AdapaterGridView;
import siar.powerhouse.mas.library.Global;
import siar.powerhouse.mas.library.GridViewItem;

public class ActivityHome extends Fragment implements AdapterView.OnItemClickListener{
	GridView gridview;
	AdapaterGridView gridviewAdapter;
	/**
	 * The list lives as long as the fragment instance, and onCreateView clears it before it
	 * appends the entries.
	 */
	ArrayList<GridViewItem> data = new ArrayList<GridViewItem>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{		
		// Runs on every view creation, so the shared position always names this screen while it is
		// displayed, even after returning from another fragment.
		Global.POSISI_FRAGMENT = Global.FRAGMENT_PPOB;
		View v = inflater.inflate(R.layout.fragment_list, container, false);
		gridview = (GridView) v.findViewById(R.id.gridView1);
		gridview.setOnItemClickListener(this);
		
		data.clear();
		// The order of these adds fixes each tile's grid position, from 0 for the first label to 6
		// for the last.
		data.add(new GridViewItem(	    	"Pulsa Prabayar",	
	    		getResources().getDrawable(R.drawable.ic_bb_pulsa) ) );
	    data.add(new GridViewItem(	    	"Pasca Bayar",	
	    		getResources().getDrawable(R.drawable.ic_bb_pasca) ) );
	    data.add(new GridViewItem(	    	"Telpon Rumah",	
	    		getResources().getDrawable(R.drawable.ic_bb_telepon) ) );
	    data.add(new GridViewItem(	    	"Speedy",	
	    		getResources().getDrawable(R.drawable.ic_bb_speedy) ) );
	    data.add(new GridViewItem(	    	"Tagihan Air",	
	    		getResources().getDrawable(R.drawable.ic_bb_pdam) ) );
	    data.add(new GridViewItem(	    	"Tiket Kereta",	
	    		getResources().getDrawable(R.drawable.ic_bb_kereta) ) );
	    data.add(new GridViewItem(	    	"TV Kabel",	
	    		getResources().getDrawable(R.drawable.ic_bb_tv_kabel ) ) );
	    		
	    // Must follow the list filling, because the adapter is built over the current contents of
	    // data.
	    setDataAdapter();
	    
	    return v;
	}
	/**
	 * Creates a fresh adapter on each call instead of reusing gridviewAdapter, so the grid always
	 * reflects the list as it stands now.
	 */
	private void setDataAdapter() {
		gridviewAdapter = new AdapaterGridView(getActivity(),R.layout.fragment_list_item, data);		
		gridview.setAdapter(gridviewAdapter);
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long id) {
	}
}
