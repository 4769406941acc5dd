package app.stats

import g.h.b.f.a.j_2
import g.h.b.f.a.t.g_2

/**
 * A plain holder whose fields all start null. Each getter returns exactly what its setter stored,
 * with no checks.
 */
class ReportData {
    private var eventName: String? = null
    private var timestamp: Long? = null
    private var source: j_2? = null
    private var pageName: String? = null
    private var pageTitle: String? = null
    private var config: g_2? = null
    fun getPageTitle(): String? {
        return pageTitle
    }

    fun getSource(): j_2? {
        return source
    }

    fun getConfig(): g_2? {
        return config
    }

    fun getTimestamp(): Long? {
        return timestamp
    }

    fun getEventName(): String? {
        return eventName
    }

    fun getPageName(): String? {
        return pageName
    }

    fun setPageTitle(pageTitle: String?) {
        this.pageTitle = pageTitle
    }

    fun setTag(ad_clicked: String?) {
    }

    fun setSource(source: j_2?) {
        this.source = source
    }

    fun setTimestamp(timestamp: Long?) {
        this.timestamp = timestamp
    }

    fun setEventName(eventName: String?) {
        this.eventName = eventName
    }

    fun setConfig(config: g_2?) {
        this.config = config
    }

    fun setPageName(pageName: String?) {
        this.pageName = pageName
    }
}
