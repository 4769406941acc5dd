/*
 * Loads the server list from VpsManager on Dispatchers.Default and publishes it through servers.
 * Because that runs off the main thread, postValue is used. Creating the model starts one load
 * without refresh.
 */
package com.evbevel.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config.VpsManager
import com.evbevel.master.model.VpsModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ServerViewModel : ViewModel() {

    val servers = MutableLiveData<List<VpsModel.Server>>()

    fun loadServers(refresh: Boolean) {
        viewModelScope.launch(Dispatchers.Default) {
            // Nothing is posted when getVpsData returns null or its servers are null, leaving the
            // previous value in place.
            VpsManager.getVpsData(refresh)?.let {
                (it.servers as? MutableList<VpsModel.Server>)?.let { list ->
                    servers.postValue(list)
                }
            }
        }
    }

    init {
        loadServers(false)
    }
}
