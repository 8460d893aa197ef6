/*
 * Wraps a content BaseAdapter and splices one native ad row into it at
 * NativeAdInfo.insertPosition. loadNativeAd picks a vendor, either the named one or a random one
 * given earlier failures, and asks its AdGenerator for a BaseAd wrapper with this adapter as
 * listener. Wrapper callbacks are forwarded to the optional listener; success posts
 * ReceiveNativeAdTask and a retryable failure posts ReloadNativeAdTask on the main looper.
 * Position mapping depends on nativeInfo and hasNativeItem, and AdapterDataObserver recomputes
 * hasNativeItem whenever the content adapter changes. Registering a list observer hooks that
 * internal observer into the content adapter and loads when autoLoad is set; unregistering
 * releases the ad.
 */
package com.bravovio.ad;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bravovio.ad.modules.ApiSitesResult$TCApiSitesResultVendorConfigItem;

import java.util.ArrayList;

public class NativeAdAdapter extends BaseAdapter implements AdListener {
    /**
     * Used to build the wrapper and to start click intents; loadNativeAd does nothing while it is
     * null.
     */
    Activity activity;
    BaseAdapter contentAdapter;
    /**
     * When null, every position maps straight to contentAdapter, whatever hasNativeItem says.
     */
    NativeAdInfo nativeInfo;
    BaseAd adViewWrapper;
    String tcadKey;
    private String adVendor;
    private String area;
    private boolean autoLoad;
    DataSetObserver dataObserver;
    /**
     * Created lazily on the first failure and not cleared anywhere in this class, so a vendor that
     * failed once is passed to getRandomVendor on every later load.
     */
    private ArrayList<String> failedVendors;
    /**
     * Bound to the main looper, so posted tasks run on the UI thread whatever thread a vendor
     * callback arrives on.
     */
    private Handler handler;
    /**
     * Recomputed by AdapterDataObserver.onChanged. It is true once the content is long enough to
     * hold the ad slot.
     */
    boolean hasNativeItem;
    private AdListener listener;
    private String order;
    private Runnable receiveAdFailedTask;
    private Runnable receiveAdTask;
    /**
     * Makes the show stat fire once per adapter instance; release and reload do not reset it.
     */
    private boolean statReported;
    String statTag;
    private String tag;
    private String type;
    /**
     * Vendor chosen by the latest loadNativeAd. Failure callbacks compare against it and add it to
     * failedVendors.
     */
    private ApiSitesResult$TCApiSitesResultVendorConfigItem vendorItem;
    private NativeViewBinder viewBinder;
    private String year;

    public NativeAdAdapter(Activity activity, BaseAdapter contentAdapter, NativeViewBinder viewBinder) {
        this.activity = activity;
        this.contentAdapter = contentAdapter;
        this.viewBinder = viewBinder;
        this.handler = new Handler(Looper.getMainLooper());
        // The observer gets its back-reference here, before registerDataSetObserver can hand it to
        // the content adapter.
        AdapterDataObserver observer = new AdapterDataObserver();
        observer.adapter = this;
        this.dataObserver = observer;
        this.receiveAdTask = new ReceiveNativeAdTask(this);
        this.receiveAdFailedTask = new ReloadNativeAdTask(this);
    }

    public NativeAdAdapter setAdKey(String key) {
        this.tcadKey = key;
        return this;
    }

    public NativeAdAdapter setAdVendor(String vendor) {
        this.adVendor = vendor;
        return this;
    }

    public NativeAdAdapter setType(String type) {
        this.type = type;
        return this;
    }

    public NativeAdAdapter setOrder(String order) {
        this.order = order;
        return this;
    }

    public NativeAdAdapter setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public NativeAdAdapter setArea(String area) {
        this.area = area;
        return this;
    }

    public NativeAdAdapter setYear(String year) {
        this.year = year;
        return this;
    }

