package online.lanvavex.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binds one shot_preview_item to a ShotPreviewItem: the shot bitmap goes into imgProgress and a
 * click on the delete label calls the item's onDeleteClick. The item is a plain object, so nothing
 * is observed; a new item is applied when setItem is called again.
 */
public class ShotPreviewItemBindingImpl extends ShotPreviewItemBinding implements online.lanvavex.app.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Every view with an id also carries a binding, so no id-only slots are needed.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    // bit 0x1 marks the item, 0x2 a full rebind
    private long mDirtyFlags = -1L;

    public ShotPreviewItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root (0), the shot image (1) and the delete label (2).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ShotPreviewItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observable fields are registered, so the local field count is 0.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            );
        // Tags the layout set for mapBindings are cleared once the views are found, so they leave
        // no tag behind.
        this.imgProgress.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        // Lets DataBindingUtil.getBinding find this binding from the root view.
        setRootTag(root);
        // listeners
        mCallback1 = new online.lanvavex.app.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: a full rebind covers any pending item bit.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only variable id 1 (the item) is accepted; any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (online.lanvavex.app.BR.item == variableId) {
            setItem((online.lanvavex.app.flows.gallery.ShotPreviewItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable online.lanvavex.app.flows.gallery.ShotPreviewItem Item) {
        this.mItem = Item;
        synchronized(this) {
            // The bit is set under the lock before requestRebind, so the scheduled executeBindings
            // sees it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(online.lanvavex.app.BR.item);
        // Calling setItem several times before the next frame still gives one rebind, which uses
        // the latest item.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change is ever handled here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are taken and cleared in one locked step. A setItem that comes after this
            // sets fresh bits and schedules its own rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        online.lanvavex.app.flows.gallery.ShotPreviewItem item = mItem;
        android.graphics.Bitmap itemShot = null;

        // 0x3 is the item bit or the full-rebind bit; either one re-reads the shot.
        if ((dirtyFlags & 0x3L) != 0) {

                if (item != null) {
                    // read item.shot
                    itemShot = item.getShot();
                }
        }
        // batch finished
        // A null item clears the image.
        if ((dirtyFlags & 0x3L) != 0) {

            online.lanvavex.app.utils.BindingAdapter.bindImageBitmap(this.imgProgress, itemShot);
        }
        // The click listener never changes, so it is attached only on a full rebind.
        if ((dirtyFlags & 0x2L) != 0) {

            this.mboundView2.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // item
        online.lanvavex.app.flows.gallery.ShotPreviewItem item = mItem;
        // item != null
        boolean itemJavaLangObjectNull = false;

        itemJavaLangObjectNull = (item) != (null);
        // With no item bound, the click does nothing.
        if (itemJavaLangObjectNull) {

            item.onDeleteClick();
        }
    }
}
