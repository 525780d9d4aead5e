/*
 * Generic base fragment that builds its ViewModel and view binding once in onCreate and hands them
 * to subclasses through getters. Subclasses supply the ViewModel class and a binding factory.
 * onCreateView only returns the prebuilt binding root, and onViewReady and onDestroyViewHook are
 * the subclass hooks around the view's life. When the host activity implements FragmentCallback,
 * it receives the title on start and a hide-loader request on stop, while ViewModel messages are
 * observed with the fragment as lifecycle owner.
 */
package com.elmerio

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.elmerio.appTool.FragmentCallback
import com.elmerio.model.enums.FragmentFunctionType
import com.elmerio.utils.BaseViewModel

abstract class NewBaseFragment<VBinding : ViewBinding, ViewModel : BaseViewModel> :
    Fragment() {

    private lateinit var viewModel: ViewModel
    private lateinit var binding: VBinding
    /**
     * Read lazily from the "the_title" argument at its first use in onStart. It is null when there
     * are no arguments or no such key.
     */
    private val titleProvider: String? by lazy {
        arguments?.getString("the_title", null)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(getVModel())
        // The binding is made here rather than in onCreateView, so the same binding and root view
        // are returned again if the view is recreated while the fragment lives.
        binding = createBinding()
        viewModel.messageLiveData.observe(this, MessageObserver(this))
    }

    abstract fun getVModel(): Class<ViewModel>
    abstract fun createBinding(): VBinding
    @JvmField
    var callback: FragmentCallback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // When the host does not implement FragmentCallback, the cast throws
            // ClassCastException and callback stays null. Every safe call on it below is then
            // skipped.
            callback = activity as FragmentCallback
        } catch (e: ClassCastException) {
            // the host activity does not implement FragmentCallback
        }
    }

    open fun onViewReady() {
    }

    open fun onDestroyViewHook() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewReady()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        onDestroyViewHook()
    }

    override fun onStop() {
        super.onStop()
        callback?.onFragmentFunction(FragmentFunctionType.HideLoader)
    }

    override fun onStart() {
        // The title is sent before super.onStart, and null or empty titles are not sent.
        if (!titleProvider.isNullOrEmpty()) {
            callback?.onFragmentFunction(FragmentFunctionType.SetTitle, titleProvider)
        }
        super.onStart()
    }

    /**
     * Valid only after onCreate; calling it earlier throws because the lateinit field is still
     * unset.
     */
    fun getBinding(): VBinding {
        return binding
    }

    fun getViewModel(): ViewModel {
        return viewModel
    }

}
