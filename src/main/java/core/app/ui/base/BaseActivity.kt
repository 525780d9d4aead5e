package core.app.ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.elmerio.helpers.ViewUtils

/** A screen of its own (no tabs or drawer); its window follows the locale's direction. */
open class BaseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before a subclass's own onCreate code when it calls super first.
        ViewUtils.prepareActivity(this)
    }
}
