/*
 * Maps the five binding layouts between their tag strings, layout ids and binding classes.
 * getLayoutId turns a root view's tag into a layout id, and getDataBinder turns that id and the
 * inflated root into the matching binding. Any other id or tag gets null or 0, so the caller is
 * left with no binding for it.
 */
package androidx.databinding;

import android.view.View;

import com.elmerio.optique.R;
import com.elmerio.optique.databinding.FragmentAllCommentsBinding;
import com.elmerio.optique.databinding.FragmentBrandsBinding;
import com.elmerio.optique.databinding.FragmentRatingBinding;
import com.elmerio.optique.databinding.FragmentRatingDetailsBinding;
import com.elmerio.optique.databinding.FragmentSignInBinding;

/**
 * The mapper the data-binding build makes, which DataBindingUtil looks up by this name: the
 * app's binding layouts, fragment_sign_in, fragment_brands, fragment_all_comments, fragment_rating
 * and fragment_rating_details.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Each layout id is compared in turn, and the first match builds its binding over the
        // single root view. An id matching none falls through to the sign-in check and then to
        // null.
        if (layoutId == R.layout.fragment_brands) return new FragmentBrandsBinding(component, view);
        if (layoutId == R.layout.fragment_all_comments) return new FragmentAllCommentsBinding(component, view);
        if (layoutId == R.layout.fragment_rating) return new FragmentRatingBinding(component, view);
        if (layoutId == R.layout.fragment_rating_details) return new FragmentRatingDetailsBinding(component, view);
        return layoutId == R.layout.fragment_sign_in ? new FragmentSignInBinding(component, view) : null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No layout here binds over several root views, so this form returns null for every id.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Each tag is a layout's name with a _0 suffix, so "layout/fragment_rating_0" yields
        // R.layout.fragment_rating, and an unknown or null tag yields 0.
        if ("layout/fragment_brands_0".equals(tag)) return R.layout.fragment_brands;
        if ("layout/fragment_all_comments_0".equals(tag)) return R.layout.fragment_all_comments;
        if ("layout/fragment_rating_0".equals(tag)) return R.layout.fragment_rating;
        if ("layout/fragment_rating_details_0".equals(tag)) return R.layout.fragment_rating_details;
        return "layout/fragment_sign_in_0".equals(tag) ? R.layout.fragment_sign_in : 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // No binding variable names are kept here, so every id maps to null.
        return null;
    }
}
