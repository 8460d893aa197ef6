/*
 * Posted by Vungle; when it fires, it reports a load failure with code 0.
 */
package com.bravovio.ad.vendors;

class VungleTimeoutTask implements Runnable {

    final Vungle owner;

    VungleTimeoutTask(Vungle vungle) {
        owner = vungle;
    }

    @Override
    public void run() {
        if (owner.mListener != null) {
            owner.mListener.onReceiveAdFailed(owner.mVendor, 0);
        }
    }
}
