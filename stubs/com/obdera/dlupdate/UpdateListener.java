// Stand-in for the maker's app-update library (com.obdera.dlupdate): plain; written from its callers.
package com.obdera.dlupdate;

/** Callers listen in one of two forms: found / not found, or check succeeded / failed. */
public abstract class UpdateListener {
    public void onNeedUpdate() {
    }

    public void onNoUpdate() {
    }

    public void onSuccess() {
    }

    public void onFailure() {
    }
}
