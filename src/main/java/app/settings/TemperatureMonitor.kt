package app.settings

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import io.reactivex.Observable
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Reads the device temperature from the sticky battery broadcast.
 */
object TemperatureMonitor : KoinComponent {

    /**
     * Emits the last battery broadcast's temperature once on subscription, then completes; completes
     * without a reading while no battery broadcast is known.
     */
    @JvmStatic
    fun observe(): Observable<TemperatureEvent> = Observable.create { emitter ->
        val battery = get<Context>().registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        if (battery != null) {
            // The extra is in tenths of a degree.
            emitter.onNext(TemperatureEvent(battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10))
        }
        emitter.onComplete()
    }
}
