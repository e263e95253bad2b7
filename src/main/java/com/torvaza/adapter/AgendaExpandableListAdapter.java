/*
 * Adapts a list of agenda categories, plus a map from each category to its halls, for an
 * ExpandableListView. Group positions index listDataHeader. The children of a group are found by
 * using that header object as the map key. AgendaCategory keeps Object's identity equals, so the
 * same instances must be both list entries and map keys. Rows use the platform's simple list
 * layouts and show only the names.
 */
package com.torvaza.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.torvaza.model.AgendaCategory;
import com.torvaza.model.AgendaSubCategory;

import java.util.HashMap;
import java.util.List;

/**
 * The agenda's expandable list: each category is a group showing its name, and its halls are the
 * children. A category with no halls has no entry in the map and so no children.
 */
public class AgendaExpandableListAdapter extends BaseExpandableListAdapter {

    private Activity mActivity;
    private List<AgendaCategory> listDataHeader;
    /**
     * The list and map are held by reference, not copied. After changing either one, call
     * notifyDataSetChanged.
     */
    private HashMap<AgendaCategory, List<AgendaSubCategory>> listDataChild;

    public AgendaExpandableListAdapter(Activity mActivity, List<AgendaCategory> listDataHeader,
                                       HashMap<AgendaCategory, List<AgendaSubCategory>> listDataChild) {
        this.mActivity = mActivity;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listDataChild;
    }

    @Override
    public int getGroupCount() {
        return listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<AgendaSubCategory> children = listDataChild.get(listDataHeader.get(groupPosition));
        // A category missing from the map counts as zero children instead of throwing.
        return children == null ? 0 : children.size();
    }

    @Override
    public AgendaCategory getGroup(int groupPosition) {
        return listDataHeader.get(groupPosition);
    }

    @Override
    public AgendaSubCategory getChild(int groupPosition, int childPosition) {
        // There is no null check here because the list view only asks for positions below
        // getChildrenCount, so the group's list exists.
        return listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is a recycled row. The text is set on every call, so a reused row never
        // keeps an old name.
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getGroup(groupPosition).getAgendaCatName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getChild(groupPosition, childPosition).getAgendaSubCatName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable, or ExpandableListView never calls the child click listener.
        return true;
    }
}
