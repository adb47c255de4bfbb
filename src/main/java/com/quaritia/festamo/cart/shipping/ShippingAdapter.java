/*
 * Shows the checkout list of shipping addresses and records the chosen one in each Address's own
 * isSelected flag rather than in a separate index. getView binds each row through a cached
 * ViewHolder, tags the row with its Address and gives selected rows the red background.
 * setSelectedAddress rewrites the flags and getSelectedAddress scans for them; neither refreshes
 * the list, so callers follow them with notifyDataSetChanged.
 */
package com.quaritia.festamo.cart.shipping;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.model.Address;

import java.util.List;

public class ShippingAdapter extends ArrayAdapter<Address> {
    final LayoutInflater inflater;
    public ShippingAdapter(Context context, List<Address> items) {
        super(context, R.layout.checkout_address_item, items);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is supplied; its holder is stored under
        // tag_view_holder so later binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.checkout_address_item, parent, false);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(R.id.tag_view_holder, holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag(R.id.tag_view_holder);
        Address item  = getItem(position);
        holder.update(item);
        // Set on every bind because a recycled row may have shown another address; row clicks read
        // the item back from this tag.
        convertView.setTag(R.id.tag_object, item);

        if (item.isSelected) {
            convertView.setBackgroundResource(R.drawable.bg_round_rectangle_red);
        } else {
            convertView.setBackgroundResource(R.drawable.bg_round_rectangle_white);
        }

        return convertView;
    }

    /**
     * Flags every item whose id equals the given address's id and clears all others; a null
     * argument leaves every flag as it was.
     */
    public void setSelectedAddress(Address address) {
        if (address!=null) {
            for (int i = 0; i < getCount(); i++) {
                Address item = getItem(i);
                item.isSelected = (item.id == address.id);
            }
        }
    }

    /**
     * Returns the first flagged item in list order, or null when none is flagged.
     */
    public Address getSelectedAddress() {
        for (int i = 0; i < getCount(); i++) {
            Address item = getItem(i);
            if (item.isSelected) return item;
        }

        return null;
    }

    static class ViewHolder {
        TextView firstname;
        TextView lastname;
        TextView country;
        TextView city;
        TextView address;
        TextView phone;

        public ViewHolder(View v) {
            firstname = (TextView) v.findViewById(R.id.firstname);
            lastname = (TextView) v.findViewById(R.id.lastname);
            country = (TextView) v.findViewById(R.id.country);
            city = (TextView) v.findViewById(R.id.city);
            address = (TextView) v.findViewById(R.id.address);
            phone = (TextView) v.findViewById(R.id.phone);
        }

        public void update(Address item) {
            firstname.setText(item.firstName);
            lastname.setText(item.lastName);
            country.setText(item.country);
            city.setText(item.city);
            address.setText(item.address);
            phone.setText(item.phone);
        }
    }
}
