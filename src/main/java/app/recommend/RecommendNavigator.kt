/*
 * Opens the /recommend/home route through ARouter from the given context, passing type and data as
 * the string extras function_type and function_data.
 */
package app.recommend

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter

object RecommendNavigator {
    fun navigateToHome(context: Context, type: String, data: String) {
        ARouter.getInstance().build("/recommend/home")
            .withString("function_type", type)
            .withString("function_data", data)
            .navigation(context)
    }
}
