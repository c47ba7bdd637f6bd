/*
 * Holds only a nested BaseAdapter for the exit screen's grid. It turns three parallel string lists
 * into cells that show a name label and an icon loaded by Glide.
 */
package dj.dd.solarbatterycharger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dj.dd.solarbatterycharger.R;

import java.util.ArrayList;

public class AppList_Adapter {

    /**
     * The exit screen's grid cells, from three parallel lists that share one index, in the order
     * link, icon, name. Cells take no clicks: the grid's item listener opens the link.
     */
    public static class BackActivityListAdapter extends BaseAdapter {

        /**
         * All three lists must be at least as long as dName, because getCount takes its size and
         * getView reads every list at the same position.
         */
        ArrayList<String> dLink;
        ArrayList<String> dIcon;
        ArrayList<String> dName;
        Context context;
        LayoutInflater layoutInflater;

        /**
         * The lists are kept as the references passed in, and the inflater is made once here
         * rather than per cell.
         */
        public BackActivityListAdapter(Context context, ArrayList<String> dLinkUrl, ArrayList<String> dIcon, ArrayList<String> dName) {
            this.context = context;
            this.dLink = dLinkUrl;
            this.dIcon = dIcon;
            this.dName = dName;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return dName.size();
        }

        @Override
        public Object getItem(int i) {
            // The item for a position is its link, so an item click can read the link by position.
            return dLink.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Ids are plain positions, so they are not stable when the lists change.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled cell is reused and only relabelled; a new one is inflated against the
            // parent for its layout parameters but not attached, since the grid adds it.
            if (view == null)
                view = layoutInflater.inflate(R.layout.list_appstore, viewGroup, false);
            ((TextView) view.findViewById(R.id.txtname)).setText(dName.get(i));
            // Glide shows the app icon placeholder until the image arrives. It replaces any
            // earlier request for the same ImageView, so a recycled cell does not end up with an
            // older icon.
            Glide.with(context).load(dIcon.get(i)).asBitmap().centerCrop().placeholder(R.mipmap.appicon).into((ImageView) view.findViewById(R.id.imglogo));
            return view;
        }
    }
}
