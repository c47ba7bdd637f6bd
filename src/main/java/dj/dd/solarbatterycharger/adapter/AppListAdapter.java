/*
 * Shows up to ten app entries in a RecyclerView, each a card with a name and an icon loaded
 * through Glide, and tapping a card opens that entry's link with an ACTION_VIEW intent. Three
 * parallel string lists from the caller are read at the same position: names drive the row count
 * and text, icons the image, and links the click target.
 */
package dj.dd.solarbatterycharger.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import dj.dd.solarbatterycharger.R;

import java.util.ArrayList;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppListViewHolder> {

    ArrayList<String> dLink = new ArrayList<>();
    ArrayList<String> dName = new ArrayList<>();
    ArrayList<String> dIcon = new ArrayList<>();
    Context context;
    LayoutInflater layoutInflater;
    private Activity dactivity;

    View view;

    /**
     * Keeps references to the caller's lists rather than copies, so later changes to them show on
     * the next bind. dLink, dIcon and dName must each have an entry for every shown position.
     */
    public AppListAdapter(Context context, ArrayList<String> dLinkUrl, ArrayList<String> dIcon, ArrayList<String> dName) {

        this.context = context;
        this.dLink = dLinkUrl;
        this.dName = dName;
        this.dIcon = dIcon;


        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public AppListAdapter.AppListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself, while the parent
        // still supplies the layout params.
        view = layoutInflater.inflate(R.layout.list_appstore, viewGroup, false);
        return new AppListAdapter.AppListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppListAdapter.AppListViewHolder appListViewHolder, int i) {

        appListViewHolder.txtAppName.setText(dName.get(i));
        // The placeholder icon shows while the image at the same index loads, and centerCrop fills
        // the view.
        Glide.with(context).load(dIcon.get(i)).asBitmap().centerCrop().placeholder(R.mipmap.appicon).into(appListViewHolder.ivApp);
    }

    /**
     * Only dName's size counts here: 14 names show 10 rows, and 3 names show 3 rows.
     */
    @Override
    public int getItemCount() {
        // Show at most ten apps
        return dName.size() <= 10 ? dName.size() : 10;
    }

    class AppListViewHolder extends RecyclerView.ViewHolder {
        TextView txtAppName;
        ImageView ivApp;
        CardView cvApp;

        public AppListViewHolder(View itemView) {
            super(itemView);
            txtAppName = itemView.findViewById(R.id.txtname);
            ivApp = itemView.findViewById(R.id.imglogo);
            cvApp = itemView.findViewById(R.id.cvApp);
            cvApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The position is read at tap time, so the link matches the row this
                        // holder currently shows. A URI that no app can handle throws
                        // ActivityNotFoundException, which is answered with a toast.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(dLink.get(getAdapterPosition()))));
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
