/*
 * Resolves data binding layouts for three layouts: activity_camera, fragment_camera and
 * shot_preview_item. getDataBinder turns a layout resource id into a small local constant, checks
 * that the root view carries the matching tag string and builds the concrete binding. getLayoutId
 * runs the other way, from tag string to layout resource id, and convertBrIdToString turns a BR id
 * into its name. All of these read static tables filled once in static initializers, so the tag
 * strings in getDataBinder and in InnerLayoutIdLookup must agree. collectDependencies adds the
 * library's base adapters mapper alongside this one.
 */
package online.lanvavex.app;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import online.lanvavex.app.databinding.ActivityCameraBindingImpl;
import online.lanvavex.app.databinding.FragmentCameraBindingImpl;
import online.lanvavex.app.databinding.ShotPreviewItemBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_ACTIVITYCAMERA = 1;
    private static final int LAYOUT_FRAGMENTCAMERA = 2;
    private static final int LAYOUT_SHOTPREVIEWITEM = 3;
    /**
     * SparseIntArray.get returns 0 for a missing key, so the local constants start at 1 and 0
     * means the layout is not one of these three.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_camera, LAYOUT_ACTIVITYCAMERA);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_camera, LAYOUT_FRAGMENTCAMERA);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shot_preview_item, LAYOUT_SHOTPREVIEWITEM);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view, int layoutId) {
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // An unknown layout id reads as 0 here and skips straight to the final null, showing this
        // mapper does not handle that layout.
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            // Binding layouts tag their root view, so a view with no tag cannot be matched to any
            // layout.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_ACTIVITYCAMERA:
                    // For example, a view inflated from activity_camera must carry the tag
                    // "layout/activity_camera_0"; any other tag throws instead of building a
                    // binding for the wrong views.
                    if (!"layout/activity_camera_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for activity_camera is invalid. Received: " + tag);
                    }
                    return new ActivityCameraBindingImpl(dataBindingComponent, view);
                case LAYOUT_FRAGMENTCAMERA:
                    if (!"layout/fragment_camera_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for fragment_camera is invalid. Received: " + tag);
                    }
                    return new FragmentCameraBindingImpl(dataBindingComponent, view);
                case LAYOUT_SHOTPREVIEWITEM:
                    if (!"layout/shot_preview_item_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for shot_preview_item is invalid. Received: " + tag);
                    }
                    return new ShotPreviewItemBindingImpl(dataBindingComponent, view);
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View[] views, int layoutId) {
        // This overload is for bindings built from several root views. None of the three layouts
        // has a case here, so every path returns null, and only an untagged first view throws.
        if (views == null || views.length == 0 || INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0) {
            return null;
        }
        if (views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        Integer tmpVal;
        // A null or unknown tag gives 0, the same "not found" value the layout lookup uses.
        if (tag == null || (tmpVal = InnerLayoutIdLookup.sKeys.get(tag)) == null) {
            return 0;
        }
        return tmpVal.intValue();
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for an id outside the table, such as 3.
        return InnerBrLookup.sKeys.get(localId);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        // Lists the data binding library's own base adapters mapper, so lookups this mapper cannot
        // answer have another mapper to try.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    private static class InnerBrLookup {
        static final SparseArray<String> sKeys;

        private InnerBrLookup() {
        }

        static {
            // Keys must stay equal to the BR constants (0, 1, 2), or names come back for the wrong
            // ids.
            sKeys = new SparseArray<>(3);
            sKeys.put(0, "_all");
            sKeys.put(1, "item");
            sKeys.put(2, "viewModel");
        }
    }

    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<>(3);

        private InnerLayoutIdLookup() {
        }

        static {
            // Each key must match the tag string that getDataBinder checks for the same layout.
            sKeys.put("layout/activity_camera_0", R.layout.activity_camera);
            sKeys.put("layout/fragment_camera_0", R.layout.fragment_camera);
            sKeys.put("layout/shot_preview_item_0", R.layout.shot_preview_item);
        }
    }
}
