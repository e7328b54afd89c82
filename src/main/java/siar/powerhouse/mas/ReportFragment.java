/*
 * Shows the report screen as an expandable list built from Global.ParentExpandList, which
 * abah.RefreshExpParentList fills before each adapter is made. RerfeshList repeats that
 * fill-and-rebind for outside callers. optionLeftRight slides a side option panel in or out, using
 * only the panel's current visibility to decide which way.
 */
package siar.powerhouse.mas;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

import siar.powerhouse.mas.adapter.ExpandListAdapter;
import siar.powerhouse.mas.adapter.OptionListAdapter;
import siar.powerhouse.mas.library.AbahFunction;
import siar.powerhouse.mas.library.Global;
import siar.powerhouse.mas.model.ChildOption;
import siar.powerhouse.mas.model.ListOption;
import siar.powerhouse.mas.model.ParentExpand;

public class ReportFragment extends Fragment {

	
	ExpandableListView expListView;
	ImageView optionMenu;
	ImageView showMessage;
	private ArrayList<ParentExpand> parents;
	ExpandableListAdapter listAdapter;
	
	ListView optionList;
	
	ViewGroup messagePanel;
	ViewGroup optionPanel;
	
	AbahFunction abah;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_report, container,
				false);
		
		messagePanel=(ViewGroup)rootView.findViewById(R.id.message_panel); 
		optionPanel=(ViewGroup)rootView.findViewById(R.id.option_panel); 
		
		// Marks the report screen as current in the shared Global state; the same assignment is
		// repeated just before returning.
		Global.POSISI_FRAGMENT = Global.FRAGMENT_REPORT;
		
		optionList = (ListView)rootView.findViewById(R.id.listViewOptionPanel);

		expListView = (ExpandableListView)rootView.findViewById(R.id.lvExp);

		abah = new AbahFunction(getActivity());
		
		abah.RefreshExpParentList();

		ExpandListAdapter mAdapter = new ExpandListAdapter(getActivity(), Global.ParentExpandList);
		expListView.setAdapter(mAdapter);
		
		// Turns on the action bar's up arrow, which needs the hosting activity to have an action
		// bar.
		getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
		
		Global.POSISI_FRAGMENT = Global.FRAGMENT_REPORT;
		
		return rootView;
	}
	
	public void RerfeshList()
	{
	   abah.RefreshExpParentList();
	   ExpandListAdapter mAdapter = new ExpandListAdapter(getActivity(), Global.ParentExpandList);
	   expListView.setAdapter(mAdapter);
	}
	
	/**
	 * The option adapter is rebuilt from ListOption data on every call, even when the panel is
	 * being hidden; a visible panel slides out with left_out and becomes GONE, otherwise it slides
	 * in with right_in.
	 */
	public void optionLeftRight(){
		
		ChildOption[] data = new ListOption().OptionData();
		
		OptionListAdapter adapter = new OptionListAdapter(getActivity(),
                R.layout.child_option, data);
		
		optionList.setAdapter(adapter);
		
		if(!isOptionShown()){
			Animation bottomUp = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.right_in);
			optionPanel.startAnimation(bottomUp);
			optionPanel.setVisibility(View.VISIBLE);
		}
		else {
			Animation bottomDown = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.left_out);
			optionPanel.startAnimation(bottomDown);
			optionPanel.setVisibility(View.GONE);
		}
	}
	
	private boolean isOptionShown(){
		
		return optionPanel.getVisibility()==View.VISIBLE;
	}
}
