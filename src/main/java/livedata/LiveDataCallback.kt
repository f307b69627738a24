package livedata

import androidx.lifecycle.MutableLiveData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Posts the call's body (null on an error answer or a failed call) to the LiveData. */
class LiveDataCallback(private val liveData: MutableLiveData<Any?>) : Callback<Any?> {
    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        liveData.postValue(response.body())
    }

    override fun onFailure(call: Call<Any?>, t: Throwable) {
        liveData.postValue(null)
    }
}
