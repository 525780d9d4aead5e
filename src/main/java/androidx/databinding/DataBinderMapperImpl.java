package androidx.databinding;

import android.view.View;

import com.elmerio.optique.R;
import com.elmerio.optique.databinding.FragmentSignInBinding;

/**
 * The mapper the data-binding build makes, which DataBindingUtil looks up by this name: the
 * app's one binding layout, fragment_sign_in.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return layoutId == R.layout.fragment_sign_in ? new FragmentSignInBinding(component, view) : null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return "layout/fragment_sign_in_0".equals(tag) ? R.layout.fragment_sign_in : 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }
}
