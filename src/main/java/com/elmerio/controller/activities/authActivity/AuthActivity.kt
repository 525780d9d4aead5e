package com.elmerio.controller.activities.authActivity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.NavHostFragment
import com.elmerio.MessageAlert
import com.elmerio.appTool.FragmentCallback
import com.elmerio.helpers.ViewUtils
import com.elmerio.model.enums.FragmentFunctionType
import com.elmerio.optique.R

/**
 * The sign-in screens' host (`OpenAuthActivity`): sign in by e-mail or mobile with a code, social
 * login, registration, and the change of phone or e-mail when started at that screen ([START]).
 * It closes on `Finish`, answering RESULT_OK when a customer is signed in.
 */
class AuthActivity : AppCompatActivity(), FragmentCallback {

    private lateinit var loaderView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar)!!)
        loaderView = findViewById<View>(R.id.loader_view)!!
        val navController = (supportFragmentManager.findFragmentById(R.id.auth_nav_host) as NavHostFragment).navController
        val graph = navController.navInflater.inflate(R.xml.auth_nav_graph)
        intent.getIntExtra(START, 0).let { if (it != 0) graph.startDestination = it }
        navController.setGraph(graph, intent.extras)
    }

    override fun onFragmentFunction(type: FragmentFunctionType, data: Any?) {
        when (type) {
            FragmentFunctionType.SetTitle -> supportActionBar?.title = data as String?
            FragmentFunctionType.ShowLoader -> loaderView.visibility = View.VISIBLE
            FragmentFunctionType.HideLoader -> loaderView.visibility = View.GONE
            FragmentFunctionType.ShowElmerioSuccessToast ->
                ViewUtils.showMessage(this, data as String, MessageAlert.Type.SUCCESS)
            FragmentFunctionType.ShowElmerioFailedToast ->
                ViewUtils.showMessage(this, data as String? ?: getString(R.string.general_error), MessageAlert.Type.DANGER)
            FragmentFunctionType.Finish -> {
                setResult(if (ViewUtils.isGuest(this)) RESULT_CANCELED else RESULT_OK)
                finish()
            }
            else -> Unit
        }
    }

    companion object {
        /** The request code its callers start it with. */
        const val REQUEST = 100
        /** Extra: the screen to start at instead of sign-in. */
        const val START = "start_destination"
    }
}
