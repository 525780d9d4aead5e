package androidx.databinding;

import android.view.View;

import com.elmerio.optique.R;
import com.elmerio.optique.databinding.FragmentAllCommentsBinding;
import com.elmerio.optique.databinding.FragmentBrandsBinding;
import com.elmerio.optique.databinding.FragmentSignInBinding;

/**
 * The mapper the data-binding build makes, which DataBindingUtil looks up by this name: the
 * app's binding layouts, fragment_sign_in, fragment_brands and fragment_all_comments.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.fragment_brands) return new FragmentBrandsBinding(component, view);
        if (layoutId == R.layout.fragment_all_comments) return new FragmentAllCommentsBinding(component, view);
        return layoutId == R.layout.fragment_sign_in ? new FragmentSignInBinding(component, view) : null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if ("layout/fragment_brands_0".equals(tag)) return R.layout.fragment_brands;
        if ("layout/fragment_all_comments_0".equals(tag)) return R.layout.fragment_all_comments;
        return "layout/fragment_sign_in_0".equals(tag) ? R.layout.fragment_sign_in : 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }
}