    public NativeAdAdapter setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
        return this;
    }

    public NativeAdAdapter setListener(AdListener listener) {
        this.listener = listener;
        return this;
    }

    public NativeAdAdapter setStatTag(String statTag) {
        this.statTag = statTag;
        return this;
    }

    /**
     * A null item is ignored; only the item's vendor string is stored.
     */
    private void addFailedVendor(ApiSitesResult$TCApiSitesResultVendorConfigItem item) {
        if (item != null) {
            if (this.failedVendors == null) {
                this.failedVendors = new ArrayList<>();
            }
            this.failedVendors.add(item.vendor);
        }
    }

    /**
     * nativeInfo is cleared only together with an existing wrapper, while vendorItem is always
     * cleared. Once nativeInfo is null, every position maps straight to the content.
     */
    public void release() {
        if (this.adViewWrapper != null) {
            this.adViewWrapper.release();
            this.adViewWrapper = null;
            this.nativeInfo = null;
        }
        this.vendorItem = null;
    }

    public void loadNativeAd() {
        if (this.activity != null) {
            // Releases any previous ad first, so at most one wrapper is live.
            release();
            int index = AdConfigure.getVendor(this.adVendor);
            // A named vendor that resolves to an index is always used; otherwise a random vendor
            // is requested with the failed list.
            if (index >= 0) {
                this.vendorItem = AdConfigure.getVendorItem(this.tcadKey, AdConfigure.AD_TYPE_NATIVE, index);
            } else {
                this.vendorItem = AdConfigure.getRandomVendor(this.tcadKey, AdConfigure.AD_TYPE_NATIVE, this.failedVendors);
            }
            if (this.vendorItem != null) {
                Bundle data = new Bundle();
                data.putString(AdConfigure.EXTRA_TYPE, this.type);
                data.putString(AdConfigure.EXTRA_ORDER, this.order);
                data.putString(AdConfigure.EXTRA_TAG, this.tag);
                data.putString(AdConfigure.EXTRA_AREA, this.area);
                data.putString(AdConfigure.EXTRA_YEAR, this.year);
                // Native ads get no parent ViewGroup. Their views are placed by getView, through
                // the binder and parseAdNativeView.
                this.adViewWrapper = AdConfigure.getAdGenerator(this.vendorItem).createAdView(AdConfigure.AD_TYPE_NATIVE, this.vendorItem.key, data, this.activity, null, this);
            }
        }
    }

    // The native ad occupies insertPosition; content items after it shift by one.
    @Override
    public int getCount() {
        int count = this.contentAdapter.getCount();
        // E.g. 10 content items give 11 when the ad is present. Without nativeInfo, or before the
        // content covers the slot, the count stays 10.
        return (!this.hasNativeItem || this.nativeInfo == null) ? count : count + 1;
    }

    @Override
    public Object getItem(int position) {
        if (!this.hasNativeItem || this.nativeInfo == null) {
            return this.contentAdapter.getItem(position);
        }
        if (position < this.nativeInfo.insertPosition) {
            return this.contentAdapter.getItem(position);
        }
        // The ad row has no item. Later positions read content at position - 1, so with
        // insertPosition 3, position 4 returns content item 3.
        return position == this.nativeInfo.insertPosition ? null : this.contentAdapter.getItem(position - 1);
    }

    @Override
    public long getItemId(int position) {
        if (!this.hasNativeItem || this.nativeInfo == null) {
            return this.contentAdapter.getItemId(position);
        }
        if (position < this.nativeInfo.insertPosition) {
            return this.contentAdapter.getItemId(position);
        }
        // The ad row reports id 0.
        return position == this.nativeInfo.insertPosition ? 0 : this.contentAdapter.getItemId(position - 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (!this.hasNativeItem || this.nativeInfo == null) {
            return this.contentAdapter.getItemViewType(position);
        }
        if (position < this.nativeInfo.insertPosition) {
            return this.contentAdapter.getItemViewType(position);
        }
        // The ad row gets the first type past the content's types. With two content types (0 and
        // 1) it is type 2, matching the extra slot in getViewTypeCount.
        return position == this.nativeInfo.insertPosition ? this.contentAdapter.getViewTypeCount() : this.contentAdapter.getItemViewType(position - 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!this.hasNativeItem || this.nativeInfo == null) {
            convertView = this.contentAdapter.getView(position, convertView, parent);
        } else if (position < this.nativeInfo.insertPosition) {
            convertView = this.contentAdapter.getView(position, convertView, parent);
        } else if (position == this.nativeInfo.insertPosition) {
            NativeViewHolder holder = null;
            // A recycled view whose tag is not a NativeViewHolder is ignored, and a fresh holder
            // is made.
            if (convertView != null && (convertView.getTag() instanceof NativeViewHolder)) {
                holder = (NativeViewHolder) convertView.getTag();
            }
            if (holder == null) {
                holder = new NativeViewHolder();
            }
            // When the binder leaves contentView null, the rest is skipped and convertView is
            // returned as passed in.
            this.viewBinder.bindNativeView(holder, this.activity, this.nativeInfo);
            if (holder.contentView != null) {
                // The NativeAdLayout is built once per holder; the title's text colors, when
                // present, tint its action button.
                if (holder.nativeLayout == null) {
                    ColorStateList colors = null;
                    if (holder.titleView != null) {
                        colors = holder.titleView.getTextColors();
                    }
                    holder.nativeLayout = new NativeAdLayout(this.activity, holder.contentView, colors);
                    holder.buttonView = holder.nativeLayout.actionButton;
                }
                // A known image size shows the layout's image at that aspect ratio and points
                // imageView at it; (-1, -1) hides the layout's image.
                if (this.nativeInfo.hasImageSize) {
                    holder.nativeLayout.setAspectRatio(this.nativeInfo.imageWidth, this.nativeInfo.imageHeight);
                    holder.imageView = holder.nativeLayout.imageView;
                } else {
                    holder.nativeLayout.setAspectRatio(-1, -1);
                }
                if (holder.imageView != null) {
                    holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                // Clicks open clickUrl only when one is set; otherwise no click listener is added
                // here.
                if (!TextUtils.isEmpty(this.nativeInfo.clickUrl)) {
                    holder.nativeLayout.setOnClickListener(new NativeAdClickListener(this));
                }
                if (this.adViewWrapper != null) {
                    // Called after the layout is built, so the wrapper receives a holder whose
                    // nativeLayout and buttonView are already set.
                    this.adViewWrapper.parseAdNativeView(holder);
                }
                if (!this.nativeInfo.showTitle) {
                    holder.nativeLayout.typeLabel.setVisibility(View.GONE);
                }
                // Recorded on the first ad-row bind only, under the vendor name for
                // AD_VENDOR_INMOBI.
                if (!this.statReported) {
                    this.statReported = true;
                    AdDataUtils.recordShow(this.tcadKey, AdConfigure.getVendorName(AdConfigure.AD_VENDOR_INMOBI), AdConfigure.AD_TYPE_NATIVE, this.statTag);
                }
                // The returned root is tagged with the holder, so the check above finds it when
                // this view is recycled.
                if (holder.containerView != null) {
                    holder.containerView.setTag(holder);
                    convertView = holder.containerView;
                } else {
                    holder.nativeLayout.setTag(holder);
                    convertView = holder.nativeLayout;
                }
            }
        } else {
            // Positions after the ad shift back by one into the content adapter.
            convertView = this.contentAdapter.getView(position - 1, convertView, parent);
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Always one more than the content's count, even when no ad is shown, so the ad row's type
        // stays in range.
        return this.contentAdapter.getViewTypeCount() + 1;
    }

    @Override
    public void onAdAction(String action) {
        if (this.listener != null) {
            this.listener.onAdAction(action);
        }
    }

    @Override
    public void onAdClick(int vendor) {
        if (this.listener != null) {
            this.listener.onAdClick(vendor);
        }
    }

    @Override
    public void onAdDismiss(int vendor) {
        if (this.listener != null) {
            this.listener.onAdDismiss(vendor);
        }
    }

    @Override
    public void onAdShow(int vendor) {
        if (this.listener != null) {
            this.listener.onAdShow(vendor);
        }
    }

    @Override
    public void onReceiveAd(int vendor) {
        if (this.listener != null) {
            this.listener.onReceiveAd(vendor);
        }
        // Posted to the main looper after the listener has been told.
        this.handler.post(this.receiveAdTask);
    }

    @Override
    public void onReceiveAdFailed(int vendor, int reason) {
        if (this.listener != null) {
            this.listener.onReceiveAdFailed(vendor, reason);
        }
        // Recorded before the retry, so the next random pick receives this vendor in
        // failedVendors.
        addFailedVendor(this.vendorItem);
        // Retries only with random vendors and only when the failure's vendor matches the current
        // vendor, ignoring stale callbacks.
        if (AdConfigure.getVendor(this.adVendor) < 0 && vendor == AdConfigure.getVendor(this.vendorItem)) {
            this.handler.post(this.receiveAdFailedTask);
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // With autoLoad set, attaching the adapter to a list starts a load.
        if (this.autoLoad) {
            loadNativeAd();
        }
        // Content changes now reach AdapterDataObserver, which updates hasNativeItem and then
        // notifies this adapter's observers.
        this.contentAdapter.registerDataSetObserver(this.dataObserver);
        super.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Detaching from the list frees the ad wrapper and stops relaying content changes.
        release();
        this.contentAdapter.unregisterDataSetObserver(this.dataObserver);
        super.unregisterDataSetObserver(observer);
    }
}
