/*
 * Fills one search-result row from a Church and opens that church when the row is tapped. bindView
 * loads the logo with Glide and sets the name, the two address lines and the distance. Rows are
 * recycled, so each optional view is either filled and shown or hidden on every bind. The church
 * bound last is kept so that the click handler can pass its id to the activity.
 */
package com.vallenor.search;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.vallenor.R;
import com.vallenor.library.AbstractSearchResultsActivity;
import com.vallenor.library.databinding.ChurchBinding;
import com.vallenor.library.model.Church;
import com.vallenor.library.util.ThemeHelper;
import com.vallenor.library.util.UnitLocale;

class SearchResultHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private static final String TAG = SearchResultHolder.class.getSimpleName();
    private static final boolean DEBUG = false;

    private final AbstractSearchResultsActivity activity;
    private final SearchAdapter searchAdapter;
    private final ChurchBinding binding;

    /**
     * Stays null until the first bindView, and onClick ignores taps while it is null.
     */
    Church church = null;

    public SearchResultHolder(ChurchBinding binding, AbstractSearchResultsActivity activity, SearchAdapter searchAdapter) {

        super(binding.getRoot());
        this.activity = activity;
        this.searchAdapter = searchAdapter;
        this.binding = binding;
    }

    public void bindView(Church church) {
        this.church = church;
        // The placeholder logo shows until the image at the church's logo URL loads. The image is
        // cropped to the centre, given small rounded corners and faded in.
        Glide.with(activity).load(church.getLogoURL())
                .placeholder(R.drawable.churchdefaultlogo)
                .transform(ThemeHelper.getCenterCropTransformation(), ThemeHelper.getSmallRoundedCornersTransformation())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(binding.churchLogo);

        binding.churchName.setText(church.getName());

        // Each branch sets visibility explicitly, so a recycled row never keeps the previous
        // church's address.
        if (church.getAddress1() != null) {
            binding.churchAddress.setText(church.getAddress1());
            binding.churchAddress.setVisibility(View.VISIBLE);
        } else
            binding.churchAddress.setVisibility(View.GONE);

        if (church.getAddress2() != null) {
            // The second address line is shown in the churchDenomination view.
            binding.churchDenomination.setText(church.getAddress2());
            binding.churchDenomination.setVisibility(View.VISIBLE);
        } else
            binding.churchDenomination.setVisibility(View.GONE);

        // The distance appears only when it is above zero and the activity has location
        // permission. It is formatted by formatFromMiles.
        if (church.getDistance() > 0.0f && activity.hasLocationPermission()) {
            binding.churchDistance.setText(UnitLocale.getDefault().formatFromMiles(church.getDistance()));
            binding.churchDistance.setVisibility(View.VISIBLE);
        } else
            binding.churchDistance.setVisibility(View.GONE);

        // The holder itself is the listener and reads the church field at click time, so
        // re-setting it on each bind is harmless.
        itemView.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (church != null)
            activity.goChurchFromSearch(church.getId());
    }

}
