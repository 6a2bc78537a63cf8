/*
 * Feeds an expandable list with majors as groups and their courses as children, where child list i
 * holds the courses of group i. Both row kinds are built by row. It inflates a layout only when no
 * recycled view is supplied, and writes the item's name into titleTextView.
 */
package com.obdera.g12e.faq.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.obdera.g12e.faq.phone.R;
import com.obdera.g12e.faq.phone.entity.Course;
import com.obdera.g12e.faq.phone.entity.Major;

import java.util.List;

/**
 * 我的课程列表的适配器：专业为组，课程为子项
 */
public class MyCourseAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	private List<Major> group;
	/**
	 * Must stay parallel to group, with the same size and order, or getChildrenCount and
	 * getChildView index the wrong list or a missing one.
	 */
	private List<List<Course>> child;

	public MyCourseAdapter(Context context, List<Major> group,
			List<List<Course>> child) {
		this.inflater = LayoutInflater.from(context);
		this.group = group;
		this.child = child;
	}

	@Override
	public int getGroupCount() {
		return group.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return child.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return child.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions, which is why hasStableIds reports false; they change whenever
		// the lists are reordered.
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
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		return row(R.layout.faq_mycourse_group_item, convertView, parent,
				group.get(groupPosition).getName());
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		return row(R.layout.faq_mycourse_child_item, convertView, parent,
				child.get(groupPosition).get(childPosition).getName());
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Both layouts must contain a TextView with id titleTextView, because recycled and freshly
	 * inflated rows are both looked up by that id.
	 */
	private View row(int layout, View convertView, ViewGroup parent,
			String name) {
		if (convertView == null) {
			// Inflating with attachToRoot false lets the list attach the row itself while still
			// applying the parent's layout params.
			convertView = inflater.inflate(layout, parent, false);
		}
		((TextView) convertView.findViewById(R.id.titleTextView)).setText(name);
		return convertView;
	}
}
