/*
 * Feeds an ExpandableListView with help text: groups holds the ordered header strings, and
 * childrenMap maps each header string to its list of entry strings. A group position first picks a
 * header from groups, and that header then serves as the key into childrenMap. Both view methods
 * inflate their layout only when no recycled view is passed in, then set its text.
 */
package com.fenratra.ttblib;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.fenratra.ttb.R;

import java.util.HashMap;
import java.util.List;

public class HelpExpandableAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<String> groups; // contains group names
	/**
	 * Keyed by the group strings themselves, so every entry in groups needs a non-null list here,
	 * or getChild and getChildrenCount throw NullPointerException.
	 */
	private HashMap<String, List<String>> childrenMap;
	
	public HelpExpandableAdapter(
			Context context, 
			List<String> groups, 
			HashMap<String, List<String>> childrenMap)
	{
		this.context=context;
		this.groups=groups;
		this.childrenMap=childrenMap;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Two lookups: position to header string, then header string to child list, e.g. groups
		// ["A","B"] with groupPosition 1 reads childrenMap.get("B").get(childPosition).
		return(this.childrenMap.get(this.groups.get(groupPosition)). get(childPosition));
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions and shift when lists change, which is why hasStableIds returns
		// false.
		return(childPosition);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final String child=(String) getChild(groupPosition,childPosition);
		
		// A non-null convertView is a recycled row of this layout, so only its text is replaced.
		if(convertView==null){
			LayoutInflater inflater=(LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView=inflater.inflate(R.layout.hilfe_list_item, null);
		}
		
		TextView txtListChild = (TextView) convertView.findViewById(R.id.lblListItemText);
		txtListChild.setText(child);
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return(this.childrenMap.get(this.groups.get(groupPosition)).size());
	}

	@Override
	public Object getGroup(int groupPosition) {
		return(this.groups.get(groupPosition));
	}

	@Override
	public int getGroupCount() {
		return(this.groups.size());
	}

	@Override
	public long getGroupId(int groupPosition) {
		return(groupPosition);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String group=(String) getGroup(groupPosition);
		
		if(convertView==null){
			LayoutInflater inflater=(LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView=inflater.inflate(R.layout.hilfe_list_group, null);
		}
		
		TextView txtListHeader = (TextView) convertView.findViewById(R.id.lblListHeaderText);
		txtListHeader.setTypeface(null,Typeface.BOLD);
		txtListHeader.setText(group);
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return(false);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return(true);
	}
	
}
