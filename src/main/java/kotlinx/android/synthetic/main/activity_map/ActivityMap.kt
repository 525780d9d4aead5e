// What the Kotlin Android Extensions plugin generated for layout activity_map (the plugin is gone
// from Kotlin 2): one view lookup per id the importing activity reads.
package kotlinx.android.synthetic.main.activity_map

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.elmerio.optique.R
import com.google.android.gms.maps.MapView

/**
 * Every access looks the view up again, and the !! throws if the current layout lacks the id.
 */
val Activity.map_view: MapView get() = findViewById<MapView>(R.id.map_view)!!
val Activity.tv_confirm_location: TextView get() = findViewById<TextView>(R.id.tv_confirm_location)!!
val Activity.holder_autocomplete_fragment: View get() = findViewById<View>(R.id.holder_autocomplete_fragment)!!
