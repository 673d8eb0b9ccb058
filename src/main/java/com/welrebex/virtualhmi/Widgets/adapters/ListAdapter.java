package com.welrebex.virtualhmi.Widgets.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrebex.virtualhmi.R;

import java.util.ArrayList;

/**
 * Flat list of text rows of two kinds: regular items (view type 0) and separators (view type 1).
 * Regular rows show whether they are the selected one.
 */
public class ListAdapter extends BaseAdapter{
    /**
     * Remember our context so we can use it when constructing views.
     */
    private Context context;

    private ArrayList<ListItem> items = new ArrayList<ListItem>();

    /**
     * Provide a reference to the LayoutInflater - used to construct instances
     * of our row view UI layout.
     */
    private LayoutInflater inflater;

    /**
     * -1 means no row is selected, so every regular row gets the unselected colours.
     */
    private int selectedPosition = -1;

    public ListAdapter(Context context) {
        // Cache the context
        this.context = context;

        // Create our layout inflater
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns -1 when the list is empty.
     */
    public int getLastIndex(){
        return items.size() - 1;
    }

    public ListItem getEntry(int i) {
        return items.get(i);
    }

    public void addSeparator(String text){
        ListItem entry = new ListItem();

        entry.highlighted = false;
        entry.text = text;
        // The index the entry will have once it is added.
        entry.position  = items.size();
        // View type 1: separator
        entry.viewType = 1;

        items.add(entry);

        notifyDataSetChanged();
    }

    public void addItem(String text, boolean highlighted){
        ListItem entry = new ListItem();

        entry.highlighted = highlighted;
        entry.text = text;
        entry.position  = items.size();
        // View type 0: regular item
        entry.viewType = 0;

        items.add(entry);

        notifyDataSetChanged();
    }

    public int getHeaderCount(){
        return 0;
    }

    public String getText(int position){
        return items.get(position).text;
    }

    public Context getContext(){
        return context;
    }
    /**
     * This takes effect only when rows are next bound. No change notification is sent from here.
     */
    public void setSelectedPosition(int position){
        selectedPosition = position;
    }

    /**
     * The number of items in the list.
     *
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount()
    {
        return items.size();
    }

    /**
     * Returns the text shown in the given row.
     *
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position)
    {
        return getText(position);
    }

    /**
     * Use the list index as a unique id.
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Must cover every viewType that addItem and addSeparator assign (0 and 1), so a recycled view
     * is only handed back to a row of the same type.
     */
    @Override
    public int getViewTypeCount(){
        return 2;
    }

    @Override
    public int getItemViewType(int position){
        return items.get(position).viewType;
    }

    private void applyRowStyle(int position, View view){
        // Applied on every bind, since a recycled view may still carry the colours of the row it
        // showed before.
        if(position == selectedPosition){
            view.setBackgroundColor(context.getResources().getColor(R.color.blue_steel));
            ((TextView)view).setTextColor(context.getResources().getColor(R.color.white));
        }else{
            view.setBackgroundColor(context.getResources().getColor(R.color.gray_light));
            ((TextView)view).setTextColor(context.getResources().getColor(R.color.black));
        }
    }
    /**
     * Make a view to hold each row.
     *
     * @see android.widget.ListAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A ViewHolder keeps references to children views to avoid unnecessary
        // calls to findViewById() on each row.
        ViewHolder holder = null;
        int type = getItemViewType(position);

        // When convertView is not null, we can reuse it directly, there is no
        // need to reinflate it. We only inflate a new View when the view
        // supplied by ListView is null.
        if (convertView == null){
            // Create a new holder
            holder = new ViewHolder();

            // Each type has its own layout and text view id. The holder keeps whichever one was
            // found.
            switch(type)
            {
                case 0:
                    // Inflated without a parent, so layout parameters on the layout's root are not
                    // applied.
                    convertView = inflater.inflate(R.layout.list_item, null);
                    holder.textView = convertView.findViewById(R.id.text);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.list_separator, null);
                    holder.textView = convertView.findViewById(R.id.textSeparator);
                    break;
            }
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Separators keep the styling from their layout. Only regular rows get selection colours.
        switch(type){
            case 0:
                applyRowStyle(position, holder.textView);
                break;
            case 1:
                break;
        }

        holder.textView.setText(items.get(position).text);
        return convertView;
    }

    /**
     * ViewHolder allows us to avoid re-looking up view references Since views
     * are recycled, these references will never change.
     */
    public static class ViewHolder
    {
        public TextView textView;
    }
}
