/*
 * Shows one sermon series area (cover image, title, description and an optional bumper video
 * button) above a pull-to-refresh list of its podcasts, plus a single download-all button whose
 * role changes with the area's download state. The fragment opens either on every entry or on
 * downloaded entries only, depending on its arguments. When it shows every entry, setArea
 * subscribes to the view model's downloading-items LiveData for the area, and onDownloadsChanged
 * folds each update into progressSet. It then works out the overall progress and moves the button
 * between download, stop and delete-all modes. Button clicks start downloads for missing files,
 * cancel unfinished ones, or confirm and delete every download in the area.
 */
package com.vallenor.library.fragment.sermonseries;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.area.SermonSeriesArea;
import com.vallenor.library.downloadManager.db.DownloadItem;
import com.vallenor.library.downloadManager.DownloadItemViewModel;
import com.vallenor.library.fragment.TwoPanelChurchFragment;
import com.vallenor.library.features.common.AbstractPullToRefreshListAreaFragment;
import com.vallenor.library.features.common.AreaItemHolder;
import com.vallenor.library.features.podcasts.PodCastDetailFragment;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;
import com.vallenor.library.util.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.tonyodev.fetch2.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SermonSeriesFragment extends AbstractPullToRefreshListAreaFragment<PodCast, SermonSeriesArea, TwoPanelChurchFragment<SermonSeriesFragment, PodCastDetailFragment, com.vallenor.library.model.PodCast>, AreaItemHolder<PodCast, ? extends ViewDataBinding, SermonSeriesAdapter, SermonSeriesFragment>> implements View.OnClickListener, SermonSeriesAdapter.OnFilterAppliedListener {

    /**
     * Argument key read in onCreateView; only FILTER_BY_DOWNLOAD changes behaviour, and any other
     * value or a missing key leaves the fragment showing all entries.
     */
    public static final String XTRA_FILTER = "com.vallenor.library.fragment.sermonseries.SermonSerieFragment" + ".XTRA_FILTER";
    public static final String FILTER_BY_ALL = "FILTER_BY_ALL";
    public static final String FILTER_BY_DOWNLOAD = "FILTER_BY_DOWNLOAD";
    /**
     * Current role of downloadAllButton: start downloads, stop running downloads, or delete every
     * downloaded file of the area.
     */
    enum MODE {
        DOWNLOAD, DOWNLOADING, DELETE_ALL
    }
    private static final boolean DEBUG = true;
    private static final String TAG = SermonSeriesFragment.class.getSimpleName();
    /**
     * True when every entry is listed, false in the downloads-only view; it decides the adapter
     * filter, the reset button mode and whether deletions navigate back.
     */
    private boolean showAll;
    DownloadItemViewModel downloadItemViewModel;
    private ImageView imageView;
    private TextView titleView;
    private TextView descriptionView;
    private Button downloadAllButton;
    private ProgressBar downloadProgressBar;
    private Button watchBumperVideoButton;
    /**
     * Null until the first set*Button call, so that call always applies its styling; each setter
     * skips its work when the mode already matches.
     */
    private MODE mode;
    /**
     * Held so setArea can remove onDownloadsChanged before subscribing for a new area; otherwise
     * the old area's updates would keep arriving.
     */
    private LiveData<List<DownloadItem>> downloadingItemsLD = null;
    /**
     * Download items whose progress is being tracked, keyed by URL, so a repeated item replaces
     * its earlier entry instead of being counted twice.
     */
    private Map<String, DownloadItem> progressSet = new HashMap<>();
    /**
     * Recomputes the overall progress on each LiveData update and picks the button mode:
     * delete-all when every entry is fully downloaded, stop with a progress bar while tracked
     * files are unfinished, otherwise download.
     */
    private final Observer<List<DownloadItem>> onDownloadsChanged = new Observer<List<DownloadItem>>() {
        @Override
        public void onChanged(List<DownloadItem> downloadItems) {
            if (DEBUG) Log.d(TAG, "onDownloadsChanged.onChanged() downloadItems.size: " + downloadItems.size() + ", area.id: " + area.getId());
            int totalFullDownloaded = 0;
            for (DownloadItem file : downloadItems) {
                if (DEBUG) Log.d(TAG, "onDownloadsChanged.onChanged() file.itemId: " + file.getItemId() + ", status: " + getString(file.getStatusIconAndLabel().status) + ", size: " + file.getSize() + ", downloaded: " + file.getDownloadedBytes() + ", area.id: " + file.getAreaId() + ", downloadStatus: " + Status.valueOf(file.getDownloadStatus()));
                // Items whose itemId matches no entry of this area are ignored for both progress
                // and the fully-downloaded count.
                if (area.getEntryById(file.getItemId()) != null) {
                    // A completed item is only added if it was already tracked; a file that
                    // finished earlier stays out, and one that finishes during this session keeps
                    // contributing its 100 to the bar.
                    if ((file.getDownloadStatus() != Status.COMPLETED.getValue()) || progressSet.containsKey(file.getUrl())) {
                        progressSet.put(file.getUrl(), file);
                    }
                    // An item with a size of 0 or below is never counted as fully downloaded,
                    // since its size is still unknown.
                    if (file.getSize() > 0 && file.getSize() == file.getDownloadedBytes()) {
                        totalFullDownloaded++;
                    }
                }
            }
            // each tracked file contributes up to 100 to the overall progress
            int totalSize = progressSet.size() * 100;
            // Example: two tracked files, one with 50 of 200 bytes and one with 100 of 100, give
            // 25 + 100 = 125 out of a max of 200, with trackedFullDownloaded at 1.
            int totalDownloaded = 0;
            int trackedFullDownloaded = 0;
            for (DownloadItem file : progressSet.values()) {
                if (file.getSize() > 0) {
                    totalDownloaded += (file.getDownloadedBytes() * 100) / file.getSize();
                    if (file.getSize() == file.getDownloadedBytes()) trackedFullDownloaded++;
                }
            }
            if (DEBUG) Log.d(TAG, "onDownloadsChanged.onChanged() #file: " + downloadItems.size() + ", #downloading: " + progressSet.size() + ", totalFiles: " + totalSize + ", totalDownloaded: " + totalDownloaded + ", totalFillDownloaded: " + totalFullDownloaded + ", area.entriesCount: " + getArea().getEntriesCount());
            // Compares against the area's entry count, so the delete-all mode needs one fully
            // downloaded file for each entry in the area.
            if (totalFullDownloaded == getArea().getEntriesCount()) {
                setDeleteAllButton();
            } else if (progressSet.size() > 0 && (trackedFullDownloaded != progressSet.size())) {
                downloadProgressBar.setVisibility(View.VISIBLE);
                downloadProgressBar.setMax(totalSize);
                // The animated setProgress overload exists only from API 24, so older devices set
                // the value without animation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    downloadProgressBar.setProgress(totalDownloaded, true);
                } else {
                    downloadProgressBar.setProgress(totalDownloaded);
                }
                setDownloadingButton();
            } else {
                setDownloadButton();
            }
        }
    };

    /**
     * Creates the fragment with the given arguments; with DEBUG on, every argument key, value and
     * value class is logged.
     */
    public static SermonSeriesFragment newInstance(final Bundle args) {
        final SermonSeriesFragment result = new SermonSeriesFragment();
        result.setArguments(args);

        if (DEBUG) {
            for (final String key : args.keySet()) {
                final Object o = args.get(key);
                Log.d(TAG, "newInstance() arg key: " + key + ", value: " + o + ", value.class: " + ((o != null) ? o.getClass().getSimpleName() : "N/A"));
            }
        }

        return result;
    }

    /**
     * Switches to delete-all mode and hides the progress bar; progressSet is left untouched.
     */
    private void setDeleteAllButton() {
        if (DEBUG) Log.d(TAG, "setDeleteAllButton() mode: " + mode);
        if (mode != MODE.DELETE_ALL) {
            mode = MODE.DELETE_ALL;
            downloadProgressBar.setVisibility(View.GONE);
            downloadAllButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            downloadAllButton.setText(DownloadItem.getDeleteStatusIconAndLabel().iconString);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                downloadAllButton.setTooltipText(getString(R.string.fragment_sermonseries_delete_all_tooltip));
            }
            getThemeHelper().setChurchThemeColor(downloadAllButton);
        }
    }

    /**
     * Unlike the other setters, this clears progressSet, so after stopping or finishing downloads
     * the next click starts downloads again instead of cancelling.
     */
    private void setDownloadButton() {
        if (mode != MODE.DOWNLOAD) {
            mode = MODE.DOWNLOAD;
            downloadProgressBar.setVisibility(View.GONE);
            progressSet.clear();
            downloadAllButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            downloadAllButton.setText(DownloadItem.getDownloadIconAndLabel().iconString);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                downloadAllButton.setTooltipText(getString(R.string.fragment_sermonseries_download_all_tooltip));
            }
        }
    }

    /**
     * Uses a smaller text size than the other two modes and shows the stop icon; the progress bar
     * stays visible until another mode hides it.
     */
    private void setDownloadingButton() {
        if (DEBUG) Log.d(TAG, "setDownloadingButton() mode: " + mode);
        if (mode != MODE.DOWNLOADING) {
            mode = MODE.DOWNLOADING;
            downloadProgressBar.setVisibility(View.VISIBLE);
            downloadAllButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            downloadAllButton.setText(DownloadItem.getStopStatusIconAndLabel().iconString);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                downloadAllButton.setTooltipText(getString(R.string.fragment_sermonseries_download_all_cancel_tooltip));
            }
            getThemeHelper().setChurchThemeColor(downloadAllButton);
        }
    }

    /**
     * In the downloads-only view the button is always delete-all; otherwise it shows stop while
     * any file is tracked, and download when none is.
     */
    private void resetButton() {
        if (showAll) {
            if (progressSet.size() > 0) {
                setDownloadingButton();
            } else {
                setDownloadButton();
            }
        } else setDeleteAllButton();
    }

    /**
     * Because progressSet is emptied first, resetButton here yields download mode when all entries
     * are shown and delete-all mode otherwise.
     */
    private void resetProgress() {
        if (DEBUG) Log.d(TAG, "resetProgress() progressSet.size: " + progressSet.size());
        progressSet.clear();
        resetButton();
    }

    /**
     * Loads the church logo first and opens the confirmation dialog only once the logo bitmap is
     * ready, using it as the dialog icon.
     */
    private void deleteAll() {
        final LibApplication.ChurchLogoLoadingTask task = new LibApplication.ChurchLogoLoadingTask() {
            @Override
            protected void onPostExecute(final Bitmap bmp) {
                super.onPostExecute(bmp);
                ((ChurchActivity)activity).showDialog(
                        new AlertDialog.Builder(activity)
                                .setTitle(R.string.menu_sermonserieslist_item_delete)
                                .setIcon(new BitmapDrawable(((ChurchActivity)activity).getResources(), bmp))
                                .setMessage(getString(R.string.dialog_sermonserieslist_item_delete_dialog_text, getArea().getTitle()))
                                .setPositiveButton(R.string.dialog_sermonserieslist_item_delete_dialog_yes,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(final DialogInterface dialog, final int whichButton) {
                                                // Removes every download of this area for the
                                                // current church.
                                                downloadItemViewModel.deleteDownloadItemsFromArea(church, area.getId());
                                                // In the downloads-only view nothing would remain to
                                                // show, so the fragment navigates back instead of
                                                // resetting the button.
                                                if (showAll) {
                                                    resetProgress();
                                                    Snackbar.make(SermonSeriesFragment.this.getView(), getString(R.string.menu_sermonserieslist_delete_all_message, getArea().getTitle()), Snackbar.LENGTH_LONG).show();
                                                } else {
                                                    ((ChurchActivity)activity).onBackPressed();
                                                }
                                            }
                                        })
                                .setNegativeButton(R.string.cancel, null)
                );
            }
        };
        // Starts the logo task for the current church's id; the dialog appears asynchronously when
        // it completes.
        task.execute(church.getId());
    }

    /**
     * Deletes one item's download, stops tracking its URL and re-evaluates the button mode; the
     * downloads-only list is re-filtered so the removed entry disappears.
     */
    public void cancelDownload(DownloadItem item) {
        if (DEBUG) Log.d(TAG, "cancelDownload() item.url: " + item.getUrl());
        downloadItemViewModel.deleteDownloadItemsFromArea(getChurch(), getArea().getId(), item);
        if (progressSet.containsKey(item.getUrl())) {
            progressSet.remove(item.getUrl());
        }
        resetButton();
        // Re-filtering triggers onFilterApplied, which may leave the screen once no downloaded
        // entries remain.
        if (!showAll) {
            ((SermonSeriesAdapter) adapter).refreshFilter(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.downloadAll) {
            // The current mode and progressSet decide the action: delete-all mode confirms
            // deletion, an empty progressSet starts downloads, and anything else cancels running
            // downloads.
            if (mode == MODE.DELETE_ALL) {
                deleteAll();
            } else if (progressSet.isEmpty()) {
                activity.checkStoragePermission(new Runnable() {
                    @Override
                    public void run() {
                        int downloadsCount = 0;
                        // Entries that already have a file download are skipped, so downloadsCount
                        // counts only newly posted downloads; a count of 0 gives the snackbar
                        // saying nothing needed downloading.
                        for (final PodCast podCast : area.getEntries()) {
                            if (!podCast.hasFileDownload()) {
                                podCast.postDownload(getArea());
                                downloadsCount++;
                            }
                        }
                        if (DEBUG) Log.d(TAG, "onClick() downloadAll: downloadsCount: " + downloadsCount + ", area.entriesCount: " + area.getEntriesCount());
                        final Snackbar snackbar = (downloadsCount > 0)
                                ? Snackbar.make(SermonSeriesFragment.this.getView(), getString(R.string.fragment_sermonseries_download_all_some, downloadsCount), Snackbar.LENGTH_LONG)
                                : Snackbar.make(SermonSeriesFragment.this.getView(), R.string.fragment_sermonseries_download_all_none, Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                });
            } else {
                // Only items with bytes still missing are cancelled; tracked items that already
                // finished keep their files.
                List<DownloadItem> downloadingItemList = new ArrayList<>();
                for (DownloadItem item : progressSet.values()) {
                    if (item.getSize() != item.getDownloadedBytes()) {
                        downloadingItemList.add(item);
                    }
                }
                downloadItemViewModel.deleteDownloadItemsFromArea(getChurch(), getArea().getId(), downloadingItemList.toArray(new DownloadItem[0]));
                // Clears progressSet and returns to download mode at once, without waiting for the
                // next LiveData update.
                setDownloadButton();
                Snackbar.make(SermonSeriesFragment.this.getView(), R.string.fragment_sermonseries_download_all_cancel, Snackbar.LENGTH_LONG).show();
            }
        } else if (v.getId() == R.id.watchBumperVideo) {
            // Plays the area's bumper video; this listener is only attached in setArea when the
            // area has a video URL.
            activity.playVideo(area);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sermon_serie;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Utils.dumpBundle(TAG, "onCreateView() args", getArguments());
        // Without an area there is nothing to show, so an empty layout is returned and no views or
        // observers are set up.
        if (area == null) {
            return inflater.inflate(R.layout.fragment_empty, container, false);
        }
        // showAll and mode are reset on every view creation so a recreated view starts from the
        // arguments and a fresh button state.
        this.showAll = true;
        this.mode = null;
        final Bundle args = getArguments();
        if (args != null) {
            if (FILTER_BY_DOWNLOAD.equals(args.getString(XTRA_FILTER))) {
                this.showAll = false;
            }
        }
        // The view model is obtained before any area is bound, because setArea uses it to
        // subscribe to download updates.
        this.downloadItemViewModel = new ViewModelProvider(this).get(DownloadItemViewModel.class);
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        this.imageView = (ImageView) view.findViewById(R.id.serieImage);
        this.titleView = (TextView) view.findViewById(R.id.serieTitle);
        this.descriptionView = (TextView) view.findViewById(R.id.serieDescription);
        this.downloadAllButton = (Button) view.findViewById(R.id.downloadAll);
        this.downloadProgressBar = (ProgressBar) view.findViewById(R.id.download_progressBar);
        this.watchBumperVideoButton = (Button) view.findViewById(R.id.watchBumperVideo);
        downloadAllButton.setVisibility(View.VISIBLE);
        downloadAllButton.setOnClickListener(this);
        // With mode still null, this applies the initial button styling: download mode when all
        // entries are shown, delete-all in the downloads-only view.
        resetProgress();
        return view;
    }

    /**
     * Maps showAll to the adapter's display filter: ALL when every entry is shown, DOWNLOADS
     * otherwise; showAll is set in onCreateView before super.onCreateView.
     */
    @Override
    protected SermonSeriesAdapter createAdapter(final Bundle savedInstanceState) {
        SermonSeriesAdapter.DISPLAY_FILTER filter;
        if (showAll) filter = SermonSeriesAdapter.DISPLAY_FILTER.ALL;
        else filter = SermonSeriesAdapter.DISPLAY_FILTER.DOWNLOADS;
        if (DEBUG) Log.d(TAG, "createAdapter() filter: " + filter);
        return new SermonSeriesAdapter(this, filter);
    }

    /**
     * Called back by the adapter after filtering; only the downloads-only view reacts to it.
     */
    @Override
    public void onFilterApplied(SermonSeriesAdapter adapter) {
        if (!showAll) {
            if (DEBUG) Log.d(TAG, "refreshDownloads() mAdapter.getItemCount(): " + this.adapter.getItemCount());
            // An item count of exactly 1 is treated as no downloaded sermons left, so a snackbar
            // is shown on the activity content and the fragment navigates back.
            if (this.adapter.getItemCount() == 1) {
                Snackbar.make(getActivity().findViewById(android.R.id.content), R.string.fragment_sermonseries_no_more_downloaded_sermons, Snackbar.LENGTH_LONG).show();
                activity.onBackPressed();
            }
        }
    }

    /**
     * Binds a new area to the header views, then re-subscribes to download updates for that area.
     */
    @Override
    public void setArea(final SermonSeriesArea archiveArea) {
        super.setArea(archiveArea);
        // The square image is preferred; the general image URL is used when the square one is
        // blank.
        String imageUrl = StringUtils.isNotBlank(area.getSquareImageUrl()) ? area.getSquareImageUrl() : area.getImageURL();
        if (DEBUG) Log.d(TAG, "setArea() area.id: " + area.getId() + ", area.title: " + area.getTitle());
        if (DEBUG) Log.d(TAG, "setArea() getSquareImageUrl: " + area.getSquareImageUrl());
        if (DEBUG) Log.d(TAG, "setArea() getImageURL: " + area.getImageURL());
        if (DEBUG) Log.d(TAG, "setArea() final image url: " + imageUrl);
        if (DEBUG) Log.d(TAG, "setArea() mode: " + mode);
        // The theme-aware getColor overload needs API 23, so older devices use the deprecated
        // single-argument form.
        ColorDrawable colorDrawable = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? new ColorDrawable(getResources().getColor(R.color.lighterGray, null)) : new ColorDrawable(getResources().getColor(R.color.lighterGray));
        Glide.with(this).load(imageUrl).placeholder(colorDrawable).transform(ThemeHelper.getCenterCropTransformation(), ThemeHelper.getBigRoundedCornersTransformation()).into(imageView);
        titleView.setText(getArea().getLongTitle());
        // A blank summary falls back to the church name, so the description line is never left
        // empty.
        descriptionView.setText(StringUtils.isNotBlank(getArea().getSummary()) ? getArea().getSummary() : church.getName());
        // Without a video URL the bumper button is hidden and made non-clickable.
        if (area.hasVideoURL()) {
            watchBumperVideoButton.setVisibility(View.VISIBLE);
            watchBumperVideoButton.setOnClickListener(this);
        } else {
            watchBumperVideoButton.setVisibility(View.GONE);
            watchBumperVideoButton.setClickable(false);
        }
        getThemeHelper().setChurchThemeColor(downloadAllButton, watchBumperVideoButton);
        // Clears tracking left over from a previous area before any new updates arrive.
        resetProgress();
        if (this.downloadingItemsLD != null) {
            this.downloadingItemsLD.removeObserver(onDownloadsChanged);
            this.downloadingItemsLD = null;
        }
        // resetProgress just set the mode, so only the all-entries view subscribes to download
        // progress; the downloads-only view is in delete-all mode and does not. The observer is
        // tied to the view lifecycle, so it stops when the view is destroyed.
        if (mode != MODE.DELETE_ALL) {
            downloadingItemsLD = downloadItemViewModel.getDownloadingItemsInArea(church.getId(), this.area.getId());
            downloadingItemsLD.observe(getViewLifecycleOwner(), onDownloadsChanged);
        }
    }
}
