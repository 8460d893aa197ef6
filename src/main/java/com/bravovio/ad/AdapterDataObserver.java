/*
 * Relays content-adapter changes to NativeAdAdapter. It recomputes hasNativeItem first, so
 * getCount already sees the new value when list observers requery.
 */
package com.bravovio.ad;

import android.database.DataSetObserver;

class AdapterDataObserver extends DataSetObserver {
    /**
     * Set by NativeAdAdapter's constructor right after construction; both callbacks dereference
     * it.
     */
    NativeAdAdapter adapter;

    AdapterDataObserver() {
    }

    @Override
    public void onChanged() {
        if (this.adapter.nativeInfo != null) {
            int count = this.adapter.contentAdapter.getCount();
            // The ad shows only when content extends past its slot. With insertPosition 3, three
            // content items give false and four give true.
            this.adapter.hasNativeItem = count > this.adapter.nativeInfo.insertPosition;
        } else {
            this.adapter.hasNativeItem = false;
        }
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onInvalidated() {
        this.adapter.notifyDataSetInvalidated();
    }
}
