package app.resources

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.*
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.airbnb.lottie.LottieAnimationView
import com.evbevel.view.KRatingBar
import com.evbevel.view.SwitchButton
import com.free.phone.cleaner.cooler.optimizer.R
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Each layout the code uses holds the views it looks up, of the classes it expects. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LayoutsTest {
    val ctx = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
    val classes = mapOf(
        "V" to View::class, "T" to TextView::class, "I" to ImageView::class, "B" to Button::class,
        "F" to FrameLayout::class, "L" to LinearLayout::class, "R" to RelativeLayout::class, "C" to CheckBox::class,
        "Tb" to Toolbar::class, "Rv" to RecyclerView::class, "Lo" to LottieAnimationView::class,
        "Dl" to DrawerLayout::class, "Nv" to NavigationView::class, "Sr" to SwipeRefreshLayout::class,
        "Sw" to SwitchButton::class, "Kr" to KRatingBar::class, "Mv" to MediaView::class,
    )
    val boost = "toolbar:Tb animation1:Lo animation2:Lo anim_complete:Lo tv_animation:T kill_app:T app_name:T sleep_app_icon:I adView:F"
    val ad = "ad_media:Mv ad_headline:T ad_body:T ad_call_to_action:B ad_app_icon:I"
    val perm = listOf("notice", "usage", "storage").joinToString(" ") { "${it}_icon:I ${it}_switch_on:I ${it}_switch_off:T" }
    val layouts = mapOf(
        "activity_launcher" to "ad_view:F ll_content:L animate_view:V iv_icon:I",
        "activity_setting" to "toolbar:Tb tv_about:T tv_privacy:T switchSpeed:Sw switchGarbage:Sw switchCpu:Sw switchBattery:Sw",
        "activity_about" to "toolbar:Tb tv_version:T",
        "activity_home" to "toolbar:Tb drawerLayout:Dl navigationView:Nv recyclerView:Rv lottieView:Lo tv_find:T",
        "activity_recommend" to "toolbar:Tb tv_title:T tv_data:T recyclerView:Rv adView:F",
        "activity_permission" to "toolbar:Tb $perm",
        "activity_notice_dialog" to "root:R rl_dialog:R tv_message:T iv_close_dialog:I tv_quit:T tv_clean:T",
        "dialog_top_notification" to "iv_icon:I tv_content:T tv_continue:T",
        "item_function" to "tv_title:T iv_icon:I tv_news:T",
        "item_recommend" to "tv_content:T btn_jump:T iv_result_icon:I",
        "item_layout_ad" to "ad_container:F",
        "notificationbar_view" to "rl_notice_boost:V ll_notice_cpu:V rl_notice_clean:V ll_notice_vpn:V ll_notice_flash:V iv_clean_warning:I iv_boost_warning:I iv_flash:I tv_temp:T",
        "top_notification" to "iv_icon:I tv_content:T tv_continue:T root_view:V",
        "dialog_common" to "message:T negative:B positive:B buttonLine:V",
        "dialog_permissions" to "tv_permission_name:T tv_content1:T tv_content2:T btn_cancel:T btn_confirm:T",
        "dialog_vp" to "btn_continue:B iv_close:I",
        "dialog_score" to "ratingBar:Kr iv_close_dialog:I",
        "adview_fullscreen" to "$ad iv_ad_close:I",
        "adview_smallscreen" to ad,
        "activity_clean" to "toolbar:Tb tv_garbage:T tv_scanning:T btn_clean:B recyclerView:Rv",
        "activity_cleaning" to "anim_cleaning:Lo tv_size:T rl_cleaning:R anim_finish:Lo adView:F",
        "item_garbage_view" to "root_view:V item_size:T item_checked:C item_loading:I item_title:T item_status:I",
        "item_ad_view" to "item_title:T item_size:T item_icon:V item_checked:B",
        "item_cache_view" to "item_icon:I item_title:T item_size:T item_checked:B",
        "activity_server" to "toolbar:Tb swipeRefresh:Sr recyclerView:Rv",
        "activity_vpn" to "toolbar:Tb status_connected:Lo status_connecting:Lo status_disconnect:V status_text:T iv_selected_icon:I tv_selected_name:T server_status:V change_server:V adView:F",
        "item_server" to "item_selected_name:T item_selected_icon:I item_checked:I",
        "activity_battery" to boost, "activity_boost" to boost, "activity_cpu" to boost,
        "activity_privacy" to "tv_privacy_content:T btn_accept:B",
    )

    val functionTitles = mapOf("activity_battery" to R.string.battery_saver, "activity_boost" to R.string.phone_boost, "activity_cpu" to R.string.cpu_cooler)

    fun id(type: String, name: String) =
        ctx.resources.getIdentifier(name, type, ctx.packageName).also { assertNotEquals(name, 0, it) }

    @Test
    fun viewsOfEveryLayout() {
        for ((layout, spec) in layouts) {
            val root = LayoutInflater.from(ctx).inflate(id("layout", layout), FrameLayout(ctx), false)
            for (entry in spec.split(" ")) {
                val (name, cls) = entry.split(":")
                val view = root.findViewById<View>(id("id", name))
                assertNotNull("$layout $name", view)
                assertTrue("$layout $name", classes.getValue(cls).java.isInstance(view))
                if (view is RecyclerView) assertNotNull("$layout $name", view.layoutManager)
            }
            assertTrue(!layout.startsWith("adview") || root is UnifiedNativeAdView)
            functionTitles[layout]?.let { assertEquals(ctx.getString(it), root.findViewById<Toolbar>(R.id.toolbar).title) }
        }
    }
}
